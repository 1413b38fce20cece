/*
 * Draws one circle per page of an attached ViewPager and a filled circle over the current page,
 * and the filled circle follows the pager as it scrolls. Colors, stroke, radius, orientation,
 * centering and snapping come from styled attributes, with resource defaults. setViewPager makes
 * this view the pager's page change listener, so the pager's callbacks update mCurrentPage and
 * mPageOffset and trigger a redraw. An outside listener set through setOnPageChangeListener still
 * receives every callback. The page count is read from the pager's adapter on each measure and
 * draw, so nothing shows until a pager with an adapter is attached.
 */
package com.dortalor.liaotian.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenrotix.shuliaonet.R;

/** 页码圆点：每页一个空心圆，当前页实心（表情面板下方）。 */
public class CirclePageIndicator extends View implements PageIndicator {

	/**
	 * Fills every page circle; onDraw skips it when its alpha is 0.
	 */
	private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Outlines every page circle.
	 */
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Paints the single circle that marks the current page.
	 */
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRadius;
	private boolean mCentered;
	private boolean mSnap;
	/**
	 * Compared with LinearLayout.HORIZONTAL; any other value lays the circles out from top to
	 * bottom.
	 */
	private int mOrientation;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	/**
	 * How far, from 0 to 1, the pager has scrolled from mCurrentPage toward the next page, as last
	 * reported.
	 */
	private float mPageOffset;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		// Passing the style attribute lets a theme supply defaults for all the indicator
		// attributes.
		this(context, attrs, R.attr.vpiCirclePageIndicatorStyle);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Resources res = getResources();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator, defStyle, 0);
		mCentered = a.getBoolean(R.styleable.CirclePageIndicator_centered,
				res.getBoolean(R.bool.default_circle_indicator_centered));
		mOrientation = a.getInt(R.styleable.CirclePageIndicator_android_orientation,
				res.getInteger(R.integer.default_circle_indicator_orientation));
		mPaintPageFill.setStyle(Paint.Style.FILL);
		mPaintPageFill.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor,
				res.getColor(R.color.default_circle_indicator_page_color)));
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor,
				res.getColor(R.color.default_circle_indicator_stroke_color)));
		mPaintStroke.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth,
				res.getDimension(R.dimen.default_circle_indicator_stroke_width)));
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor,
				res.getColor(R.color.default_circle_indicator_fill_color)));
		mRadius = a.getDimension(R.styleable.CirclePageIndicator_radius,
				res.getDimension(R.dimen.default_circle_indicator_radius));
		mSnap = a.getBoolean(R.styleable.CirclePageIndicator_snap,
				res.getBoolean(R.bool.default_circle_indicator_snap));
		// Replaces the background only when the attributes supply one.
		if (a.getDrawable(R.styleable.CirclePageIndicator_android_background) != null) {
			setBackgroundDrawable(a.getDrawable(R.styleable.CirclePageIndicator_android_background));
		}
		// The TypedArray must not be read after it is recycled.
		a.recycle();
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// Replaces any page change listener already on the pager; callers that still need
		// callbacks must use setOnPageChangeListener.
		mViewPager.setOnPageChangeListener(this);
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// Needs setViewPager first, because mViewPager is used directly here.
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void notifyDataSetChanged() {
		// Only redraws; onDraw reads the page count from the adapter again.
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Moves the marker continuously: the pager reports the left page and how far it has moved
		// toward the next one.
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// While the pager is moving, onPageScrolled keeps the marker in step, so without snapping
		// the jump waits until the offset is 0. With snapping the marker moves at once.
		if (mSnap || mPageOffset == 0) {
			mCurrentPage = position;
			invalidate();
		}
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	private int pageCount() {
		// Zero when no pager or adapter is attached, which makes onDraw draw nothing.
		return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = pageCount();
		if (count == 0) {
			return;
		}
		boolean horizontal = mOrientation == LinearLayout.HORIZONTAL;
		int longSize = horizontal ? getWidth() : getHeight();
		int longPaddingBefore = horizontal ? getPaddingLeft() : getPaddingTop();
		int longPaddingAfter = horizontal ? getPaddingRight() : getPaddingBottom();
		int shortPaddingBefore = horizontal ? getPaddingTop() : getPaddingLeft();
		// Circle centers sit 3 radii apart, which leaves one radius of gap between neighbors.
		float threeRadius = mRadius * 3;
		float shortOffset = shortPaddingBefore + mRadius;
		float longOffset = longPaddingBefore + mRadius;
		if (mCentered) {
			// Shifts the row to the middle of the space between the paddings. For example, with
			// width 200, no padding, radius 4 and 5 pages, longOffset = 4 + 100 - 30 = 74, so the
			// centers fall at 74, 86, 98, 110 and 122.
			longOffset += ((longSize - longPaddingBefore - longPaddingAfter) / 2.0f) - ((count * threeRadius) / 2.0f);
		}
		for (int i = 0; i < count; i++) {
			float along = longOffset + i * threeRadius;
			float x = horizontal ? along : shortOffset;
			float y = horizontal ? shortOffset : along;
			if (mPaintPageFill.getAlpha() > 0) {
				canvas.drawCircle(x, y, mRadius, mPaintPageFill);
			}
			canvas.drawCircle(x, y, mRadius, mPaintStroke);
		}
		// Without snapping the marker slides between circles. Page 2 with offset 0.5 and radius 4
		// puts it at longOffset + 2.5 * 12 = longOffset + 30.
		float along = longOffset + (mCurrentPage + (mSnap ? 0 : mPageOffset)) * threeRadius;
		canvas.drawCircle(horizontal ? along : shortOffset, horizontal ? shortOffset : along, mRadius, mPaintFill);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		boolean horizontal = mOrientation == LinearLayout.HORIZONTAL;
		int count = pageCount();
		// The wanted length is 2 radii per circle, plus one radius per gap, plus 1 pixel. Five
		// pages of radius 4 with no padding want 40 + 16 + 1 = 57.
		int longSize = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + (count - 1) * mRadius + 1);
		int shortSize = (int) (2 * mRadius + getPaddingTop() + getPaddingBottom() + 1);
		// resolveSize keeps the wanted size unless the parent's spec limits it.
		int width = resolveSize(horizontal ? longSize : shortSize, widthMeasureSpec);
		int height = resolveSize(horizontal ? shortSize : longSize, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
}
