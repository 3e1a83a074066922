/*
 * Rows come from the WheelTextAdapter, which builds one TextView per row whenever the current item
 * changes. onMeasure takes the tallest row as itemHeight, and positionItems stacks the rows around
 * the middle, shifted by scrollingOffset. Drags, Scroller-driven flings and settles, and taps all
 * end in doScroll, which turns the offset into item changes. Changing listeners are told from
 * changeCurrentItem, and scrolling listeners from startScrolling and finishScrolling. Nothing
 * moves until a measure pass has set itemHeight.
 */
package com.pelvovik.driver.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.pelvovik.driver.view.wheelview.adapter.WheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel that shows its current item in the middle row, between two lines, with its
 * neighbours above and below. Dragging turns it, a flick lets it run on, a tap on a neighbour
 * turns it to that item; it always comes to rest on a whole item. A disabled wheel ignores touch.
 * In a cyclic wheel the first item follows the last one; the wheel only wraps when it has at least
 * as many items as rows, so that no item is shown twice.
 */
public class WheelView extends ViewGroup {

	/** Rows shown: the current item and two neighbours on each side. */
	private static final int VISIBLE_ITEMS = 5;
	/**
	 * Duration of both the settle to a whole item and the turn to a tapped row.
	 */
	private static final int SETTLE_DURATION_MS = 300;

	private WheelTextAdapter adapter;
	/**
	 * Index into the adapter's items; stays 0 when there are none.
	 */
	private int currentItem = 0;
	/**
	 * On its own it does not wrap: isWrapping also needs at least VISIBLE_ITEMS items.
	 */
	private boolean cyclic = false;

	/** How far the rows are moved down from their rest position, in pixels. */
	private int scrollingOffset = 0;
	/**
	 * Height of the tallest row, set in onMeasure; it is 0 before then, and touch is ignored while
	 * it is.
	 */
	private int itemHeight = 0;

	/**
	 * Both lists are copied before being walked, so a listener may add listeners while it is being
	 * told.
	 */
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

