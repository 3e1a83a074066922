/* Stand-in for BaseRecyclerViewAdapterHelper's BaseViewHolder (com.chad.library.adapter.base, 2.9.x API), written from this app's callers. */
package com.chad.library.adapter.base;

import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A row holder that finds and caches the row's views by id. Setters return the holder, so they
 * chain.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();
	/** Set by the adapter that created this holder; child clicks are handed to it. */
	BaseQuickAdapter<?, ?> adapter;

	public BaseViewHolder(View view) {
		super(view);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = itemView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	public BaseViewHolder setText(int viewId, CharSequence value) {
		TextView view = getView(viewId);
		view.setText(value);
		return this;
	}

	public BaseViewHolder setText(int viewId, @StringRes int strId) {
		TextView view = getView(viewId);
		view.setText(strId);
		return this;
	}

	public BaseViewHolder setImageResource(int viewId, int imageResId) {
		ImageView view = getView(viewId);
		view.setImageResource(imageResId);
		return this;
	}

	/**
	 * Makes the given child views clickable; a click goes to the adapter's
	 * {@link BaseQuickAdapter.OnItemChildClickListener} with this row's position.
	 */
	public BaseViewHolder addOnClickListener(int... viewIds) {
		for (int viewId : viewIds) {
			View view = getView(viewId);
			if (view != null) {
				if (!view.isClickable()) {
					view.setClickable(true);
				}
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (adapter != null) {
							adapter.dispatchItemChildClick(v, getLayoutPosition());
						}
					}
				});
			}
		}
		return this;
	}
}
