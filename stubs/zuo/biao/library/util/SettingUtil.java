/* Stand-in for ZBLibrary's SettingUtil (zuo.biao.library), written from this app's callers. */
package zuo.biao.library.util;

import android.content.Context;

import zuo.biao.library.base.BaseApplication;

/** Boolean settings, stored in SharedPreferences. Needs {@link BaseApplication#init}. */
public class SettingUtil {

	private static final String PREFERENCES_NAME = "zuo.biao.library.SettingUtil";

	private static final String KEY_IS_ON_TEST_MODE = "KEY_IS_ON_TEST_MODE";

	/** Test mode: the value last stored under {@link #KEY_IS_ON_TEST_MODE}. */
	public static boolean isOnTestMode = false;

	public static void putBoolean(String key, boolean value) {
		BaseApplication.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
				.edit().putBoolean(key, value).commit();
		if (KEY_IS_ON_TEST_MODE.equals(key)) {
			isOnTestMode = value;
		}
	}
}
