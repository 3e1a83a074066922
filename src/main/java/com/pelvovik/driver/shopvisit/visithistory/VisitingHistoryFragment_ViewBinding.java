/*
 * Binds the fragment's refresh layout and recycler view from its view and clears them on unbind. A
 * missing view, or one of the wrong type, throws at bind time with the quoted field name in the
 * message.
 */
package com.pelvovik.driver.shopvisit.visithistory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.pelvovik.driver.R;

public class VisitingHistoryFragment_ViewBinding implements Unbinder {
    private VisitingHistoryFragment target;

    @UiThread
    public VisitingHistoryFragment_ViewBinding(VisitingHistoryFragment target, View source) {
        this.target = target;

        target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VisitingHistoryFragment target = this.target;
        // Unbinding works only once; a second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.smartRefreshLayout = null;
        target.recyclerView = null;
    }
}
