/*
 * Activity tab: inflates its layout once and reuses it, then hosts three child fragments (all
 * activities, summaries, pictures) in a ViewPager. Each title jumps to its page index on tap, and
 * the page-change listener highlights the title at the selected index, so title indexes 0 to 2 and
 * the fragment order must match. Child fragments are managed by getChildFragmentManager, which
 * ties them to this fragment.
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
 * 活动标签页：全部活动、活动总结、活动图片三个页卡。
 */
public class FragmentPage3 extends Fragment {

	private View view;//初始化布局文件的
	private TextView totalActivityTitle;//三个头标
	private TextView summaryTitle;
	private TextView pictureTitle;
	private ViewPager mPager;//页卡内容

	private ArrayList<Fragment> fragmentList;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null root so it starts without a parent; later calls return the same
		// cached view.
		if (view == null) {
			view = inflater.inflate(R.layout.activity, null);
		}
		//缓存的view需要先从原来的parent删除
		ViewGroup parent = (ViewGroup) view.getParent();
		// Otherwise the framework adding a view that already has a parent throws
		// IllegalStateException.
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		InitTextView();
		// InitTextView runs first because the listener set in InitViewPager reads the three title
		// fields.
		InitViewPager();
	}

	/**
	 * 初始化头标
	 */
	public void InitTextView() {
		totalActivityTitle = (TextView) view.findViewById(R.id.activity_total_activity);
		summaryTitle = (TextView) view.findViewById(R.id.activity_activity_summary);
		pictureTitle = (TextView) view.findViewById(R.id.activity_activity_picture);

		totalActivityTitle.setOnClickListener(new txListener(0));
		summaryTitle.setOnClickListener(new txListener(1));
		pictureTitle.setOnClickListener(new txListener(2));
	}

	/**
	 * 初始化ViewPager
	 */
	public void InitViewPager() {
		mPager = (ViewPager) view.findViewById(R.id.activity_viewpager);
		fragmentList = new ArrayList<Fragment>();

		fragmentList.add(ActivityTotalActivityClass.newInstance("this is one fragment"));//全部活动
		fragmentList.add(ActivitySummaryClass.newInstance("this is second fragment", 2));//活动总结
		fragmentList.add(ActivityPictureClass.newInstance("this is third fragment", 3));//活动图片

		mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
		// Set before the listener is attached, so onPageSelected does not fire for page 0 and the
		// title colours start as laid out.
		mPager.setCurrentItem(0);//显示第一页
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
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
	 * 页卡切换监听：选中的头标高亮
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageSelected(int arg0) {
			// Rebuilt on each call from the current fields; e.g. arg0 = 1 turns summaryTitle white
			// on titleback and the other two black on bluelan_page_title.
			TextView[] titles = { totalActivityTitle, summaryTitle, pictureTitle };
			for (int i = 0; i < titles.length; i++) {
				titles[i].setTextColor(getResources().getColor(i == arg0 ? R.color.white : R.color.black));
				titles[i].setBackgroundColor(getResources().getColor(i == arg0 ? R.color.titleback : R.color.bluelan_page_title));
			}
		}

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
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
