/*
 * Binds YWWebViewActivity's views and click handlers, as ButterKnife.bind does when it runs in
 * onCreate. The constructor looks up each view by id and assigns it to the activity's public
 * field. It also attaches debouncing click listeners that call search and refreshView. unbind
 * reverses all of this exactly once: it clears the fields and listeners, and throws if the
 * bindings were already cleared.
 */
package com.pelvovik.driver.hybrid;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvovik.driver.R;

public class YWWebViewActivity_ViewBinding implements Unbinder {
    private YWWebViewActivity target;

    private View viewSearch;
    private View viewRefresh;

    @UiThread
    public YWWebViewActivity_ViewBinding(final YWWebViewActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws, naming the field, if the layout lacks the id or the view
        // is of the wrong type.
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_webview, "field 'mWebView'", WebView.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_webview_search, "field 'etSearch'", EditText.class);
        target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_webview_testtitle, "field 'rlTitle'", RelativeLayout.class);
        target.rlErrorPage = Utils.findRequiredViewAsType(source, R.id.rl_errorpage, "field 'rlErrorPage'", RelativeLayout.class);
        target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_webview_content, "field 'rlContent'", RelativeLayout.class);
        // The clickable views are kept in fields so that unbind can remove their listeners later.
        view = Utils.findRequiredView(source, R.id.bt_webview_go, "method 'search'");
        viewSearch = view;
        // The debouncing listener ignores a click that arrives before the previous one has been
        // handled, so a double tap runs search only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.search(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.buttonError, "method 'refreshView'");
        viewRefresh = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.refreshView(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        YWWebViewActivity target = this.target;
        // Clearing target first marks the binder as used, so a second unbind fails here instead of
        // touching nulled views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebView = null;
        target.etSearch = null;
        target.rlTitle = null;
        target.rlErrorPage = null;
        target.rlContent = null;

        viewSearch.setOnClickListener(null);
        viewSearch = null;
        viewRefresh.setOnClickListener(null);
        viewRefresh = null;
    }
}
