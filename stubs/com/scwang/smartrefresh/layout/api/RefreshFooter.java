/* Stand-in for SmartRefreshLayout's RefreshFooter (com.scwang.smartrefresh.layout.api, 1.1.x API), written from this app's callers. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * A footer that the layout shows below its content while a load-more runs.
 */
public interface RefreshFooter {

	/** The view that the layout adds and shows while loading. */
	View getView();
}
