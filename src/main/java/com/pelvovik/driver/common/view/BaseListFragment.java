/*
 * Fragment counterpart of the list-screen base: it implements IBaseView by finding
 * R.id.stateLayout inside rootView and switching it between empty, error, loading and content, and
 * shows toasts, snackbars and dialogs hosted by its activity. Unlike the activity bases, these
 * methods update views directly on the calling thread, so callers must already be on the main
 * thread, as Android view updates require. The fragment does no ActivityManager registration.
 * Permission results are dispatched to permissionCallbacks by request code through the same grant,
 * fast-denial and denial branches.
 */
package com.pelvovik.driver.common.view;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.ListAdapter;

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

public abstract class BaseListFragment<T, LV extends AbsListView, A extends ListAdapter> extends zuo.biao.library.base
        .BaseListFragment<T, LV, A> implements IBaseView {

    private static final String logTag=BaseListFragment.class.getSimpleName();

    protected StateLayout stateLayout;

    protected BasePresenter presenter;

    /**
     * Indexed by request code; a code beyond the last index is ignored without calling any
     * callback.
     */
    protected ArrayList<PermissionCallBack> permissionCallbacks = new ArrayList<>();


    private long requestTime;
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Example: with three callbacks registered, code 3 satisfies 3 > 2 and returns early.
        if (requestCode > permissionCallbacks.size() - 1) return;
        PermissionCallBack permissionCallback = permissionCallbacks.get(requestCode);
        // 如果用户同意则grantResults不为空，且grantResults[0]==0
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            LogUtil.logDebug(logTag, "onRequestPermissionsResult--> 获取权限成功: " + Arrays.toString(permissions));
            permissionCallback.onGranted();
        } else if (System.currentTimeMillis() - requestTime < 400) {
            // Reached when the denial came in under 400 ms after requestTime; that case is logged
            // as a system denial and sent to onNeverAskAgain, while slower denials go to onDenied
            // below.
            LogUtil.logDebug(logTag, "onRequestPermissionsResult--> 系统拒绝权限: " + Arrays.toString(permissions));

            permissionCallback.onNeverAskAgain();
        } else {
            LogUtil.logDebug(logTag, "onRequestPermissionsResult--> 用户拒绝权限: " + Arrays.toString(permissions));

            permissionCallback.onDenied();
        }
    }


    @Override
    public void showEmpty(final String message, final Integer drawable) {
        // When rootView is null the lookup is skipped and the last stateLayout found is reused, which may
        // itself still be null.
        if (rootView != null) {
            stateLayout = rootView.findViewById(R.id.stateLayout);
        }
        // A null layout makes the call do nothing; an empty message or null drawable leaves the
        // layout's current text or image unchanged.
        if (stateLayout != null) {
            if (!TextUtils.isEmpty(message))
                stateLayout.setEmptyMessage(message);
            if (drawable != null)
                stateLayout.setEmptyDrawable(drawable);
            stateLayout.showEmptyView();
        }
    }

    @Override
    public void showError(final String message, final Integer drawable) {
        if (rootView != null) {
            stateLayout = rootView.findViewById(R.id.stateLayout);
        }
        if (stateLayout != null) {
            // Error text gets a "1. " prefix, so "no network" is displayed as "1. no network".
            if (!TextUtils.isEmpty(message))
                stateLayout.setErrorMessage("1. " + message);
            if (drawable != null)
                stateLayout.setErrorDrawable(drawable);
            stateLayout.showErrorView();
        }
    }

    @Override
    public void showLoading(final String message, final Integer drawable) {
        if (rootView != null) {
            stateLayout = rootView.findViewById(R.id.stateLayout);
        }
        if (stateLayout != null) {
            if (!TextUtils.isEmpty(message))
                stateLayout.setLoadingMessage(message);
            if (drawable != null)
                stateLayout.setLoadingDrawable(drawable);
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
        // Needs no rootView or state layout, unlike the other display methods here.
        ToastUtil.showShort(message);
    }

    @Override
    public void showSnackBar(final String message, final String actionText, final SnackBarCallback callback) {
        if (rootView != null) {
            stateLayout = rootView.findViewById(R.id.stateLayout);
        }
        // Skipped entirely when no state layout has been found, since the snackbar is attached to
        // that view.
        if (stateLayout != null) {
            SnackBarUtil.showSnackBar(stateLayout, message, actionText, callback);
        }
    }

    @Override
    public void showDialog(final String title, final String message, final String confirmText, final String cancelText,
                           final DialogCallBack callback) {
        // The dialog is hosted by getActivity(), which is null while the fragment is detached.
        DialogUtil.showDialog(getActivity(), title, message, confirmText, cancelText, callback);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.start();
        }
    }
}
