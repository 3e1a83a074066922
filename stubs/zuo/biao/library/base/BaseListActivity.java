/* Stand-in for ZBLibrary's BaseListActivity (zuo.biao.library), written from this app's callers. */
package zuo.biao.library.base;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.pelvovik.driver.R;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.util.Log;

/**
 * List screen. The list view is {@code lvBaseList} of the content view. Pages are numbered from 0:
 * {@link #onRefresh()} loads page 0 and {@link #onLoadMore()} the next one, each through
 * {@link #getListAsync(int)} on a worker thread. A subclass reports the result with
 * {@link #onLoadSucceed(int, List)} or {@link #onLoadFailed(int, Exception)}; the pages loaded so
 * far are then handed to {@link #setList(List)} on the UI thread.
 *
 * @param <T>  item type
 * @param <LV> list view type
 * @param <A>  adapter type
 */
public abstract class BaseListActivity<T, LV extends AbsListView, A extends ListAdapter> extends BaseActivity
		implements AdapterView.OnItemClickListener {

	protected LV listView;
	protected A adapter;
	/** False once a page came back empty; a refresh sets it again. Subclasses may set it. */
	protected boolean hasMore = true;

	/** Items of the pages loaded so far. */
	private List<T> loadedList;
	/** Last page loaded, -1 before the first. */
	private int loadedPage = -1;
	private boolean loading;

	/** Finds the list view {@code lvBaseList}. Call after setContentView. */
	public void initView() {
		listView = findView(R.id.lvBaseList);
	}

	public void initData() {
	}

	/** Listens to list item clicks. */
	public void initEvent() {
		listView.setOnItemClickListener(this);
	}

	/** Shows the list, usually through {@link #setAdapterCallBack(AdapterCallBack)}. Runs on the UI thread. */
	public abstract void setList(List<T> list);

	/** Creates the adapter on first use (and sets it on the list view), then refreshes it. */
	public void setAdapterCallBack(AdapterCallBack<A> callBack) {
		if (adapter == null) {
			adapter = callBack.createAdapter();
			listView.setAdapter(adapter);
		}
		callBack.refreshAdapter();
	}

	/** Loads the given page and reports it through onLoadSucceed or onLoadFailed. */
	public abstract void getListAsync(int page);

	public boolean isLoading() {
		return loading;
	}

	/** Loads page 0 again. */
	public void onRefresh() {
		hasMore = true;
		loadPage(0);
	}

	/** Loads the page after the last one loaded, while there is more. */
	public void onLoadMore() {
		if (hasMore == false || loading) {
			Log.d(getLogTag(), "onLoadMore  hasMore == false || loading >> return;");
			return;
		}
		loadPage(loadedPage + 1);
	}

	private void loadPage(final int page) {
		loading = true;
		runThread(getLogTag() + "getListAsync", new Runnable() {
			@Override
			public void run() {
				getListAsync(page);
			}
		});
	}

	/**
	 * Result of a load: a failure when e is not null, else the page's items.
	 */
	public void onLoadFinished(int page, List<T> list, Exception e) {
		if (e != null) {
			onLoadFailed(page, e);
		} else {
			onLoadSucceed(page, list);
		}
	}

	/** Page 0 replaces the items, a later page is added to them. An empty page means no more. */
	public synchronized void onLoadSucceed(int page, List<T> list) {
		loading = false;
		if (page <= 0 || loadedList == null) {
			loadedList = new ArrayList<T>();
		}
		if (list == null || list.isEmpty()) {
			hasMore = false;
		} else {
			loadedList.addAll(list);
		}
		loadedPage = page;

		final List<T> shown = new ArrayList<T>(loadedList);
		runUiThread(new Runnable() {
			@Override
			public void run() {
				setList(shown);
			}
		});
	}

	public synchronized void onLoadFailed(int page, Exception e) {
		loading = false;
		Log.e(getLogTag(), "onLoadFailed  page = " + page + "; e = " + (e == null ? null : e.getMessage()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
