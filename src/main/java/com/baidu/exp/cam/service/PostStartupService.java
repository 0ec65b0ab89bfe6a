package com.baidu.exp.cam.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started once the main page is up, for work left until after start-up; the app info is already
 * refreshed by SplashActivity, so nothing is left and it stops.
 */
public class PostStartupService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
