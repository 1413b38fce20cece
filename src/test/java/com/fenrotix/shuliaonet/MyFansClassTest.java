/*
 * Checks that the fans screen lists user 1's followers newest first, and that scrolling to the
 * bottom fetches another page, which here adds no rows.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

public class MyFansClassTest extends StubServerTestCase {

	@Test
	public void fansListNewestFirstAndPagesOnScrolling() throws Exception {
		MyFansClass.alumniDatasource.clear();
		// page is static, so this leftover value would carry into the new screen; the final check
		// that it reads 3 shows the screen does not continue paging from 5.
		MyFansClass.page = 5; // left over from an earlier session
		signIn("1");
		MyFansClass activity = Robolectric.buildActivity(MyFansClass.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.cardiac_alumni_page_list_view);
		waitUntil(() -> MyFansClass.alumniDatasource.size() == 5);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals(server.user("3").getString("nickname"),
				((TextView) first.findViewById(R.id.alumni_username)).getText().toString());

		// A first visible item of 0 plus 6 visible items reaching a total of 6 marks the bottom:
		// five rows plus the footer at position 5. The idle state change that follows starts the
		// next load.
		activity.onScroll(list, 0, 6, 6);
		activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		View footer = list.getAdapter().getView(5, null, list);
		waitUntil(() -> footer.getVisibility() == View.GONE);
		assertEquals(5, MyFansClass.alumniDatasource.size());
		assertEquals(3, MyFansClass.page);
	}
}
