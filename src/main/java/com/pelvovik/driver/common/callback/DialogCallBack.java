/*
 * Hooks passed to IBaseView.showDialog: one for confirm, one for cancel.
 */
package com.pelvovik.driver.common.callback;

public abstract class DialogCallBack {

    public abstract void onConfirm();

    public abstract void onCancel();
}
