package com.fenrotix.shuliaonet;

import android.content.Context;
import android.widget.ImageView;

/** SKELETON: replaced by the real class. */
public class TouchImageView extends ImageView {
	public TouchImageView(Context context) {
		super(context);
	}
}
