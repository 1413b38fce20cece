package com.dortalor.liaotian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.view.ViewPager;
import android.view.View;

/** SKELETON: replaced by the real class. */
public class CirclePageIndicator extends View implements PageIndicator {
	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager view) {
	}

	public void setViewPager(ViewPager view, int initialPosition) {
	}

	public void setCurrentItem(int item) {
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
	}

	public void notifyDataSetChanged() {
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageSelected(int position) {
	}

	public void onPageScrollStateChanged(int state) {
	}
}
