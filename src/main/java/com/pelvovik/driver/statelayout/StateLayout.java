/*
 * Custom FrameLayout that switches between its XML children and three state panels built on first
 * use. All the show methods go through showState, which hides or restores the children and
 * remembers which panel is up, while the setters change a panel's picture, text or retry button,
 * building the panels first if needed.
 */
package com.pelvovik.driver.statelayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvovik.driver.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps a screen's content (the children given in the layout) and shows either that content or
 * one of three state views: empty, error or loading. The state views are built here from plain
 * widgets: a picture, a message and, for the error view, an optional retry button.
 */
public class StateLayout extends FrameLayout {

	/**
	 * These fields stay null until ensureStateViews runs; every public method except
	 * showContentView calls it first.
	 */
	private LinearLayout emptyView;
	private ImageView emptyImage;
	private TextView emptyText;

	private LinearLayout errorView;
	private ImageView errorImage;
	private TextView errorText;
	private Button errorButton;

	private LinearLayout loadingView;
	private ProgressBar loadingProgress;
	private ImageView loadingImage;
	private TextView loadingText;

	/** The state view on show, or null while the content shows. */
	private View currentStateView;
	/** Visibility of each content child before a state view covered it. */
	private final Map<View, Integer> contentVisibility = new HashMap<>();

	public StateLayout(Context context) {
		super(context);
	}

	public StateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void showContentView() {
		// Needs no ensureStateViews: if no panel was ever built, none is showing and showState
		// returns at once.
		showState(null);
	}

	public void showEmptyView() {
		ensureStateViews();
		showState(emptyView);
	}

	public void showErrorView() {
		ensureStateViews();
		showState(errorView);
	}

	public void showLoadingView() {
		ensureStateViews();
		showState(loadingView);
	}

	public void setEmptyMessage(String message) {
		ensureStateViews();
		emptyText.setText(message);
	}

	/**
	 * Picture of the empty view, a drawable resource id; null shows none.
	 */
	public void setEmptyDrawable(Integer drawableRes) {
		ensureStateViews();
		setImage(emptyImage, drawableRes);
	}

	public void setErrorMessage(String message) {
		ensureStateViews();
		errorText.setText(message);
	}

	/**
	 * Picture of the error view, a drawable resource id; null shows none.
	 */
	public void setErrorDrawable(Integer drawableRes) {
		ensureStateViews();
		setImage(errorImage, drawableRes);
	}

	public void setLoadingMessage(String message) {
		ensureStateViews();
		loadingText.setText(message);
	}

	/**
	 * Picture shown by the loading view instead of the spinning progress bar; null brings the
	 * progress bar back.
	 */
	public void setLoadingDrawable(Integer drawableRes) {
		ensureStateViews();
		setImage(loadingImage, drawableRes);
		// A picture replaces the spinner; null hides the picture and shows the spinner again.
		loadingProgress.setVisibility(drawableRes == null ? View.VISIBLE : View.GONE);
	}

	/**
	 * Whether the error view offers its retry button (it does not until this is set).
	 */
	public void setShowErrorButton(boolean show) {
		ensureStateViews();
		errorButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setErrorButtonClickListener(View.OnClickListener listener) {
		ensureStateViews();
		errorButton.setOnClickListener(listener);
	}

	private void setImage(ImageView imageView, Integer drawableRes) {
		// null clears and hides the image, so the centred column closes up around the text that
		// remains.
		if (drawableRes == null) {
			imageView.setImageDrawable(null);
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setImageResource(drawableRes);
			imageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows stateView over hidden content, or the content as it was when stateView is null.
	 */
	private void showState(View stateView) {
		// Asking for what already shows, e.g. showEmptyView twice or showContentView before any
		// panel, does nothing.
		if (stateView == currentStateView) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// State panels: only the requested one shows, so moving from loading to error hides
			// loading.
			if (isStateView(child)) {
				child.setVisibility(child == stateView ? View.VISIBLE : View.GONE);
			} else if (stateView == null) {
				Integer visibility = contentVisibility.get(child);
				// Back to content: each child gets the visibility it had before, so e.g. a child
				// that was INVISIBLE stays INVISIBLE; a child with nothing saved becomes VISIBLE.
				child.setVisibility(visibility == null ? View.VISIBLE : visibility);
			} else if (currentStateView == null) {
				// A child's visibility is saved only when leaving the content view; moving between
				// two panels leaves the content hidden and the saved values intact.
				contentVisibility.put(child, child.getVisibility());
				child.setVisibility(View.GONE);
			}
		}
		if (stateView == null) {
			// Emptied after restoring, so a later state change saves fresh values and no removed
			// child stays referenced.
			contentVisibility.clear();
		}
		currentStateView = stateView;
	}

	private boolean isStateView(View view) {
		// Matched by identity against the three fields, so every other child counts as content.
		return view != null && (view == emptyView || view == errorView || view == loadingView);
	}

	/**
	 * Builds the three state views on first use and adds them, hidden, above the content.
	 */
	private void ensureStateViews() {
		// emptyView doubles as the built flag, since all three panels are made together.
		if (emptyView != null) {
			return;
		}
		Context context = getContext();

		emptyView = newStateColumn(context);
		emptyImage = newImage(context);
		emptyText = newMessage(context, context.getString(R.string.state_empty));
		emptyView.addView(emptyImage);
		emptyView.addView(emptyText);

		errorView = newStateColumn(context);
		errorImage = newImage(context);
		errorText = newMessage(context, context.getString(R.string.state_error));
		errorButton = new Button(context);
		errorButton.setText(R.string.state_retry);
		errorButton.setVisibility(View.GONE);
		// Separate params keep the button at wrap size and place it dp(16) below the message, e.g.
		// 32 px at density 2.
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.topMargin = dp(16);
		errorView.addView(errorImage);
		errorView.addView(errorText);
		errorView.addView(errorButton, buttonParams);

		loadingView = newStateColumn(context);
		// Indeterminate, so it spins without any progress value.
		loadingProgress = new ProgressBar(context);
		loadingProgress.setIndeterminate(true);
		loadingImage = newImage(context);
		loadingText = newMessage(context, context.getString(R.string.state_loading));
		loadingView.addView(loadingProgress);
		loadingView.addView(loadingImage);
		loadingView.addView(loadingText);

		// Added after the XML children, so in this FrameLayout they draw on top of the content and
		// fill it; each panel gets its own copy of the params.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(emptyView, new LayoutParams(params));
		addView(errorView, new LayoutParams(params));
		addView(loadingView, new LayoutParams(params));
	}

	private LinearLayout newStateColumn(Context context) {
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setGravity(Gravity.CENTER);
		// dp(24) on every side keeps the picture and text away from the edges.
		column.setPadding(dp(24), dp(24), dp(24), dp(24));
		// Keeps touches from reaching the hidden content below.
		column.setClickable(true);
		// Starts hidden; only showState makes a panel visible.
		column.setVisibility(View.GONE);
		return column;
	}

	private ImageView newImage(Context context) {
		ImageView imageView = new ImageView(context);
		imageView.setAdjustViewBounds(true);
		// Hidden until setImage gives it a picture.
		imageView.setVisibility(View.GONE);
		return imageView;
	}

	private TextView newMessage(Context context, String text) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.GRAY);
		// 15 sp scales with the user's font size setting, and the 12 dp top padding spaces the
		// text from the image above it.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		textView.setPadding(0, dp(12), 0, 0);
		textView.setText(text);
		return textView;
	}

	private int dp(int value) {
		// Converts density-independent pixels to rounded pixels for this display, e.g. dp(24)
		// gives 72 at density 3.0.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics()));
	}
}
