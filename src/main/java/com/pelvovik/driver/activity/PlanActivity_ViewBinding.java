/*
 * Created with the activity and its root view, it finds each view by id, casts it to the field's
 * type and writes it into the activity. Five clickable views also get listeners that forward to
 * the activity's onClick. It keeps those five views so unbind can detach their listeners, then
 * drops every reference; unbind works only once, and a second call throws.
 */
package com.pelvovik.driver.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvovik.driver.R;

/**
 * Binds PlanActivity's views and routes clicks on ll_back, ll_date_select, ll_select_brand,
 * ll_select_hint and btn_ok to its onClick. Because this class writes them directly, the bound
 * fields cannot be private.
 */
public class PlanActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings were already released.
   */
  private PlanActivity target;

  /**
   * Held only so unbind can remove the listener, as are the other four view fields below.
   */
  private View llBackView;

  private View llDateSelectView;

  private View llSelectBrandView;

  private View llSelectHintView;

  private View btnOkView;

  @UiThread
  public PlanActivity_ViewBinding(final PlanActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the description text names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'll_back' and method 'onClick'");
    target.ll_back = Utils.castView(view, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    llBackView = view;
    // The debouncing listener drops clicks that arrive before its posted re-enable runs on the
    // main thread, so a double tap cannot open two pickers or send two brand queries.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views with no click handler are found and cast in a single call.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.activity_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_date_select, "field 'll_date_select' and method 'onClick'");
    target.ll_date_select = Utils.castView(view, R.id.ll_date_select, "field 'll_date_select'", RelativeLayout.class);
    llDateSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_select_brand, "field 'll_select_brand' and method 'onClick'");
    target.ll_select_brand = Utils.castView(view, R.id.ll_select_brand, "field 'll_select_brand'", LinearLayout.class);
    llSelectBrandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvPlanBrand = Utils.findRequiredViewAsType(source, R.id.tvPlanBrand, "field 'tvPlanBrand'", TextView.class);
    target.tvSelectedShop = Utils.findRequiredViewAsType(source, R.id.tv_selected_shop, "field 'tvSelectedShop'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_select_hint, "field 'll_select_hint' and method 'onClick'");
    target.ll_select_hint = Utils.castView(view, R.id.ll_select_hint, "field 'll_select_hint'", LinearLayout.class);
    llSelectHintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ll_recyclerView = Utils.findRequiredViewAsType(source, R.id.ll_recyclerview, "field 'll_recyclerView'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btn_ok' and method 'onClick'");
    target.btn_ok = Utils.castView(view, R.id.btn_ok, "field 'btn_ok'", Button.class);
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlanActivity target = this.target;
    // Fails loudly on a repeat unbind instead of clearing fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_back = null;
    target.tv_title = null;
    target.ll_date_select = null;
    target.tv_date = null;
    target.ll_select_brand = null;
    target.tvPlanBrand = null;
    target.tvSelectedShop = null;
    target.ll_select_hint = null;
    target.ll_recyclerView = null;
    target.recyclerView = null;
    target.btn_ok = null;

    // Detaching the listeners stops these views from keeping the activity reachable after
    // unbinding.
    llBackView.setOnClickListener(null);
    llBackView = null;
    llDateSelectView.setOnClickListener(null);
    llDateSelectView = null;
    llSelectBrandView.setOnClickListener(null);
    llSelectBrandView = null;
    llSelectHintView.setOnClickListener(null);
    llSelectHintView = null;
    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
