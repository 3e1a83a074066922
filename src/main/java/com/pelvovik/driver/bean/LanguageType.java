/*
 * Picks one of two UI languages. A stored "DELIVERY_LANGUAGE" preference wins. When that
 * preference is missing or negative, the device's primary locale decides: Hindi maps to TYPE_IN
 * and anything else to TYPE_EN.
 */
package com.pelvovik.driver.bean;

import android.os.Build;
import android.text.TextUtils;

import com.pelvovik.driver.App;
import com.pelvovik.driver.util.SPUtil;

public class LanguageType {
    public static final int TYPE_EN = 0;
    public static final int TYPE_IN = 1;
    public static final int TYPE_DEFAULT = -1;

    public int getCurrentLanguageType(){
        // The -1 default means unset; any stored value of 0 or more is returned as is, even one
        // that matches no constant.
        int langType = (Integer) SPUtil.get("DELIVERY_LANGUAGE", -1);
        if(langType < 0) {
            return getDeviceLanguageType();
        }
        return langType;
    }
    public int getDeviceLanguageType(){
        String language;
        // Android N introduced a locale list; older versions expose a single locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            language = App.getCurrentApp().getResources().getConfiguration().getLocales().get(0).getLanguage();
        } else {
            language = App.getCurrentApp().getResources().getConfiguration().locale.getLanguage();
        }
        if (!TextUtils.isEmpty(language) && "hi".equals(language)){
            return TYPE_IN;
        }
        return TYPE_EN;
    }

    public String getCurrentLanguageTypeForCookie(){
       // Only TYPE_IN yields "in"; any other value, for example a stored 5, gives "en".
       return TYPE_IN == getCurrentLanguageType() ? "in":"en";
    }
}
