/*
 * Shows a non-cancelable alert dialog with an optional title, message and two buttons wired to a
 * callback, then restyles it. showDialog shows the dialog before styleDialog runs, because the
 * buttons exist only after show. Styling sets the button colours directly. It reaches the title
 * and message views through private fields of the support AlertDialog by reflection.
 */
package com.pelvovik.driver.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.TextView;

import com.pelvovik.driver.App;
import com.pelvovik.driver.R;
import com.pelvovik.driver.common.callback.DialogCallBack;

import java.lang.reflect.Field;

public class DialogUtil {

    /**
     * Read once at class load from app resources, so the app object must exist before this class
     * is first used.
     */
    public static int redColor = App.getCurrentApp().getResources().getColor(R.color.text_red);
    public static int blueColor = App.getCurrentApp().getResources().getColor(R.color.text_blue);
    public static int blackColor = App.getCurrentApp().getResources().getColor(R.color.text_black);
    public static int grayColor = App.getCurrentApp().getResources().getColor(R.color.text_gray);

    public static void showDialog(Context context, String title, String message, String confirmText, String cancelText, final DialogCallBack callback) {
        // A null context shows nothing and calls no callback.
        if (context == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        } else {
            builder.setTitle("");
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        // A button appears only when its text is non-empty. With a null callback, the button just
        // closes the dialog.
        if (!TextUtils.isEmpty(confirmText)) {
            builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) {
                        callback.onConfirm();
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });
        }
        // The back key and touches outside cannot dismiss the dialog, so it closes only through
        // the buttons added above.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
        // Must follow show(): before that, getButton returns null and the guarded button styling
        // would be skipped.
        styleDialog(dialog);
    }


    /**
     * 修改对话框默认样式（包括文字颜色，大小，按钮颜色、大小等）
     */
    private static void styleDialog(AlertDialog dialog) {
        // 修改两个按钮
        if (dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
            // The positive button gets red and the negative button blue, both at 14sp.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(14);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(redColor);
        }
        if (dialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(14);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(blueColor);
        }

        //通过反射获取mAlert
        Field mAlertField = null;
        try {
            // Reads private fields by name. If a lookup fails, the exception is printed and the
            // rest of the styling is skipped, but the button colours already set stay.
            mAlertField = AlertDialog.class.getDeclaredField("mAlert");
            mAlertField.setAccessible(true);
            Object obj = mAlertField.get(dialog);

            //修改消息文本mMessageView（颜色、大小）
            Field mMessage = obj.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            TextView messageView = (TextView) mMessage.get(obj);
            if (messageView != null) {
                messageView.setTextColor(grayColor);
                // Message text turns gray at 16sp, and the title turns black.
                messageView.setTextSize(16);
            }
            //修改标题mTitleView（颜色）
            Field mTitle = obj.getClass().getDeclaredField("mTitleView");
            mTitle.setAccessible(true);
            TextView titleView = (TextView) mTitle.get(obj);
            if (titleView != null) {
                titleView.setTextColor(blackColor);
            }
        } catch (IllegalAccessException | NoSuchFieldException e) {
            e.printStackTrace();
        }
    }
}
