/*
 * Contract for showing a screen's state and messages, implemented by the list activity and list
 * fragment bases through a StateLayout.
 */
package com.pelvovik.driver.common.view;

import com.pelvovik.driver.common.callback.DialogCallBack;
import com.pelvovik.driver.common.callback.SnackBarCallback;

public interface IBaseView {

     /**
      * In those bases, an empty message or a null drawable keeps the layout's current one.
      */
     void showEmpty(String message, Integer drawable);

     void showError(String message, Integer drawable);

     void showLoading(String message, Integer drawable);

     void showContent();

     void showToast(String message);

     void showSnackBar(String message, String actionText, SnackBarCallback callback);

     void showDialog(String title, String message, String confirmText, String cancelText, DialogCallBack callback);

}
