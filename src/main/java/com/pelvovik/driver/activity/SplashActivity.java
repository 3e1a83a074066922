/*
 * Splash screen that asks for storage write permission, runs a hybrid update check while showing
 * download progress, then opens the main or login screen. The start time is recorded so that
 * onUpdateFinished can hold the splash for a minimum time. It does this through
 * HybridUpdatePresenter's delayed callback to onDelayElapsed. A denied permission skips the update
 * check and goes straight to that finish path.
 */
package com.pelvovik.driver.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvovik.driver.R;
import com.pelvovik.driver.common.IntentControl;
import com.pelvovik.driver.common.callback.PermissionCallBack;
import com.pelvovik.driver.common.view.BaseActivity;
import com.pelvovik.driver.common.view.BaseVersionUpdateActivity;
import com.pelvovik.driver.presenter.HybridUpdatePresenter;
import com.pelvovik.driver.presenter.UserPresenter;
import com.pelvovik.driver.util.SPUtil;
import com.pelvovik.driver.view.IHybridUpdateView;

import java.lang.ref.SoftReference;

public class SplashActivity extends BaseActivity implements IHybridUpdateView {
    private static final String TAG = "SplashActivity";
    private IHybridUpdateView updateView;
    private long startTime = 0;

    @BindView(R.id.pb_download)
    ProgressBar progressBar;
    @BindView(R.id.webview_splash_speed)
    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        checkPermissionAndUpdate();
    }

    private void loadWebView() {

        WebSettings settings = webview.getSettings();
        // LOAD_CACHE_ONLY makes the WebView read the page only from its cache, never from the
        // network.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        String url = "http://driver.example/driver/public/driver/index.html#/";
        webview.loadUrl(url);
    }

    private void checkPermissionAndUpdate() {
        loadWebView();
        updateView = this;
        // Taken before the permission prompt, so time spent in the prompt counts toward the
        // minimum splash time.
        startTime = System.currentTimeMillis();
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallBack() {
            @Override
            public void onGranted() {
                // Passes the view in a SoftReference so the presenter does not hold the activity
                // strongly, along with the stored HYBRID_VERSIONNAME, or an empty string when none
                // is stored.
                HybridUpdatePresenter.getInstance().checkUpdate(new SoftReference<>(updateView),
                        (String) SPUtil.get("HYBRID_VERSIONNAME", ""));
            }

            @Override
            public void onDenied() {
                onUpdateFinished();
            }

            @Override
            public void onNeverAskAgain() {
                onUpdateFinished();
            }
        });
    }

    @Override
    public void onDownloadProgress(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void onUpdateFinished() {
        // Clears the shared dialogShowing flag, then does its view work inside runOnUiThread so
        // the views are touched only on the UI thread.
        BaseVersionUpdateActivity.dialogShowing = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                // keep the splash visible for at least three seconds in total
                long remainingMs = 3000 - (System.currentTimeMillis() - startTime);
                // For example, finishing 1200 ms after start leaves 1800 ms to wait; finishing at
                // 3500 ms gives -500, so navigation happens at once.
                if (remainingMs > 0) {
                    HybridUpdatePresenter.getInstance().notifyViewAfterDelay(new SoftReference<>(updateView), remainingMs);
                } else {
                    onDelayElapsed();
                }
            }
        });
    }

    @Override
    public void onDelayElapsed() {
        // The finish() that follows removes the splash from the back stack whichever screen opens.
        if (UserPresenter.getUserBiz().isLoggedIn()) {
            IntentControl.startMainActivity(SplashActivity.this);
        } else {
            IntentControl.startLoginActivity(SplashActivity.this);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns false, meaning it is not handled here, and every other key returns true;
        // none of them reaches the superclass.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            return false;
        }
        return true;
    }

}
