package com.fenrotix.shuliaonet;

import java.util.ArrayList;

import android.support.v4.app.Fragment;

/** SKELETON: replaced by the real page. */
public class TerritoryTotalListViewClass extends Fragment {
	public static ArrayList<Object> territoryDatasource = new ArrayList<Object>();

	public static class TerritoryModel {
		public TerritoryModel(String id, String name, String avatar, String today, String topic, String backNumbers, String title) {
		}
	}
}
