/*
 * Shows text in which each face file name is drawn as that face's image, scaled to one and a half
 * times the text size.
 */
package com.dortalor.liaotian.view;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示带表情的文字：文字中每个表情图片的文件名（f001…f030，调用方已把 [em:N:] 换成文件名）
 * 显示为该表情图片。
 */
public class GifTextView extends TextView {

	/**
	 * Matches the letter f followed by exactly three digits.
	 */
	private static final Pattern FACE_NAME = Pattern.compile("f\\d{3}");

	public GifTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void insertGif(String content) {
		SpannableString spannable = new SpannableString(content);
		Matcher matcher = FACE_NAME.matcher(content);
		// For example, a 20px text size makes each face 30px square.
		int size = (int) (getTextSize() * 1.5f);
		while (matcher.find()) {
			int id = getResources().getIdentifier(matcher.group(), "drawable", getContext().getPackageName());
			// A name with no drawable of that name stays as plain text.
			if (id == 0) {
				continue;
			}
			Drawable drawable = getResources().getDrawable(id);
			drawable.setBounds(0, 0, size, size);
			// The span covers only the matched name, so the text around it is unchanged.
			spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		setText(spannable);
	}
}
