/*
 * Holds static recording settings fixed at class load, choosing the audio codec value, sample rate
 * and file extension by whether the device runs API level 10 or higher, plus the DCIM path on
 * external storage.
 */
package com.baidu.exp.cam.video.mv;

import android.os.Build;
import android.os.Environment;

public class RecordConfig {

    public static final boolean isNewApi = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1);

    public static final int audioCodec = isNewApi? 86018: 16*4608;

    public static final int audioSampleRate = isNewApi? 44100: 16000;

    public static final String  fileExtension = (isNewApi)?"mp4":"3gp";

    public static final String storageRoot = Environment.getExternalStorageDirectory().toString();

    public static final String dcimDir = storageRoot + "/DCIM/";
}
