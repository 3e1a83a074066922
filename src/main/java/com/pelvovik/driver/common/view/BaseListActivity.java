/*
 * Base for list screens built on the library's BaseListActivity that adds the shared IBaseView
 * behaviour: it switches a StateLayout between empty, error, loading and content, and shows
 * toasts, snackbars and dialogs, with every display call handed to runUiThread. The lifecycle
 * methods register the activity with ActivityManager in onCreate and remove it in onDestroy. In
 * between, onResume and onPause keep ActivityManager.currentActivity and resumedActivityCount in
 * step. Subclasses fill permissionCallbacks, whose list index is the request code, and
 * onRequestPermissionsResult routes each result to the callback at that index.
 */
package com.pelvovik.driver.common.view;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.AbsListView;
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

public abstract class BaseListActivity<T, LV extends AbsListView, A extends ListAdapter>
        extends zuo.biao.library.base.BaseListActivity<T, LV, A>
        implements IBaseView {
    private static final String logTag = BaseListActivity.class.getSimpleName();

    private boolean resumed;

    protected BasePresenter presenter;

    protected StateLayout stateLayout;


    /**
     * Registers the activity with ActivityManager, which onDestroy undoes, and locks every
     * subclass screen to portrait.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.addActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Indexed by request code: a subclass that requests permissions with code n must have stored
     * the matching callback at position n, or the result is dropped.
     */
    protected ArrayList<PermissionCallBack> permissionCallbacks = new ArrayList<>();

    private long requestTime;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A request code past the end of the list returns without calling any callback; e.g. with
        // 2 callbacks, codes 0 and 1 are handled and code 2 is ignored.
        if (requestCode > permissionCallbacks.size() - 1) return;
        // Only grantResults[0] is examined below, so with several permissions in one request the
        // rest do not affect the outcome; an empty array, as for an interrupted request, falls
        // through to the denial branches.
        PermissionCallBack permissionCallback = permissionCallbacks.get(requestCode);
        // 如果用户同意则grantResults不为空，且grantResults[0]==0
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            LogUtil.logDebug(logTag, "获取权限成功: " + Arrays.toString(permissions));
            permissionCallback.onGranted();
        } else if (System.currentTimeMillis() - requestTime < 400) {
            LogUtil.logDebug(logTag, "系统拒绝权限: " + Arrays.toString(permissions));
            permissionCallback.onNeverAskAgain();
        } else {
            LogUtil.logDebug(logTag, "用户拒绝权限: " + Arrays.toString(permissions));
            permissionCallback.onDenied();
        }
    }

    @Override
    public void showEmpty(final String message, final Integer drawable) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                // The state layout is looked up again on each call rather than kept from an
                // earlier one, and a content view without R.id.stateLayout makes each state method
                // do nothing. An empty message or null drawable keeps whatever the layout already
                // shows.
                stateLayout = findViewById(R.id.stateLayout);
                if (stateLayout != null) {
                    if (!TextUtils.isEmpty(message))
                        stateLayout.setEmptyMessage(message);
                    if (drawable != null)
                        stateLayout.setEmptyDrawable(drawable);
                    stateLayout.showEmptyView();
                }
            }
        });
    }

    @Override
    public void showError(final String message, final Integer drawable) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                stateLayout = findViewById(R.id.stateLayout);
                if (stateLayout != null) {
                    if (!TextUtils.isEmpty(message))
                        stateLayout.setErrorMessage("1. " + message);
                    if (drawable != null)
                        stateLayout.setErrorDrawable(drawable);
                    stateLayout.showErrorView();
                }
            }
        });
    }

    @Override
    public void showLoading(final String message, final Integer drawable) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                stateLayout = findViewById(R.id.stateLayout);
                if (stateLayout != null) {
                    if (!TextUtils.isEmpty(message))
                        stateLayout.setLoadingMessage(message);
                    if (drawable != null)
                        stateLayout.setLoadingDrawable(drawable);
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
                ToastUtil.showShort(message);
            }
        });
    }

    @Override
    public void showSnackBar(final String message, final String actionText, final SnackBarCallback callback) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                stateLayout = findViewById(R.id.stateLayout);
                // The snackbar is anchored on the state layout view found just above.
                SnackBarUtil.showSnackBar(stateLayout, message, actionText, callback);
            }
        });
    }

    @Override
    public void showDialog(final String title, final String message, final String confirmText, final String cancelText, final DialogCallBack callback) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showDialog(context, title, message, confirmText, cancelText, callback);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // currentActivity points at the most recently resumed screen of these base classes;
        // resumedActivityCount rises here and falls in onPause, so it counts those screens
        // currently between onResume and onPause.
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
        super.onDestroy();
        if (presenter != null) {
            presenter.start();
        }
        ActivityManager.removeActivity(this);
    }
}
