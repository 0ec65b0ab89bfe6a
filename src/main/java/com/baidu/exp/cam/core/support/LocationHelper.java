/*
 * Keeps one lazily created LocationClient, configured once with a cached LocationClientOption, and
 * exposes listener registration and start/stop. getInstance builds the singleton from
 * KsBaseApplication.getInstance(), so that instance must exist first. start, stop and the
 * constructor all use lock.
 */
package com.baidu.exp.cam.core.support;

import android.content.Context;

import com.baidu.exp.cam.core.KsBaseApplication;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.c_2;

/**
 * 获取经纬度
 */
public class LocationHelper {

    private static LocationHelper instance;

    private LocationClient client;
    private LocationClientOption option;
    private Object lock = new Object();


    /**
     * lock is an instance field initialised before this body runs, so it is usable here. getOption
     * builds the option on its first call.
     */
    private LocationHelper(Context context) {
        synchronized (lock) {
            if (null == client) {
                client = new LocationClient(context);
                client.setLocOption(getOption());
            }
        }
    }

    public static LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper(KsBaseApplication.getInstance());
        }
        return instance;
    }

    /**
     * A null listener registers nothing and returns false. Otherwise the listener is passed to
     * client.b and the method returns true.
     */
    public boolean registerListener(c_2 listener) {
        boolean isSuccess = false;
        if (listener != null) {
            client.b(listener);
            isSuccess = true;
        }
        return isSuccess;
    }

    public LocationClientOption getOption() {
        if (null == option) {
            // 定位参数
            option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.a("bd09ll");
            option.a(3000);

            option.a(false);
            option.d(false);
            option.c(false);
            option.b(false);
            option.g(true);
            option.d(false);
            option.e(false);
            option.f(true);
        }
        return option;
    }


    public void unregisterListener(c_2 listener) {
        if (listener != null) {
            client.c(listener);
        }
    }

    /**
     * start calls client.c only when client.b() returns false, and stop calls client.d only when
     * it returns true, so each acts on the opposite result of the same check.
     */
    public void start() {
        synchronized (lock) {
            if (null != client && !client.b()) {
                client.c();
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            if (null != client && client.b()) {
                client.d();
            }
        }
    }
}
