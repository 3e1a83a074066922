/*
 * Applies one fixed set of WebView settings, best done before the first page loads.
 */
package com.pelvovik.driver.hybrid.imp;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Web view settings for the hybrid (H5) pages.
 */
public class WebSettingImp {

	/**
	 * Turns on what the H5 pages need: JavaScript (they call the app through a JS interface),
	 * DOM storage, UTF-8 text and a page fitted to the screen width.
	 */
	public static void configure(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		// Wide viewport honours the page's viewport meta tag, and overview mode then zooms a wider
		// page out to the screen width.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
	}
}
