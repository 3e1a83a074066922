/*
 * Static helpers that wrapping adapters use when they attach or show a row: one puts a span-size
 * lookup on grid layouts, the other makes a row full width on staggered grids.
 */
package com.pelvovik.driver.multi_type_adapter.utils;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

/**
 * Helpers for the adapters that wrap another adapter (header/footer, empty view, load more), so
 * that their extra rows take a whole line in grid layouts.
 */
public class WrapperUtils {

	/**
	 * Decides the span size of a position in a GridLayoutManager. oldLookup is the lookup the
	 * layout manager had before, for positions that belong to the wrapped adapter.
	 */
	public interface SpanSizeCallback {
		int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position);
	}

	/**
	 * Passes the attach on to the wrapped adapter, and for a GridLayoutManager lets callback
	 * decide every position's span size.
	 */
	public static void bindSpanSize(RecyclerView.Adapter innerAdapter, RecyclerView recyclerView, final SpanSizeCallback callback) {
		// The wrapped adapter attaches first, so any span lookup it installs is the one captured
		// as oldLookup below, and it still decides its own rows.
		innerAdapter.onAttachedToRecyclerView(recyclerView);

		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager) {
			final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
			final GridLayoutManager.SpanSizeLookup oldLookup = gridLayoutManager.getSpanSizeLookup();
			// Each call wraps the current lookup in place; a callback may return e.g.
			// layoutManager.getSpanCount() for a header, so on a 3-column grid it takes all 3
			// columns, and oldLookup.getSpanSize(position) for other rows.
			gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					return callback.getSpanSize(gridLayoutManager, oldLookup, position);
				}
			});
		}
	}

	/**
	 * Makes the holder's row take all columns of a StaggeredGridLayoutManager; other layouts are
	 * left as they are.
	 */
	public static void setFullSpan(RecyclerView.ViewHolder holder) {
		ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
		// Any other params, or null when the row has none yet, leave the row unchanged.
		if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
			((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
		}
	}
}
