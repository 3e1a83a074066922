/* Stand-in for ZBLibrary's BaseAdapter (zuo.biao.library), written from this app's callers. */
package zuo.biao.library.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose rows are {@link BaseView}s. A subclass creates a row view in
 * {@link #createView(int, ViewGroup)}; rows are reused and bound with {@link #bindView(int, BaseView)}.
 *
 * @param <T>  item type
 * @param <BV> row view type
 */
public abstract class BaseAdapter<T, BV extends BaseView<T>> extends android.widget.BaseAdapter {

	public Activity context;
	/** Position of the selected row, -1 for none; read by subclasses when binding. */
	public int selectedPosition = -1;

	protected List<T> list;

	private BaseView.OnViewClickListener onViewClickListener;
	private BaseView.OnDataChangedListener onDataChangedListener;

	public BaseAdapter(Activity context) {
		this.context = context;
	}

	/** The items shown. */
	public List<T> getList() {
		return list;
	}

	/** Shows a copy of the given items. */
	public synchronized void refresh(List<T> list) {
		this.list = list == null ? null : new ArrayList<T>(list);
		notifyDataSetChanged();
	}

	/** Given to every row view. */
	public void setOnViewClickListener(BaseView.OnViewClickListener listener) {
		onViewClickListener = listener;
	}

	/** Given to every row view. */
	public void setOnDataChangedListener(BaseView.OnDataChangedListener listener) {
		onDataChangedListener = listener;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Creates the row view (a BV) for the given position. */
	public abstract Object createView(int position, ViewGroup parent);

	/** Binds the item at the position to the row view. */
	public void bindView(int position, BV bv) {
		bv.position = position;
		bv.bindView(getItem(position));
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BV bv = convertView == null ? null : (BV) convertView.getTag();
		if (bv == null) {
			bv = (BV) createView(position, parent);
			convertView = bv.createView();
			convertView.setTag(bv);
		}
		bv.setOnViewClickListener(onViewClickListener);
		bv.setOnDataChangedListener(onDataChangedListener);
		bindView(position, bv);
		return convertView;
	}
}
