/*
 * Binds VisitingHistoryActivity's back icon, title, pager and tabs from its layout, and routes
 * btn_create clicks to its onClick. Unbinding clears those references and removes the click
 * listener.
 */
package com.pelvovik.driver.shopvisit.visithistory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvovik.driver.R;

public class VisitingHistoryActivity_ViewBinding implements Unbinder {
    private VisitingHistoryActivity target;

    private View btnCreateView;

    @UiThread
    public VisitingHistoryActivity_ViewBinding(final VisitingHistoryActivity target, View source) {
        this.target = target;

        View view;
        // Each findRequired call throws if the id is absent or the view has a different type, and
        // the quoted field name appears in the message.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.ic_back, "field 'ivBack'", ImageView.class);
        target.activityTitle = Utils.findRequiredViewAsType(source, R.id.activity_title, "field 'activityTitle'", TextView.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_create, "method 'onClick'");
        btnCreateView = view;
        // The debouncing listener drops repeated clicks that arrive in quick succession, so one
        // tap starts the plan screen once.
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
        VisitingHistoryActivity target = this.target;
        // Unbinding works only once; a second call throws because target has already been nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.activityTitle = null;
        target.mViewPager = null;
        target.mTabLayout = null;

        // The listener is removed so the button no longer holds the activity after unbind.
        btnCreateView.setOnClickListener(null);
        btnCreateView = null;
    }
}
