/*
 * Saves and loads strings in named preference files, and saves objects as Gson JSON in the default
 * file "sharep_name". putObject serializes the value and stores it through putString. getObject
 * reads that JSON back and deserializes it into the given class. Every call reassigns the shared
 * preferences field before using it.
 */
package com.pelvovik.driver.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class SharedPreferencesUtils {

    private static String defaultName = "sharep_name";
    private static SharedPreferences preferences;

    public static void putString(Context context, String key, String value) {
        putStringInFile(context, defaultName, key, value);
    }

    public static void putStringInFile(Context context, String name, String key, String value) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // commit saves synchronously before the method returns.
        preferences.edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        preferences = context.getSharedPreferences(defaultName, Context.MODE_PRIVATE);
        return getStringFromFile(context, defaultName, key, defaultValue);
    }

    public static String getStringFromFile(Context context, String fileName, String key, String defaultValue) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    public static void putObject(Context context, String key, Object value) {
        String json = new Gson().toJson(value);
        putString(context, key, json);
    }

    public static <T> T getObject(Context context, String key, Class<T> clazz) {
        T t = null;
        preferences = context.getSharedPreferences(defaultName, Context.MODE_PRIVATE);
        // A missing key returns null without parsing anything.
        if (preferences.contains(key)) {
            String json = getString(context , key, "");
            try {
                // Parse errors are caught and leave t null, so null means the key is absent or its
                // JSON is unreadable.
                t = new Gson().fromJson(json, clazz);
            } catch (Exception e) {
            }

        }
        return t;
    }

}
