/*
 * Static helpers that start the app's activities from any Context, so screens don't build these
 * Intents themselves. Two helpers attach extras under fixed keys ("isFromUpdateDialog" and
 * "H5URL"), and the target activity must read the same keys. The nested H5UrlAddress builds the
 * page addresses passed to startWebView.
 */
package com.pelvovik.driver.common;

import android.content.Context;
import android.content.Intent;

import com.pelvovik.driver.activity.LoginActivity;
import com.pelvovik.driver.activity.MainActivity;
import com.pelvovik.driver.activity.SettingsActivity;
import com.pelvovik.driver.activity.SoftwareUpdateActivity;
import com.pelvovik.driver.activity.UserInstructionActivity;
import com.pelvovik.driver.hybrid.YWWebViewActivity;

public class IntentControl {

    public static void startMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    public static void startLoginActivity(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    public static void startSettingsActivity(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    public static void startSoftwareUpdateActivity(Context context) {
        context.startActivity(new Intent(context, SoftwareUpdateActivity.class));
    }

    /**
     * Opens the same target as startSoftwareUpdateActivity, plus the boolean extra
     * isFromUpdateDialog.
     */
    public static void startSoftwareUpdateFromDialog(Context context, boolean isFromUpdateDialog) {
        Intent intent = new Intent(context, SoftwareUpdateActivity.class);
        intent.putExtra("isFromUpdateDialog", isFromUpdateDialog);
        context.startActivity(intent);
    }

    /**
     * The url is passed unchanged under the H5URL key.
     */
    public static void startWebView(Context context, String url) {
        Intent intent=new Intent(context, YWWebViewActivity.class);
        intent.putExtra("H5URL",url);
        context.startActivity(intent);
    }

    public static void startUserInstructionActivity(Context context) {
        context.startActivity(new Intent(context, UserInstructionActivity.class));
    }

    /**
     * Each method returns one hash route on the same base page. deliveryDetailUrl concatenates the
     * order id into the query part as given, with no encoding, so an order id of 42 ends the
     * address with deliveryOrderId=42.
     */
    public static class H5UrlAddress {
        public final static String deliveryDetailUrl(String deliveryOrderId) {
            return "http://h5.example/driver/public/driver/index.html" + "#/deliverydetail?deliveryOrderId=" + deliveryOrderId;
        }
        public final static String driverCodeUrl() {
            return "http://h5.example/driver/public/driver/index.html" + "#/drivercode";
        }
        public final static String deliveryStatusUrl() {
            return "http://h5.example/driver/public/driver/index.html" + "#/deliverystatus";
        }
    }
}
