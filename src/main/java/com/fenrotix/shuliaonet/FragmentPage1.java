/*
 * Square tab: a fragment that inflates its layout once, keeps it across view recreations, and
 * hosts four child fragments in a ViewPager under four titles. Titles are wired to page indexes 0
 * to 3 in array order and the page-change listener recolours them by the same index, so the titles
 * array and the fragment list must stay in the same order. Child fragments go through
 * getChildFragmentManager, so this fragment owns them rather than the activity.
 */
package com.fenrotix.shuliaonet;

import java.util.ArrayList;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

/**
 * 广场标签页：首页、最新会员、最新广播、最新活动四个页卡，头标样式同“我的”标签页。
 */
public class FragmentPage1 extends Fragment {

	private View view;// 初始化布局文件的
	private TextView[] titles;// 四个头标
	private ViewPager mPager;// 页卡内容

	private ArrayList<Fragment> fragmentList;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is cached in a field, so a returning fragment reuses the same hierarchy instead
		// of inflating again.
		if (view == null) {
			view = inflater.inflate(R.layout.squre, null);
		}
		// 缓存的view需要判断是否已经被加过parent，如果有parent需要从parent删除
		ViewGroup parent = (ViewGroup) view.getParent();
		// Without this, the framework adding a view that already has a parent throws
		// IllegalStateException.
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so view is already set; each call builds fresh titles
		// listeners, child fragments and a new adapter.
		InitTextView();
		InitViewPager();
	}

	/**
	 * 初始化头标
	 */
	public void InitTextView() {
		titles = new TextView[] { (TextView) view.findViewById(R.id.tv_guid1),
				(TextView) view.findViewById(R.id.tv_guid2), (TextView) view.findViewById(R.id.tv_guid3),
				(TextView) view.findViewById(R.id.textView4) };
		for (int i = 0; i < titles.length; i++) {
			titles[i].setOnClickListener(new txListener(i));
		}
	}

	/**
	 * 初始化ViewPager
	 */
	public void InitViewPager() {
		mPager = (ViewPager) view.findViewById(R.id.viewpager);
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(HomePageClass.newInstance("this is one fragment"));// 首页
		fragmentList.add(LatestMemberClass.newInstance("this is second fragment"));// 最新会员
		fragmentList.add(LatestBroadcastClass.newInstance("this is third fragment"));// 最新广播
		fragmentList.add(LatestActivityClass.newInstance("this is fourth fragment"));// 最新活动

		mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
		mPager.setCurrentItem(0);// 显示第一页
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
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

	/**
	 * 头标点击监听
	 */
	private class txListener implements View.OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			mPager.setCurrentItem(index, true);
		}
	}

	/**
	 * 页卡切换监听：选中的头标白字深蓝底，其余黑字浅蓝底
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * e.g. arg0 = 3 turns titles[3], the fourth title, white on titleback and resets titles[0]
		 * to titles[2] to black on bluelan_page_title.
		 */
		public void onPageSelected(int arg0) {
			for (int i = 0; i < titles.length; i++) {
				titles[i].setTextColor(getResources().getColor(i == arg0 ? R.color.white : R.color.black));
				titles[i].setBackgroundColor(
						getResources().getColor(i == arg0 ? R.color.titleback : R.color.bluelan_page_title));
			}
		}

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}
}
