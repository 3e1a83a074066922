/* Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout, 1.1.x API), written from this app's callers. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * Holds one content view (the child given in the layout file). When the content cannot scroll
 * further down and the user pulls it up and lets go, the load-more listener is called once and the
 * footer is shown until the caller calls {@link #finishLoadMore()}. Load-more is on by default.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

	private boolean enableLoadMore = true;
	private boolean noMoreData;
	private boolean loading;
	private RefreshFooter footer;
	private OnLoadMoreListener loadMoreListener;
	private final int touchSlop;
	private float downY;

	public SmartRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Pull-down refresh is not offered (no caller listens for it), so this changes nothing. */
	@Override
	public SmartRefreshLayout setEnableRefresh(boolean enabled) {
		return this;
	}

	@Override
	public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
		enableLoadMore = enabled;
		return this;
	}

	@Override
	public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
		if (this.footer != null) {
			removeView(this.footer.getView());
		}
		this.footer = footer;
		if (footer != null) {
			View view = footer.getView();
			// The footer lies over the bottom edge of the content; the library's layout places its
			// footer below the content and pulls the content up to reveal it.
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
			view.setVisibility(loading ? VISIBLE : GONE);
			addView(view, params);
		}
		return this;
	}

	@Override
	public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
		return this;
	}

	/** While true, pulling up at the end starts no load-more. */
	@Override
	public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
		this.noMoreData = noMoreData;
		return this;
	}

	/** Ends the running load-more, if any, and hides the footer. */
	@Override
	public SmartRefreshLayout finishLoadMore() {
		loading = false;
		if (footer != null) {
			footer.getView().setVisibility(GONE);
		}
		return this;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				// Load-more starts only once the finger lifts after moving up past the touch slop,
				// and nothing moves while dragging; the library's layout moves the content and
				// footer with the finger.
				if (downY - event.getY() > touchSlop && contentAtEnd()) {
					startLoadMore();
				}
				break;
		}
		return super.dispatchTouchEvent(event);
	}

	/** True when the content view cannot scroll any further down. */
	private boolean contentAtEnd() {
		View content = getContentView();
		return content == null || !content.canScrollVertically(1);
	}

	private View getContentView() {
		View footerView = footer == null ? null : footer.getView();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != footerView) {
				return child;
			}
		}
		return null;
	}

	private void startLoadMore() {
		if (!enableLoadMore || noMoreData || loading || loadMoreListener == null) {
			return;
		}
		loading = true;
		if (footer != null) {
			footer.getView().setVisibility(VISIBLE);
		}
		loadMoreListener.onLoadMore(this);
	}
}
