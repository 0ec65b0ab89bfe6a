/*
 * Reports connectivity through ConnectivityManager. queryNetworkType maps the active network to a
 * code from 0 to 4. getNetworkType caches that code in static fields and registers a connectivity
 * broadcast receiver that marks the cache stale, so the next call queries again. The boolean
 * checks take a context or fall back to CommonBaseApplication.getApp(), and is3GConnected builds
 * on queryNetworkType.
 */
package com.baidu.common.helper;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.baidu.common.base.CommonBaseApplication;

public class NetworkUtils {

    private static int cachedNetworkType = -1;
    private static boolean networkTypeStale = true;
    
    public static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    public static int getNetworkType() {
        // After the first query, the cached value is returned until networkTypeStale is set back
        // to true by a connectivity change, even when that value is 0 for unknown.
        if (cachedNetworkType == -1 && CommonBaseApplication.getApp() != null) {
            // queryNetworkType never returns -1, so this registration happens only on the first
            // call; the receiver stays registered and only flags staleness, leaving the query to
            // the next getNetworkType call.
            CommonBaseApplication.getApp().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    networkTypeStale = true;
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        if (cachedNetworkType == -1 || networkTypeStale) {
            cachedNetworkType = queryNetworkType();
            networkTypeStale = false;
        }

        return cachedNetworkType;
    }
    
    public static boolean isNetworkConnected(Context context) {
        if(context == null) {
            return false;
        }

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            // 查询网络状态出现以下异常时视为已连接
            try {
                NetworkInfo net = connManager.getActiveNetworkInfo();
                // False when there is no active network or it is not yet connected.
                return net != null && net.isConnected();
            } catch (NullPointerException e) {
                return true;
            } catch (ClassCastException e) {
                return true;
            } catch (StringIndexOutOfBoundsException e) {
                return true;
            }
        }

        return false;
    }

    /**
     * @return 0未知，1 WIFI，2 2G，3 3G，4 4G
     */
    public static int queryNetworkType() {
        try {
            // A null application makes this throw, which the catch below turns into 0.
            ConnectivityManager connectivityManager = (ConnectivityManager) CommonBaseApplication
                    .getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return 0;
            }

            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info == null) {
                return 0;
            }

            // Ethernet is reported as 1 together with WIFI.
            if ((info.getType() == ConnectivityManager.TYPE_WIFI)
                    || (info.getType() == ConnectivityManager.TYPE_ETHERNET)) {
                return 1;
            }

            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // The subtype is read from the mobile network entry rather than from the active
                // info.
                NetworkInfo mobileInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mobileInfo == null)
                    return 0;
                // For example LTE maps to 4, UMTS to 3 and EDGE to 2; subtypes not listed give 0.
                switch (mobileInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        return 2;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return 3;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return 4;
                    default:
                        return 0;
                }
            }
        } catch (Exception e) {}

        // Reached for active types other than WIFI, ethernet and mobile, such as Bluetooth, and
        // after any exception.
        return 0;
    }

    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            // Any exception from the manager is treated as not connected.
            try {
            	NetworkInfo wifiNetwork = connMgr.getActiveNetworkInfo();
                if (wifiNetwork != null) {
                    int type = wifiNetwork.getType();
                    // Ethernet counts as WIFI here; when the active network is mobile the result
                    // is false.
                    if (type == ConnectivityManager.TYPE_WIFI ||
                        type == ConnectivityManager.TYPE_ETHERNET){
                        return wifiNetwork.isConnected();
                    }
                }

            } catch (Exception e) {

            }
        }
        return false;
    }

    public static boolean isNetworkConnected() {
        return NetworkUtils.isNetworkConnected(CommonBaseApplication.getApp());
    }

    public static boolean isWifiConnected() {
        return NetworkUtils.isWifiConnected(CommonBaseApplication.getApp());
    }

    public static boolean is3GConnected() {
    	boolean flag = false;
    	
    	Application context = CommonBaseApplication.getApp();
    	if(context == null) {
    	    return flag;
    	}

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // No app, connectivity service or active network returns false before the type is queried.
        if(cm == null || cm.getActiveNetworkInfo() == null) {
            return flag;
        }

        int networkType = queryNetworkType();

        // Only code 3 counts: a UMTS connection gives true, while LTE (4) or EDGE (2) give false.
        if (networkType == 3) {
            flag = true;
        }

        return flag;
    }
}
