/*
 * Hides the soft keyboard using a context saved once by init.
 */
package com.pelvovik.driver.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ScreenUtil {

	private static Context context;

	public static void init(Context context) {
		ScreenUtil.context = context;
	}

	/**
	 * init must run first, otherwise context is null and this call throws.
	 */
	public static void hideKeyboard(View anchor) {
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(anchor.getWindowToken(), 0);
	}
}
