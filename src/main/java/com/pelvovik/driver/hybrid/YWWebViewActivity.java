/*
 * Hosts the driver H5 pages in a WebView opened with the URL in the "H5URL" intent extra. The
 * pages reach native code through the "pelvovik" JavaScript bridge. The bridge honours calls only
 * while currentUrl, which onPageStarted updates, starts with the app's H5 prefix. For pages under
 * that prefix, LoadWebViewClient serves .html files and known-type resources from the downloaded
 * copies in DownloadUtil.pelvovikDir when they exist, and falls back to the network otherwise.
 * Non-network links are handed to the system. A failed .html load shows a native error page, which
 * the next good page finish, a reload or the back key hides.
 */
package com.pelvovik.driver.hybrid;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvovik.driver.R;
import com.pelvovik.driver.activity.LoginActivity;
import com.pelvovik.driver.bean.eNumber.HomeFragmentType;
import com.pelvovik.driver.common.ActivityManager;
import com.pelvovik.driver.common.IntentControl;
import com.pelvovik.driver.common.callback.PermissionCallBack;
import com.pelvovik.driver.common.view.BaseActivity;
import com.pelvovik.driver.hybrid.configs.YWConfigs;
import com.pelvovik.driver.hybrid.imp.WebSettingImp;
import com.pelvovik.driver.presenter.OrderListPresenter;
import com.pelvovik.driver.util.CallUtil;
import com.pelvovik.driver.util.CookieUtil;
import com.pelvovik.driver.util.DownloadUtil;
import com.pelvovik.driver.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;

