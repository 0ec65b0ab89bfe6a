/*
 * Static helpers for the save-directory settings kept in Preferences: a flag telling whether the
 * default directory is in use, which is true until set, and a stored path that falls back to
 * StoragePaths.getAppDir() until setDefaultPath writes one.
 */
package com.baidu.exp.cam.video.utils;

import android.content.Context;

import com.baidu.common.preference.Preferences;

public class DefaultDirectory {
    private static Context appContext;

    public static Boolean isDirectoryDefault(){
        return Preferences.getBoolean("directory_is_default", true);
    }

    public static void init(Context ctx) {
        appContext = ctx.getApplicationContext();
    }

    public static void setDefaultPath(String path){
         Preferences.putString("directory_default_path", path);
    }

    public static void setDirectoryDefault(boolean isDirectoryDefault){
        Preferences.putBoolean("directory_is_default", isDirectoryDefault);
    }
    public static String getDefaultPath(){
        return Preferences.getString("directory_default_path", StoragePaths.getAppDir());
    }
}
