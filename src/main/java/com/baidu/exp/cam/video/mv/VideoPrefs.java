/*
 * Static helpers for the video recorder. They turn screen rotation and camera info into a rotation
 * angle in degrees, and build file paths under external storage, creating the folders when needed.
 * They also keep a list of unfinished videos, a time mode and recording limits in one
 * SharedPreferences file. The list is saved as one string joined with " | " and read back by
 * splitting on "|" and trimming, so an entry must not contain "|".
 */
package com.baidu.exp.cam.video.mv;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Surface;

import com.baidu.exp.cam.core.KsBaseApplication;
import com.baidu.exp.cam.core.model.VideoRequirementV1;
import com.baidu.exp.cam.video.utils.StoragePaths;

import com.baidu.common.helper.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class VideoPrefs {
    /**
     * joinList puts this between entries, and parseList trims each piece after splitting on the
     * bare "|", so the spaces are dropped again when the list is read.
     */
    private static String separator = " | ";

    /**
     * Maps the display's Surface rotation constant to degrees; any other value falls back to 0.
     */
    public static int getScreenRotation(Activity activity) {
        int degrees = 0;
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        return degrees;
    }

    /**
     * Gives 0 without reading camera info on API levels up to FROYO. For a back camera with sensor
     * orientation 90 and screen rotation 270, the result is (90 - 270 + 360) % 360 = 180.
     */
    public static int getCameraOrientation(Activity activity, int cameraid) {
        int degrees = 0;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            android.hardware.Camera.getCameraInfo(cameraid, info);
            int rotation = VideoPrefs.getScreenRotation(activity);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // For a front camera with orientation 270 and screen rotation 0, this gives 270,
                // and the next line turns it into (360 - 270) % 360 = 90.
                degrees = (info.orientation + rotation) % 360;
                degrees = (360 - degrees) % 360; // compensate the mirror
            } else { // back-facing
                // Adding 360 keeps the value non-negative before the modulo when the screen
                // rotation is larger than the sensor orientation.
                degrees = (info.orientation - rotation + 360) % 360;
            }
        }
        return degrees;
    }

    public static String getVideoDirectory() {
        // The folder is not created here; newImagePath creates it before handing out a path.
        return Environment.getExternalStorageDirectory() + "/Android/data/com.baidu.exp.cam/video";
    }

    public static String getPluginDirectory(Context context) {
        // The path ends in a slash, so callers can append a file name directly.
        String dir = Environment.getExternalStorageDirectory()
                + "/Android/data/com.baidu.exp.cam/video_plugin/";
        File file = new File(dir);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return dir;
    }

    public static String newImagePath(Context context) {
        // The file name is built from the current time in milliseconds.
        String timestr = "expcam_" + System.currentTimeMillis();
        String tempname = timestr + ".jpg";
        String dir = getVideoDirectory();
        File file = new File(dir);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return dir + "/" + tempname;
    }

    /**
     * Null input gives null, and String.split drops trailing empty pieces.
     */
    public static String[] splitByPipe(String str) {
        if (str == null) {
            return null;
        }
        return str.split("\\|");
    }

    /**
     * Never returns null; blank pieces are skipped, so "a | | b " gives [a, b].
     */
    public static ArrayList<String> parseList(String str) {
        ArrayList<String> list = new ArrayList<String>();
        String[] values = splitByPipe(str);
        if (values != null && values.length > 0) {
            for (String word : values) {
                word = word.trim();
                if (!TextUtils.isEmpty(word)) {
                    list.add(word);
                }
            }
        }
        return list;
    }

    public static String joinList(ArrayList<String> keywords) {
        StringBuilder builder = new StringBuilder();
        builder.append("");
        String result;
        if (keywords != null && keywords.size() > 0) {
            for (String keyword : keywords) {
                builder.append(keyword);
                builder.append(separator);
            }
            // The separator is appended last, so lastIndexOf finds the trailing one even if a
            // keyword contains it; [a, b] gives "a | b".
            result = builder.substring(0, builder.lastIndexOf(separator));
        } else {
            // A null or empty list gives the empty string.
            result = builder.toString();
        }
        return result;
    }

    /**
     * The one preferences file used by every read and write in this class.
     */
    public static String prefsName = "FFmpegRecorderActivity";
    public static String hasUnfinishedVideoKey = "HasUnfinishedVideo_tb";
    public static String unfinishedTimeModeKey = "UnFinishedTimeMode";

    /**
     * Values stored under unfinishedTimeModeKey; modeDefault is what getUnfinishedTimeMode returns
     * when nothing was saved.
     */
    public static int modeDefault = 0;
    public static int modeAlternate = 1;

    /**
     * Returns the stored entries sorted in string order. A missing or empty string gives an empty
     * list, never null.
     */
    public static ArrayList<String> loadUnfinishedVideos(Context context) {
        SharedPreferences sp = context.getSharedPreferences(VideoPrefs.prefsName, Context.MODE_PRIVATE);
        String unfinished = sp.getString(VideoPrefs.hasUnfinishedVideoKey, null);
        ArrayList<String> list = null;
        if (!TextUtils.isEmpty(unfinished)) {
            list = VideoPrefs.parseList(unfinished);
        }
        if (list != null) {
            Collections.sort(list);
        } else {
            list = new ArrayList<String>();
        }
        return list;
    }

    /**
     * Deletes the temporary video folder once no unfinished entries remain.
     */
    public static void handleNoUnfinishedVideos(Context context) {
        ArrayList<String> list = loadUnfinishedVideos(context);
        if (list == null || list.size() == 0) {
            FileUtils.deletePath(StoragePaths.getVideoTempDir());
        }
    }

    /**
     * An empty or null list is saved as "", which loadUnfinishedVideos reads as no entries. The
     * list and the mode are written in two separate commits.
     */
    public static void saveUnfinishedVideos(Context context, ArrayList<String> resultList,
            int unfinishedTimeMode) {
        SharedPreferences sp = context.getSharedPreferences(VideoPrefs.prefsName,
                Context.MODE_PRIVATE);
        String result = VideoPrefs.joinList(resultList);
        sp.edit().putString(VideoPrefs.hasUnfinishedVideoKey, result).commit();
        sp.edit().putInt(unfinishedTimeModeKey, unfinishedTimeMode).commit();
    }
    public static int getUnfinishedTimeMode(Context context) {
        SharedPreferences sp = context.getSharedPreferences(VideoPrefs.prefsName,
                Context.MODE_PRIVATE);
        return sp.getInt(unfinishedTimeModeKey, modeDefault);
    }

    /* Video requirement settings */
    public static long getMaxSize() {
        // Reads through the application instance, so no Context is needed; 50000000 is returned
        // until saveRequirement stores a value.
        SharedPreferences sp = KsBaseApplication.getInstance().getSharedPreferences(
                VideoPrefs.prefsName, Context.MODE_PRIVATE);
        return sp.getLong("video_max_size", 50000000);
    }
    public static int getMaxDuration() {
        SharedPreferences sp = KsBaseApplication.getInstance().getSharedPreferences(
                VideoPrefs.prefsName, Context.MODE_PRIVATE);
        // Defaults to 180 * 1000 = 180000 when no requirement has been saved.
        return sp.getInt("video_max_duration", 180 * 1000);
    }
    public static int getMinDuration() {
        SharedPreferences sp = KsBaseApplication.getInstance().getSharedPreferences(
                VideoPrefs.prefsName, Context.MODE_PRIVATE);
        // Defaults to 10 * 1000 = 10000 when no requirement has been saved.
        return sp.getInt("video_min_duration", 10 * 1000);
    }
    /**
     * Stores the four requirement values under the keys the getters above read, each in its own
     * commit.
     */
    public static void saveRequirement(VideoRequirementV1 requirement) {
        SharedPreferences sp = KsBaseApplication.getInstance().getSharedPreferences(
                VideoPrefs.prefsName, Context.MODE_PRIVATE);
        sp.edit().putLong("video_max_size", requirement.filesizeMax).commit();
        sp.edit().putLong("video_min_size", requirement.filesizeMin).commit();
        sp.edit().putInt("video_max_duration", requirement.durationMax).commit();
        sp.edit().putInt("video_min_duration", requirement.durationMin).commit();
    }
}
