/*
 * Abstract base screen for activities. onCreate sets the layout from getLayoutId and binds views
 * with ButterKnife. It then opens two Realm instances from RealmUtil, calls initViews, registers
 * with the default EventBus and calls initData; onDestroy unregisters and closes both Realms.
 * Subclasses can therefore use the bound views and both Realms inside initViews and initData. One
 * progress dialog is created lazily, and it is shown or hidden through runOnUiThread, so both
 * calls work from any thread.
 */
package com.pelvovik.driver.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import butterknife.ButterKnife;

import com.pelvovik.driver.util.RealmUtil;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zuo.biao.library.ui.ProgressDialog;
import zuo.biao.library.util.SettingUtil;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Progress Dialog
     */
    protected ProgressDialog progressDialog = null;
    /**
     * Log tag
     */
    protected final String logTag = getClass().getSimpleName();
    /**
     * Opened in onCreate from RealmUtil.getUserRealm and closed in onDestroy.
     */
    protected Realm defaultRealm;
    /**
     * Opened in onCreate from RealmUtil.getCommonRealm and closed in onDestroy.
     */
    protected Realm secondaryRealm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "BaseActivity-->onCreate()");
        // The layout must be set before ButterKnife.bind looks up views in it, and both steps come
        // before initViews so subclasses can use bound fields there.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        defaultRealm = RealmUtil.getUserRealm();
        secondaryRealm = RealmUtil.getCommonRealm();
        initViews(savedInstanceState);
        // EventBus throws when the same subscriber registers twice, so this skips registration if
        // a subclass already registered in initViews.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(logTag, "BaseActivity-->onRestart()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(logTag, "BaseActivity-->onStart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(logTag, "BaseActivity-->onResume()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(logTag, "BaseActivity-->onPause()");
    }

    @Override
    protected void onStop() {
        Log.d(logTag, "BaseActivity-->onStop()");
        super.onStop();
    }

    /**
     * Shows the progress dialog on the UI thread.
     *
     * @param msg message shown in the dialog
     */
    public void showProgressDialog(final String msg) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(BaseActivity.this);
                }

                // Dismissing a visible dialog first makes show() fire the show listener again,
                // which applies the new message.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog.setCanceledOnTouchOutside(false);
                // Cancelable is only ever set to false here; when SettingUtil.isOnTestMode is true the dialog
                // keeps its previous setting.
                if (!SettingUtil.isOnTestMode) {
                    progressDialog.setCancelable(false);
                }
                // The listener is replaced on each call, so progressDialog.setMessage gets the latest msg
                // every time the dialog appears.
                progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface di) {
                        progressDialog.setMessage(msg);
                    }
                });
                progressDialog.show();
            }
        });
    }

    /**
     * Hides the dialog on the UI thread; when there is no dialog or it is already hidden, it only
     * writes a log line.
     */
    public void dismissProgressDialog() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (progressDialog == null || progressDialog.isShowing() == false) {
                    zuo.biao.library.util.Log.d(logTag, "dismissProgressDialog  progressDialog == null || progressDialog.isShowing() == false >> return;");
                    return;
                }
                progressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        Log.d(logTag, "BaseActivity-->onDestroy()");
        super.onDestroy();
        // Both Realms are closed after super.onDestroy, so subclass code must not touch them once
        // this method has run.
        EventBus.getDefault().unregister(this);
        if (defaultRealm != null) defaultRealm.close();
        if (secondaryRealm != null) secondaryRealm.close();
    }

    /**
     * Layout resource passed to setContentView at the start of onCreate.
     */
    protected abstract int getLayoutId();

    /**
     * Called after view binding and Realm setup but before EventBus registration.
     */
    protected abstract void initViews(Bundle savedInstanceState);

    /**
     * Called last in onCreate, after EventBus registration.
     */
    protected abstract void initData();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {

    }

}
