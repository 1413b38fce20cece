package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.widget.TextView;

public class MainTabActivityTest extends StubServerTestCase {

	@Test
	public void theFiveTabsSwitchBetweenTheirPages() throws Exception {
		signIn("1");
		MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		FragmentTabHost tabHost = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
		String[] labels = { "广场", "发现", "活动", "消息", "我的" };
		Class<?>[] pages = { FragmentPage1.class, FragmentPage2.class, FragmentPage3.class, FragmentPage4.class,
				FragmentPage5.class };
		assertEquals(5, tabHost.getTabWidget().getTabCount());
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], ((TextView) tabHost.getTabWidget().getChildTabViewAt(i).findViewById(R.id.textview))
					.getText().toString());
			tabHost.getTabWidget().getChildTabViewAt(i).performClick();
			waitUntil(() -> true);
			Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
			assertTrue(pages[i].isInstance(shown));
			assertTrue(shown.isVisible());
		}
	}
}
