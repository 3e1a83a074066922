/*
 * Binds twenty-three view fields of VisitedDetailActivity to views found by id in a source view,
 * and unbind() sets every one of them back to null. The constructor needs a source that already
 * holds all these ids. unbind works only once and throws if called again.
 */
package com.pelvovik.driver.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvovik.driver.R;

public class VisitedDetailActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and the first unbind; unbind uses it as its
     * already-cleared marker.
     */
    private VisitedDetailActivity target;

    /**
     * The UiThread annotation marks the constructor for the main thread, where views may be
     * touched.
     */
    @UiThread
    public VisitedDetailActivity_ViewBinding(VisitedDetailActivity target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field when the id is missing from source
        // or the view is not of the requested type, so a layout change breaks here at bind time
        // rather than later at use.
        target.ic_back = Utils.findRequiredViewAsType(source, R.id.ic_back, "field 'ic_back'", ImageView.class);
        target.tv_grade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'tv_grade'", TextView.class);
        target.tv_shop_name = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tv_shop_name'", TextView.class);
        // Bound as a plain ViewGroup, so the layout may use any container for this id, while the
        // sections after it must be LinearLayouts.
        target.llVisitDetailStatus = Utils.findRequiredViewAsType(source, R.id.llVisitDetailStatus, "field 'llVisitDetailStatus'", ViewGroup.class);
        target.tvVisitDetailStatus = Utils.findRequiredViewAsType(source, R.id.tvVisitDetailStatus, "field 'tvVisitDetailStatus'", TextView.class);
        target.ll_front_signage = Utils.findRequiredViewAsType(source, R.id.ll_front_signage, "field 'll_front_signage'", LinearLayout.class);
        target.ll_product_display = Utils.findRequiredViewAsType(source, R.id.ll_product_display, "field 'll_product_display'", LinearLayout.class);
        target.ll_competitor_information = Utils.findRequiredViewAsType(source, R.id.ll_competitor_information, "field 'll_competitor_information'", LinearLayout.class);
        target.ll_posm_deployment = Utils.findRequiredViewAsType(source, R.id.ll_posm_deployment, "field 'll_posm_deployment'", LinearLayout.class);
        target.ll_feedback = Utils.findRequiredViewAsType(source, R.id.ll_feedback, "field 'll_feedback'", LinearLayout.class);
        target.tv_issue = Utils.findRequiredViewAsType(source, R.id.tv_issue, "field 'tv_issue'", TextView.class);
        target.tv_action = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'tv_action'", TextView.class);
        target.tv_shop_finish_unfinish = Utils.findRequiredViewAsType(source, R.id.tv_shop_finish_unfinish, "field 'tv_shop_finish_unfinish'", TextView.class);
        target.tv_shop_name_unfinish = Utils.findRequiredViewAsType(source, R.id.tv_shop_name_unfinish, "field 'tv_shop_name_unfinish'", TextView.class);
        target.tv_address_shop = Utils.findRequiredViewAsType(source, R.id.tv_address_shop, "field 'tv_address_shop'", TextView.class);
        target.ll_plan_to_visit = Utils.findRequiredViewAsType(source, R.id.ll_plan_to_visit, "field 'll_plan_to_visit'", LinearLayout.class);
        // Requires an actual NestedScrollView here, and btn_ok below must be a Button, or binding
        // fails.
        target.ns_to_visit = Utils.findRequiredViewAsType(source, R.id.ns_to_visit, "field 'ns_to_visit'", NestedScrollView.class);
        target.btn_ok = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btn_ok'", Button.class);
        target.tv_front_signage = Utils.findRequiredViewAsType(source, R.id.tv_front_signage, "field 'tv_front_signage'", TextView.class);
        target.tv_product_display = Utils.findRequiredViewAsType(source, R.id.tv_product_display, "field 'tv_product_display'", TextView.class);
        target.tv_competitor_information = Utils.findRequiredViewAsType(source, R.id.tv_competitor_information, "field 'tv_competitor_information'", TextView.class);
        target.tv_posm_deployment = Utils.findRequiredViewAsType(source, R.id.tv_posm_deployment, "field 'tv_posm_deployment'", TextView.class);
        target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    }

    /**
     * CallSuper requires any subclass that overrides unbind to call this version, so the fields
     * are still cleared.
     */
    @CallSuper
    @Override
    public void unbind() {
        VisitedDetailActivity target = this.target;
        // Guards against a second call: after the first unbind target is null, so repeating it
        // throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the binding itself keeps no reference to the activity.
        this.target = null;
        // The order differs from the constructor, with ic_back nulled further down, but each field
        // bound above is cleared exactly once, dropping the activity's references to these views.
        target.tv_grade = null;
        target.tv_shop_name = null;
        target.llVisitDetailStatus = null;
        target.tvVisitDetailStatus = null;
        target.ll_front_signage = null;
        target.ll_product_display = null;
        target.ll_competitor_information = null;
        target.ll_posm_deployment = null;
        target.ll_feedback = null;
        target.tv_issue = null;
        target.tv_action = null;
        target.tv_shop_finish_unfinish = null;
        target.tv_shop_name_unfinish = null;
        target.tv_address_shop = null;
        target.ll_plan_to_visit = null;
        target.ns_to_visit = null;
        target.ic_back = null;
        target.btn_ok = null;
        target.tv_front_signage = null;
        target.tv_product_display = null;
        target.tv_competitor_information = null;
        target.tv_posm_deployment = null;
        target.tv_date = null;
    }
}
