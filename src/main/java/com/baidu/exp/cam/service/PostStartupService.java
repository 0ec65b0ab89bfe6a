/*
 * Runs loadAppInfo on each start command, on the main thread like every Service callback, then
 * stops.
 */
package com.baidu.exp.cam.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.exp.cam.app.AppInfoManager;

/**
 * Started once the main page is up, for work left until after start-up: refreshes the app info,
 * then stops.
 */
public class PostStartupService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppInfoManager.getInstance().loadAppInfo();
        stopSelf(startId);
        // stopSelf(startId) stops only if no later start is pending, and START_NOT_STICKY keeps a
        // killed service from being restarted.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
