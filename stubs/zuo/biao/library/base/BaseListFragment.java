/* Stand-in for ZBLibrary's BaseListFragment (zuo.biao.library), written from this app's callers. */
package zuo.biao.library.base;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.pelvovik.driver.R;

import java.util.List;

import zuo.biao.library.interfaces.AdapterCallBack;

/**
 * List fragment. The list view is {@code lvBaseList} of the content view.
 *
 * @param <T>  item type
 * @param <LV> list view type
 * @param <A>  adapter type
 */
public abstract class BaseListFragment<T, LV extends AbsListView, A extends ListAdapter> extends BaseFragment
		implements AdapterView.OnItemClickListener {

	protected LV listView;
	protected A adapter;

	/** Finds the list view {@code lvBaseList}. Call after setContentView. */
	public void initViews() {
		listView = findView(R.id.lvBaseList);
	}

	public void initData() {
	}

	/** Listens to list item clicks. */
	public void initListener() {
		listView.setOnItemClickListener(this);
	}

	/** Shows the list, usually through {@link #setAdapterCallBack(AdapterCallBack)}. */
	public abstract void setList(List<T> list);

	/** Creates the adapter on first use (and sets it on the list view), then refreshes it. */
	public void setAdapterCallBack(AdapterCallBack<A> callBack) {
		if (adapter == null) {
			adapter = callBack.createAdapter();
			listView.setAdapter(adapter);
		}
		callBack.refreshAdapter();
	}

	/** Called when this fragment's page becomes the selected one; nothing by default. */
	public void onPageSelected(int position) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
