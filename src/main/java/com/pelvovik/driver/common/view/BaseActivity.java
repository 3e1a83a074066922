/*
 * Base for the app's portrait-only activities: on creation it registers the activity with
 * ActivityManager, applies the Hindi or English locale and locks the orientation. On resume and
 * pause it keeps ActivityManager's current activity and resumed count in step. It implements the
 * IBaseView calls by posting work through runUiThread and looking up the R.id.stateLayout view
 * anew on each call for the empty, error, loading, content and snackbar states. Runtime
 * permissions are tracked in permissionCallBacks, and a callback's list index doubles as the
 * request code that onRequestPermissionsResult uses to find it again. One lazily created progress
 * dialog is shown and hidden on the UI thread, and is dismissed again before destruction.
 */
package com.pelvovik.driver.common.view;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.pelvovik.driver.R;
import com.pelvovik.driver.bean.LanguageType;
import com.pelvovik.driver.common.ActivityManager;
import com.pelvovik.driver.common.BasePresenter;
import com.pelvovik.driver.common.callback.DialogCallBack;
import com.pelvovik.driver.common.callback.PermissionCallBack;
import com.pelvovik.driver.common.callback.SnackBarCallback;
import com.pelvovik.driver.statelayout.StateLayout;
import com.pelvovik.driver.util.DialogUtil;
import com.pelvovik.driver.util.LogUtil;
import com.pelvovik.driver.util.OsUtil;
import com.pelvovik.driver.util.SnackBarUtil;
import com.pelvovik.driver.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import zuo.biao.library.ui.ProgressDialog;
import zuo.biao.library.util.Log;
import zuo.biao.library.util.SettingUtil;

/**
 * activity基类
 */
public abstract class BaseActivity extends zuo.biao.library.base.BaseActivity implements IBaseView {
    private static final String TAG = "BaseActivity";
    protected BasePresenter presenter;
    protected StateLayout stateLayout;
    /**
     * Every requestPermission call appends its callback, even when the permission is already held,
     * so a callback's index always equals the request code used for it; entries are never removed
     * here.
     */
    protected ArrayList<PermissionCallBack> permissionCallBacks = new ArrayList<>();
    /**
     * Time of the last system permission prompt, used to tell an instant denial from a slower one.
     */
    private long lastPermissionRequestTime;
    // activity是否显示
    private boolean resumed;
    /**
     * Read once when the instance is constructed and applied in onCreate, so a later change to the
     * stored language does not alter this activity unless applyLanguage is called again.
     */
    public int languageType = new LanguageType().getCurrentLanguageType();

    /**
     * Null until the first showProgressWithMessage call, then kept and reused for the activity's
     * lifetime.
     */
    protected ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.addActivity(this);
        // Runs after super.onCreate, so resources resolved from here on use the chosen locale.
        applyLanguage(languageType);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    //选择语言 1 HINDI other English
    protected void applyLanguage(int languageType) {
        // Only LanguageType.TYPE_IN selects Hindi (hi-IN); every other value, including unknown
        // ones, falls back to English.
        switch (languageType) {
            case LanguageType.TYPE_IN:
                updateLocale(new Locale("hi", "IN"));
                break;
            default:
                updateLocale(Locale.ENGLISH);
        }
    }

