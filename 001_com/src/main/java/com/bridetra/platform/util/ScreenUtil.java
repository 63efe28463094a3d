/*
 * Converts sizes between dip and pixels using the app's display density, and reports the screen
 * size in pixels.
 */
package com.bridetra.platform.util;

import android.content.Context;

public class ScreenUtil {

	/**
	 * 标准density与densityDpi的比值
	 */
	private static final float DEFAULT_DENSITY = 160.0f; 
	
	/**
	 * 转化参数，四舍五入计算pxInt
	 */
	private static final float CONVERSION_PARAMETER = 0.5f; 
	
	
	public static int dipToPx(Context context, int dip) {
		int densityDpi = context.getApplicationContext().
				getResources().getDisplayMetrics().densityDpi;
		// Adding 0.5 before truncating rounds to the nearest value: 10 dip at densityDpi 480 gives
		// 10 * 3 + 0.5 = 30.5, which becomes 30 px.
		return (int) (dip * (densityDpi / DEFAULT_DENSITY) + CONVERSION_PARAMETER);
	}
	
	public static int pxToDip(final Context context, final int px) {
		int densityDpi = context.getApplicationContext().
				getResources().getDisplayMetrics().densityDpi;
		// The inverse scaling uses the same rounding: 30 px at 480 gives 10.5, which becomes 10
		// dip.
		return (int) (px / (densityDpi / DEFAULT_DENSITY) + CONVERSION_PARAMETER);
	}

	public static int screen_height(final Context context) {
		return context.getApplicationContext().getResources()
				.getDisplayMetrics().heightPixels;
	}

	public static int screen_width(final Context context) {
		return context.getApplicationContext().getResources()
				.getDisplayMetrics().widthPixels;
	}
	
	
}
