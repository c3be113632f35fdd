/*
 * Reads screen size in pixels from the resources' display metrics and converts dp values to pixels
 * with rounding.
 */
package com.gallador.mobile.topnews.express.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class CommonUtil {

	/**
	 * 屏幕宽高，单位像素：[0] 宽，[1] 高
	 */
	public static int[] getDeviceWH(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static int getDeviceWidth(Context context) {
		return getDeviceWH(context)[0];
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 +
		// 0.5 = 5.0, giving 5 pixels.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
