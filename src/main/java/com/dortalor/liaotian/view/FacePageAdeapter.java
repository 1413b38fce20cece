/*
 * Pages through a fixed list of prebuilt views in a JazzyViewPager. Each page view is added to and
 * removed from that pager directly, and the view itself is used as the page key.
 */
package com.dortalor.liaotian.view;

import java.util.List;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/** 表情面板的页适配器：每页一个表情网格。 */
public class FacePageAdeapter extends PagerAdapter {

	private List<View> lists;
	private JazzyViewPager mViewPager;

	public FacePageAdeapter(List<View> lists, JazzyViewPager viewPager) {
		this.lists = lists;
		this.mViewPager = viewPager;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This matches because instantiateItem returns the page view itself.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Adds the view to the pager passed to the constructor rather than to container.
		mViewPager.addView(lists.get(position));
		return lists.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		mViewPager.removeView((View) object);
	}
}
