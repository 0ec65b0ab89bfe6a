/*
 * Builds the app's storage paths under external storage. The fixed paths are computed once, at
 * class load. getStorageRoot chooses between appDir and a directory configured through
 * DefaultDirectory, and resets to the default when that directory is gone. ensureDirs creates the
 * fixed directories and resets the setting if the current root is missing.
 */
package com.baidu.exp.cam.video.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class StoragePaths {
    private static final String appDir = Environment.getExternalStorageDirectory() + "/exp_video/";
    private static final String materialDir = appDir + "material/";
    private static final String cameraDir = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
    /**
     * Public and not final, so other code can reassign it.
     */
    public static String emoticonDir = Environment.getExternalStorageDirectory() + "/表情相册/";
    
    public static final String faceStarPath = appDir + ".temp/facestar.jpg";
    private static Uri cachedUri = null;

    public static String getAppDir() {
        return appDir;
    }

    public static void ensureDirs(Context ctx) {
        new File(getAppDir()).mkdirs();
        
        new File(getTempDir()).mkdirs();
        new File(getCameraDir()).mkdirs();
        new File(getCacheDir()).mkdirs();
        
        // getStorageRoot is called for its side effect here as well: it resets a missing
        // configured directory before this check.
        if (!new File(getStorageRoot()).exists()) {
            DefaultDirectory.setDirectoryDefault(true);
        }
    }
    
    public static String getStorageRoot() {
        String ret = appDir;
        // In default mode ret stays appDir.
        if (DefaultDirectory.isDirectoryDefault()) {
        } else {
            File dir = new File(DefaultDirectory.getDefaultPath());
            if (dir.exists() && dir.isDirectory()) {
                ret = DefaultDirectory.getDefaultPath();
            } else {
                // Configured directory is gone: fall back to the default one
                DefaultDirectory.setDirectoryDefault(true);
                // After a reset, this call still returns appDir, and later calls take the default
                // branch.
                DefaultDirectory.setDefaultPath(appDir);
            }
        }
        return ret;
    }
    
    public static String getCameraDir() {
        return cameraDir;
    }

    public static String getTempDir() {
        return appDir + ".temp/";
    }

    public static String getVideoTempDir() {
        return appDir + ".video_temp/";
    }
    
    public static String getCacheDir() {
        // getTempDir already ends with "/", so the string holds "//cache/". File collapses the
        // doubled separator.
        return getTempDir() + "/cache/";
    }
}
