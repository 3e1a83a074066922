/*
 * Binds the FeedbackActivity view fields to views under a layout root and releases them again. The
 * constructor looks up each ID under source and casts it to the field's type, and unbind clears
 * the same seven fields and may succeed only once.
 */
package com.pelvovik.driver.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvovik.driver.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    // Each lookup throws if the ID is absent or the view has another type, naming the field in the
    // message.
    target.activityTitle = Utils.findRequiredViewAsType(source, R.id.activity_title, "field 'activityTitle'", TextView.class);
    target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    target.etIssue = Utils.findRequiredViewAsType(source, R.id.et_issue, "field 'etIssue'", EditText.class);
    target.tvQtyIssue = Utils.findRequiredViewAsType(source, R.id.tv_qty_issue, "field 'tvQtyIssue'", TextView.class);
    target.etAction = Utils.findRequiredViewAsType(source, R.id.et_action, "field 'etAction'", EditText.class);
    target.tvQtyFeedback = Utils.findRequiredViewAsType(source, R.id.tv_qty_feedback, "field 'tvQtyFeedback'", TextView.class);
    target.btn_update = Utils.findRequiredViewAsType(source, R.id.btn_update, "field 'btn_update'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind fail the check above instead of running again.
    this.target = null;

    target.activityTitle = null;
    target.llBack = null;
    target.etIssue = null;
    target.tvQtyIssue = null;
    target.etAction = null;
    target.tvQtyFeedback = null;
    target.btn_update = null;
  }
}
