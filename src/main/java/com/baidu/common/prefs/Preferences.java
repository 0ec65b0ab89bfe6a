/*
 * Process-wide static holder: setDefault with a store installs what getDefault returns, and
 * getDefault returns null until then.
 */
package com.baidu.common.prefs;

import android.content.SharedPreferences;

/**
 * Holds the app's default key-value store and the user it is used for.
 */
public class Preferences {
    private static SharedPreferences store;
    private static String user = "";

    public static void setDefault(SharedPreferences defaultStore) {
        store = defaultStore;
    }

    /**
     * Selects the user the stored values belong to; "" when logged out.
     */
    public static void setDefault(String uid) {
        // A null uid is stored as the empty string, so user is never null.
        user = uid == null ? "" : uid;
    }

    public static SharedPreferences getDefault() {
        return store;
    }
}
