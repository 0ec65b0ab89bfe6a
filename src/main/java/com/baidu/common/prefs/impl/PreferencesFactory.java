/*
 * Opens the private SharedPreferences file named preferences through the application context.
 */
package com.baidu.common.prefs.impl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Makes the app's default key-value store.
 */
public class PreferencesFactory {
    private final Context context;

    private PreferencesFactory(Context context) {
        this.context = context;
    }

    public static PreferencesFactory getInstance(Context context) {
        // Using the application context keeps the factory from holding an activity alive.
        return new PreferencesFactory(context.getApplicationContext());
    }

    /**
     * The platform returns the same instance for the same name within a process.
     */
    public SharedPreferences create() {
        return context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }
}
