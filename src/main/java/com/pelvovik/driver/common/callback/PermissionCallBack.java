/*
 * Outcome hooks for a permission request: granted, denied, never ask again.
 */
package com.pelvovik.driver.common.callback;

/**
 * 权限申请回调
 */


public abstract class PermissionCallBack  {

    public abstract void onGranted();

    public abstract void onDenied();

    public abstract void onNeverAskAgain();
}
