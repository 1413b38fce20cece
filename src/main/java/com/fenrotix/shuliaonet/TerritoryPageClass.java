/*
 * Hosts three fragments in a ViewPager, with a clickable title above each. Clicking a title and
 * swiping to a page both end in setTabColor, which keeps the highlighted title in step with the
 * page. The title indexes 0–2 must match the order in which fragments are added to fragmentList.
 */
package com.fenrotix.shuliaonet;

import java.util.ArrayList;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

/** 熟了地盘：全部地盘、最新话题、热门话题三个页卡。 */
public class TerritoryPageClass extends FragmentActivity {

	private TextView totalTerritory;//全部地盘
	private TextView latestTopic;//最新话题
	private TextView hotTopic;//热门话题
	private ViewPager territoryViewPager;
	private ArrayList<Fragment> fragmentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		setContentView(R.layout.territory_page);
		totalTerritory = (TextView) findViewById(R.id.total_territory);
		latestTopic = (TextView) findViewById(R.id.territory_latest_topic);
		hotTopic = (TextView) findViewById(R.id.territory_hot_topic);
		territoryViewPager = (ViewPager) findViewById(R.id.territory_viewPage11);

		totalTerritory.setOnClickListener(new txListener(0));
		latestTopic.setOnClickListener(new txListener(1));
		hotTopic.setOnClickListener(new txListener(2));

		// The order here defines the page indexes: 0 all territories, 1 latest topics, 2 hot
		// topics, matching the txListener indexes above.
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new TerritoryTotalListViewClass());
		fragmentList.add(TerritoryLatestTopicClass.newInstance("this is latest fragment", 1));
		fragmentList.add(TerritoryHotTopicClass.newInstance("this is hot fragment", 2));
		territoryViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		// The page-change listener is attached after this call, so the starting tab colours come
		// from the layout rather than from setTabColor.
		territoryViewPager.setCurrentItem(0);
		territoryViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	//选中的页卡标题为蓝色，其余为黑色
	private void setTabColor(int index) {
		totalTerritory.setTextColor(getResources().getColor(index == 0 ? R.color.bluelan : R.color.bottomblack));
		latestTopic.setTextColor(getResources().getColor(index == 1 ? R.color.bluelan : R.color.bottomblack));
		hotTopic.setTextColor(getResources().getColor(index == 2 ? R.color.bluelan : R.color.bottomblack));
	}

	private class MyOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageScrollStateChanged(int arg0) {}

		@Override
		public void onPageSelected(int arg0) {
			setTabColor(arg0);
		}
	}

	//页卡标题点击
	private class txListener implements OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Smooth-scrolls to the page; setTabColor is also called here so the colours update
			// even when the tapped page is already showing and onPageSelected does not fire.
			territoryViewPager.setCurrentItem(index, true);
			setTabColor(index);
		}
	}

	public void back(View v) {
		onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each StatService.onResume is paired with the onPause report below.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
