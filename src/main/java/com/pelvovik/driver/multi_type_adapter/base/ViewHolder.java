/*
 * Row holder created only through its two factories, with a per-holder cache of child views so
 * that repeated binds skip findViewById.
 */
package com.pelvovik.driver.multi_type_adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView row holder that finds the row's child views by id and remembers them.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

	private final SparseArray<View> views = new SparseArray<>();

	private ViewHolder(View itemView) {
		super(itemView);
	}

	/**
	 * Holder for a row view that already exists (the context is not needed for it).
	 */
	public static ViewHolder createFromView(Context context, View itemView) {
		return new ViewHolder(itemView);
	}

	/**
	 * Holder for a new row inflated from layoutId, laid out by parent but not attached to it.
	 */
	public static ViewHolder createFromLayout(Context context, ViewGroup parent, int layoutId) {
		// Inflating against parent without attaching gives the row its layout params from the XML;
		// RecyclerView attaches the row itself.
		View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		return new ViewHolder(itemView);
	}

	/**
	 * The row's child view with this id (null if there is none), typed as the caller needs.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = itemView.findViewById(viewId);
			// The cache lives as long as the holder and its itemView, so entries stay valid across
			// rebinds; a null result is stored but read back as a miss, so that id is looked up
			// again.
			views.put(viewId, view);
		}
		return (T) view;
	}
}
