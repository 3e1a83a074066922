/*
 * Shows a long Snackbar with one action button that runs an optional callback.
 */
package com.pelvovik.driver.util;

import android.support.design.widget.Snackbar;
import android.view.View;

import com.pelvovik.driver.common.callback.SnackBarCallback;

public class SnackBarUtil {
    public static void showSnackBar(View view, String text, String actionText, final SnackBarCallback callback){
        // A null view skips the Snackbar entirely.
        if(view == null){
            return;
        }
        Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
        snackbar.setAction(actionText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null callback the action button still shows, but clicking it does
                // nothing.
                if(callback != null)
                    callback.onAction();
            }
        });
        snackbar.show();
    }
}
