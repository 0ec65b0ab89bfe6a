/*
 * Tracks a session by id, sequence number and start time, and replaces it after inactivity.
 * getSessionId starts the first session lazily. checkTimeout starts a new session when the gap
 * since lastActiveTime exceeds the timeout, and touch refreshes that time. Each new session
 * reports start, preceded by shutdown when a session already existed.
 */
package com.baidu.common.klog;

import android.os.SystemClock;
import android.text.TextUtils;

/**
 * session管理
 */
public class SessionManager {

    private static SessionManager instance;
    private long launchTime = System.currentTimeMillis();
    private long lastActiveTime = 0;
    private long timeoutSeconds = 60;
    private boolean active = false;
    private String sessionId;
    private int sessionIndex;

    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    private void startNewSession() {
        if (!TextUtils.isEmpty(sessionId)) {
            KLog.reportStat("shutdown", "session");
        }
        long now = System.currentTimeMillis();
        sessionIndex++;
        // A base-36 timestamp followed by a random value below 1679616, which takes at most four
        // base-36 digits.
        this.sessionId = Long.toString(now, 36) + Long.toString((long) (1679616 * Math.random()), 36);
        this.lastActiveTime = SystemClock.elapsedRealtime();
        this.launchTime = now;
        this.active = true;
        KLog.reportStat("start", "session");
    }

    public void setTimeout(long timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public void touch() {
        lastActiveTime = SystemClock.elapsedRealtime();
    }

    public void checkTimeout() {
        long now = SystemClock.elapsedRealtime();
        long interval = now - lastActiveTime;
        // timeoutSeconds is in seconds and the interval is in milliseconds; with the default of
        // 60, a gap of 65000 ms starts a new session.
        if (interval > timeoutSeconds * 1000) {
            startNewSession();
        }
    }

    public String getSessionId() {
        if (!active) {
            startNewSession();
        }
        return sessionId;
    }

    public String getSessionIndex() {
        return String.valueOf(sessionIndex);
    }

    public String getElapsedSinceLaunch() {
        // Base-36 milliseconds since the session began; for example, 1000 ms gives "rs".
        return Long.toString(System.currentTimeMillis() - launchTime, 36);
    }
}
