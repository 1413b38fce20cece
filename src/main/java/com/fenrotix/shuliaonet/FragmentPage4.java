/*
 * Messages tab: caches its inflated layout and hosts two child fragments, private letters and
 * notices, in a ViewPager. Tapping a title moves to page 0 or 1, and each page change calls
 * selectTitle, which swaps the dark and light colours between the two titles.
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

/**
 * 消息：私信、通知两个页卡。
 */
public class FragmentPage4 extends Fragment {

	private View view;//初始化布局文件的
	private TextView letterTitle;//两个头标
	private TextView noticeTitle;
	private ViewPager mPager;//页卡内容

	private ArrayList<Fragment> fragmentList;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated only once; later onCreateView calls hand back the same hierarchy.
		if (view == null) {
			view = inflater.inflate(R.layout.messages, null);
		}
		//缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		InitTextView();
		// InitTextView runs first because selectTitle, reached through the pager listener, uses
		// both title fields.
		InitViewPager();
	}

	/**
	 * 初始化头标
	 */
	public void InitTextView() {
		letterTitle = (TextView) view.findViewById(R.id.message_tv_guid1);
		noticeTitle = (TextView) view.findViewById(R.id.message_tv_guid2);
		letterTitle.setOnClickListener(new txListener(0));
		noticeTitle.setOnClickListener(new txListener(1));
	}

	/**
	 * 初始化ViewPager
	 */
	public void InitViewPager() {
		mPager = (ViewPager) view.findViewById(R.id.message_viewpager);
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(ShortMessageClass.newInstance("this is one fragment"));//私信
		fragmentList.add(new NoticeClass());//通知
		mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
		// Called before the listener is attached, so selectTitle does not run for the first page.
		mPager.setCurrentItem(0);//显示第一页
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 头标的颜色：选中的页卡为深色
	 */
	private void selectTitle(int index) {
		// Any index other than 0 selects noticeTitle; e.g. index 1 makes noticeTitle white on
		// titleback and letterTitle black on bluelan_page_title.
		TextView selected = index == 0 ? letterTitle : noticeTitle;
		TextView other = index == 0 ? noticeTitle : letterTitle;
		selected.setTextColor(getResources().getColor(R.color.white));
		selected.setBackgroundColor(getResources().getColor(R.color.titleback));
		other.setTextColor(getResources().getColor(R.color.black));
		other.setBackgroundColor(getResources().getColor(R.color.bluelan_page_title));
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
			// Smooth scroll only; the colour change happens in onPageSelected.
			mPager.setCurrentItem(index, true);
		}
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageSelected(int arg0) {
			selectTitle(arg0);
		}

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}
}
