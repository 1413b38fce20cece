/*
 * Tests the three dynamics feeds: all users, the signed-in user's related dynamics, and followed
 * users. They check each feed's contents, paging in tens until a feed runs out, and where a row's
 * title, text and picture lead. Row binding is also checked on a recycled view and on a reply fed
 * straight into stateCheck. A failed page must show a toast without stopping later paging, and a
 * reply arriving after the fragment is removed must show nothing.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/** The three dynamics feeds of the fate circle: what each shows, paging, and where a row's title and picture lead. */
public class DynamicsFeedsTest extends StubServerTestCase {

	private ListView list(Fragment feed) {
		return (ListView) feed.getView().findViewById(R.id.dynamics_listview_1);
	}

	private int rows(ListView list) {
		// Footers are subtracted, so the count covers data rows only.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private String name(ListView list, int i) {
		return ((TextView) row(list, i).findViewById(R.id.dynamics_username)).getText().toString();
	}

	/** Scrolls to the end and lets the next page come back (the footer hides when it has). */
	private void scrollToEnd(AbsListView.OnScrollListener feed, ListView list) {
		int n = list.getAdapter().getCount();
		// Reports every adapter entry as visible, then goes idle; together these make the feed
		// load its next page.
		feed.onScroll(list, 0, n, n);
		feed.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// n - 1 is the footer, shown while a page loads and hidden once the page is back or has
		// failed.
		View footer = list.getAdapter().getView(n - 1, null, list);
		waitUntil(() -> footer.getVisibility() == View.GONE);
	}

	/** The seeded dynamics, newest first, as the feeds list them. */
	private List<JSONObject> newest() {
		List<JSONObject> rows = server.rows("dynamics");
		// Sorted by the time field in descending string order, the order the feeds are expected to
		// list.
		rows.sort((a, b) -> b.optString("time").compareTo(a.optString("time")));
		return rows;
	}

	private String nickname(JSONObject dynamic) throws Exception {
		return server.user(dynamic.getString("uid")).getString("nickname");
	}

	@Test
	public void totalFeedShowsEveryonesDynamicsAndPages() throws Exception {
		signIn("1");
		TotalDaynamicsClass feed = show(TotalDaynamicsClass.newInstance("", 3));
		ListView list = list(feed);
		// Pages come in tens: 10 rows first, 20 after one scroll to the end.
		waitUntil(() -> rows(list) == 10);
		scrollToEnd(feed, list);
		assertEquals(20, rows(list));
		List<JSONObject> newest = newest();
		for (int i = 0; i < 20; i++) {
			assertEquals(nickname(newest.get(i)), name(list, i));
		}
	}

