/*
 * Copies one cookie string saved under "COOKIES" into the WebView cookie store for a URL,
 * replacing every cookie held there. When nothing is saved, the existing cookies are left
 * untouched.
 */
package com.pelvovik.driver.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * Cookies相关
 */

public class CookieUtil {
    /**
     * 同步Cookie
     */
    public static void syncCookies(Context context, String url) {
        String cookieStr = (String) SPUtil.get("COOKIES", "");
        if (TextUtils.isEmpty(cookieStr)) {
            return;
        }
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        // Cleared first, so the saved string ends up as the only cookie.
        cookieManager.removeAllCookie(); // 删除旧的Cookie
        cookieManager.setAcceptCookie(true); // 支持Cookie
        cookieManager.setCookie(url, cookieStr);
        CookieSyncManager.getInstance().sync(); // 同步
    }
}
