/*
 * Shows six ranking pages in a swipeable pager under a row of six text tabs. Each page comes from
 * RankingListModelClass.newInstance with a type number 1 to 6, and its pager position 0 to 5
 * matches the index given to that tab's txListener. Tapping a tab moves the pager and recolours
 * the tabs; swiping fires MyOnPageChangeListener, which applies the same colouring, so the
 * highlighted tab follows the page either way. Only the current tab uses the bluelan colour and
 * the other five use bottomblack.
 */
package com.fenrotix.shuliaonet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;

public class RankingListClass extends FragmentActivity {

	private TextView popularity;//人气
	private TextView beauty;//美女
	private TextView handsome;//帅哥
	private TextView integral;//积分
	private TextView fans;//粉丝
	private TextView attention;//关注
	/**
	 * Each instance of the screen builds its own six fragments in onCreate, so none is handed to
	 * a second fragment manager or keeps an earlier, destroyed screen alive.
	 */
	private Fragment popularityFragment;
	private Fragment beautyFragment;
	private Fragment handsomefFragment;
	private Fragment integralFragment;
	private Fragment fansFragment;
	private Fragment attentionfFragment;
	
	/**
	 * Order is page order: position n here must be the page for the tab built with txListener(n)
	 * and for case n in both colouring switches.
	 */
	private ArrayList<Fragment> fragmentList;
	/**
	 * The pager holding the six fragments; tab taps move it and its page listener follows it.
	 */
	private ViewPager rankingViewPager;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		setContentView(R.layout.rangking_list_page);
		popularity = (TextView) findViewById(R.id.ranking_popularity);
		beauty     = (TextView) findViewById(R.id.ranking_beauty);
		handsome   = (TextView) findViewById(R.id.ranking_handsome);
		integral   = (TextView) findViewById(R.id.ranking_integral);
		fans       = (TextView) findViewById(R.id.ranking_fans);
		attention  = (TextView) findViewById(R.id.ranking_attention);
		rankingViewPager = (ViewPager) findViewById(R.id.ranking_viewPage11);
		
		// The index passed to each listener is the pager position that tab opens, from 0 for
		// popularity to 5 for attention.
		popularity.setOnClickListener(new txListener(0));
		beauty.setOnClickListener(new txListener(1));
		handsome.setOnClickListener(new txListener(2));
		integral.setOnClickListener(new txListener(3));
		fans.setOnClickListener(new txListener(4));
		attention.setOnClickListener(new txListener(5));
		
		// A new list each time onCreate runs; the adapter built below keeps it.
		fragmentList = new ArrayList<Fragment>();
		// On a fresh instance all six fields are still null, so each branch runs and creates its
		// page; the second argument, 1 to 6, is one more than the page's position.
		if(popularityFragment == null)
		{
			popularityFragment = RankingListModelClass.newInstance("this is one fragment", 1);
		}
		if(beautyFragment == null)
		{
			beautyFragment = RankingListModelClass.newInstance("this is two fragment", 2);
		}
		if(handsomefFragment == null)
		{
			handsomefFragment = RankingListModelClass.newInstance("this is three fragment", 3);
		}
		if(integralFragment == null)
		{
			integralFragment = RankingListModelClass.newInstance("this is three fragment", 4);
		}
		if(fansFragment == null)
		{
			fansFragment = RankingListModelClass.newInstance("this is three fragment", 5);
		}
		if(attentionfFragment == null)
		{
			attentionfFragment = RankingListModelClass.newInstance("this is three fragment", 6);
		}
		
		
		// Added two per line in tab order, giving positions 0 to 5.
		fragmentList.add(popularityFragment);fragmentList.add(beautyFragment);
		fragmentList.add(handsomefFragment);fragmentList.add(integralFragment);
		fragmentList.add(fansFragment);fragmentList.add(attentionfFragment);
		
