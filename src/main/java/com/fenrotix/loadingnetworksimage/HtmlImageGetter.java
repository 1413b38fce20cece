package com.fenrotix.loadingnetworksimage;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

/** SKELETON: replaced by the real class. */
public class HtmlImageGetter implements Html.ImageGetter {

	private Drawable defaultDrawable;

	public HtmlImageGetter(TextView textView, String imagePath, Drawable defaultDrawable) {
		this.defaultDrawable = defaultDrawable;
	}

	public Drawable getDrawable(String source) {
		return defaultDrawable;
	}
}
