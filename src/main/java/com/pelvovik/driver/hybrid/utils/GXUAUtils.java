/*
 * Single helper that joins the non-empty parts into one header value.
 */
package com.pelvovik.driver.hybrid.utils;

import android.text.TextUtils;

/**
 * Builds the User-Agent value that the app sends to its server.
 */
public class GXUAUtils {

	/**
	 * Joins the given "key=value" parts with "; ", skipping empty ones, e.g.
	 * "packagename=com.pelvovik.driver; versionname=1.0; versioncode=1".
	 */
	public static String buildUserAgent(String... parts) {
		StringBuilder builder = new StringBuilder();
		if (parts != null) {
			for (String part : parts) {
				if (TextUtils.isEmpty(part)) {
					continue;
				}
				// The separator is added only once something has been written, so e.g. ("a=1", "",
				// null, "b=2") gives "a=1; b=2" and a null array gives "".
				if (builder.length() > 0) {
					builder.append("; ");
				}
				builder.append(part);
			}
		}
		return builder.toString();
	}
}
