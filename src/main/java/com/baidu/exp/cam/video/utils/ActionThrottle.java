package com.baidu.exp.cam.video.utils;

import android.os.Handler;

/**
 * Process-wide 500 ms lock. isThrottled returns false when the action may go ahead (and starts the
 * window), and true while a window started by an earlier call is still open.
 */
public class ActionThrottle {
    private static ActionThrottle instance = null;
    private boolean throttled = false;
    /**
     * A no-argument Handler binds to the creating thread's Looper, so the first isThrottled call
     * must come from a looper thread.
     */
    private Handler handler = new Handler();

    public synchronized static boolean isThrottled() {
        if (instance == null) {
            instance = new ActionThrottle();
        }
        return instance.checkAndLock();
    }

    public boolean checkAndLock() {
        boolean res = throttled;
        if (!throttled) {
            throttled = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    throttled = false;
                }
            }, 500);
        }
        return res;
    }
}
