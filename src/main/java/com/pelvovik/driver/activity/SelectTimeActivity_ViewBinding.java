/*
 * Binds the fourteen annotated view fields of SelectTimeActivity and later releases them. The
 * constructor finds each id under source with Utils.findRequiredViewAsType, which throws when a
 * view is absent or not of the expected class, and stores it in the activity's package-visible
 * field. The quoted field names are what such an error reports. unbind sets every field, and its
 * own target reference, to null.
 */
package com.pelvovik.driver.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.pelvovik.driver.R;

public class SelectTimeActivity_ViewBinding implements Unbinder {
  private SelectTimeActivity target;

  @UiThread
  public SelectTimeActivity_ViewBinding(SelectTimeActivity target, View source) {
    this.target = target;

    target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    target.tv_clear = Utils.findRequiredViewAsType(source, R.id.tv_clear, "field 'tv_clear'", TextView.class);
    target.tv_from_hint = Utils.findRequiredViewAsType(source, R.id.tv_from_hint, "field 'tv_from_hint'", TextView.class);
    target.rl_from = Utils.findRequiredViewAsType(source, R.id.rl_from, "field 'rl_from'", RelativeLayout.class);
    target.tv_from_day = Utils.findRequiredViewAsType(source, R.id.tv_from_day, "field 'tv_from_day'", TextView.class);
    target.tv_from_month = Utils.findRequiredViewAsType(source, R.id.tv_from_month, "field 'tv_from_month'", TextView.class);
    target.tv_from_week = Utils.findRequiredViewAsType(source, R.id.tv_from_week, "field 'tv_from_week'", TextView.class);
    target.tv_to_hint = Utils.findRequiredViewAsType(source, R.id.tv_to_hint, "field 'tv_to_hint'", TextView.class);
    target.rl_to = Utils.findRequiredViewAsType(source, R.id.rl_to, "field 'rl_to'", RelativeLayout.class);
    target.tv_to_day = Utils.findRequiredViewAsType(source, R.id.tv_to_day, "field 'tv_to_day'", TextView.class);
    target.tv_to_month = Utils.findRequiredViewAsType(source, R.id.tv_to_month, "field 'tv_to_month'", TextView.class);
    target.tv_to_week = Utils.findRequiredViewAsType(source, R.id.tv_to_week, "field 'tv_to_week'", TextView.class);
    // The calendar is matched to R.id.calendarView and typed as MaterialCalendarView, which
    // configureCalendar needs for state() and for its decorators.
    target.widget = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'widget'", MaterialCalendarView.class);
    target.btn_ok = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btn_ok'", Button.class);
  }

  @Override
  public void unbind() {
    SelectTimeActivity target = this.target;
    // Because this.target is set to null right after this check, a repeated unbind throws instead
    // of quietly clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_back = null;
    target.tv_clear = null;
    target.tv_from_hint = null;
    target.rl_from = null;
    target.tv_from_day = null;
    target.tv_from_month = null;
    target.tv_from_week = null;
    target.tv_to_hint = null;
    target.rl_to = null;
    target.tv_to_day = null;
    target.tv_to_month = null;
    target.tv_to_week = null;
    target.widget = null;
    target.btn_ok = null;
  }
}
