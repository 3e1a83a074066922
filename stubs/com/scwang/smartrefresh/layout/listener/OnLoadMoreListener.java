/* Stand-in for SmartRefreshLayout's OnLoadMoreListener (com.scwang.smartrefresh.layout.listener, 1.1.x API), written from this app's callers. */
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Called when the user pulls the content up past its end; the caller ends the load with
 * {@link RefreshLayout#finishLoadMore()}.
 */
public interface OnLoadMoreListener {

	void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
