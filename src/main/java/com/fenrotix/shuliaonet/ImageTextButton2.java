/*
 * Icon-and-text button inflated from img_text_bt2 whose setters change the icon, text and text
 * size; its click is gated on the enabled state.
 */
package com.fenrotix.shuliaonet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 图文按钮：左边图标、右边文字（图片详情的点赞数、评论数）。不可用时点击无效。 */
public class ImageTextButton2 extends LinearLayout {

	private ImageView imageView;
	private TextView textView;

	public ImageTextButton2(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated into this view so the two children can be found by id right after.
		LayoutInflater.from(context).inflate(R.layout.img_text_bt2, this, true);
		imageView = (ImageView) findViewById(R.id.imgview);
		textView = (TextView) findViewById(R.id.textview);
		setClickable(true);
	}

	public void setImgResource(int resourceID) {
		imageView.setImageResource(resourceID);
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public void setTextSize(int size) {
		textView.setTextSize(size);
	}

	//不可用时（例如数据未加载完、正在点赞）不响应点击
	@Override
	public boolean performClick() {
		// The short circuit skips super.performClick, and with it the click listener, whenever the
		// view is disabled, also for calls made directly from code.
		return isEnabled() && super.performClick();
	}
}
