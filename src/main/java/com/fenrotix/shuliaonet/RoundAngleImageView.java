/*
 * Draws an ImageView clipped to a rounded rectangle: init turns the corner radii into pixels once,
 * and onDraw rebuilds the clip path from the current size on every draw before ImageView paints
 * inside it.
 */
package com.fenrotix.shuliaonet;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 圆角图片：按 roundWidth / roundHeight 把四个角裁成圆角（头像等）。 */
public class RoundAngleImageView extends ImageView {

	/**
	 * Corner radii in pixels after init; the starting 5 is multiplied by density, so on a
	 * density-3 screen the default becomes 15 px.
	 */
	private float roundWidth = 5;
	private float roundHeight = 5;
	private Path path = new Path();
	private RectF rect = new RectF();

	public RoundAngleImageView(Context context) {
		super(context);
		init(context, null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		float density = context.getResources().getDisplayMetrics().density;
		roundWidth = roundWidth * density;
		roundHeight = roundHeight * density;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
			// getDimension already returns pixels, so an XML value replaces the density-scaled
			// default rather than being scaled again.
			roundWidth = a.getDimension(R.styleable.RoundAngleImageView_roundWidth, roundWidth);
			roundHeight = a.getDimension(R.styleable.RoundAngleImageView_roundHeight, roundHeight);
			a.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, roundWidth, roundHeight, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
