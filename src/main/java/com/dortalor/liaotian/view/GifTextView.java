package com.dortalor.liaotian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** SKELETON: replaced by the real class. */
public class GifTextView extends TextView {
	public GifTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void insertGif(String content) {
		setText(content);
	}
}
