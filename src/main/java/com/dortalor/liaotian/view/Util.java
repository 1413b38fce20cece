/*
 * Converts dp values to device pixels with TypedValue.applyDimension, and the int cast truncates
 * the result toward zero; for example, 1.5 dp at density 2 gives 3.0, which becomes 3.
 */
package com.dortalor.liaotian.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class Util {
	
	/**
	 * 指定dp值获取在此设备上对应的像素值
	 * @param r android.content.Resources对象
	 * @param dp 指定的dp值
	 * @return 与指定的dp值在此设备上对应的像素值
	 */
	public static int dpToPx(Resources r, int dp){
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	}
	public static int dip2px(Context context, float dpValue) {
	    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dpValue,context.getResources().getDisplayMetrics());
	}
}
