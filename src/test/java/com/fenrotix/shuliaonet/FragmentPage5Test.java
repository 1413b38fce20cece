/*
 * Shows the personal fragment and checks its two-page pager, with the personal centre first and
 * tasks second. Clicking either title must select its page, colouring the chosen title white and
 * the other one black.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.graphics.Color;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

public class FragmentPage5Test extends StubServerTestCase {

	@Test
	public void titlesSwitchBetweenPersonalCentreAndTasks() throws Exception {
		signIn("1");
		FragmentPage5 page = show(new FragmentPage5());
		ViewPager pager = (ViewPager) page.getView().findViewById(R.id.viewpager);
		TextView centre = (TextView) page.getView().findViewById(R.id.tv_guid1);
		TextView tasks = (TextView) page.getView().findViewById(R.id.tv_guid3);
		FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
		assertTrue(adapter.getItem(0) instanceof PersonalCenterClass);
		assertTrue(adapter.getItem(1) instanceof TaskClass);

		tasks.performClick();
		// The page change is polled rather than asserted at once, and the colours are read only
		// after it completes.
		waitUntil(() -> pager.getCurrentItem() == 1);
		assertEquals(Color.WHITE, tasks.getCurrentTextColor());
		assertEquals(Color.BLACK, centre.getCurrentTextColor());

		// Going back to the first title checks that the colours swap in both directions.
		centre.performClick();
		waitUntil(() -> pager.getCurrentItem() == 0);
		assertEquals(Color.WHITE, centre.getCurrentTextColor());
		assertEquals(Color.BLACK, tasks.getCurrentTextColor());
	}
}
