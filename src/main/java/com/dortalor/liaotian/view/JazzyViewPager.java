/*
 * A ViewPager whose page transformer animates pages with the chosen TransitionEffect, with
 * optional fading. The effect and the fade are read from styled attributes at construction. The
 * effect can be changed later and is read again on every transform.
 */
package com.dortalor.liaotian.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.fenrotix.shuliaonet.R;

/** 带翻页动画的 ViewPager（表情面板用），动画由 TransitionEffect 选定。 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		/**
		 * The style attribute is an index into this order, so reordering the constants changes
		 * which effect a given value selects.
		 */
		Standard, Tablet, CubeIn, CubeOut, FlipVertical, FlipHorizontal, Stack, ZoomIn, ZoomOut, RotateUp, RotateDown, Accordion
	}

	private TransitionEffect mEffect = TransitionEffect.Standard;
	/**
	 * Set only from attributes; no method changes it later.
	 */
	private boolean mFadeEnabled = false;

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.JazzyViewPager);
		// A missing attribute gives index 0, which is Standard. The value must lie within 0..11.
		mEffect = TransitionEffect.values()[ta.getInt(R.styleable.JazzyViewPager_style, 0)];
		mFadeEnabled = ta.getBoolean(R.styleable.JazzyViewPager_fadeJazzEnabled, false);
		ta.recycle();
		setPageTransformer(false, new EffectTransformer());
	}

	public void setTransitionEffect(TransitionEffect effect) {
		// Takes effect on the next transformPage call.
		mEffect = effect;
	}

	/** position：页相对当前位置的偏移，-1 为左边一页，0 为当前页，1 为右边一页。 */
	private class EffectTransformer implements PageTransformer {

		@Override
		public void transformPage(View page, float position) {
			int width = page.getWidth();
			int height = page.getHeight();
			float offset = Math.abs(position);
			// Every property is reset first because page views are reused and the effect can
			// change. Without the reset, values from an earlier effect or position would remain.
			page.setTranslationX(0);
			page.setRotation(0);
			page.setRotationX(0);
			page.setRotationY(0);
			page.setScaleX(1);
			page.setScaleY(1);
			page.setPivotX(width / 2f);
			page.setPivotY(height / 2f);
			// With fading, a page half a page away (position -0.5) gets alpha 0.5.
			page.setAlpha(mFadeEnabled ? Math.max(0, 1 - offset) : 1);
			// Pages a full page or more away keep only the reset values.
			if (offset >= 1) {
				return;
			}
			switch (mEffect) {
			case Standard:
				break;
			case Tablet:
				page.setRotationY(30 * position);
				break;
			case CubeIn:
				// Turns about the edge shared with the current page, so the two pages move like
				// faces of a cube. At position 0.5 the rotation is -45 degrees.
				page.setPivotX(position > 0 ? 0 : width);
				page.setRotationY(-90 * position);
				break;
			case CubeOut:
				page.setPivotX(position > 0 ? 0 : width);
				page.setRotationY(90 * position);
				break;
			case FlipVertical:
				// Cancels the pager's own slide so the page turns in place. It is hidden once it
				// has turned more than halfway.
				page.setTranslationX(-position * width);
				page.setRotationX(180 * position);
				page.setAlpha(offset < 0.5f ? 1 : 0);
				break;
			case FlipHorizontal:
				page.setTranslationX(-position * width);
				page.setRotationY(180 * position);
				page.setAlpha(offset < 0.5f ? 1 : 0);
				break;
			case Stack:
				// Only the incoming page on the right is held still, while the current page slides
				// away.
				if (position > 0) {
					page.setTranslationX(-position * width);
				}
				break;
			case ZoomIn:
				page.setScaleX(1 - 0.5f * offset);
				page.setScaleY(1 - 0.5f * offset);
				break;
			case ZoomOut:
				page.setScaleX(1 + 0.5f * offset);
				page.setScaleY(1 + 0.5f * offset);
				break;
			case RotateUp:
				page.setPivotY(0);
				page.setRotation(-15 * position);
				break;
			case RotateDown:
				page.setPivotY(height);
				page.setRotation(15 * position);
				break;
			case Accordion:
				page.setPivotX(position > 0 ? 0 : width);
				// The page is squeezed toward the shared edge; at offset 0.25 it is 75% of its
				// width.
				page.setScaleX(1 - offset);
				break;
			}
		}
	}
}
