/*
 * Typed static getters and setters that fetch the default store from
 * com.baidu.common.prefs.Preferences on every call, so that store must be installed first. Writes
 * use apply, which updates memory at once and writes to disk in the background.
 */
package com.baidu.common.preference;

import android.content.SharedPreferences;

/**
 * Static access to the store installed through com.baidu.common.prefs.Preferences.setDefault.
 * Doubles are kept as their long bits.
 */
public class Preferences {
    private static SharedPreferences store() {
        return com.baidu.common.prefs.Preferences.getDefault();
    }

    public static void put(String key, double value) {
        // Raw long bits keep every double exactly, including negative zero and NaN payloads,
        // because SharedPreferences has no double type.
        store().edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    public static double getDouble(String key, double defaultValue) {
        SharedPreferences store = store();
        // contains is checked first because any stored long decodes to some double, so the long
        // fallback cannot stand for a missing key.
        return store.contains(key) ? Double.longBitsToDouble(store.getLong(key, 0)) : defaultValue;
    }

    public static void put(String key, long value) {
        store().edit().putLong(key, value).apply();
    }

    public static long get(String key, long defaultValue) {
        return store().getLong(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        store().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return store().getBoolean(key, defaultValue);
    }

    public static void putString(String key, String value) {
        store().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return store().getString(key, defaultValue);
    }
}
