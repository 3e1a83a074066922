/* Stand-in for BaseRecyclerViewAdapterHelper's ScaleInAnimation (com.chad.library.adapter.base.animation, 2.9.x API), written from this app's callers. */
package com.chad.library.adapter.base.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Grows a row from the given scale to full size.
 */
public class ScaleInAnimation implements BaseAnimation {

	private final float from;

	public ScaleInAnimation(float from) {
		this.from = from;
	}

	@Override
	public Animator[] getAnimators(View view) {
		return new Animator[] {
				ObjectAnimator.ofFloat(view, "scaleX", from, 1f),
				ObjectAnimator.ofFloat(view, "scaleY", from, 1f)
		};
	}
}
