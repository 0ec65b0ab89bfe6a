/*
 * Forwards activity lifecycle and video-play events to statistics. StatService gets onResume and
 * onPause only while statEnabled is set, but KLog always records the view as shown or hidden.
 * logVideoPlay reports through BaseLog.logAction.
 */
package com.baidu.exp.cam.core.stat;

import com.baidu.common.klog.KLog;
import com.baidu.exp.cam.core.activity.KsBaseActivity;
import com.baidu.mobstat.StatService;

import java.util.HashMap;

public class PageStatLogger extends BaseLog {

    private static boolean statEnabled = true;
    private static HashMap<Class, String> classTitles = new HashMap<Class, String>();

    public static void onResume(KsBaseActivity activity) {
        if (statEnabled) {
            StatService.onResume(activity);
        }
        KLog.logViewShown(activity.getClass());
    }

    public static void logVideoPlay(String skillId, String from) {
        // The params alternate key and value: "skillid" with skillId, then "from" with from.
        logAction("expcam.send", "logVideoPlayShow", "skillid",
                skillId, "from", from);
    }

    public static void onPause(KsBaseActivity activity) {
        if (statEnabled) {
            StatService.onPause(activity);
        }
        KLog.logViewHidden(activity.getClass());
    }
}