	private final Paint linePaint = new Paint();
	/**
	 * Drives flings and settles on the y axis only; each run starts at 0, and lastScrollerY holds
	 * how much of it has already been applied.
	 */
	private final Scroller scroller;
	private final int touchSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private VelocityTracker velocityTracker;
	private float lastTouchY;
	private float downY;
	private boolean dragging;
	/**
	 * True between telling listeners that scrolling started and telling them it finished, so each
	 * pair is told once.
	 */
	private boolean scrolling;
	private int lastScrollerY;

	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			onScrollStep();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setWillNotDraw(false);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				context.getResources().getDisplayMetrics()));
	}

	/**
	 * Shows the items of adapter. The current item stays where it was if the new adapter has it,
	 * else it becomes the last item, and that change is told to the changing listeners.
	 */
	public void setViewAdapter(WheelTextAdapter adapter) {
		// Stopped first so a running fling or settle cannot move the rows of the new adapter.
		stopScrolling();
		this.adapter = adapter;
		int count = getItemsCount();
		scrollingOffset = 0;
		// For example, current item 10 with a new adapter of 5 items gives 4, and an empty adapter
		// gives 0.
		if (currentItem >= count) {
			changeCurrentItem(Math.max(0, count - 1));
		}
		// Needed even without a change of item, since changeCurrentItem only rebuilds when the
		// index changes.
		rebuildItems();
	}

	public WheelTextAdapter getViewAdapter() {
		return adapter;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index the current item at once. A change of item is told to the changing listeners.
	 * In a cyclic wheel an index outside the items is wrapped; otherwise it is ignored.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isWrapping()) {
				return;
			}
			// With 7 items, -1 becomes 6 and 9 becomes 2.
			index = wrap(index, count);
		}
		stopScrolling();
		scrollingOffset = 0;
		changeCurrentItem(index);
		positionItems();
	}

	public boolean isCyclic() {
		return cyclic;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		// Rows beyond the ends switch between blank and wrapped items, so they are rebuilt.
		rebuildItems();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (!enabled) {
			stopScrolling();
			scrollingOffset = 0;
			positionItems();
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private boolean isWrapping() {
		// A cyclic wheel of 3 items behaves like a non-cyclic one.
		return cyclic && getItemsCount() >= VISIBLE_ITEMS;
	}

	private static int wrap(int index, int count) {
		// Java's % keeps the dividend's sign: -1 % 5 is -1, and adding 5 gives 4.
		int result = index % count;
		return result < 0 ? result + count : result;
	}

	private void changeCurrentItem(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		rebuildItems();
		for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	/**
	 * Makes one row for each place around the current item, one more than visible on each side so
	 * that no gap shows while the wheel turns.
	 */
	private void rebuildItems() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		adapter.clearItemViews();
		int count = getItemsCount();
		// 5 / 2 + 1 = 3, which gives seven rows. With 4 items, non-cyclic and current 0, indexes
		// -3 to 3 become -1, -1, -1, 0, 1, 2, 3, where -1 is a blank row.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			int index = i;
			if (isWrapping()) {
				index = wrap(i, count);
			} else if (i < 0 || i >= count) {
				index = -1;
			}
			addView(adapter.createItemView(index));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(Math.max(0, widthSize - getPaddingLeft() - getPaddingRight()), MeasureSpec.AT_MOST);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		int maxChildWidth = 0;
		int maxChildHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
			maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}
		itemHeight = maxChildHeight;

		int width = widthMode == MeasureSpec.EXACTLY ? widthSize
				: maxChildWidth + getPaddingLeft() + getPaddingRight();
		if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}
		// For example, rows 60 px high with 10 px padding top and bottom want 320 px; resolveSize
		// then applies the parent's EXACTLY or AT_MOST limit.
		int wantedHeight = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		int height = resolveSize(wantedHeight, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		positionItems();
	}

	/**
	 * Lays the rows out one below the other, the current item's row in the middle, moved by the
	 * scrolling offset.
	 */
	private void positionItems() {
		int count = getChildCount();
		if (count == 0 || itemHeight == 0) {
			invalidate();
			return;
		}
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		int middleRow = count / 2;
		// With seven rows middleRow is 3, the current item's row. For example, with content centre
		// 150, itemHeight 60 and offset 0: top = 150 - 30 - 180 = -60, so row 3 spans 120 to 180.
		int top = centerY - itemHeight / 2 - middleRow * itemHeight + scrollingOffset;
		for (int i = 0; i < count; i++) {
			getChildAt(i).layout(left, top, right, top + itemHeight);
			top += itemHeight;
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.save();
		// Clipped to the content so the extra rows above and below do not draw into the padding.
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		super.dispatchDraw(canvas);
		canvas.restore();
		if (itemHeight > 0) {
			int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
			float topLine = centerY - itemHeight / 2f;
			float bottomLine = centerY + itemHeight / 2f;
			canvas.drawLine(getPaddingLeft(), topLine, getWidth() - getPaddingRight(), topLine, linePaint);
			canvas.drawLine(getPaddingLeft(), bottomLine, getWidth() - getPaddingRight(), bottomLine, linePaint);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The wheel handles every touch on it itself; its rows are only drawn.
		return isEnabled() && getItemsCount() > 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0 || itemHeight == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A touch catches a running wheel; it goes on from where it stopped.
				removeCallbacks(scrollStep);
				// The offset is left mid-row and scrolling stays true; the following ACTION_UP
				// settles it if no drag starts.
				scroller.forceFinished(true);
				downY = event.getY();
				lastTouchY = downY;
				dragging = false;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
					dragging = true;
					// Reset here so the slop already travelled is not applied as a jump.
					lastTouchY = event.getY();
					startScrolling();
				}
				if (dragging) {
					int delta = (int) (event.getY() - lastTouchY);
					if (delta != 0) {
						// Adding the whole-pixel delta, rather than taking event.getY(), carries
						// the fraction: from 100 to 102.7 the delta is 2, and 0.7 stays for the
						// next move.
						lastTouchY += delta;
						doScroll(delta);
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				if (dragging) {
					velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
					int velocityY = (int) velocityTracker.getYVelocity();
					if (Math.abs(velocityY) > minFlingVelocity) {
						fling(velocityY);
					} else {
						settle();
					}
				} else if (scrollingOffset != 0) {
					settle();
				} else if (!stepToTapped(event.getY())) {
					finishScrolling();
				}
				recycleVelocityTracker();
				break;

			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					settle();
				}
				recycleVelocityTracker();
				break;

			default:
				break;
		}
		return true;
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		dragging = false;
	}

	/**
	 * A tap on a neighbour row turns the wheel until that row is in the middle.
	 *
	 * @return false when the tap was on the middle row (or past the end), so nothing turns
	 */
	private boolean stepToTapped(float y) {
		int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		float distance = y - centerY;
		// For example, with itemHeight 60, a tap 130 px below the centre rounds 2.17 to 2 steps,
		// and a tap 20 px off rounds to 0.
		int steps = Math.round(distance / itemHeight);
		if (!isWrapping()) {
			// For example, current 1 with -3 steps clamps to item 0, so steps becomes -1.
			int target = Math.max(0, Math.min(getItemsCount() - 1, currentItem + steps));
			steps = target - currentItem;
		}
		if (steps == 0) {
			return false;
		}
		startScrolling();
		// Rows moving up advance the item: 2 steps give -120 px, which doScroll turns into current
		// + 2.
		startScrollerBy(-steps * itemHeight);
		return true;
	}

	private void fling(int velocityY) {
		lastScrollerY = 0;
		// The bounds are far out so the scroller never stops the fling itself; the ends are
		// enforced by doScroll.
		scroller.fling(0, 0, 0, velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
		postOnAnimation(scrollStep);
	}

	/**
	 * Turns the wheel on to the nearest whole item.
	 */
	private void settle() {
		int distance;
		// At the first item pulled down, or the last pulled up, the only whole item to return to
		// is the current one.
		boolean atEnd = !isWrapping() && ((currentItem == 0 && scrollingOffset > 0)
				|| (currentItem == getItemsCount() - 1 && scrollingOffset < 0));
		// For example, with itemHeight 60, offset 20 goes back by -20, while offset 40 goes on by
		// 20 to 60, where doScroll moves to the previous item with offset 0.
		if (atEnd || Math.abs(scrollingOffset) <= itemHeight / 2) {
			distance = -scrollingOffset;
		} else if (scrollingOffset > 0) {
			distance = itemHeight - scrollingOffset;
		} else {
			distance = -itemHeight - scrollingOffset;
		}
		if (distance == 0) {
			finishScrolling();
			return;
		}
		startScrollerBy(distance);
	}

	private void startScrollerBy(int distance) {
		lastScrollerY = 0;
		scroller.startScroll(0, 0, 0, distance, SETTLE_DURATION_MS);
		postOnAnimation(scrollStep);
	}

	private void onScrollStep() {
		// After the last frame computeScrollOffset returns false, but getCurrY is the final
		// position, so its remaining delta is still applied.
		boolean more = scroller.computeScrollOffset();
		int y = scroller.getCurrY();
		int delta = y - lastScrollerY;
		lastScrollerY = y;
		boolean blocked = false;
		if (delta != 0) {
			blocked = doScroll(delta);
		}
		if (blocked) {
			// Held at an end, the fling stops, and the settle below takes back the half-row
			// overshoot.
			scroller.forceFinished(true);
			more = false;
		}
		if (more) {
			postOnAnimation(scrollStep);
		} else if (scrollingOffset != 0) {
			settle();
		} else {
			finishScrolling();
		}
	}

	/**
	 * Moves the rows by delta pixels, changing the current item each time a whole row has passed
	 * the middle. A non-cyclic wheel moves at most half a row past its first or last item.
	 *
	 * @return true when the wheel is held at its first or last item
	 */
	private boolean doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0 || itemHeight == 0) {
			return true;
		}
		scrollingOffset += delta;
		// Integer division truncates toward zero: offset 130 with itemHeight 60 gives 2 steps back
		// and leaves 10, and offset -70 gives one step on and leaves -10.
		int steps = scrollingOffset / itemHeight;
		int target = currentItem - steps;
		boolean blocked = false;
		if (isWrapping()) {
			target = wrap(target, count);
		} else {
			if (target < 0) {
				// Only the rows actually passed are taken from the offset; the rest is clamped
				// below.
				steps = currentItem;
				target = 0;
			} else if (target >= count) {
				steps = currentItem - (count - 1);
				target = count - 1;
			}
		}
		scrollingOffset -= steps * itemHeight;
		if (!isWrapping()) {
			int limit = itemHeight / 2;
			// For example, at item 0 with itemHeight 60, offset 50 is cut to 30 and the move
			// reports blocked.
			if (target == 0 && scrollingOffset > limit) {
				scrollingOffset = limit;
				blocked = true;
			} else if (target == count - 1 && scrollingOffset < -limit) {
				scrollingOffset = -limit;
				blocked = true;
			}
		}
		changeCurrentItem(target);
		positionItems();
		return blocked;
	}

	private void startScrolling() {
		if (scrolling) {
			return;
		}
		scrolling = true;
		for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
			listener.onScrollingStarted(this);
		}
	}

	private void finishScrolling() {
		if (!scrolling) {
			return;
		}
		scrolling = false;
		for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
			listener.onScrollingFinished(this);
		}
	}

	/**
	 * Stops any running fling or settling without telling the listeners.
	 */
	private void stopScrolling() {
		removeCallbacks(scrollStep);
		scroller.forceFinished(true);
		scrolling = false;
	}
}
