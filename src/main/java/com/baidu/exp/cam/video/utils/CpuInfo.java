/*
 * Reads the first 1024 bytes of /proc/cpuinfo and checks them for NEON support. supportsNeon needs
 * API 14 or later, a model not in ModelBlacklist and "neon" anywhere in that text, in any case.
 */
package com.baidu.exp.cam.video.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.io.RandomAccessFile;

public class CpuInfo {

    public static String readCpuInfo() {
        String result = "";
        try {
            byte[] bytes = new byte[1024];
            RandomAccessFile rand = new RandomAccessFile("/proc/cpuinfo", "r");
            rand.read(bytes);
            String content = new String(bytes);
            // The buffer is zero-filled past the bytes read, so cutting at the first NUL drops the
            // unused tail. Only the first 1024 bytes are ever searched.
            int index = content.indexOf(0);
            if (index != -1) {
                result = content.substring(0, index);
            } else {
                result = content;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean supportsNeon(Context context) {
        String info = readCpuInfo();

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !ModelBlacklist.isBlacklisted() && !TextUtils.isEmpty(info) && info.toLowerCase().contains("neon");
    }
}
