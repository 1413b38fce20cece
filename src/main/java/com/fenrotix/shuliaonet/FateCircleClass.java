/*
 * Hosts three feed fragments in a ViewPager under three tab titles. Tapping a title moves the
 * pager to that index, and every page change, by tap or swipe, calls select so the highlighted
 * title follows the pager. The order of titles in select must match the order in which fragments
 * are added in InitViewPager, or the wrong title lights up.
 */
package com.fenrotix.shuliaonet;

import java.util.ArrayList;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

/**
 * 熟了活动：相关动态、我的关注、全部动态三个页卡，点击头标或左右滑动切换。
 */
public class FateCircleClass extends FragmentActivity {

	private TextView relatedDynamics;//三个头标
	private TextView myAttention;
	private TextView totalDynamics;
	private ViewPager mPager;//页卡内容
	private ArrayList<Fragment> fragmentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fate_circle_page);
		InitTextView();
		// select reads the three title fields, so InitTextView looks them up before the pager and
		// its listener are set up.
		InitViewPager();
	}

	/**
	 * 初始化头标
	 */
	public void InitTextView() {
		relatedDynamics = (TextView) findViewById(R.id.related_dynamics);
		myAttention = (TextView) findViewById(R.id.my_attention);
		totalDynamics = (TextView) findViewById(R.id.total_dynamics);
		relatedDynamics.setOnClickListener(new txListener(0));
		myAttention.setOnClickListener(new txListener(1));
		totalDynamics.setOnClickListener(new txListener(2));
	}

	/**
	 * 初始化ViewPager
	 */
	public void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.fate_viewPage);
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(RalatedDynamicsClass.newInstance("this is one fragment", 1));//相关动态
		fragmentList.add(MyAttentionDynamics.newInstance("this is second fragment", 2));//我的关注
		fragmentList.add(TotalDaynamicsClass.newInstance("this is third fragment", 3));//全部动态
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		// This runs before the listener is attached, so select is not called for page 0 and the
		// first title colours are whatever the layout gives.
		mPager.setCurrentItem(0);//显示第一页
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 选中的头标白字深底，其余黑字浅底
	 */
	private void select(int index) {
		// Indexes 0, 1 and 2 match page positions; e.g. select(2) makes totalDynamics white on
		// titleback and resets the other two to black on bluelan_page_title.
		TextView[] views = { relatedDynamics, myAttention, totalDynamics };
		for (int i = 0; i < views.length; i++) {
			views[i].setTextColor(getResources().getColor(i == index ? R.color.white : R.color.black));
			views[i].setBackgroundColor(getResources().getColor(i == index ? R.color.titleback : R.color.bluelan_page_title));
		}
	}

	/**
	 * 头标点击监听
	 */
	private class txListener implements View.OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// true scrolls smoothly; onPageSelected then restyles the titles, so the click handler
			// never touches colours itself.
			mPager.setCurrentItem(index, true);
		}
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageSelected(int arg0) {
			select(arg0);
		}

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

	public void back(View v) {
		this.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
