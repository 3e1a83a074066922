/*
 * Binds PlannedFragment's refresh layout and list fields to views found by id in the inflated
 * layout, and clears both fields on unbind.
 */
package com.pelvovik.driver.shopvisit.visiting.planned;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.pelvovik.driver.R;

public class PlannedFragment_ViewBinding implements Unbinder {
  private PlannedFragment target;

  @UiThread
  public PlannedFragment_ViewBinding(PlannedFragment target, View source) {
    this.target = target;

    // A missing view or a wrong type throws here, and the message names the field.
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PlannedFragment target = this.target;
    // A second unbind call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.smartRefreshLayout = null;
    target.recyclerView = null;
  }
}
