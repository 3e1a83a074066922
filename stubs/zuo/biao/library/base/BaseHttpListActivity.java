/* Stand-in for ZBLibrary's BaseHttpListActivity (zuo.biao.library), written from this app's callers. */
package zuo.biao.library.base;

import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

import zuo.biao.library.util.Log;

/**
 * List screen whose pages come from the server. {@link #dataLoader} starts the first load and
 * loads the next page when the list is scrolled to its end.
 *
 * @param <T> item type
 * @param <A> adapter type
 */
public abstract class BaseHttpListActivity<T, A extends ListAdapter> extends BaseListActivity<T, ListView, A> {

	protected DataLoader dataLoader = new DataLoader();

	/** Also makes the list load the next page when scrolled to its end. */
	@Override
	public void initEvent() {
		super.initEvent();
		listView.setOnScrollListener(dataLoader);
	}

	/** Ends the refresh state of {@link #dataLoader}. */
	public void onStopRefresh() {
		dataLoader.refreshing = false;
	}

	@Override
	public void onRefresh() {
		dataLoader.refreshing = true;
		super.onRefresh();
	}

	@Override
	public synchronized void onLoadSucceed(int page, List<T> list) {
		dataLoader.refreshing = false;
		super.onLoadSucceed(page, list);
	}

	@Override
	public synchronized void onLoadFailed(int page, Exception e) {
		dataLoader.refreshing = false;
		super.onLoadFailed(page, e);
	}

	/** Starts refreshes and loads more at the end of the list. */
	public class DataLoader implements AbsListView.OnScrollListener {

		private boolean enableRefresh = true;
		private boolean refreshing;

		/** Refreshes the list from page 0, unless refreshing is turned off. */
		public void autoRefresh() {
			if (enableRefresh == false) {
				Log.d(getLogTag(), "autoRefresh  enableRefresh == false >> return;");
				return;
			}
			onRefresh();
		}

		public void setEnableRefresh(boolean enable) {
			enableRefresh = enable;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (refreshing || isLoading() || hasMore == false || adapter == null || adapter.isEmpty()) {
				return;
			}
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				onLoadMore();
			}
		}
	}
}
