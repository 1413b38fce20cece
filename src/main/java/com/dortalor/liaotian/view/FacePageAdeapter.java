package com.dortalor.liaotian.view;

import java.util.List;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/** SKELETON: replaced by the real class. */
public class FacePageAdeapter extends PagerAdapter {

	private List<View> views;

	public FacePageAdeapter(List<View> views, JazzyViewPager pager) {
		this.views = views;
	}

	public int getCount() {
		return views.size();
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
