/* Stand-in for SmartRefreshLayout's RefreshLayout (com.scwang.smartrefresh.layout.api, 1.1.x API), written from this app's callers. */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * The layout as its listeners see it: the setters the screens call and the call that ends a load.
 */
public interface RefreshLayout {

	/**
	 * The library's interface declares many more members, such as finishRefresh.
	 */
	RefreshLayout setEnableRefresh(boolean enabled);

	RefreshLayout setEnableLoadMore(boolean enabled);

	RefreshLayout setRefreshFooter(RefreshFooter footer);

	RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

	RefreshLayout setNoMoreData(boolean noMoreData);

	RefreshLayout finishLoadMore();
}
