/*
 * Logs exceptions and, when a view is given, turns them into a user message chosen by exception
 * type. Connection, timeout and unknown-host failures, and any type not matched, show the
 * weak-network string. The app's own code and data exceptions, and Retrofit HTTP errors, show
 * their code or API name with a message.
 */
package com.pelvovik.driver.util;

import android.accounts.NetworkErrorException;
import android.os.Build;

import com.pelvovik.driver.App;
import com.pelvovik.driver.R;
import com.pelvovik.driver.common.view.IBaseView;
import com.pelvovik.driver.exception.CodeErrorException;
import com.pelvovik.driver.exception.DataNullException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import retrofit2.HttpException;

/**
 * Describe:异常处理
 */
public class ExceptionUtil {

    public static void handleException(Exception ep) {
        // Only logs: nothing is shown to the user.
        logException(ep);
    }

    public static void logException(Exception ep) {
        ep.printStackTrace();
        String report = systemUtil.getAppLabel() + " \n" + systemUtil.packageName + " \n" + systemUtil.getVersionName() + " \n" + systemUtil.getVersionCode() + " \n" + Build.VERSION.RELEASE + " \n" + Build.VERSION.SDK_INT + " \n" + ep.getMessage();
    }

    /**
     * 处理异常并在界面上提示
     */
    public static void handleExceptionWithView(Exception ep, IBaseView view) {
        logException(ep);
        // The branches are checked in order, so a type that matches several takes the first; with
        // a null view, the exception is only logged.
        if (ep instanceof ConnectException || ep instanceof TimeoutException || ep instanceof NetworkErrorException || ep instanceof UnknownHostException || ep instanceof SocketTimeoutException) {
            if (view != null) {
                view.showError(App.getCurrentApp().getString(R.string.app_weak_network_connection), null);
            }
        } else if (ep instanceof CodeErrorException) {
            if (view != null) {
                CodeErrorException reason = (CodeErrorException) ep;
                // Code errors appear as a toast; the other cases go through showError with a null
                // second argument.
                view.showToast(reason.code + ": " + reason.message);
            }
        } else if (ep instanceof HttpException) {
            if (view != null) {
                HttpException reason = (HttpException) ep;
                // Shows the HTTP status code and reason phrase carried by Retrofit's
                // HttpException.
                view.showError(reason.code() + ": " + reason.message(), null);
            }
        } else if (ep instanceof DataNullException) {
            if (view != null) {
                DataNullException reason = (DataNullException) ep;
                view.showError(reason.api + ": " + reason.getMessage(), null);
            }
        } else {
            // An unmatched type prints its stack trace a second time, after logException, and
            // still shows the weak-network text.
            ep.printStackTrace();
            if (view != null) {
                view.showError(App.getCurrentApp().getString(R.string.app_weak_network_connection), null);
            }
        }
    }
}
