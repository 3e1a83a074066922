/*
 * Base for list activities built on the library's BaseHttpListActivity, adding a portrait lock,
 * ActivityManager registration and resume tracking like the plain activity base. The IBaseView
 * methods post to the UI thread through runUiThread and look up R.id.stateLayout on every call to
 * show the empty, error, loading or content states, as well as snackbars, toasts and dialogs.
 * Permission results are matched by request code to an index in permissionCallBacks, then split
 * into granted, denied or never-ask-again by how soon after lastPermissionRequestTime the answer
 * arrives.
 */
package com.pelvovik.driver.common.view;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ListAdapter;

import com.pelvovik.driver.R;
import com.pelvovik.driver.common.ActivityManager;
import com.pelvovik.driver.common.BasePresenter;
import com.pelvovik.driver.common.callback.DialogCallBack;
import com.pelvovik.driver.common.callback.PermissionCallBack;
import com.pelvovik.driver.common.callback.SnackBarCallback;
import com.pelvovik.driver.statelayout.StateLayout;
import com.pelvovik.driver.util.DialogUtil;
import com.pelvovik.driver.util.LogUtil;
import com.pelvovik.driver.util.SnackBarUtil;
import com.pelvovik.driver.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * activity基类
 */
public abstract class BaseHttpListActivity<T, A extends ListAdapter>
        extends zuo.biao.library.base.BaseHttpListActivity<T, A> implements IBaseView {
    private static final String TAG = "BaseHttpListActivity";
    protected BasePresenter presenter;
    protected StateLayout stateLayout;
    /**
     * Protected so subclasses can register callbacks; a callback's index in this list is the
     * request code its result arrives with.
     */
    protected ArrayList<PermissionCallBack> permissionCallBacks = new ArrayList<>();
    private long lastPermissionRequestTime;
    // activity是否显示
    private boolean resumed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so ActivityManager tracks the instance for its
        // whole life.
        ActivityManager.addActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A code past the last index has no callback and is ignored.
        if (requestCode > permissionCallBacks.size() - 1) {
            return;
        }
        PermissionCallBack callBack = permissionCallBacks.get(requestCode);
        // Only the first result is read; an empty array from a cancelled request counts as not
        // granted.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            LogUtil.logDebug(TAG, "获取权限成功: " + Arrays.toString(permissions));
            callBack.onGranted();
        } else {
            // Denials within 400 ms of lastPermissionRequestTime go to onNeverAskAgain and later
            // ones to onDenied; for example, a gap of 300 ms yields onNeverAskAgain.
            if (System.currentTimeMillis() - lastPermissionRequestTime < 400) {
                LogUtil.logDebug(TAG, "系统拒绝权限: " + Arrays.toString(permissions));
                callBack.onNeverAskAgain();
            } else {
                LogUtil.logDebug(TAG, "用户拒绝权限: " + Arrays.toString(permissions));
                callBack.onDenied();
            }
        }
    }

    //空布局
    @Override
    public void showEmpty(final String message, final Integer drawableRes) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call finds the view again, so without R.id.stateLayout in the content view
                // nothing happens; an empty message or a null drawable keeps what was shown
                // before.
                stateLayout = findViewById(R.id.stateLayout);
                if (stateLayout != null) {
                    if (!TextUtils.isEmpty(message)) {
                        stateLayout.setEmptyMessage(message);
                    }
                    if (drawableRes != null) {
                        stateLayout.setEmptyDrawable(drawableRes);
                    }
                    stateLayout.showEmptyView();
                }
            }
        });
    }

    //错误布局
    @Override
    public void showError(final String message, final Integer drawableRes) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                stateLayout = findViewById(R.id.stateLayout);
                if (stateLayout != null) {
                    if (!TextUtils.isEmpty(message)) {
                        // "1. " is prefixed to the error text, so "Timeout" appears as "1.
                        // Timeout".
                        stateLayout.setErrorMessage("1. " + message);
                    }
                    if (drawableRes != null) {
                        stateLayout.setErrorDrawable(drawableRes);
                    }
                    stateLayout.showErrorView();
                }
            }
        });
    }

    //加载布局
    @Override
    public void showLoading(final String message, final Integer drawableRes) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                // Same lookup and keep-previous rules as the empty state, applied to the loading
                // view.
                stateLayout = findViewById(R.id.stateLayout);
                if (stateLayout != null) {
                    if (!TextUtils.isEmpty(message)) {
                        stateLayout.setLoadingMessage(message);
                    }
                    if (drawableRes != null) {
                        stateLayout.setLoadingDrawable(drawableRes);
                    }
                    stateLayout.showLoadingView();
                }
            }
        });
    }

    @Override
    public void showContent() {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                // Returns to the content view when the state layout is present.
                stateLayout = findViewById(R.id.stateLayout);
                if (stateLayout != null) {
                    stateLayout.showContentView();
                }
            }
        });
    }


    @Override
    public void showToast(final String message) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                // The toast is also posted through runUiThread, like every other IBaseView call
                // here.
                ToastUtil.showShort(message);
            }
        });
    }

    @Override
    public void showSnackBar(final String message, final String actionName, final SnackBarCallback callback) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                // The freshly found stateLayout is the snackbar's anchor.
                stateLayout = findViewById(R.id.stateLayout);
                SnackBarUtil.showSnackBar(stateLayout, message, actionName, callback);
            }
        });
    }

    @Override
    public void showDialog(final String title, final String message, final String confirmBtnText, final String cancelBtnText,
                           final DialogCallBack callBack) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                // context is inherited from the library base class.
                DialogUtil.showDialog(context, title, message, confirmBtnText, cancelBtnText, callBack);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This becomes ActivityManager's shared current activity and the resumed count goes up, to
        // be lowered again in onPause.
        ActivityManager.currentActivity = this;
        ActivityManager.resumedActivityCount++;
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityManager.resumedActivityCount--;
        resumed = false;
    }


    @Override
    protected void onDestroy() {
        // The presenter hook runs after super.onDestroy, and the ActivityManager unregistration
        // comes last.
        super.onDestroy();
        if (presenter != null) {
            presenter.start();
        }
        ActivityManager.removeActivity(this);
    }

}
