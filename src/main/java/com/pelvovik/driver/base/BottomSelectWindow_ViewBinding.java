/*
 * ButterKnife binding for BottomSelectWindow. The constructor looks up rvItem and
 * vBaseBottomWindowRoot in the source view and fails if either id is missing. unbind clears both
 * fields and may run only once: a second call throws IllegalStateException because target is
 * already null.
 */
package com.pelvovik.driver.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvovik.driver.R;

public class BottomSelectWindow_ViewBinding implements Unbinder {
  private BottomSelectWindow target;

  @UiThread
  public BottomSelectWindow_ViewBinding(BottomSelectWindow target, View source) {
    this.target = target;

    target.rvItem = Utils.findRequiredViewAsType(source, R.id.rvItem, "field 'rvItem'", RecyclerView.class);
    target.vBaseBottomWindowRoot = Utils.findRequiredView(source, R.id.vBaseBottomWindowRoot, "field 'vBaseBottomWindowRoot'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomSelectWindow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvItem = null;
    target.vBaseBottomWindowRoot = null;
  }
}
