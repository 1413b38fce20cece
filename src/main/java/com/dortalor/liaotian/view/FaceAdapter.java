package com.dortalor.liaotian.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** SKELETON: replaced by the real class. */
public class FaceAdapter extends BaseAdapter {

	public FaceAdapter(Context context, int currentPage) {
	}

	public int getCount() {
		return 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
