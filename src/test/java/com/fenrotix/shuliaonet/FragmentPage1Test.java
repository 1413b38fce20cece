/*
 * Builds the main tab activity and checks its square tab. The pager must have four pages, home
 * first and latest activity last, and each of the four title views must select its own page,
 * turning white while the others turn black.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

public class FragmentPage1Test extends StubServerTestCase {

	@Test
	public void squareTabShowsItsPagesAndSwitchesBetweenThem() throws Exception {
		signIn("1");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Idling the main looper runs whatever the activity queued during setup before the pager
		// is inspected.
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
		assertEquals(4, adapter.getCount());
		assertTrue(adapter.getItem(0) instanceof HomePageClass);
		assertTrue(adapter.getItem(3) instanceof LatestActivityClass);

		int[] tabs = { R.id.tv_guid1, R.id.tv_guid2, R.id.tv_guid3, R.id.textView4 };
		// Tabs are clicked from last to first, so each click moves away from the page the previous
		// click selected.
		for (int i = tabs.length - 1; i >= 0; i--) {
			main.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(i, pager.getCurrentItem());
			for (int t = 0; t < tabs.length; t++) {
				// Every title is checked after every click, so a title left white from an earlier
				// selection would fail.
				assertEquals(t == i ? Color.WHITE : Color.BLACK, ((TextView) main.findViewById(tabs[t])).getCurrentTextColor());
			}
			// Each list is read only on the iteration that makes its page current.
			if (i == 2) {
				// the latest-broadcast page shows its rows
				ListView broadcasts = (ListView) main.findViewById(R.id.latest_broadcast_listview);
				assertEquals(9, broadcasts.getAdapter().getCount());
				assertEquals("张三", ((Button) broadcasts.getAdapter().getView(0, null, broadcasts)
						.findViewById(R.id.broadcast_user_name)).getText().toString());
			}
			if (i == 1) {
				// the newest-member page shows its rows
				ListView members = (ListView) main.findViewById(R.id.latest_member_listview);
				assertEquals(7, members.getAdapter().getCount());
				assertEquals("上官婉儿", ((Button) members.getAdapter().getView(0, null, members)
						.findViewById(R.id.user_name)).getText().toString());
			}
		}
	}
}
