package com.fenrotix.shuliaonet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** SKELETON: replaced by the real class. */
public class ImageTextButton1 extends LinearLayout {

	public ImageTextButton1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImgResource(int resourceID) {
	}

	public void setText(String text) {
	}

	public void setTextSize(int size) {
	}

	public void setTextColor(int color) {
	}
}
