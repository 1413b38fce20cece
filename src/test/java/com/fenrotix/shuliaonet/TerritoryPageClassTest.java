/*
 * Checks that each tab of TerritoryPageClass moves its ViewPager to the matching page, which holds
 * the expected fragment, and that only that tab's label is colored.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

public class TerritoryPageClassTest extends StubServerTestCase {

	@Test
	public void tabsSwitchBetweenTheTerritoriesAndTheLatestAndHotTopics() throws Exception {
		signIn("1");
		TerritoryPageClass activity = Robolectric.buildActivity(TerritoryPageClass.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.territory_viewPage11);
		int[] tabs = { R.id.total_territory, R.id.territory_latest_topic, R.id.territory_hot_topic };
		Class<?>[] pages = { TerritoryTotalListViewClass.class, TerritoryLatestTopicClass.class, TerritoryHotTopicClass.class };
		// The tabs are clicked from last to first, so each click leaves the tab clicked before it.
		for (int i : new int[] { 2, 1, 0 }) {
			activity.findViewById(tabs[i]).performClick();
			assertEquals(i, pager.getCurrentItem());
			Fragment page = activity.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.territory_viewPage11 + ":" + i);
			assertEquals(pages[i], page.getClass());
			for (int t = 0; t < 3; t++) {
				// The clicked tab is bluelan and the other two are bottomblack.
				assertEquals(activity.getResources().getColor(t == i ? R.color.bluelan : R.color.bottomblack),
						((TextView) activity.findViewById(tabs[t])).getCurrentTextColor());
			}
		}
	}
}
