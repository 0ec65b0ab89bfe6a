/*
 * isBlacklisted reports whether Build.MODEL exactly matches an entry in a lazily built list.
 * CpuInfo treats a match as having no NEON.
 */
package com.baidu.exp.cam.video.utils;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class ModelBlacklist {

    private static List<String> blacklist = null;

    public static boolean isBlacklisted() {
        initBlacklist();
        return blacklist.contains(Build.MODEL);
    }

    private static void initBlacklist() {
        if (blacklist == null) {
            blacklist = new ArrayList<String>();
            blacklist.add("X907");
        }
    }
}
