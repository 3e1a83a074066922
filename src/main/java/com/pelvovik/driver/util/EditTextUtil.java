/*
 * Returns an EditText's text without leading and trailing whitespace, or "" when the field is null
 * or holds only whitespace.
 */
package com.pelvovik.driver.util;

import android.text.TextUtils;
import android.widget.EditText;

/**
 * Describe:EditText相关
 */

public class EditTextUtil {

    public static String getTrimmedText(EditText editText) {
        if (editText == null) {
            return "";
        }
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            return "";
        }
        return editText.getText().toString().trim();
    }
}
