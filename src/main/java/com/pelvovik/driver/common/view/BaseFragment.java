/*
 * Base for the app's fragments, giving them the IBaseView and runtime-permission behavior of the
 * activity base but working against the fragment's rootView. requestPermission records each
 * callback in permissionCallBacks and uses its index as the request code.
 * onRequestPermissionsResult maps the code back to that callback and chooses granted, denied or
 * never-ask-again. The state, snackbar, toast and dialog methods run on the calling thread and
 * find R.id.stateLayout inside rootView, falling back to the last layout found when rootView is
 * null.
 */
package com.pelvovik.driver.common.view;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.pelvovik.driver.App;
import com.pelvovik.driver.R;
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
 * fragment基类
 */
public abstract class BaseFragment extends zuo.biao.library.base.BaseFragment implements IBaseView {
    private static final String TAG = "BaseFragment";
    protected StateLayout stateLayout;
    protected BasePresenter presenter;
    /**
     * Callbacks are appended per request and never removed; each one's index is the request code
     * it was sent with.
     */
    protected ArrayList<PermissionCallBack> permissionCallBacks = new ArrayList<>();
    private long lastPermissionRequestTime;

    protected void requestPermission(String permission, PermissionCallBack callBack) {
        // Appending first makes size() - 1 this callback's index; for example, after two earlier
        // calls the code is 2.
        permissionCallBacks.add(callBack);
        //系统版本，小于23的直接就获得了权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            LogUtil.logDebug(TAG, "checkForPermissions--> 获取权限成功(系统版本<23): " + permission);
            callBack.onGranted();
            return;
        }
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), permission);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Fragment.requestPermissions routes the answer to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(new String[]{permission}, permissionCallBacks.size() - 1);
            lastPermissionRequestTime = System.currentTimeMillis();
        } else {
            LogUtil.logDebug(TAG, "checkForPermissions--> 获取权限成功: " + permission);
            callBack.onGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes with no matching callback index are ignored.
        if (requestCode > permissionCallBacks.size() - 1) {
            return;
        }
        PermissionCallBack callBack = permissionCallBacks.get(requestCode);
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            LogUtil.logDebug(TAG, "onRequestPermissionsResult--> 获取权限成功: " + Arrays.toString(permissions));
            callBack.onGranted();
        } else {
            // A denial within 400 ms of the prompt counts as never-ask-again, and anything slower
            // as a plain denial. For example, 120 ms after the request gives onNeverAskAgain,
            // while 3000 ms gives onDenied. Empty grantResults from a cancelled request also end
            // up here.
            if (System.currentTimeMillis() - lastPermissionRequestTime < 400) {
                LogUtil.logDebug(TAG, "onRequestPermissionsResult--> 系统拒绝权限: " + Arrays.toString(permissions));
                callBack.onNeverAskAgain();
            } else {
                LogUtil.logDebug(TAG, "onRequestPermissionsResult--> 用户拒绝权限: " + Arrays.toString(permissions));
                callBack.onDenied();
            }
        }
    }

    @Override
    public void showEmpty(final String message, final Integer drawableRes) {
        // Runs directly on the calling thread. While rootView is null, the stateLayout from the previous
        // lookup is reused; if none was ever found, the call does nothing.
        if (rootView != null) {
            stateLayout = rootView.findViewById(R.id.stateLayout);
        }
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

    @Override
    public void showError(final String message, final Integer drawableRes) {
        if (rootView != null) {
            stateLayout = rootView.findViewById(R.id.stateLayout);
        }
        if (stateLayout != null) {
            if (!TextUtils.isEmpty(message)) {
                // The error text gets a "1. " prefix; for example, "No data" becomes "1. No data".
                stateLayout.setErrorMessage("1. " + message);
            }
            if (drawableRes != null) {
                stateLayout.setErrorDrawable(drawableRes);
            }
            stateLayout.showErrorView();
        }
    }

    @Override
    public void showLoading(final String message, final Integer drawableRes) {
        // Same lookup and fallback as showEmpty; an empty message or a null drawable leaves the
        // previous one on the loading view.
        if (rootView != null) {
            stateLayout = rootView.findViewById(R.id.stateLayout);
        }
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

    @Override
    public void showContent() {
        if (rootView != null) {
            stateLayout = rootView.findViewById(R.id.stateLayout);
        }
        if (stateLayout != null) {
            stateLayout.showContentView();
        }
    }

    @Override
    public void showToast(final String message) {
        ToastUtil.showShort(message);
    }

    @Override
    public void showSnackBar(final String message, final String actionName, final SnackBarCallback callback) {
        if (rootView != null) {
            stateLayout = rootView.findViewById(R.id.stateLayout);
        }
        // Nothing is shown when no state layout has been found, since that layout is the
        // snackbar's anchor.
        if (stateLayout != null) {
            SnackBarUtil.showSnackBar(stateLayout, message, actionName, callback);
        }
    }


    @Override
    public void showDialog(final String title, final String message, final String confirmBtnText, final String cancelBtnText,
                           final DialogCallBack callBack) {
        // Uses the host activity as the dialog context.
        DialogUtil.showDialog(getActivity(), title, message, confirmBtnText, cancelBtnText, callBack);
    }


    protected String getStringById(int resId) {
        // Resolves through App.getCurrentApp() instead of the host activity's resources.
        return App.getCurrentApp().getString(resId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.start();
        }
    }
}
