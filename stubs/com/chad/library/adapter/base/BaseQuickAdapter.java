/* Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (com.chad.library.adapter.base, 2.9.x API), written from this app's callers. */
package com.chad.library.adapter.base;

import android.animation.Animator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.animation.BaseAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items, one layout per row; subclasses fill a row in
 * {@link #convert}. When the list is empty and an empty view is set, that view is shown as the only
 * row. Row clicks and clicks on child views registered with
 * {@link BaseViewHolder#addOnClickListener(int...)} go to the listeners with the row's position.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

	private static final int EMPTY_VIEW = 0x00000555;

	protected Context mContext;
	private final int layoutResId;
	private List<T> data;

	private FrameLayout emptyLayout;
	private BaseAnimation loadAnimation;
	private int notDoAnimationCount;
	private int lastAnimatedPosition = -1;
	private OnItemClickListener onItemClickListener;
	private OnItemChildClickListener onItemChildClickListener;

	public BaseQuickAdapter(int layoutResId) {
		this(layoutResId, null);
	}

	public BaseQuickAdapter(int layoutResId, @Nullable List<T> data) {
		this.layoutResId = layoutResId;
		this.data = data == null ? new ArrayList<T>() : data;
	}

	/** Fills one row from its item. */
	protected abstract void convert(K helper, T item);

	public List<T> getData() {
		return data;
	}

	/** Replaces the list (null means empty) and redraws. */
	public void setNewData(@Nullable List<T> data) {
		this.data = data == null ? new ArrayList<T>() : data;
		lastAnimatedPosition = -1;
		notifyDataSetChanged();
	}

	@Nullable
	public T getItem(int position) {
		return position >= 0 && position < data.size() ? data.get(position) : null;
	}

	public void setEmptyView(View emptyView) {
		if (emptyLayout == null) {
			emptyLayout = new FrameLayout(emptyView.getContext());
			emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
					RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
		}
		emptyLayout.removeAllViews();
		if (emptyView.getParent() instanceof ViewGroup) {
			((ViewGroup) emptyView.getParent()).removeView(emptyView);
		}
		emptyLayout.addView(emptyView);
		notifyDataSetChanged();
	}

	/** Plays the animation on each row that comes into view for the first time. */
	public void openLoadAnimation(BaseAnimation animation) {
		loadAnimation = animation;
	}

	/** Rows at positions below this count appear without the load animation. */
	public void setNotDoAnimationCount(int count) {
		notDoAnimationCount = count;
	}

	public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setOnItemChildClickListener(@Nullable OnItemChildClickListener listener) {
		onItemChildClickListener = listener;
	}

	private boolean showsEmptyView() {
		return emptyLayout != null && data.isEmpty();
	}

	@Override
	public int getItemCount() {
		return showsEmptyView() ? 1 : data.size();
	}

	@Override
	public int getItemViewType(int position) {
		return showsEmptyView() ? EMPTY_VIEW : 0;
	}

	@SuppressWarnings("unchecked")
	@Override
	public K onCreateViewHolder(ViewGroup parent, int viewType) {
		mContext = parent.getContext();
		if (viewType == EMPTY_VIEW) {
			if (emptyLayout.getParent() instanceof ViewGroup) {
				((ViewGroup) emptyLayout.getParent()).removeView(emptyLayout);
			}
			return (K) new BaseViewHolder(emptyLayout);
		}
		View view = LayoutInflater.from(mContext).inflate(layoutResId, parent, false);
		final BaseViewHolder holder = new BaseViewHolder(view);
		holder.adapter = this;
		// Every row view gets a click listener here, even while no item-click listener is set, so
		// a listener set later still reaches rows created earlier; the library attaches it only
		// when a listener is already set when the holder is created, so in the library a listener
		// set later never reaches rows created before it.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(BaseQuickAdapter.this, v, holder.getLayoutPosition());
				}
			}
		});
		return (K) holder;
	}

	@Override
	public void onBindViewHolder(K holder, int position) {
		if (holder.getItemViewType() == EMPTY_VIEW) {
			return;
		}
		convert(holder, getItem(position));
	}

	@Override
	public void onViewAttachedToWindow(K holder) {
		super.onViewAttachedToWindow(holder);
		int position = holder.getLayoutPosition();
		if (loadAnimation != null && holder.getItemViewType() != EMPTY_VIEW
				&& position >= notDoAnimationCount && position > lastAnimatedPosition) {
			for (Animator animator : loadAnimation.getAnimators(holder.itemView)) {
				// Only the duration is set here, so each animator keeps its own interpolator; the
				// library also gives each animator a linear interpolator.
				animator.setDuration(300).start();
			}
			lastAnimatedPosition = position;
		}
	}

	void dispatchItemChildClick(View view, int position) {
		if (onItemChildClickListener != null) {
			onItemChildClickListener.onItemChildClick(this, view, position);
		}
	}

	public interface OnItemClickListener {
		void onItemClick(BaseQuickAdapter adapter, View view, int position);
	}

	public interface OnItemChildClickListener {
		void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
	}
}