    private void updateLocale(Locale language) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Writes the locale into this activity's Resources configuration in place and pushes it
        // back with the current display metrics; strings and layouts loaded afterwards use it.
        configuration.locale = language;
        resources.updateConfiguration(configuration, dm);
    }
    /*
    请求某个权限
    * */

    protected void requestPermission(String permission, PermissionCallBack callBack) {
        // Added before any check so the request code below, size() - 1, is this callback's index;
        // for example, the third call yields request code 2.
        permissionCallBacks.add(callBack);
        //系统版本，小于23的直接就获得了权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            LogUtil.logDebug(TAG, "获取权限成功(系统版本<23): " + permission);
            callBack.onGranted();
            return;
        }
        int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Only an ungranted permission on API 23 or later triggers the system prompt; its
            // answer comes back through onRequestPermissionsResult with this index.
            ActivityCompat.requestPermissions(this, new String[]{permission}, permissionCallBacks.size() - 1);
            // Stamped right after the request so the result handler can measure how quickly the
            // answer arrived.
            lastPermissionRequestTime = System.currentTimeMillis();
        } else {
            LogUtil.logDebug(TAG, "获取权限成功: " + permission);
            callBack.onGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A code past the end of the list has no callback here and is ignored.
        if (requestCode > permissionCallBacks.size() - 1) {
            return;
        }
        // Only grantResults[0] is checked, matching the single permission each requestPermission
        // call asks for.
        PermissionCallBack callBack = permissionCallBacks.get(requestCode);
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            LogUtil.logDebug(TAG, "获取权限成功: " + Arrays.toString(permissions));
            callBack.onGranted();
        } else {
            // A denial within 400 ms of the request is reported as never-ask-again, and a slower
            // one as a plain denial. For example, a request at t=10000 ms denied at t=10250 ms
            // gives 250 < 400, so onNeverAskAgain is called. A cancelled request with empty
            // grantResults takes this same branch.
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
        // runUiThread comes from the library base. The layout is looked up again on each call, so
        // a view without R.id.stateLayout makes this a no-op. An empty message or a null drawable
        // keeps whatever the layout showed before.
        runUiThread(new Runnable() {
            @Override
            public void run() {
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
                        // The error text gets a "1. " prefix; for example, "Timeout" is shown as
                        // "1. Timeout".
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
        // Same lookup and keep-previous rules as showEmpty, applied to the loading view.
        runUiThread(new Runnable() {
            @Override
            public void run() {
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
        // Switches the state layout back to its content view when R.id.stateLayout exists.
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
    public void showSnackBar(final String message, final String actionName, final SnackBarCallback callback) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                // The freshly looked-up stateLayout serves as the SnackBarUtil anchor.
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
                // context is inherited from the library base class and owns the dialog.
                DialogUtil.showDialog(context, title, message, confirmBtnText, cancelBtnText, callBack);
            }
        });
    }

    /**
     * True between onResume and onPause.
     */
    public boolean isActivityResumed() {
        return resumed;
    }

    /**
     * 获取手机设备信息
     */
    protected void requestPhoneStatePermission() {
        // On grant it calls OsUtil.getImei(); the denial and never-ask-again paths do nothing.
        PermissionCallBack callBack = new PermissionCallBack() {
            @Override
            public void onGranted() {
                OsUtil.getImei();
            }

            @Override
            public void onDenied() {

            }

            @Override
            public void onNeverAskAgain() {

            }
        };
        requestPermission(Manifest.permission.READ_PHONE_STATE, callBack);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume overwrites ActivityManager's shared current activity and raises the shared
        // count, which onPause lowers again, so the count follows how many tracked activities sit
        // between resume and pause.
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
        // Dialog dismissal is requested before super.onDestroy, and the activity is unregistered
        // from ActivityManager last.
        dismissProgressDialog();
        super.onDestroy();
        if (presenter != null) {
            presenter.start();
        }
        ActivityManager.removeActivity(this);
    }

    @Override
    public void showProgress() {
        // Shows the progress dialog with a null message.
        showProgressWithMessage(null);
    }

    @Override
    public void showProgressWithMessage(final String message) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                // One dialog per activity, created through createProgressDialog(...) on first use and reused
                // afterwards.
                if (progressDialog == null) {
                    progressDialog = createProgressDialog(context);
                }

                // An already visible dialog is dismissed first, so show() below re-displays it
                // with the new message and listener.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // setCanceledOnTouchOutside >> setCancelable
                progressDialog.setCanceledOnTouchOutside(false);
                // setCancelable(false) is applied only while SettingUtil.isOnTestMode is false; otherwise the
                // dialog's cancelable setting is left as it was.
                if (SettingUtil.isOnTestMode == false) {
                    progressDialog.setCancelable(false);
                }

                // The message is applied in the show listener, once the dialog is actually
                // displayed. The listener is replaced on every call, so only the latest message is
                // used.
                progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        progressDialog.setMessage(message);
                    }
                });

                progressDialog.show();
            }
        });

    }

    @Override
    protected ProgressDialog createProgressDialog(Activity context) {
        // Factory hook that showProgressWithMessage calls only while progressDialog is null;
        // subclasses can override it to supply a different ProgressDialog.
        return new ProgressDialog(context);
    }

    /**
     * 关闭进度弹框
     */
    @Override
    public void dismissProgressDialog() {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                // Calls made with no dialog yet, or with none on screen, just log and return, so
                // repeated calls such as the one from onDestroy are harmless.
                if (progressDialog == null || progressDialog.isShowing() == false) {
                    Log.d(TAG, "dismissProgressDialog  progressDialog == null || progressDialog.isShowing() == false >> return;");
                    return;
                }
                progressDialog.dismiss();
            }
        });
    }
}
