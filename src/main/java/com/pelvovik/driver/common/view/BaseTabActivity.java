/*
 * Base for tab screens on the library's BaseTabActivity, with the same lifecycle bookkeeping as
 * the list activity base: registration with ActivityManager from onCreate to onDestroy, a portrait
 * lock, and updates to currentActivity and resumedActivityCount on resume and pause. It declares
 * IBaseView without implementing its methods here. Permission results are routed to the callback
 * stored at the request code's index in permissionCallbacks.
 */
package com.pelvovik.driver.common.view;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelvovik.driver.common.ActivityManager;
import com.pelvovik.driver.common.BasePresenter;
import com.pelvovik.driver.common.callback.PermissionCallBack;
import com.pelvovik.driver.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class BaseTabActivity extends zuo.biao.library.base.BaseTabActivity implements IBaseView  {
    private static final String logTag = BaseTabActivity.class.getSimpleName();
    private boolean resumed;
    protected BasePresenter presenter;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.addActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Position in the list is the request code; codes above the last index are ignored.
     */
    protected ArrayList<PermissionCallBack> permissionCallbacks = new ArrayList<>();

    private long requestTime;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode > permissionCallbacks.size() - 1) return;
        // Only grantResults[0] is checked. An empty array, as in an interrupted request, counts as
        // a denial, and the 400 ms test against requestTime then sends each denial to either
        // onNeverAskAgain or onDenied.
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
    protected void onResume() {
        super.onResume();
        // Paired with the decrement in onPause to keep resumedActivityCount balanced across screens.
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
