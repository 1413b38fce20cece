package com.fenrotix.shuliaonet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** SKELETON: replaced by the real class. */
public class RoundAngleImageView extends ImageView {
	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
