/*
 * init fetches the user database helper for the application instance and drops the result, so the
 * call is made only for its effect.
 */
package com.baidu.exp.cam.db;

import com.baidu.exp.cam.core.KsBaseApplication;
import com.baidu.exp.cam.core.db.helper.UserDatabaseHelper;

/**
 * Opens the global user database at start-up.
 */
public class DatabaseHelper {

    public static void init() {
        UserDatabaseHelper.getHelper(KsBaseApplication.getInstance());
    }
}
