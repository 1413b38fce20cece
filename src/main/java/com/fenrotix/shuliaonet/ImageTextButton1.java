/*
 * Compound button that inflates img_text_bt into itself and offers setters for the icon and the
 * label; its constructor takes an AttributeSet, so it is built from layout XML.
 */
package com.fenrotix.shuliaonet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 图文按钮：上面图标、下面文字（个人主页的打招呼、私信、留言）。 */
public class ImageTextButton1 extends LinearLayout {

	private ImageView imageView;
	private TextView textView;

	public ImageTextButton1(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot is true, so the inflated views become children of this LinearLayout and
		// findViewById on it finds them.
		LayoutInflater.from(context).inflate(R.layout.img_text_bt, this, true);
		imageView = (ImageView) findViewById(R.id.imgview);
		textView = (TextView) findViewById(R.id.textview);
		// Vertical orientation stacks the icon above the text; setClickable lets the whole group
		// take the click.
		setOrientation(VERTICAL);
		setGravity(android.view.Gravity.CENTER);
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

	public void setTextColor(int color) {
		textView.setTextColor(color);
	}
}
