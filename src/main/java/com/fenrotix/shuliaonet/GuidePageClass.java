/*
 * First-run guide: builds one full-bleed ImageView page and one indicator dot for each entry of
 * guideImages, shows the pages in a ViewPager, and keeps exactly one dot highlighted for the page
 * in view. The login and register buttons open their activities through the shared onClick.
 * pageViews and dotViews are filled in the same loop, so index i in both always refers to the same
 * guide image.
 */
package com.fenrotix.shuliaonet;

import java.util.ArrayList;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;

/** 引导页：几张介绍图，底部圆点指示当前页，下方是注册和登录按钮。 */
public class GuidePageClass extends FragmentActivity implements OnClickListener {

	//引导图片
	private int[] guideImages = { R.drawable.page1, R.drawable.page2, R.drawable.page3, R.drawable.page4 };
	/**
	 * Built once in onCreate and handed out by the adapter; the same ImageView objects are
	 * attached and detached as pages come and go.
	 */
	private ArrayList<View> pageViews = new ArrayList<View>();
	private ArrayList<ImageView> dotViews = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_page_class);

		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		for (int i = 0; i < guideImages.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(guideImages[i]);
			pageViews.add(imageView);

			ImageView dot = new ImageView(this);
			// LayoutParams take pixels, so each dot is 20 by 20 px with 6 px on each side, 32 px
			// across per dot.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
			params.leftMargin = 6;
			params.rightMargin = 6;
			dotLayout.addView(dot, params);
			dotViews.add(dot);
		}
		// The page listener only fires on later changes, so the first dot is lit here by hand.
		selectDot(0);

		ViewPager viewPager = (ViewPager) findViewById(R.id.guideviewpager);
		viewPager.setAdapter(new GuidePagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});

		Button loginButton = (Button) findViewById(R.id.loginButton);
		loginButton.setOnClickListener(this);
		Button registerButton = (Button) findViewById(R.id.registerButton0987);
		registerButton.setOnClickListener(this);
	}

	//当前页的圆点高亮
	private void selectDot(int position) {
		for (int i = 0; i < dotViews.size(); i++) {
			// e.g. position 2 of four puts icon_point_pre on the third dot and icon_point on the
			// other three.
			dotViews.get(i).setImageResource(i == position ? R.drawable.icon_point_pre : R.drawable.icon_point);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginButton:
			startActivity(new Intent(this, LoginActivityClass.class));
			break;
		case R.id.registerButton0987:
			startActivity(new Intent(this, Register_1_Step_Class.class));
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are pre-built, so this only attaches the stored view; destroyItem detaches it
			// so it can be attached again later.
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
