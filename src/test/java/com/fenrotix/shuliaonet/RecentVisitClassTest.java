/*
 * Loads the recent-visitors list, which keeps its rows and page counter in static fields on the
 * activity class. The first page holds ten visitors with their visit dates, and tapping a row
 * opens that visitor's home page. Reporting the last row as visible and then going idle loads the
 * next page. An empty page, a null list or a failed request must hide the loading footer without
 * adding rows.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class RecentVisitClassTest extends StubServerTestCase {

	@Test
	public void visitorsListWithVisitDatesAndMoreLoadOnScrolling() throws Exception {
		// Both statics survive between activities and tests, so they are reset before the screen
		// is built.
		RecentVisitClass.alumniDatasource.clear();
		RecentVisitClass.page = 2;
		signIn("1");
		RecentVisitClass activity = Robolectric.buildActivity(RecentVisitClass.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.cardiac_alumni_page_list_view);
		waitUntil(() -> RecentVisitClass.alumniDatasource.size() == 10);
		ListAdapter adapter = list.getAdapter();
		View first = adapter.getView(0, null, list);
		assertEquals("林婉儿", ((TextView) first.findViewById(R.id.alumni_username)).getText().toString());
		// The date column is formatted by the shared month-day helper from the stored visit time,
		// so the test compares against that helper, not a literal.
		assertEquals(ShareMethodsClass.getDateToString_month_day(1797296400),
				((TextView) first.findViewById(R.id.alumni_state)).getText().toString());
		first.performClick();
		Intent visitor = nextStarted();
		assertEquals(PersonalHomePageClass.class.getName(), visitor.getComponent().getClassName());
		assertEquals("2", visitor.getStringExtra("uid"));

		// Here the first visible row is 0, with 11 visible out of 11 in total, so the last row is
		// in view and the idle state that follows asks for the next page.
		activity.onScroll(list, 0, 11, 11);
		activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil(() -> RecentVisitClass.alumniDatasource.size() == 13);
		// The second page adds three visitors, so the total goes from 10 to 13, and the last one
		// comes from user 14's record.
		assertEquals(server.user("14").getString("nickname"),
				((TextView) adapter.getView(12, null, list).findViewById(R.id.alumni_username)).getText().toString());

		// page 3 is past the end: nothing more, the footer goes away
		activity.onScroll(list, 3, 11, 14);
		// This onScroll call, with first visible 3, 11 visible and 14 in total, again reports the
		// footer in view, so the idle state requests the next page.
		activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		View footer = adapter.getView(13, null, list);
		// The footer is shown while the request runs and hidden only once the empty reply has been
		// handled.
		assertEquals(View.VISIBLE, footer.getVisibility());
		waitUntil(() -> footer.getVisibility() == View.GONE);
		assertEquals(13, RecentVisitClass.alumniDatasource.size());
		// The counter has moved past the empty page as well, ending at 4, even though no rows came
		// back.
		assertEquals(4, RecentVisitClass.page);
	}

	@Test
	public void noVisitorsAndAFailedPageEndTheLoadingFooter() throws Exception {
		RecentVisitClass.alumniDatasource.clear();
		RecentVisitClass.page = 2;
		signIn("1");
		// A JSON null list must count as no visitors, not as a failure that leaves the footer
		// spinning.
		server.on("/mine/personal_center_latest_brower", r -> new JSONObject().put("list", JSONObject.NULL));
		RecentVisitClass activity = Robolectric.buildActivity(RecentVisitClass.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.cardiac_alumni_page_list_view);
		// With no rows, the footer is the only adapter position.
		View footer = list.getAdapter().getView(0, null, list);
		waitUntil(() -> footer.getVisibility() == View.GONE);
		assertEquals(0, RecentVisitClass.alumniDatasource.size());

		// the next page has no reply
		server.on("/mine/personal_center_latest_brower", r -> {
			throw new IllegalStateException("no reply");
		});
		activity.onScroll(list, 0, 1, 1);
		activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(View.VISIBLE, footer.getVisibility());
		waitUntil(() -> footer.getVisibility() == View.GONE);
		assertEquals(0, RecentVisitClass.alumniDatasource.size());
	}
}
