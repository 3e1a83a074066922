/* Stand-in for SmartRefreshLayout's SpinnerStyle (com.scwang.smartrefresh.layout.constant, 1.1.x API), written from this app's callers. */
package com.scwang.smartrefresh.layout.constant;

/**
 * How a footer appears. Scale: the footer stays in place at the bottom edge, over the content.
 */
public enum SpinnerStyle {
	/**
	 * The library's enum also defines Translate, FixedBehind and others.
	 */
	Scale
}
