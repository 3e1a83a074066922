/*
 * Base adapter with one view type: rows are inflated from layoutId through
 * ViewHolder.createFromLayout and bound by passing each item to the subclass's convert.
 */
package com.pelvovik.driver.multi_type_adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.pelvovik.driver.multi_type_adapter.base.ViewHolder;

import java.util.List;

/**
 * RecyclerView adapter with one row layout for every item. It keeps the list it is given, so a
 * change to that list shows after notifyDataSetChanged(). Subclasses fill a row in convert.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

	protected final Context context;
	protected final int layoutId;
	protected final List<T> data;

	public CommonAdapter(Context context, int layoutId, List<T> data) {
		this.context = context;
		this.layoutId = layoutId;
		this.data = data;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return ViewHolder.createFromLayout(context, parent, layoutId);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Reads the item at the adapter position, which must be inside data when the row is bound.
		convert(holder, data.get(position), position);
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so no row is bound and convert is never reached.
		return data == null ? 0 : data.size();
	}

	/**
	 * Fills the row of holder with item t, found at position.
	 */
	protected abstract void convert(ViewHolder holder, T t, int position);
}
