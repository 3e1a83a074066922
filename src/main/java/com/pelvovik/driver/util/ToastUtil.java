/*
 * Shows short or long toasts with the application context from App, so callers need no activity.
 */
package com.pelvovik.driver.util;

import android.widget.Toast;

import com.pelvovik.driver.App;

public class ToastUtil {
	
	/**
	 * short toast
	 */
	public static void showShort(String msg){
		Toast.makeText(App.getCurrentApp(), msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * long toast
	 */
	public static void showLong(String msg){
		Toast.makeText(App.getCurrentApp(), msg, Toast.LENGTH_LONG).show();
	}

}
