/*
 * Single hook that runs when a snackbar's action is clicked.
 */
package com.pelvovik.driver.common.callback;

/**
 * snackbar的点击回调
 */


public abstract class SnackBarCallback {
    public abstract void onAction();
}
