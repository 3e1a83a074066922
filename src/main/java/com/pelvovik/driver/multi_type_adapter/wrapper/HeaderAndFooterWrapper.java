/*
 * Wraps another RecyclerView adapter and adds header rows before its items and footer rows after
 * them, each held as a View keyed by its view type in a sparse array. Positions fall into three
 * ranges: [0, headerCount) are headers, the next innerCount positions belong to the inner adapter
 * shifted by headerCount, and the rest are footers. getItemViewType maps a header or footer
 * position to its key, and onCreateViewHolder turns that key back into the stored View. Header and
 * footer rows are never bound and are stretched across all grid or staggered columns.
 */
package com.pelvovik.driver.multi_type_adapter.wrapper;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pelvovik.driver.multi_type_adapter.base.ViewHolder;
import com.pelvovik.driver.multi_type_adapter.utils.WrapperUtils;

public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private RecyclerView.Adapter innerAdapter;

    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter)
    {
        innerAdapter = adapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {

        // A view type is looked up in the header array, then the footer array, and only then
        // handed to the inner adapter, so inner view types must not equal any header or footer
        // key.
        if (headerViews.get(viewType) != null)
        {
            return ViewHolder.createFromView(parent.getContext(), headerViews.get(viewType));
        }
        else if (footerViews.get(viewType) != null)
        {
            return ViewHolder.createFromView(parent.getContext(), footerViews.get(viewType));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position)
    {
        if (isHeaderPosition(position))
        {
            // The position inside the header range doubles as the sparse array index, so headers
            // appear in ascending key order.
            return headerViews.keyAt(position);
        }
        else if (isFooterPosition(position))
        {
            // Example: with 2 headers and 5 inner items, position 8 gives footer index 8 - 2 - 5 =
            // 1.
            return footerViews.keyAt(position - getHeaderCount() - getInnerItemCount());
        }
        // Inner positions are shifted by the header count, e.g. position 3 with 2 headers asks the
        // inner adapter for its item 1.
        return innerAdapter.getItemViewType(position - getHeaderCount());
    }

    private int getInnerItemCount()
    {
        return innerAdapter.getItemCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (isHeaderPosition(position))
        {
            return;
        }
        if (isFooterPosition(position))
        {
            return;
        }
        // The same header offset as in getItemViewType is applied, so the inner adapter always
        // sees its own zero-based positions.
        innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
    }

    @Override
    public int getItemCount()
    {
        return getHeaderCount() + getFooterCount() + getInnerItemCount();
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        WrapperUtils.bindSpanSize(innerAdapter, recyclerView, new WrapperUtils.SpanSizeCallback()
        {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position)
            {
                // The span is decided from the view type, so a header or footer fills every column
                // while other rows keep the grid's previous lookup, or 1 without one.
                int viewType = getItemViewType(position);
                if(headerViews.get(viewType) != null)
                {
                    return layoutManager.getSpanCount();
                }
                else if (footerViews.get(viewType) != null)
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
        // The layout position is wrapper-level, so it is tested against the header and footer
        // ranges directly.
        int position = holder.getLayoutPosition();
        if (isHeaderPosition(position) || isFooterPosition(position))
        {
            WrapperUtils.setFullSpan(holder);
        }
    }


    public boolean isHeaderPosition(int position)
    {
        return position < getHeaderCount();
    }

    private boolean isFooterPosition(int position)
    {
        return position >= getHeaderCount() + getInnerItemCount();
    }

    public int getHeaderCount()
    {
        return headerViews.size();
    }

    public int getFooterCount()
    {
        return footerViews.size();
    }



}
