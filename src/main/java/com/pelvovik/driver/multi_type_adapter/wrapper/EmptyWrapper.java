/*
 * Wraps another RecyclerView adapter and, when an empty view or layout id is set and the inner
 * adapter has no items, replaces the whole list with a single placeholder row. Every adapter
 * callback first asks shouldShowEmpty(). While it is true, the wrapper reports one item of type
 * EMPTY_VIEW, builds the placeholder holder, skips binding and stretches the row across every grid
 * or staggered-grid column. Otherwise each call passes straight to the inner adapter with the same
 * position.
 */
package com.pelvovik.driver.multi_type_adapter.wrapper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pelvovik.driver.multi_type_adapter.base.ViewHolder;
import com.pelvovik.driver.multi_type_adapter.utils.WrapperUtils;

public class EmptyWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public static final int EMPTY_VIEW = 0x7ffffffe;


    private RecyclerView.Adapter innerAdapter;

    private View emptyView;
    private int emptyLayoutId;

    public EmptyWrapper(RecyclerView.Adapter adapter)
    {
        innerAdapter = adapter;
    }

    /**
     * True only when a placeholder source exists and the inner adapter reports zero items. It is
     * re-evaluated on every call, so items added to the inner adapter end the empty state without
     * extra bookkeeping.
     */
    private boolean shouldShowEmpty()
    {
        return (emptyView != null || emptyLayoutId != 0) && innerAdapter.getItemCount() == 0;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {

        if (shouldShowEmpty())
        {
            // The holder is chosen by the empty state, not by viewType; a supplied View takes
            // precedence over the layout id.
            return emptyView != null ?
                    ViewHolder.createFromView(parent.getContext(), emptyView) :
                    ViewHolder.createFromLayout(parent.getContext(), parent, emptyLayoutId);
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        WrapperUtils.bindSpanSize(innerAdapter, recyclerView, new WrapperUtils.SpanSizeCallback()
        {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position)
            {
                if (shouldShowEmpty())
                {
                    return layoutManager.getSpanCount();
                }
                if (oldLookup != null)
                {
                    return oldLookup.getSpanSize(position);
                }
                return 1;
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder)
    {
        innerAdapter.onViewAttachedToWindow(holder);
        if (shouldShowEmpty())
        {
            WrapperUtils.setFullSpan(holder);
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        if (shouldShowEmpty()) return EMPTY_VIEW;
        return innerAdapter.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The placeholder row carries no data, so nothing is bound and the inner adapter is never
        // asked about position 0 of an empty list.
        if (shouldShowEmpty()) return;
        innerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount()
    {
        if (shouldShowEmpty()) return 1;
        return innerAdapter.getItemCount();
    }
}
