/*
 * Pages through a list of pictures at full screen: each page is a new ImageView sized to the given
 * width and height, and the ImageLoader singleton loads that picture's original image into it. The
 * static initImageLoader must have run before the first page is built, which is why the viewer
 * activity calls it in onCreate before setting this adapter. Pages are created when ViewPager asks
 * for them and removed from the container when it discards them.
 */
package com.fenrotix.shuliaonet;

import java.util.ArrayList;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/** 大图浏览：每页一张图片（PictureModel 的原图），按屏幕大小显示。 */
public class DynamicsImageClassViewPagerAdapater extends PagerAdapter {

	/**
	 * Typed as Object, but every element must be a PictureModel because instantiateItem casts it;
	 * any other type throws ClassCastException when that page is shown.
	 */
	private ArrayList<Object> pictureDatasource;
	private int screenW;
	private int screenH;
	private Activity context;

	public DynamicsImageClassViewPagerAdapater(ArrayList<Object> pictureDatasource, int screenW, int screenH,
			Activity context) {
		this.pictureDatasource = pictureDatasource;
		this.screenW = screenW;
		this.screenH = screenH;
		this.context = context;
	}

	@Override
	public int getCount() {
		return pictureDatasource.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so an identity comparison
		// is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PictureModel pictureModel = (PictureModel) pictureDatasource.get(position);
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(screenW, screenH));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageLoader.getInstance().displayImage(pictureModel.getOrignal_image(), imageView);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * ImageLoader 在显示图片前必须先初始化；各界面在创建时调用，已初始化过的不再重复。
	 */
	public static void initImageLoader(Context context) {
		// The loader is a process-wide singleton, so only the first call configures it and every
		// later call returns here; changing the options below has no effect once any screen has
		// initialised it.
		if (ImageLoader.getInstance().isInited()) {
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_stub)
				.showImageForEmptyUri(R.drawable.anonymous)
				.showImageOnFail(R.drawable.anonymous)
				.cacheInMemory(true)
				.cacheOnDisc(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		// 2 * 1024 * 1024 caps the memory cache at 2,097,152 bytes; LIFO processing starts the
		// most recently queued image first, and denyCacheImageMultipleSizesInMemory keeps one
		// decoded size per image.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.defaultDisplayImageOptions(options)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.threadPoolSize(3)
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}
}
