/*
 * Wraps another RecyclerView adapter and appends one extra row after its items once a load-more
 * view or layout id is set. That row shows the load-more view while loadMoreEnabled is true and
 * the load-failed view otherwise. On attach, a scroll listener records the last visible position
 * on every scroll. When scrolling stops away from the top with the extra row in view, the listener
 * calls OnLoadMoreListener.onLoadMore(). Inner positions pass through unchanged because the extra
 * row always comes last.
 */
package com.pelvovik.driver.multi_type_adapter.wrapper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.pelvovik.driver.multi_type_adapter.base.ViewHolder;
import com.pelvovik.driver.multi_type_adapter.utils.WrapperUtils;

public class LoadMoreWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    public static final int LOAD_MORE_VIEW = 0x7FFFFFFD;
    //当加载更多视图不可用时
    public static final int LOAD_FAILED_VIEW = 0x7FFFFFFC;


    /**
     * Read on every type lookup and every scroll stop: it picks which footer view is shown and
     * whether onLoadMore may fire.
     */
    public boolean loadMoreEnabled;
    /**
     * Written by onScrolled and read by onScrollStateChanged, which lets the idle check use the
     * position seen during the last scroll.
     */
    int lastVisiblePosition;

    private RecyclerView.Adapter innerAdapter;
    private OnLoadMoreListener loadMoreListener;

    private View loadMoreView;
    private int loadMoreLayoutId;

    private View loadFailedView;
    private int loadFailedLayoutId;

    public LoadMoreWrapper(RecyclerView.Adapter adapter)
    {
        innerAdapter = adapter;
    }

    private boolean hasLoadMore()
    {
        return loadMoreView != null || loadMoreLayoutId != 0;
    }


    private boolean shouldShowLoadMore(int position)
    {
        // Any position at or past the inner count is the extra row; with 10 inner items only
        // position 10 qualifies.
        return hasLoadMore() && position >= innerAdapter.getItemCount();
    }


    @Override
    public int getItemViewType(int position)
    {
        // The same footer slot resolves to LOAD_MORE_VIEW or LOAD_FAILED_VIEW depending on the
        // flag at lookup time.
        if (shouldShowLoadMore(position) && loadMoreEnabled)
        {
            return LOAD_MORE_VIEW;
        }
        else if (shouldShowLoadMore(position) && !loadMoreEnabled)
        {
            return LOAD_FAILED_VIEW;
        }
        return innerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The holder is picked by view type, and each footer kind prefers its supplied View over
        // its layout id.
        if (viewType == LOAD_MORE_VIEW)
        {
            return loadMoreView != null ?
                    ViewHolder.createFromView(parent.getContext(), loadMoreView) :
                    ViewHolder.createFromLayout(parent.getContext(), parent, loadMoreLayoutId);
        }
        else if (viewType == LOAD_FAILED_VIEW)
        {
            return loadFailedView != null ?
                    ViewHolder.createFromView(parent.getContext(), loadFailedView) :
                    ViewHolder.createFromLayout(parent.getContext(), parent, loadFailedLayoutId);
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Only positions inside the inner adapter are bound; the extra row keeps whatever its view
        // or layout shows.
        if (position <= innerAdapter.getItemCount() - 1)
        {
            innerAdapter.onBindViewHolder(holder, position);
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        addLoadMoreScrollListener(recyclerView);
        WrapperUtils.bindSpanSize(innerAdapter, recyclerView, new WrapperUtils.SpanSizeCallback()
        {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position)
            {
                // The extra row takes the grid's full span count; other rows keep the previous
                // lookup's size, or 1 without one.
                if (shouldShowLoadMore(position))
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
        int position = holder.getLayoutPosition();
        if (shouldShowLoadMore(position))
        {
            setFullSpan(holder);
        }
    }

    /**
     * Only staggered-grid layout params carry a full-span flag, so other layout managers are left
     * unchanged here; grids get their full width through the span size lookup instead.
     */
    private void setFullSpan(RecyclerView.ViewHolder holder)
    {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams)
        {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }

    }

    @Override
    public int getItemCount()
    {
        // The extra row is counted whenever a footer source exists, regardless of loadMoreEnabled,
        // because the same slot shows the failed view when loading is off.
        return innerAdapter.getItemCount() + (hasLoadMore() ? 1 : 0);
    }


    public void addLoadMoreScrollListener(RecyclerView recyclerView)
    {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                RecyclerView.LayoutManager layManager = recyclerView.getLayoutManager();
                if (layManager instanceof LinearLayoutManager)
                {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layManager;
                    lastVisiblePosition = linearManager.findLastVisibleItemPosition();
                }
                else if (layManager instanceof GridLayoutManager)
                {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) layManager;
                    lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
                }
                else if (layManager instanceof StaggeredGridLayoutManager)
                {
                    StaggeredGridLayoutManager staggeredManager = (StaggeredGridLayoutManager) layManager;
                    // A staggered grid reports one last visible position per span and the largest
                    // is kept, e.g. {10, 12, 11} gives 12.
                    int[] into = new int[staggeredManager.getSpanCount()];
                    staggeredManager.findLastVisibleItemPositions(into);
                    lastVisiblePosition = maxOf(into);
                }


            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                View view = recyclerView.getChildAt(0);
                // A first child whose top lies above the top padding means the list has been
                // scrolled away from its start, so a list resting at its very beginning never
                // triggers a load.
                boolean toTop = view != null && view.getTop() < recyclerView.getPaddingTop();
                // 停止滚动且列表已滚动过、最后可见的是加载更多项时触发加载
                if (newState == RecyclerView.SCROLL_STATE_IDLE && toTop)
                {
                    // Example: 20 inner items put the extra row at position 20. Once
                    // lastVisiblePosition reaches 20 with loading enabled, the listener fires each
                    // time scrolling settles there.
                    if (loadMoreEnabled && shouldShowLoadMore(lastVisiblePosition))
                    {
                        if (loadMoreListener != null)
                            loadMoreListener.onLoadMore();
                    }
                }
            }
        });


    }

    private int maxOf(int[] arr)
    {
        // The scan starts from the first element, so the array must hold at least one entry.
        int max = arr[0];
        for (int item : arr)
        {
            if (item > max)
            {
                max = item;
            }
        }
        return max;
    }


    /**
     * The wrapper only invokes this callback. It never changes loadMoreEnabled or the item count
     * itself, so the host must update those after loading.
     */
    public interface OnLoadMoreListener
    {
        void onLoadMore();
    }

}
