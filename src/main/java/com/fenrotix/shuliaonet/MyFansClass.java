package com.fenrotix.shuliaonet;

import java.util.ArrayList;

import android.app.Activity;

/** SKELETON: replaced by the real screen. */
public class MyFansClass extends Activity {
	public static ArrayList<Object> alumniDatasource = new ArrayList<Object>();
	public static int page = 2;
}
