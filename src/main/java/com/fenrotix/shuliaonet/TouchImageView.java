/*
 * An image viewer that keeps its own Matrix: fitCenter resets the drawable to fit and centre at
 * scale 1, pinch gestures scale around the fingers within 1–4x, and one-finger moves pan only
 * while zoomed in.
 */
package com.fenrotix.shuliaonet;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** 查看大图：双指缩放（1 到 4 倍）、单指拖动。 */
public class TouchImageView extends ImageView {

	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 4f;

	private Matrix matrix = new Matrix();
	private float scale = 1f;
	private PointF last = new PointF();
	private ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the step so the running scale stays within 1 to 4. At scale 3, a gesture
				// factor of 2 is cut to 4/3, ending at 4. At scale 1, a factor of 0.5 is raised to
				// 1.
				float factor = Math.max(MIN_SCALE / scale, Math.min(MAX_SCALE / scale, detector.getScaleFactor()));
				scale *= factor;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	//图片大小或视图大小变化时，居中放入视图并回到原始大小
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitCenter();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitCenter();
	}

	private void fitCenter() {
		Drawable drawable = getDrawable();
		// Skips the work until the view is laid out and the drawable has a real size, which also
		// avoids dividing by zero.
		if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
			return;
		}
		// Example: a 540x540 image in a 1080x1920 view gives fit 2, drawn at 1080x1080 and shifted
		// down by 420.
		float fit = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
				(float) getHeight() / drawable.getIntrinsicHeight());
		matrix.setScale(fit, fit);
		matrix.postTranslate((getWidth() - fit * drawable.getIntrinsicWidth()) / 2,
				(getHeight() - fit * drawable.getIntrinsicHeight()) / 2);
		scale = 1f;
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			//放大后才可拖动
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && scale > MIN_SCALE) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				setImageMatrix(matrix);
			}
			// last updates on every move, so a drag that starts after a zoom does not jump.
			last.set(event.getX(), event.getY());
			break;
		}
		super.onTouchEvent(event);
		// Always returning true keeps this view receiving the whole gesture, including later MOVE
		// and pointer events.
		return true;
	}
}
