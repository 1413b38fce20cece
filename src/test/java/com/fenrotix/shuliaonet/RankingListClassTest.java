/*
 * Walks every tab of the ranking screen, whose pages live in a ViewPager and are found by the tag
 * FragmentPagerAdapter gives them. Each page's list may start with a row for the user's own rank,
 * followed by five users and a loading footer. Scrolling to that footer and going idle loads the
 * next page. Further tests check that the screen fetches afresh each time it opens, and that a
 * null own rank, an empty list or a dead server all hide the footer.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

public class RankingListClassTest extends StubServerTestCase {

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * The tag is built from the pager id and the page position, so it only resolves once the pager
	 * has created that page.
	 */
	private ListView list(RankingListClass activity, int tab) {
		return (ListView) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.ranking_viewPage11 + ":" + tab).getView()
				.findViewById(R.id.cardiac_alumni_page_list_view);
	}

	/** The loading footer below the rows. */
	private View footer(ListView list) {
		// The footer is always the adapter's last position, after any header and all user rows.
		return list.getAdapter().getView(list.getCount() - 1, null, list);
	}

	@Test
	public void eachTabListsItsUsersInOrderWithOwnRankOnTopAndLoadsMoreAtTheEnd() throws Exception {
		signIn("1");
		// The order of the tab ids matches the pager positions, because the loop looks up fragment
		// i right after clicking tabs[i].
		int[] tabs = { R.id.ranking_popularity, R.id.ranking_beauty, R.id.ranking_handsome, R.id.ranking_integral,
				R.id.ranking_fans, R.id.ranking_attention };
		// own place (null: not ranked), the first row of page 1, the first row of page 2
		String[][] expected = { { "您的人气为:963,当前排名:第 1", "小熟", "碧瑶" }, { null, "林婉儿", "小环" },
				{ "您的人气为:963,当前排名:第 1", "小熟", "宋大仁" }, { "您的积分为:350,当前排名:第 9", "萧逸才", "碧瑶" },
				{ "您的粉丝为:5,当前排名:第 6", "林婉儿", "小熟" }, { "您的资产为:500,当前排名:第 9", "周一仙", "小环" } };
		ActivityController<RankingListClass> controller = Robolectric.buildActivity(RankingListClass.class).setup();
		RankingListClass activity = controller.get();
		for (int i = 0; i < tabs.length; i++) {
			activity.findViewById(tabs[i]).performClick();
			RankingListModelClass page = (RankingListModelClass) activity.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.ranking_viewPage11 + ":" + i);
			ListView list = (ListView) page.getView().findViewById(R.id.cardiac_alumni_page_list_view);
			// When a tab has an own-rank row, it sits at position 0 and shifts every user row down
			// by one. For the beauty tab, header is 0, so the first user is at position 0.
			int header = expected[i][0] == null ? 0 : 1;
			// The data source holds the header entry too, so the popularity tab waits for 1 + 5 =
			// 6 entries and the beauty tab for 5.
			waitUntil(() -> page.rankingDatasource.size() == header + 5);
			if (header == 1) {
				View top = list.getAdapter().getView(0, null, list);
				// The own-rank text is split across two views, and the expected string is their
				// concatenation.
				assertEquals(expected[i][0], text(top, R.id.popularity_1) + text(top, R.id.popularity_2));
			}
			assertEquals(expected[i][1], text(list.getAdapter().getView(header, null, list), R.id.alumni_username));
			// Selecting position header + 5 brings the footer into view. The test then waits until
			// it is the last visible row, so the idle scroll state below counts as reaching the
			// end.
			list.setSelection(header + 5);
			waitUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
			page.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			// The second page is appended, so its first user lands at position header + 5.
			waitUntil(() -> page.rankingDatasource.size() > header + 5);
			assertEquals(expected[i][2], text(list.getAdapter().getView(header + 5, null, list), R.id.alumni_username));
		}
		controller.pause().stop().destroy();
	}

	@Test
	public void reopenedScreenShowsTheRanksOfNow() throws Exception {
		signIn("1");
		for (String first : new String[] { "小熟", "林婉儿" }) {
			ActivityController<RankingListClass> controller = Robolectric.buildActivity(RankingListClass.class).setup();
			ListView list = list(controller.get(), 0);
			// The count is one own-rank row, five users and the footer.
			waitUntil(() -> list.getCount() == 1 + 5 + 1);
			assertEquals(first, text(list.getAdapter().getView(1, null, list), R.id.alumni_username));
			controller.pause().stop().destroy();
			// Raising user 2's popularity between the two openings makes that user first on the
			// second pass, which proves the new activity fetches the ranking again.
			server.user("2").put("popularity", "2000");
		}
	}

	@Test
	public void ownPlaceAsJsonNullOrNoReplyEndsTheLoading() throws Exception {
		signIn("1");
		// The stub answers with a JSON null own rank and an empty list, which must end loading
		// without adding any row.
		server.on("/found/ranking_popularity",
				r -> new JSONObject().put("mysort", JSONObject.NULL).put("list", new JSONArray()));
		RankingListClass activity = Robolectric.buildActivity(RankingListClass.class).setup().get();
		waitUntil(() -> footer(list(activity, 0)).getVisibility() == View.GONE);
		// Only the footer is left, so no header was made from the null own rank.
		assertEquals(1, list(activity, 0).getCount());
		// Pointing the server-address system property at a port with no listener makes the next
		// tab's request fail. The attention tab, at position 5, must then hide its footer as well.
		System.setProperty("fenrotix.server", "http://127.0.0.1:1");
		activity.findViewById(R.id.ranking_attention).performClick();
		waitUntil(() -> footer(list(activity, 5)).getVisibility() == View.GONE);
	}
}
