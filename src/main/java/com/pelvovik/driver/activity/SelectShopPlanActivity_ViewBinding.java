/*
 * Binds SelectShopPlanActivity's annotated view fields to views in a given layout tree and later
 * clears them. The constructor finds each id under source with Utils.findRequiredViewAsType, which
 * fails when a view is missing or has another type, so every id here must exist in the layout.
 * unbind nulls every field and the stored target.
 */
package com.pelvovik.driver.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvovik.driver.R;

public class SelectShopPlanActivity_ViewBinding implements Unbinder {
  private SelectShopPlanActivity target;

  @UiThread
  public SelectShopPlanActivity_ViewBinding(SelectShopPlanActivity target, View source) {
    this.target = target;

    target.ll_main = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'll_main'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.select_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout_no_item, "field 'mRelativeLayout'", RelativeLayout.class);
    target.btn_ok = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btn_ok'", Button.class);
    target.tv_nav_title = Utils.findRequiredViewAsType(source, R.id.tv_nav_title, "field 'tv_nav_title'", TextView.class);
    target.et_search_name = Utils.findRequiredViewAsType(source, R.id.et_search_name, "field 'et_search_name'", EditText.class);
    target.iv_search = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'iv_search'", ImageView.class);
    target.iv_nav_back = Utils.findRequiredViewAsType(source, R.id.iv_nav_back, "field 'iv_nav_back'", ImageView.class);
  }

  @Override
  public void unbind() {
    SelectShopPlanActivity target = this.target;
    // A null target means unbind already ran. this.target is cleared before the fields, so this
    // one check is enough to make a second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_main = null;
    target.mRecyclerView = null;
    target.mRelativeLayout = null;
    target.btn_ok = null;
    target.tv_nav_title = null;
    target.et_search_name = null;
    target.iv_search = null;
    target.iv_nav_back = null;
  }
}
