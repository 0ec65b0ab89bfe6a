// Stand-in for the location SDK's client (not served): fixes come from the platform LocationManager
// (gps and network providers in high-accuracy mode, network only in battery saving).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final LocationManager manager;
    private final List<c_2> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            int type = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                    ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
            BDLocation result = new BDLocation(type, location.getLatitude(), location.getLongitude());
            for (c_2 listener : listeners) {
                listener.a(result);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** registerLocationListener */
    public void b(c_2 listener) {
        listeners.add(listener);
    }

    /** unRegisterLocationListener */
    public void c(c_2 listener) {
        listeners.remove(listener);
    }

    /** isStarted */
    public boolean b() {
        return started;
    }

    /** start; without location permission or providers no fix ever comes */
    public void c() {
        started = true;
        for (String provider : manager.getProviders(true)) {
            boolean wanted = LocationManager.NETWORK_PROVIDER.equals(provider)
                    || LocationManager.GPS_PROVIDER.equals(provider)
                    && option.mode != LocationClientOption.LocationMode.Battery_Saving;
            if (wanted) {
                try {
                    manager.requestLocationUpdates(provider, option.scanSpan, 0, platformListener, Looper.getMainLooper());
                } catch (SecurityException e) {
                    started = false;
                    return;
                }
            }
        }
    }

    /** stop */
    public void d() {
        started = false;
        manager.removeUpdates(platformListener);
    }
}
