/*
 * Stores and reads single preference values. The typed accessor is chosen from the simple class
 * name of the value or default, so only String, Integer, Boolean, Float and Long are handled.
 */
package com.pelvovik.driver.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvovik.driver.App;

public class SPUtil {

	/**
	 * 存储shared preferences
	 */
	public static void put(String key, Object vaule) {
		// A null value throws here. A value of any other type is not written, but the editor is
		// still committed.
		String type = vaule.getClass().getSimpleName();
		SharedPreferences sp = App.getInstance().getPreferences();
		SharedPreferences.Editor edit = sp.edit();
		if ("String".equals(type)) {
			edit.putString(key, (String) vaule);
		} else if ("Integer".equals(type)) {
			edit.putInt(key, (Integer) vaule);
		} else if ("Boolean".equals(type)) {
			edit.putBoolean(key, (Boolean) vaule);
		} else if ("Float".equals(type)) {
			edit.putFloat(key, (Float) vaule);
		} else if ("Long".equals(type)) {
			edit.putLong(key, (Long) vaule);
		}
		// commit writes synchronously, so the calling thread waits until the value is saved.
		edit.commit();
	}

	/**
	 * 获取shared preferences
	 */
	public static Object get(String key, Object defaultObject) {
		// The default sets both the fallback and the accessor used. Pass the same boxed type the
		// value was stored with; a null default throws, and an unlisted type returns null.
		String type = defaultObject.getClass().getSimpleName(); // 获取数据类型名称
		SharedPreferences sp = App.getCurrentApp().getSharedPreferences(
				"SP_FILE_NAME", Context.MODE_PRIVATE);
		if ("String".equals(type)) {
			return sp.getString(key, (String) defaultObject);
		} else if ("Integer".equals(type)) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if ("Boolean".equals(type)) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if ("Float".equals(type)) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if ("Long".equals(type)) {
			return sp.getLong(key, (Long) defaultObject);
		}

		return null;
	}

}