public class YWWebViewActivity extends BaseActivity {
    public Activity activity;
    private final String tag = YWWebViewActivity.class.getSimpleName();
    @BindView(R.id.wv_webview)
    public WebView mWebView;
    @BindView(R.id.et_webview_search)
    public EditText etSearch;
    @BindView(R.id.rl_webview_testtitle)
    public RelativeLayout rlTitle;
    @BindView(R.id.rl_errorpage)
    public RelativeLayout rlErrorPage;
    @BindView(R.id.rl_webview_content)
    public RelativeLayout rlContent;
    /**
     * This field is volatile because onPageStarted and loadUrl write it on the UI thread, while
     * the bridge methods read it on the thread the WebView uses for JavaScript calls.
     */
    public volatile String currentUrl = "";
    /**
     * These are the codes a page passes to callShowNativePage; any other value is ignored.
     */
    private final String showErrorAction = "0";
    private final String loginAction = "1";
    private final String homeAction = "2";
    private final String htmlSuffix = ".html";
    private final String telPrefix = "tel:";
    // The app's own H5 pages; only they may use the native bridge.
    private final String h5Prefix = "http://h5.example/driver/public/driver/";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The layout must be set before ButterKnife binds the views. initWebView must run before
        // the first load so that the clients and the bridge are in place.
        setContentView(R.layout.activity_ywwebview);
        ButterKnife.bind(this);
        rlTitle.setVisibility(View.GONE);
        initWebView();
        loadUrlFromIntent();
    }


    private void loadUrlFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra sets currentUrl to null. loadUrl then does nothing, and fromAppPage
            // treats null as not the app's page.
            currentUrl = intent.getStringExtra("H5URL");
            loadUrl(currentUrl);
        }
    }

    private void loadUrl(String url) {
        // A null or empty URL is ignored. Cookies are synced before the load so that the first
        // request already carries them.
        if (!TextUtils.isEmpty(url)) {
            currentUrl = url;
            CookieUtil.syncCookies(YWWebViewActivity.this, url);
            mWebView.loadUrl(url);
        }
    }

    @OnClick(R.id.bt_webview_go)
    public void search(View view) {
        if (etSearch != null) {
            // Typed text is loaded as it is. Unless it starts with the H5 prefix, the bridge stays
            // off for that page.
            loadUrl(etSearch.getText().toString());
        }
    }

    public void runOnUi(Runnable runnable) {
        runOnUiThread(runnable);
    }

    @OnClick(R.id.buttonError)
    public void refreshView(View view) {
        mWebView.reload();
    }


    private void initWebView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        WebSettingImp.configure(mWebView);
        mWebView.setWebChromeClient(new LoadChromeClient());
        mWebView.setWebViewClient(new LoadWebViewClient());
        // Page scripts see this object as window.pelvovik, and each of its @JavascriptInterface
        // methods can be called from them.
        mWebView.addJavascriptInterface(new JsSupport(), "pelvovik");
    }

    /**
     * The WebView calls these methods on a background thread, not the UI thread, which is why the
     * ones that touch views post their work through runOnUi.
     */
    public class JsSupport {

        // Calls from a page other than the app's own (a link or a typed address led to it) are
        // ignored.
        private boolean fromAppPage() {
            return currentUrl != null && currentUrl.startsWith(h5Prefix);
        }

        @JavascriptInterface
        public void callPhone(final String phoneNumber) {
            if (!fromAppPage()) return;
            // If the permission is granted, the number is called directly. If it is denied or
            // blocked for good, the dialer opens with the number filled in, so the driver can
            // still place the call.
            requestPermission(Manifest.permission.CALL_PHONE, new PermissionCallBack() {
                @Override
                public void onGranted() {
                    CallUtil.callDirectly(YWWebViewActivity.this, phoneNumber);
                }

                @Override
                public void onDenied() {
                    CallUtil.openDialer(YWWebViewActivity.this, phoneNumber);
                }

                @Override
                public void onNeverAskAgain() {
                    CallUtil.openDialer(YWWebViewActivity.this, phoneNumber);
                }
            });
        }


        @JavascriptInterface
        public void callRefreshHome() {
            if (!fromAppPage()) return;
            // Clearing the cached delivering list makes the home screen load it again.
            OrderListPresenter.getInstance().clearOrderList(HomeFragmentType.DELIVERING);
        }

        @JavascriptInterface
        public void callGoBack() {
            if (!fromAppPage()) return;
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    goBackOrFinish();
                }
            });
        }

        @JavascriptInterface
        public void callShowNativePage(final String page) {
            if (!fromAppPage()) return;
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    // Code "1" opens login and closes every other activity. Code "2" clears the
                    // delivering list, opens the main screen and closes this page.
                    switch (page) {
                        case showErrorAction:
                            showErrorPage();
                            break;
                        case loginAction:
                            IntentControl.startLoginActivity(YWWebViewActivity.this);
                            ActivityManager.finishAllExcept(LoginActivity.class);
                            break;
                        case homeAction:
                            OrderListPresenter.getInstance().clearOrderList(HomeFragmentType.DELIVERING);
                            IntentControl.startMainActivity(YWWebViewActivity.this);
                            finish();
                            break;
                    }
                }
            });
        }


        @JavascriptInterface
        public void callUpdateDeliveringState() {
            if (!fromAppPage()) return;
            // All three order lists are cleared, because a change in delivery state can move
            // orders between them.
            OrderListPresenter.getInstance().clearOrderList(HomeFragmentType.WAITING);
            OrderListPresenter.getInstance().clearOrderList(HomeFragmentType.PICKING);
            OrderListPresenter.getInstance().clearOrderList(HomeFragmentType.DELIVERING);
        }

        @JavascriptInterface
        public void callFinishWeb() {
            if (!fromAppPage()) return;
            // The lists are cleared before finishing, so the screen beneath shows fresh data.
            callUpdateDeliveringState();
            finish();
        }

    }

    public void showErrorPage() {
        rlErrorPage.setVisibility(View.VISIBLE);
    }

    public void goBackOrFinish() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Back first walks the WebView's history and only finishes the activity once there
                // is nothing left to go back to. The content views are removed before that finish.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    if (rlContent != null) {
                        rlContent.removeAllViews();
                    }
                    activity.finish();
                }
            }
        });

    }

    class LoadChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

    }

    class LoadWebViewClient extends WebViewClient {
        /**
         * Set by a failed .html load so that the page-finished call for that same load keeps the
         * error page on screen.
         */
        private boolean loadFailed = false;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            currentUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.logError(tag, "onPageFinished");
            // After a failure, the flag is reset and the error page stays. After a good load, an
            // error page left from an earlier failure is hidden, for example once refreshView has
            // succeeded.
            if (loadFailed) {
                loadFailed = false;
            } else if (rlErrorPage.getVisibility() == View.VISIBLE) {
                rlErrorPage.setVisibility(View.GONE);
            }
            super.onPageFinished(view, url);

        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only failures of .html requests show the error page, so a failed image or script
            // leaves the page as it is.
            if (request.getUrl().toString().contains(htmlSuffix)) {
                loadFailed = true;
                showErrorPage();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // From API 23 on, errors are handled by the overload above, whose super call can also
            // reach this method. Returning here keeps them from being handled twice.
            if (Build.VERSION.SDK_INT >= 23) {
                return;
            }
            if (failingUrl.contains(htmlSuffix)) {
                loadFailed = true;
                showErrorPage();
            }

        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return shouldInterceptRequest(view, request.getUrl().toString());
        }

        private String extractHtmlName(String url) {
            // The last "/" segment that contains ".html" is kept and cut just after ".html". For
            // example, "…/driver/a/index.html" gives "index.html", and "x.html.bak" gives
            // "x.html". Callers pass only URLs that contain ".html", so some segment always
            // matches.
            String[] array = url.split("/");
            String name = "";
            for (int i = 0; i < array.length; i++) {
                if (!TextUtils.isEmpty(array[i]) && array[i].contains(htmlSuffix)) {
                    name = array[i];
                }
            }
            name = name.substring(0, name.indexOf(htmlSuffix) + htmlSuffix.length());
            return name;
        }

        // Maps a driver H5 resource URL to its downloaded copy in local storage
        private File resolveLocalFile(String url) {
            // URLs outside the H5 prefix map to nothing. An .html page maps to its bare file name
            // directly in the download folder, whatever its subfolder. Any other resource keeps
            // its path after the prefix, so "…/driver/js/app.js" maps to pelvovikDir/js/app.js.
            if (url.contains(h5Prefix)) {
                String dir_prefix = null;
                if (url.contains(htmlSuffix)) {
                    String htmlName = extractHtmlName(url);
                    dir_prefix = DownloadUtil.pelvovikDir + "/" + htmlName;
                } else {
                    url = url.substring(url.indexOf(h5Prefix) + h5Prefix.length(), url.length());
                    dir_prefix = DownloadUtil.pelvovikDir + "/" + url;
                }
                try {
                    // Both paths are made canonical and compared with a trailing separator, so a
                    // path whose ".." segments lead out of the download folder, or a sibling
                    // folder that merely starts with the same name, yields null instead of a file.
                    File base = new File(DownloadUtil.pelvovikDir).getCanonicalFile();
                    File file = new File(dir_prefix).getCanonicalFile();
                    String basePath = base.getPath();
                    if (!basePath.endsWith(File.separator)) {
                        basePath = basePath + File.separator;
                    }
                    if (file.getPath().startsWith(basePath)) {
                        return file;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (TextUtils.isEmpty(url)) {
                return super.shouldInterceptRequest(view, url);
            }
            String suffix_name = "";
            // The file's suffix and the local copy are taken from the path, without a query or
            // fragment, e.g. ".html" for "index.html?v=2#/drivercode".
            String path = url.split("[?#]")[0];
            if (path.lastIndexOf(".") > 0) {
                suffix_name = path.substring(path.lastIndexOf("."), path.length());
            }
            // A request is served locally only when its suffix is a known MIME type or the URL
            // names an .html page, and only if the downloaded copy exists. Otherwise, or if
            // opening the file fails, the normal network load goes ahead.
            if (!TextUtils.isEmpty(suffix_name) && (YWConfigs.MIME_TYPES.containsKey(suffix_name) || url.contains(htmlSuffix))) {
                File file = resolveLocalFile(path);
                if (file != null && file.exists()) {
                    try {
                        FileInputStream fileInputStream = new FileInputStream(file);
                        // The open stream is handed to the WebView, which reads the file body from
                        // it.
                        WebResourceResponse webResourceResponse = new WebResourceResponse(YWConfigs.MIME_TYPES.get(suffix_name), "UTF-8", fileInputStream);
                        return webResourceResponse;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        // Non-network schemes are handed to the system instead of the WebView
        private boolean openExternalUrl(String url) {
            // Returning false lets the WebView load http and https links itself.
            if (URLUtil.isNetworkUrl(url)) {
                return false;
            }

            // Because of the finally block, every non-network URL returns true, even when no app
            // can open it. The WebView therefore never tries to load such a URL itself.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            } finally {
                return true;
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return openExternalUrl(request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return openExternalUrl(url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before being destroyed.
        rlContent.removeView(mWebView);
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is always consumed here, and any error page is hidden whether the WebView
        // goes back or the activity finishes.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();
            if (rlErrorPage.getVisibility() == View.VISIBLE) {
                rlErrorPage.setVisibility(View.GONE);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
