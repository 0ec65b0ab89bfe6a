/*
 * Caches application and display facts in static fields for the whole process. Package fields are
 * filled once by loadPackageInfo and display fields once by loadDisplayMetrics, each guarded by
 * its own loaded flag. The first getter call does the lookup and later calls read the cache. The
 * no-argument getters use CommonBaseApplication.getApp() as the context, and the debuggable flag
 * is recomputed on every call.
 */
package com.baidu.common.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.baidu.common.base.CommonBaseApplication;

public class AppInfo {
	private static String packageName;
	private static String versionName;
	private static int versionCode;

    private static boolean metricsLoaded = false;
    private static boolean infoLoaded = false;

    private static float density; // 当前屏幕系数
    private static int screenWidth; // 当前屏幕宽度
    private static int screenHeight; // 当前屏幕高度
    private static DisplayMetrics displayMetrics;
    private static boolean debuggable = false;// 默认调试为否

    /**
     * 将dp为单位的值转换为px
     */
    public static int dp2px(float dp) {
        if (!metricsLoaded) {
            loadDisplayMetrics(CommonBaseApplication.getApp());
        }
        // Adds 0.5 before the int cast to round: density 2.75 and 10 dp give 27.5 + 0.5 = 28. If
        // the metrics could not be loaded, density stays 0 and positive inputs give 0.
        return (int) (density * dp + 0.5F);
    }


	public static boolean isDebuggable() {
		return checkDebuggable(CommonBaseApplication.getApp());
	}

	// 判断应用是否为调试程序
	public static boolean checkDebuggable(Context context) {
		if (context == null) {
			debuggable = false;
		} else {
			// Recomputed and stored on each call, so the static field reflects only the last
			// context passed; a null context yields false.
			debuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
		}
		return debuggable;
	}

	public static int getVersionCode() {
		return getVersionCode(CommonBaseApplication.getApp());
	}
	
	public static String getProcessName(Context context) {  
	    int pid = android.os.Process.myPid();  
	    String processName = "";  
	    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
	    if(manager.getRunningAppProcesses() != null) {
		    for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {  
		        if (process.pid == pid) {  
		            processName = process.processName;  
		            // Returns the name of the first running process whose pid matches this one; an
		            // empty string comes back when the list is null or has no match.
		            return processName;  
		        }  
		    }
	    }

	    return processName;  
	}

	public static int getVersionCode(Context context) {
		if (!infoLoaded) {
			// The context is used only on the first call; later calls return the cached value
			// whatever context they pass.
			loadPackageInfo(context);
		}
		return versionCode;
	}

	public static String getVersionName() {
		return getVersionName(CommonBaseApplication.getApp());
	}
	
	public static String getVersionName(Context context) {
		if (!infoLoaded) {
			loadPackageInfo(context);
		}
		return versionName;
	}
	
	public static int getScreenWidth(Context context) {
		// 检查是否已加载过 信息。如果没有需要加载
		if (!metricsLoaded) {
			loadDisplayMetrics(context);
		}
		return screenWidth;
	}

    private static void loadPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                packageName = packInfo.packageName;
                versionName = packInfo.versionName;
                versionCode = packInfo.versionCode;
            } catch (Exception e) {
            } finally {
                // Set even when the lookup throws, so a failed lookup is not retried and the
                // getters keep returning null and 0.
                infoLoaded = true;
            }
        } else {
            infoLoaded = true;
        }
    }

    private static void loadDisplayMetrics(Context context) {
        if (context != null && context.getResources() != null) {
            displayMetrics = context.getResources().getDisplayMetrics();
            density = displayMetrics.density;
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
            // Set only when a context with resources was given, so a null context leaves the flag
            // false and a later call tries again; once set, width, height and density are not
            // refreshed.
            metricsLoaded = true;
        }
    }
}
