/*
 * Connects VisitingActivity's view fields to the views of a given layout and later releases them.
 * The constructor looks up each id in the source view with Utils.findRequiredViewAsType and
 * assigns the typed result to the matching field; the description string names that field in the
 * error message. unbind clears the same twelve fields and the stored target.
 */
package com.pelvovik.driver.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvovik.driver.R;

public class VisitingActivity_ViewBinding implements Unbinder {
  private VisitingActivity target;

  @UiThread
  public VisitingActivity_ViewBinding(VisitingActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ic_back, "field 'ivBack'", ImageView.class);
    target.activityTitle = Utils.findRequiredViewAsType(source, R.id.activity_title, "field 'activityTitle'", TextView.class);
    target.ivAddPlan = Utils.findRequiredViewAsType(source, R.id.edit_data, "field 'ivAddPlan'", ImageView.class);
    target.llContainerDateRange = Utils.findRequiredViewAsType(source, R.id.ll_container_date_range, "field 'llContainerDateRange'", LinearLayout.class);
    target.tvStartDay = Utils.findRequiredViewAsType(source, R.id.tv_start_day, "field 'tvStartDay'", TextView.class);
    target.tvStartDate = Utils.findRequiredViewAsType(source, R.id.tv_start_date, "field 'tvStartDate'", TextView.class);
    target.tvStartWeek = Utils.findRequiredViewAsType(source, R.id.tv_start_week, "field 'tvStartWeek'", TextView.class);
    target.tvEndDay = Utils.findRequiredViewAsType(source, R.id.tv_end_day, "field 'tvEndDay'", TextView.class);
    target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.tv_end_date, "field 'tvEndDate'", TextView.class);
    target.tvEndWeek = Utils.findRequiredViewAsType(source, R.id.tv_end_week, "field 'tvEndWeek'", TextView.class);
    target.sampleTabs = Utils.findRequiredViewAsType(source, R.id.sampleTabs, "field 'sampleTabs'", TabLayout.class);
    target.sampleViewPager = Utils.findRequiredViewAsType(source, R.id.sampleViewPager, "field 'sampleViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    VisitingActivity target = this.target;
    // A second unbind call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is dropped first so the binding no longer holds the activity.
    this.target = null;

    target.ivBack = null;
    target.activityTitle = null;
    target.ivAddPlan = null;
    target.llContainerDateRange = null;
    target.tvStartDay = null;
    target.tvStartDate = null;
    target.tvStartWeek = null;
    target.tvEndDay = null;
    target.tvEndDate = null;
    target.tvEndWeek = null;
    target.sampleTabs = null;
    target.sampleViewPager = null;
  }
}
