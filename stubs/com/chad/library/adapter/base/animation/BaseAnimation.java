/* Stand-in for BaseRecyclerViewAdapterHelper's BaseAnimation (com.chad.library.adapter.base.animation, 2.9.x API), written from this app's callers. */
package com.chad.library.adapter.base.animation;

import android.animation.Animator;
import android.view.View;

/**
 * The animation that an adapter plays on a row when it first comes into view.
 */
public interface BaseAnimation {

	Animator[] getAnimators(View view);
}