	@Test
	public void relatedFeedShowsOwnDynamicsAndThoseOnOwnThingsThenEnds() throws Exception {
		signIn("1");
		RalatedDynamicsClass feed = show(RalatedDynamicsClass.newInstance("", 1));
		ListView list = list(feed);
		waitUntil(() -> rows(list) == 10);
		scrollToEnd(feed, list);
		// 12 rows after the first scroll, and still 12 after another, so the related feed has run
		// out.
		assertEquals(12, rows(list));
		scrollToEnd(feed, list);
		assertEquals(12, rows(list));
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < 12; i++) {
			shown.add(((TextView) row(list, i).findViewById(R.id.dynamics_content123456)).getText().toString());
		}
		// her own broadcasts, and the sign-ups and replies on her activity 16 and topic 16
		assertTrue(shown.contains("今天天气不错[em:17:]，出去走走。"));
		// Five dynamics about the activity and four about the topic, counted by their shown text.
		assertEquals(5, java.util.Collections.frequency(shown, "周末活动16：桌游之夜"));
		assertEquals(4, java.util.Collections.frequency(shown, "话题16：校园的讨论"));
	}

	@Test
	public void attentionFeedShowsDynamicsOfFollowedUsersAndPages() throws Exception {
		signIn("1");
		MyAttentionDynamics feed = show(MyAttentionDynamics.newInstance("", 2));
		ListView list = list(feed);
		waitUntil(() -> rows(list) == 10);
		scrollToEnd(feed, list);
		assertEquals(12, rows(list));
		List<String> followed = new ArrayList<String>();
		// Builds the nicknames of everyone uid 1 follows, and every row's author must be among
		// them.
		for (JSONObject follow : server.where("follows", "uid", "1")) {
			followed.add(server.user(follow.getString("fid")).getString("nickname"));
		}
		for (int i = 0; i < 12; i++) {
			assertTrue(name(list, i), followed.contains(name(list, i)));
		}
	}

	@Test
	public void titleOpensTheScreenOfItsKind() throws Exception {
		signIn("1");
		TotalDaynamicsClass feed = show(TotalDaynamicsClass.newInstance("", 3));
		ListView list = list(feed);
		waitUntil(() -> rows(list) == 10);
		List<JSONObject> newest = newest();
		for (int i = 0; i < 10; i++) {
			JSONObject dynamic = newest.get(i);
			row(list, i).findViewById(R.id.dynamics_content_title123456).performClick();
			Intent started = nextStarted();
			String kind = dynamic.getString("kind");
			// A picture dynamic's title opens nothing, so no intent was started.
			if (kind.equals("image")) {
				assertNull(started);
				continue;
			}
			// Topic titles open the topic detail screen, activity titles the activity detail
			// screen, and the rest the broadcast detail screen.
			Class<?> screen = kind.equals("topic") ? TopicDetailClass.class
					: kind.equals("activity") ? ActivityDetailClass.class : BroadCastDetailClass.class;
			String key = kind.equals("topic") ? "topic_id" : kind.equals("activity") ? "id" : "broadcast_id";
			assertEquals(screen.getName(), started.getComponent().getClassName());
			// Broadcasts are keyed by the dynamic's own id; topics and activities by its
			// target_id.
			assertEquals(kind.equals("broadcast") ? dynamic.getString("id") : dynamic.getString("target_id"),
					started.getStringExtra(key));
		}
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The feed's own handling of one reply, as its handler passes it on. */
	private void reply(Fragment feed, boolean success, Object message) throws Exception {
		// Calls stateCheck directly with 1 as its first argument, so a hand-built reply is fed in
		// without the network.
		if (feed instanceof TotalDaynamicsClass) {
			((TotalDaynamicsClass) feed).stateCheck(1, success, message);
		} else {
			((RalatedDynamicsClass) feed).stateCheck(1, success, message);
		}
	}

	@Test
	public void rowsShowAsOnEveryBindingAndKeepNoLinkOfTheRowBefore() throws Exception {
		signIn("1");
		List<String> broadcasts = new ArrayList<String>();
		server.where("dynamics", "kind", "broadcast").forEach(dynamic -> broadcasts.add(dynamic.optString("title")));
		for (Fragment feed : new Fragment[] { show(TotalDaynamicsClass.newInstance("", 3)), show(RalatedDynamicsClass.newInstance("", 1)) }) {
			ListView list = list(feed);
			waitUntil(() -> rows(list) == 10);
			// Finds the last activity row and the last broadcast row among the first ten; the seed
			// data must contain both.
			int activity = -1, broadcast = -1;
			for (int i = 0; i < 10; i++) {
				String title = text(row(list, i), R.id.dynamics_content_title123456);
				activity = title.equals("发起了新活动") ? i : activity;
				broadcast = broadcasts.contains(title) ? i : broadcast;
			}
			// a broadcast row drawn on the view of an activity row: its text opens no activity
			View recycled = list.getAdapter().getView(broadcast, row(list, activity), list);
			// The broadcast text bound onto the activity row's view starts nothing.
			recycled.findViewById(R.id.dynamics_content123456).performClick();
			assertNull(nextStarted());

			// an activity that comes with a picture shows its text, on its first binding as on later ones
			JSONObject withPicture = new JSONObject().put("userid", "2").put("username", "林婉儿").put("user_avatar", "")
					.put("occupation", "").put("univercity", "").put("time", "1797000000").put("idtype", "eventid").put("id", "16")
					.put("dynamics_title", "发起了新活动").put("dynamics_content", "<font color=\"#33CCFF\" href=\"space.php?do=event&id=16\">周末活动16：桌游之夜</font>")
					.put("images", new JSONArray().put(new JSONObject().put("image", server.url("{host}/image/photo/1.png"))
							.put("link", "space.php?uid=2&do=album&picid=1")));
			// The entry is appended after the ten loaded rows, at position 10.
			reply(feed, true, new JSONObject().put("list", new JSONArray().put(withPicture)));
			for (int binding = 0; binding < 2; binding++) {
				// Each pass binds position 10 into a fresh view, and both passes must agree.
				View row = row(list, 10);
				assertEquals(View.VISIBLE, row.findViewById(R.id.dynamics_content123456).getVisibility());
				// With the text shown, the picture layout stays hidden for this entry.
				assertEquals(View.GONE, row.findViewById(R.id.dynamics_content_LinearLayout).getVisibility());
			}
		}
	}

	@Test
	public void aLostConnectionIsToldAndPagingGoesOnAndAFailureAfterLeavingShowsNothing() throws Exception {
		signIn("1");
		// The working address is kept so it can be restored after each failure.
		String address = System.getProperty("fenrotix.server");
		// Row counts expected after the good scroll: 20 for the all feed and 12 for the related
		// feed.
		int[] pages = { 20, 12 };
		int n = 0;
		Fragment[] feeds = { show(TotalDaynamicsClass.newInstance("", 3)), show(RalatedDynamicsClass.newInstance("", 1)) };
		// both first pages are in before the address changes, or the second feed's first request may go nowhere
		for (Fragment feed : feeds) {
			waitUntil(() -> rows(list(feed)) == 10);
		}
		for (Fragment feed : feeds) {
			ListView list = list(feed);
			// Only this feed's next page goes to the address where nothing answers.
			System.setProperty("fenrotix.server", "http://127.0.0.1:1");
			scrollToEnd((AbsListView.OnScrollListener) feed, list);
			assertEquals("网络连接失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
			System.setProperty("fenrotix.server", address);
			// After the failure, scrolling to the end still loads, bringing the rows to pages[n].
			scrollToEnd((AbsListView.OnScrollListener) feed, list);
			assertEquals(pages[n++], rows(list));

			ShadowToast.reset();
			// commitNow removes the fragment at once, so the reply below reaches a fragment that
			// is no longer attached.
			feed.getFragmentManager().beginTransaction().remove(feed).commitNow();
			reply(feed, false, "请先登录！");
			// A failure reply after removal shows no toast.
			assertNull(ShadowToast.getLatestToast());
		}
	}

	@Test
	public void pictureOpensTheViewerOnThatPicture() throws Exception {
		signIn("1");
		RalatedDynamicsClass feed = show(RalatedDynamicsClass.newInstance("", 1));
		ListView list = list(feed);
		waitUntil(() -> rows(list) == 10);
		// her newest dynamic: three pictures of her album 1
		row(list, 0).findViewById(R.id.dynamics_content_imageView2).performClick();
		Intent started = nextStarted();
		assertEquals(DyanmicsImageClass.class.getName(), started.getComponent().getClassName());
		// The viewer gets the signed-in user's uid and the id of the tapped picture, 2.
		assertEquals("1", started.getStringExtra("uid"));
		assertEquals("2", started.getStringExtra("image_id"));
	}
}
