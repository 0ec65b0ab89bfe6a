package com.baidu.exp.cam.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.exp.cam.app.AppInfoManager;

/**
 * Work left for after the main page is up: refreshes the app info (the server's video
 * requirements) and stops.
 */
public class PostStartupService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppInfoManager.getInstance().loadAppInfo();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
