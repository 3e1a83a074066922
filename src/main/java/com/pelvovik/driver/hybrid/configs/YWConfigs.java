/*
 * Process-wide static settings for the H5 pages: an update flag and a table from file suffix to
 * MIME type. The flag lives only in memory, so it is false again in every new process.
 */
package com.pelvovik.driver.hybrid.configs;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared settings of the hybrid (H5) pages.
 */
public class YWConfigs {

	/**
	 * Set once a downloaded H5 package has been unpacked into local storage.
	 */
	public static boolean hybridUpdated = false;

	/**
	 * MIME type of each file suffix (with its dot, e.g. ".js") that the web view may answer from
	 * the local copy of the H5 files.
	 */
	public static final Map<String, String> MIME_TYPES;

	static {
		// Keys are lowercase and include the dot, so a lookup must lower-case the suffix first,
		// e.g. "app.JS" becomes ".js"; an unlisted suffix such as ".pdf" gives null.
		Map<String, String> types = new HashMap<>();
		types.put(".html", "text/html");
		types.put(".htm", "text/html");
		types.put(".js", "application/javascript");
		types.put(".css", "text/css");
		types.put(".json", "application/json");
		types.put(".txt", "text/plain");
		types.put(".xml", "text/xml");
		types.put(".png", "image/png");
		types.put(".jpg", "image/jpeg");
		types.put(".jpeg", "image/jpeg");
		types.put(".gif", "image/gif");
		types.put(".webp", "image/webp");
		types.put(".svg", "image/svg+xml");
		types.put(".ico", "image/x-icon");
		types.put(".ttf", "font/ttf");
		types.put(".otf", "font/otf");
		types.put(".woff", "font/woff");
		types.put(".woff2", "font/woff2");
		types.put(".eot", "application/vnd.ms-fontobject");
		types.put(".mp3", "audio/mpeg");
		types.put(".mp4", "video/mp4");
		// Wrapped read-only, so any later put throws UnsupportedOperationException.
		MIME_TYPES = Collections.unmodifiableMap(types);
	}
}
