/* Stand-in for SmartRefreshLayout's ClassicsHeader (com.scwang.smartrefresh.layout.header, 1.1.x API), written from this app's callers. */
package com.scwang.smartrefresh.layout.header;

/**
 * The shared texts of the classic pull-down header, which the app sets once at start-up to its own
 * translations.
 */
public class ClassicsHeader {

	/**
	 * Only the static texts; the library's ClassicsHeader is also a header view.
	 */
	public static String REFRESH_HEADER_PULLING = "Pull down to refresh";
	public static String REFRESH_HEADER_REFRESHING = "Refreshing...";
	public static String REFRESH_HEADER_LOADING = "Loading...";
	public static String REFRESH_HEADER_RELEASE = "Release to refresh";
	public static String REFRESH_HEADER_FINISH = "Refresh finished";
	public static String REFRESH_HEADER_FAILED = "Refresh failed";
	/** A SimpleDateFormat pattern for the "last updated" line. */
	public static String REFRESH_HEADER_UPDATE = "'Last update' HH:mm";
}
