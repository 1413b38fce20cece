/*
 * Covers the three pages of the activity tab: the activity list, the summary topics and the
 * albums. Each page loads ten rows, adds a shorter second batch when scrolled, and closes its
 * loading footer when the next request finds no server. showTab signs in and shows the tab before
 * each test. page finds a pager child by type so its scroll listener can be driven directly, and
 * rows unwraps the header-and-footer adapter so that only data rows are counted.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotix.stub.StubServer;

/** The 活动 tab: the activity list, the activity summary and the activity albums. */
public class FragmentPage3Test extends StubServerTestCase {

	/**
	 * Set anew by showTab before each test, and every helper reaches the tab's view or child
	 * fragments through it.
	 */
	private FragmentPage3 tab;

	@Before
	public void showTab() throws Exception {
		signIn("1");
		tab = show(new FragmentPage3());
	}

	/**
	 * Searches the tab's child fragment manager, because the pager's pages are children of the
	 * tab, and fails with the type's name if none matches.
	 */
	private <T extends Fragment> T page(Class<T> type) {
		for (Fragment fragment : tab.getChildFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return type.cast(fragment);
			}
		}
		throw new AssertionError(type.getSimpleName() + " is not in the pager");
	}

	/** A list of one of the tab's pages, once the pager has laid the page out. */
	private ListView list(int id) {
		waitUntil(() -> tab.getView().findViewById(id) != null);
		return (ListView) tab.getView().findViewById(id);
	}

	static BaseAdapter rows(ListView list) {
		// The list's adapter is a HeaderViewListAdapter, so counting the wrapped adapter leaves
		// the footer out.
		return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The user scrolls the list to its end and lets go. */
	static void scrollToEnd(ListView list, AbsListView.OnScrollListener screen) {
		// Scrolls one list height at a time, at most fifty times, until the last row shows, then
		// reports an idle scroll state, which is when the pages load more rows.
		for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight());
		}
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** With no server answering, the next page the user scrolls to ends its loading footer. */
	private void nextPageFails(ListView list, AbsListView.OnScrollListener screen) {
		// The property is left pointing at a port where nothing answers, so each test calls this
		// only after its last server request.
		System.setProperty("fenrotix.server", "http://127.0.0.1:1");
		scrollToEnd(list, screen);
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		waitUntil(() -> footer.getVisibility() == View.GONE);
	}

	@Test
	public void activityListShowsActivitiesPagesAndOpensDetail() {
		ListView list = list(R.id.activity_total_activity_listview1);
		waitUntil(() -> rows(list).getCount() == 10);
		View row = rows(list).getView(0, null, list);
		assertEquals("【广州】周末活动1：读书会", text(row, R.id.activity_activity_title));
		assertEquals("参加（5）", text(row, R.id.activity_activity_income));
		assertEquals("关注（4）", text(row, R.id.activity_activity_attention));

		scrollToEnd(list, page(ActivityTotalActivityClass.class));
		// Eighteen rows means the second request added eight, and position 17 is the last of them.
		waitUntil(() -> rows(list).getCount() == 18);
		assertEquals("【长沙】周末活动18：户外徒步", text(rows(list).getView(17, null, list), R.id.activity_activity_title));
		nextPageFails(list, page(ActivityTotalActivityClass.class));
		assertEquals("网络连接失败，请稍后再试！", ShadowToast.getTextOfLatestToast());

		// Clicking the first row must start the detail screen with that activity's id, 1, as its
		// extra.
		list.performItemClick(row, 0, 0);
		Intent detail = nextStarted();
		assertEquals(ActivityDetailClass.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("id"));
	}

	@Test
	public void summaryShowsTopicsOfTheSummaryTerritoryAndOpensTopic() {
		// The summary and picture pages are reached by clicking their titles, and list then waits
		// until the pager has laid their list out.
		tab.getView().findViewById(R.id.activity_activity_summary).performClick();
		ListView list = list(R.id.territory_latest_topic_listview);
		waitUntil(() -> rows(list).getCount() == 10);
		View row = rows(list).getView(0, null, list);
		assertEquals("活动总结：周末活动1：读书会 回顾", text(row, R.id.territory_content_topic_title));

		scrollToEnd(list, page(ActivitySummaryClass.class));
		waitUntil(() -> rows(list).getCount() == 12);
		nextPageFails(list, page(ActivitySummaryClass.class));

		list.performItemClick(row, 0, 0);
		Intent topic = nextStarted();
		assertEquals(TopicDetailClass.class.getName(), topic.getComponent().getClassName());
		assertEquals("101", topic.getStringExtra("topic_id"));
	}

	@Test
	public void pictureTabListsAlbumsAndOpensPictures() {
		tab.getView().findViewById(R.id.activity_activity_picture).performClick();
		ListView list = list(R.id.activity_picture_listview);
		waitUntil(() -> rows(list).getCount() == 10);
		View row = rows(list).getView(0, null, list);
		assertEquals("周末活动1：读书会 精彩瞬间（4）", text(row, R.id.activity_picture_textView1));

		scrollToEnd(list, page(ActivityPictureClass.class));
		waitUntil(() -> rows(list).getCount() == 12);
		nextPageFails(list, page(ActivityPictureClass.class));

		list.performItemClick(row, 0, 0);
		Intent pictures = nextStarted();
		assertEquals(ActivityPictureDetailClass.class.getName(), pictures.getComponent().getClassName());
		assertEquals("1", pictures.getStringExtra("id"));
	}

	@Test
	public void refusalsArrivingAfterAPageHasLeftItsScreenAreDropped() {
		// Waiting for the first page's ten rows lets its requests finish before the routes are
		// replaced.
		waitUntil(() -> rows(list(R.id.activity_total_activity_listview1)).getCount() == 10);
		AtomicInteger refused = new AtomicInteger();
		for (String path : new String[] { "/activity/activity", "/activity/activity_album" }) {
			server.on(path, r -> {
				refused.incrementAndGet();
				throw new StubServer.Fail("请稍后再试");
			});
		}
		// A fresh list page and a fresh album page are each shown and removed at once, so the
		// refusals from the replaced routes arrive after both have left their screen.
		for (Fragment page : new Fragment[] { ActivityTotalActivityClass.newInstance("1"), ActivityPictureClass.newInstance("3", 3) }) {
			show(page).getFragmentManager().beginTransaction().remove(page).commitNow();
		}
		// Both refusals must reach the server, and the test then keeps running for one more
		// second, so anything the dropped answers trigger happens while it is still alive.
		waitUntil(() -> refused.get() == 2);
		long until = System.currentTimeMillis() + 1000;
		waitUntil(() -> System.currentTimeMillis() > until);
	}
}
