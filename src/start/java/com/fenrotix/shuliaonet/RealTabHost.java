package com.fenrotix.shuliaonet;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import android.widget.TabHost;

/** For the start: TabHost and its TabSpec run their own code (Robolectric's default shadows lay no tab bar out). */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
