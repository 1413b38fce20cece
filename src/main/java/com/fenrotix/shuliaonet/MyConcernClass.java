package com.fenrotix.shuliaonet;

import java.util.ArrayList;

import android.app.Activity;

/** SKELETON: replaced by the real screen. */
public class MyConcernClass extends Activity {
	public static ArrayList<Object> alumniDatasource = new ArrayList<Object>();
}
