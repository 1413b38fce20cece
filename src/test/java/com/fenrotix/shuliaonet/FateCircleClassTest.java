/*
 * Opens the fate circle activity after signIn and checks that a tab click and a direct pager move
 * both change the page and recolour the tab titles. The page helper finds the shown fragment
 * through its visible hint, so each step is checked by fragment type as well as by pager index.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

/** The fate circle: its three dynamics pages under title tabs. */
public class FateCircleClassTest extends StubServerTestCase {

	/** The page the pager shows: the one fragment its adapter marks visible. */
	private Fragment page(FateCircleClass activity) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment.getUserVisibleHint()) {
				return fragment;
			}
		}
		// When no fragment is visible this returns null, and null is an instance of nothing, so
		// the calling assertion fails.
		return null;
	}

	@Test
	public void tabsAndSwipesSwitchBetweenTheThreeFeeds() throws Exception {
		signIn("1");
		FateCircleClass activity = Robolectric.buildActivity(FateCircleClass.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.fate_viewPage);
		TextView attention = (TextView) activity.findViewById(R.id.my_attention);
		assertEquals(0, pager.getCurrentItem());
		assertTrue(page(activity) instanceof RalatedDynamicsClass);

		attention.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(page(activity) instanceof MyAttentionDynamics);
		assertEquals(activity.getResources().getColor(R.color.white), attention.getCurrentTextColor());

		pager.setCurrentItem(2);
		assertTrue(page(activity) instanceof TotalDaynamicsClass);
		assertEquals(activity.getResources().getColor(R.color.white),
				((TextView) activity.findViewById(R.id.total_dynamics)).getCurrentTextColor());
		// The tab that was chosen before goes back to black once another page is selected.
		assertEquals(activity.getResources().getColor(R.color.black), attention.getCurrentTextColor());
	}
}
