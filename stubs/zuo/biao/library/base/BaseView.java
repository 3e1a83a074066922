/* Stand-in for ZBLibrary's BaseView (zuo.biao.library), written from this app's callers. */
package zuo.biao.library.base;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

/**
 * A view built from a layout and bound to one data item. The layout is inflated in the
 * constructor, so a subclass's {@link #createView()} can find its views and then return
 * {@code super.createView()}; {@link #bindView(Object)} keeps the item in {@link #data}.
 *
 * @param <T> data type
 */
public class BaseView<T> {

	/** Listener for clicks on this view's parts. */
	public interface OnViewClickListener {
		void onViewClick(@NonNull BaseView bv, @NonNull View v);
	}

	/** Listener told when this view changes its data. */
	public interface OnDataChangedListener {
		void onDataChanged(BaseView bv, Object oldValue, Object newValue);
	}

	public Activity context;
	public View itemView;
	public T data;
	/** Position in the list; set by the adapter before binding. */
	public int position;
	/** Set by the owner before binding. */
	public boolean selected;

	public OnViewClickListener onViewClickListener;
	public OnDataChangedListener onDataChangedListener;

	public BaseView(Activity context, int layoutResId) {
		this(context, layoutResId, null);
	}

	public BaseView(Activity context, int layoutResId, ViewGroup parent) {
		this.context = context;
		itemView = context.getLayoutInflater().inflate(layoutResId, parent, false);
	}

	/** Returns the view; a subclass finds its child views first. */
	public View createView() {
		return itemView;
	}

	/** Keeps the data; a subclass shows it after calling this. */
	public void bindView(T data) {
		this.data = data;
	}

	public <V extends View> V findView(int id) {
		return itemView.findViewById(id);
	}

	/** Finds the view and sets its click listener. */
	public <V extends View> V findView(int id, View.OnClickListener listener) {
		V view = findView(id);
		view.setOnClickListener(listener);
		return view;
	}

	public void setOnViewClickListener(OnViewClickListener listener) {
		onViewClickListener = listener;
	}

	public void setOnDataChangedListener(OnDataChangedListener listener) {
		onDataChangedListener = listener;
	}

	public String getString(int id) {
		return context.getString(id);
	}

	public int getColor(int id) {
		return ContextCompat.getColor(context, id);
	}

	public float getDimension(int id) {
		return context.getResources().getDimension(id);
	}
}
