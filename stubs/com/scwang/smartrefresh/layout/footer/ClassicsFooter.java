/* Stand-in for SmartRefreshLayout's ClassicsFooter (com.scwang.smartrefresh.layout.footer, 1.1.x API), written from this app's callers. */
package com.scwang.smartrefresh.layout.footer;

/**
 * The shared texts of the classic pull-up footer, which the app sets once at start-up to its own
 * translations.
 */
public class ClassicsFooter {

	/**
	 * Only the static texts; the library's ClassicsFooter is also a footer view.
	 */
	public static String REFRESH_FOOTER_PULLING = "Pull up to load more";
	public static String REFRESH_FOOTER_RELEASE = "Release to load more";
	public static String REFRESH_FOOTER_LOADING = "Loading...";
	public static String REFRESH_FOOTER_REFRESHING = "Refreshing...";
	public static String REFRESH_FOOTER_FINISH = "Load finished";
	public static String REFRESH_FOOTER_FAILED = "Load failed";
	public static String REFRESH_FOOTER_NOTHING = "No more data";
}
