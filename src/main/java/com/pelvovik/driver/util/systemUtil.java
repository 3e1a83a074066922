/*
 * Reads the app's label, version code and version name from the package manager. The context,
 * package manager and package name are captured once when the class loads. App.getCurrentApp()
 * must therefore already return a context when this class is first used.
 */
package com.pelvovik.driver.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pelvovik.driver.App;

public class systemUtil {
    static Context context = App.getCurrentApp();
    static PackageManager packageManager = context.getPackageManager();
    static String packageName = context.getPackageName();

   public static String getAppLabel() {
        String result;
        try {
            // If the package lookup fails, the label falls back to "No Search".
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            result = applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            result = "No Search";
        }
        return result;
    }

    /**
     * 获取软件版本号
     *
     */
   public static int getVersionCode()
    {
        // Returns 0 when the package lookup fails.
        int versionCode = 0;
        try
        {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo =  packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取软件版本名称
     *
    */
    public static String getVersionName()
    {
        // Stays "unknow" when the package lookup fails.
        String versionName = "unknow";
        try
        {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo =  packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return versionName;
    }

}