		// The adapter gets the support fragment manager, matching the support Fragment type held
		// in the list.
		rankingViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),fragmentList));
		// The page listener is registered only after this call, so selecting page 0 here recolours
		// no tab; the starting colours come from the layout.
		rankingViewPager.setCurrentItem(0);		
		// setOnPageChangeListener keeps a single listener, so this one is the only code reacting
		// to page changes.
		rankingViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {
		public PlaceholderFragment() {
		}
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_main, container,
					false);
			return rootView;
		}
	}
	
	
	public void back(View v) { onBackPressed(); }
	/**
	 * Resume and pause only pass through to the superclass; this page reports nothing to the
	 * statistics SDK.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Called for swipes and also for page changes made in code, such as the smooth scroll a tab
	 * tap starts, so after a tap the same colours are applied twice with the same result.
	 */
	private class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageScrollStateChanged(int arg0) {}

		@Override
		public void onPageSelected(int arg0) {
			
			// Position arg0 picks which of the six tabs gets bluelan; for example swiping to
			// position 3 lights integral and greys the other five. A position outside 0 to 5
			// changes nothing.
			switch (arg0) {
			case 0:
				
				popularity.setTextColor(getResources().getColor(R.color.bluelan));
				beauty.setTextColor(getResources().getColor(R.color.bottomblack));
				handsome.setTextColor(getResources().getColor(R.color.bottomblack));
				integral.setTextColor(getResources().getColor(R.color.bottomblack));
				fans.setTextColor(getResources().getColor(R.color.bottomblack));
				attention.setTextColor(getResources().getColor(R.color.bottomblack));
				break;
			case 1:
				popularity.setTextColor(getResources().getColor(R.color.bottomblack));
				beauty.setTextColor(getResources().getColor(R.color.bluelan));
				handsome.setTextColor(getResources().getColor(R.color.bottomblack));
				integral.setTextColor(getResources().getColor(R.color.bottomblack));
				fans.setTextColor(getResources().getColor(R.color.bottomblack));
				attention.setTextColor(getResources().getColor(R.color.bottomblack));
				break;
			case 2:
				popularity.setTextColor(getResources().getColor(R.color.bottomblack));
				beauty.setTextColor(getResources().getColor(R.color.bottomblack));
				handsome.setTextColor(getResources().getColor(R.color.bluelan));
				integral.setTextColor(getResources().getColor(R.color.bottomblack));
				fans.setTextColor(getResources().getColor(R.color.bottomblack));
				attention.setTextColor(getResources().getColor(R.color.bottomblack));
				break;
			case 3:
				popularity.setTextColor(getResources().getColor(R.color.bottomblack));
				beauty.setTextColor(getResources().getColor(R.color.bottomblack));
				handsome.setTextColor(getResources().getColor(R.color.bottomblack));
				integral.setTextColor(getResources().getColor(R.color.bluelan));
				fans.setTextColor(getResources().getColor(R.color.bottomblack));
				attention.setTextColor(getResources().getColor(R.color.bottomblack));
				break;
			case 4:
				popularity.setTextColor(getResources().getColor(R.color.bottomblack));
				beauty.setTextColor(getResources().getColor(R.color.bottomblack));
				handsome.setTextColor(getResources().getColor(R.color.bottomblack));
				integral.setTextColor(getResources().getColor(R.color.bottomblack));
				fans.setTextColor(getResources().getColor(R.color.bluelan));
				attention.setTextColor(getResources().getColor(R.color.bottomblack));
				break;

			case 5:
				popularity.setTextColor(getResources().getColor(R.color.bottomblack));
				beauty.setTextColor(getResources().getColor(R.color.bottomblack));
				handsome.setTextColor(getResources().getColor(R.color.bottomblack));
				integral.setTextColor(getResources().getColor(R.color.bottomblack));
				fans.setTextColor(getResources().getColor(R.color.bottomblack));
				attention.setTextColor(getResources().getColor(R.color.bluelan));
				break;
				
			}
			
		}
		
	}
	

	
	/**
	 * One instance per tab, each holding the position it opens; its colouring switch repeats the
	 * one in onPageSelected case by case, so a colour change must be made in both.
	 */
	private class txListener implements OnClickListener{

		/**
		 * Set in the constructor; the initial 0 is always replaced.
		 */
		private int index = 0;
		public txListener(int i)
		{
			index = i;
		}
		@Override
		public void onClick(View v) {
			// Starts a smooth scroll to the page; the colours below are set at once instead of
			// waiting for the page listener.
			rankingViewPager.setCurrentItem(index, true);
			// Example: the fans tab, built with index 4, lights fans and greys the other five.
			switch (index) {
			case 0:
				popularity.setTextColor(getResources().getColor(R.color.bluelan));
				beauty.setTextColor(getResources().getColor(R.color.bottomblack));
				handsome.setTextColor(getResources().getColor(R.color.bottomblack));
				integral.setTextColor(getResources().getColor(R.color.bottomblack));
				fans.setTextColor(getResources().getColor(R.color.bottomblack));
				attention.setTextColor(getResources().getColor(R.color.bottomblack));
				break;
			case 1:
				popularity.setTextColor(getResources().getColor(R.color.bottomblack));
				beauty.setTextColor(getResources().getColor(R.color.bluelan));
				handsome.setTextColor(getResources().getColor(R.color.bottomblack));
				integral.setTextColor(getResources().getColor(R.color.bottomblack));
				fans.setTextColor(getResources().getColor(R.color.bottomblack));
				attention.setTextColor(getResources().getColor(R.color.bottomblack));
				break;
			case 2:
				popularity.setTextColor(getResources().getColor(R.color.bottomblack));
				beauty.setTextColor(getResources().getColor(R.color.bottomblack));
				handsome.setTextColor(getResources().getColor(R.color.bluelan));
				integral.setTextColor(getResources().getColor(R.color.bottomblack));
				fans.setTextColor(getResources().getColor(R.color.bottomblack));
				attention.setTextColor(getResources().getColor(R.color.bottomblack));
				break;
			case 3:
				popularity.setTextColor(getResources().getColor(R.color.bottomblack));
				beauty.setTextColor(getResources().getColor(R.color.bottomblack));
				handsome.setTextColor(getResources().getColor(R.color.bottomblack));
				integral.setTextColor(getResources().getColor(R.color.bluelan));
				fans.setTextColor(getResources().getColor(R.color.bottomblack));
				attention.setTextColor(getResources().getColor(R.color.bottomblack));
				break;
			case 4:
				popularity.setTextColor(getResources().getColor(R.color.bottomblack));
				beauty.setTextColor(getResources().getColor(R.color.bottomblack));
				handsome.setTextColor(getResources().getColor(R.color.bottomblack));
				integral.setTextColor(getResources().getColor(R.color.bottomblack));
				fans.setTextColor(getResources().getColor(R.color.bluelan));
				attention.setTextColor(getResources().getColor(R.color.bottomblack));
				break;

			// Case 5 is the last tab, attention; a seventh page would need a new case here, one in
			// onPageSelected, a new fragment in onCreate and a new tab in the layout.
			case 5:
				popularity.setTextColor(getResources().getColor(R.color.bottomblack));
				beauty.setTextColor(getResources().getColor(R.color.bottomblack));
				handsome.setTextColor(getResources().getColor(R.color.bottomblack));
				integral.setTextColor(getResources().getColor(R.color.bottomblack));
				fans.setTextColor(getResources().getColor(R.color.bottomblack));
				attention.setTextColor(getResources().getColor(R.color.bluelan));
				break;
				
			}
			
		}
		
	}
	

}
