/*
 * Reads device and app facts through the global App instance: SDK level, version code and name,
 * the phone's device ID, and a random code. The device ID and the random code are written to
 * preferences through SPUtil. The random code is generated only when none is stored, so later
 * calls return the saved value.
 */
package com.pelvovik.driver.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelvovik.driver.App;
import com.pelvovik.driver.BuildConfig;

public class OsUtil {

	private static String TAG = "OsUtil";

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}
	
	/**
	 * 获取软件版本号
	 */
	public static int getVersionCode() {
		// Stays 0 if the package lookup throws NameNotFoundException.
		int versionCode = 0;
		PackageManager pm;
		try {
			pm = App.getCurrentApp().getPackageManager();
			versionCode = pm.getPackageInfo(
					App.getCurrentApp().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获取软件版本名称
	 */
	public static String getVersionName() {
		// Stays empty if the package lookup throws NameNotFoundException.
		String versionName = "";
		PackageManager pm;
		try {
			pm = App.getCurrentApp().getPackageManager();
			versionName = pm.getPackageInfo(App.getCurrentApp().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public static String getImei() {
		String imei;
		// Without the phone-state permission it returns an empty string and stores nothing.
		if (ActivityCompat.checkSelfPermission(App.getCurrentApp(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return "";
		}
		imei = ((TelephonyManager) App.getCurrentApp().getSystemService(
				Context.TELEPHONY_SERVICE)).getDeviceId();
		if (TextUtils.isEmpty(imei)) {
			imei = "";
		}
		// Debug builds store the value under a separate key, so debug and release values never
		// share an entry.
		if(BuildConfig.DEBUG ){
			SPUtil.put("DEVICE_IMEImock", imei);
		}
		else{
			SPUtil.put("DEVICE_IMEI", imei);
		}
		return imei;
	}

	/**
	 * 获取全局唯一库码
	 * 
	 * @return 库码
	 */
	public static String getRandomCode() {
		// An empty stored value means no code exists yet. A new one is built from a fixed prefix,
		// a number from 0 to 99 and the current milliseconds, then hashed to 32 hex characters and
		// saved.
		String rc = (String) SPUtil.get("RANDOM_CODE", "");
		if (TextUtils.isEmpty(rc)) {
			LogUtil.logDebug("UserBiz", "randomCode is empty!");
			String str = "example-drive" + ((int) (Math.random() * 100))
					+ System.currentTimeMillis();
			LogUtil.logDebug(TAG, "randomCode = " + str);
			rc = MD5Util.md5(str);
			SPUtil.put("RANDOM_CODE", rc);
		} else {
			LogUtil.logDebug("UserBiz", "randomCode is not empty!");
		}
		return rc;
	}
}
