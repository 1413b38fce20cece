/*
 * Full-screen viewer: initialises the image loader, wraps the global picture list in the shared
 * pager adapter at screen size, and opens on the tapped index.
 */
package com.fenrotix.shuliaonet;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.baidu.mobstat.StatService;

/**
 * 查看他人相册的大图：HisAlbumClass 把图片列表放在 GlobalVariableClass.pictureDatasource，
 * 这里从 "number" 指定的那一张开始左右滑动浏览。
 */
public class HisAlbumImageDetailClass extends Activity {

	private ViewPager mGallery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.picture_detail_page);
		// Must come before setAdapter, because pages ask the loader for images as soon as they are
		// built.
		DynamicsImageClassViewPagerAdapater.initImageLoader(this);
		// 点击的是第几张图片
		int number = getIntent().getIntExtra("number", 0);
		// 获取屏幕的宽高
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		mGallery = (ViewPager) findViewById(R.id.picture_detail_horizontalScrollView1);
		mGallery.setAdapter(new DynamicsImageClassViewPagerAdapater(GlobalVariableClass.pictureDatasource,
				screenWidth, screenHeight, this));
		// ViewPager clamps the index to the adapter's range, and a missing extra defaults to 0,
		// which opens the first picture.
		mGallery.setCurrentItem(number);
	}

	public void back(View v) {
		onBackPressed();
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
}
