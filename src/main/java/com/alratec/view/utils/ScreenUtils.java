/*
 * Static holder for screen metrics; the getters return 0 until initDensity has run.
 */
package com.alratec.view.utils;

import android.content.Context;

/**
 * Screen size in pixels and density, set once by HomePageActivity.
 */
public class ScreenUtils {

	public static int SystemWindowHeight;

	private static int systemHeight;
	private static int systemWidth;
	private static float density;

	public static void initDensity(Context context, int heightPx, int widthPx) {
		systemHeight = heightPx;
		systemWidth = widthPx;
		// density is pixels per dp; at 2.0, 48 dp take up 96 px.
		density = context.getResources().getDisplayMetrics().density;
	}

	public static int getSystemWidth() {
		return systemWidth;
	}

	public static int getSystemHeight() {
		return systemHeight;
	}

	public static float getDensity() {
		return density;
	}
}
