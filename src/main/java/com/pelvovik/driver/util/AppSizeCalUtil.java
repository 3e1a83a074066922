/*
 * Converts between dp and px and reads the screen and system bar heights. All of it comes from the
 * display metrics and resources that App.getAppResources returns, except the status bar, which
 * reads the given context's resources.
 */
package com.pelvovik.driver.util;

import android.content.Context;
import android.content.res.Resources;

import com.pelvovik.driver.App;

/**
 * Screen sizes and dp/px conversion, from the app's display metrics.
 */
public class AppSizeCalUtil {

	public static int getScreenHeightPx() {
		return App.getAppResources().getDisplayMetrics().heightPixels;
	}

	public static int pxToDp(int px) {
		float density = App.getAppResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest for results of zero or more: 45 px at
		// density 2.0 gives 22.5 + 0.5 = 23 dp.
		return (int) (px / density + 0.5f);
	}

	public static int dpToPx(float dp) {
		float density = App.getAppResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	/**
	 * In px; 0 when the system declares none.
	 */
	public static int getStatusBarHeight(Context context) {
		Resources resources = context.getResources();
		int id = resources.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? resources.getDimensionPixelSize(id) : 0;
	}

	/**
	 * In px; 0 when the system declares none.
	 */
	public static int getNavigationBarHeight() {
		Resources resources = App.getAppResources();
		int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		return id > 0 ? resources.getDimensionPixelSize(id) : 0;
	}
}
