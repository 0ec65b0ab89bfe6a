/*
 * Sets up process-wide services at application start and splits the work by process. The main
 * process, meaning an empty process name or one equal to the package name, gets user, database,
 * cookie, network, data, statistics, inflater and image-loader setup. Other processes get only the
 * shared parts. If reading the CUID throws a SecurityException, startup stops right after the
 * main-process core modules and the database. The mainProcess flag set in onCreate is later read
 * by the low-memory paths, which clear the image memory cache only in the main process and then
 * request a garbage collection.
 */
package com.baidu.exp.cam;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.baidu.android.common.util.CommonParam;
import com.baidu.async.Task;
import com.baidu.batsdk.BatSDK;
import com.baidu.boot.Bootstrap;
import com.baidu.common.helper.AppInfo;
import com.baidu.common.helper.InflaterHelper;
import com.baidu.common.klog.KlogConfig;
import com.baidu.common.klog.core.KlogManager;
import com.baidu.common.prefs.Preferences;
import com.baidu.common.prefs.impl.PreferencesFactory;
import com.baidu.data.DataInitializer;
import com.baidu.exp.cam.core.KsBaseApplication;
import com.baidu.exp.cam.core.db.DataManagerFactory;
import com.baidu.exp.cam.core.net.AntiSpam;
import com.baidu.exp.cam.core.net.NetRequestHandler;
import com.baidu.exp.cam.core.support.ExpCamConfig;
import com.baidu.exp.cam.core.user.UserManager;
import com.baidu.exp.cam.db.DatabaseHelper;
import com.baidu.exp.cam.passport.PassportManager;
import com.baidu.exp.cam.video.utils.DeviceInfo;
import com.baidu.iknow.imageloader.core.ImageLoaderManager;
import com.baidu.iknow.yap.YapStarter;
import com.baidu.iknow.yap.core.startup.StatListener;
import com.baidu.mobstat.StatService;
import com.yixia.videoeditor.adapter.UtilityAdapter;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Application of ExpCam project.
 *
 */
public class ExpCamApplication extends KsBaseApplication implements InflaterHelper.LowMemoryExecutor {
    /**
     * Starts true and is recomputed at the top of onCreate. execute, onTrimMemory and the
     * statistics setup all read it, so they depend on that assignment.
     */
    protected boolean mainProcess = true;

    /**
     * Configures the crash-reporting SDK before BatSDK.init and adds the process and CPU ABI
     * values after it. Screenshot collection turns on only when the whole upper-cased version name
     * matches .+(DEV|QA|BETA). For example "2.1.0-beta" qualifies, while a bare "BETA" does not,
     * because .+ needs at least one character before it.
     */
    private void initBatSdk(ExpCamApplication app, String procName) {
        // 默认关闭截屏收集，DEV, QA and BETA版本打开截屏收集
        BatSDK.setCollectScreenshot(ExpCamConfig.getVersionName().toUpperCase().matches(".+(DEV|QA|BETA)"));
        BatSDK.setEnableLog(AppInfo.isDebuggable());
        BatSDK.setChannel(ExpCamConfig.getChannel());
        BatSDK.setDebugMode(AppInfo.isDebuggable());
        BatSDK.setSendPrivacyInformation(true);
        BatSDK.setAppVersionName(ExpCamConfig.getVersionName());
        BatSDK.init(app, "YOUR_BATSDK_APP_KEY");
        BatSDK.setUsersCustomKV("PROCESS", procName);
        BatSDK.setUsersCustomKV("PROCESSOR", Build.CPU_ABI);
    }

    /**
     * Probes for the CUID by calling getCUID and discarding the value. Only a SecurityException
     * maps to false; any other exception still propagates to the caller.
     */
    public static boolean isCuidAvailable(Context context) {
        boolean isAvailable = false;
        try {
            CommonParam.getCUID(context);
            isAvailable = true;
        } catch (SecurityException e) {
            isAvailable = false;
        }
        return isAvailable;
    }

    /**
     * Installs a JVM-wide default CookieManager with ACCEPT_NONE, so connections that consult
     * CookieHandler.getDefault() store no cookies from responses.
     */
    private void initCookies() {
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_NONE);
        CookieHandler.setDefault(cookieManager);
    }

    private void initSharedData() {
        Preferences.setDefault(PreferencesFactory.getInstance(this).create());
        Preferences.setDefault(PassportManager.getInstance().getUid());
    }

    private void initStatistics() {
        KlogConfig.getInstance().setup(this,ExpCamConfig.nlogReportPath,ExpCamConfig.nlogRulePath, ExpCamConfig.getCuid(), ExpCamConfig.getChannel());
        KlogManager.getInstance().setConfig(KlogConfig.getInstance()).start(this, "expcam", mainProcess);
        KlogManager.getInstance().setUserInfo(PassportManager.getInstance().getUid(),PassportManager.getInstance().getDisplayName());
    }
    
    /**
     * Runs before onCreate, so classes in secondary dex files can be loaded during startup.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
    
    public void initCoreModules() {
        UserManager.getInstance().init(this);
    }

    /**
     * Low-memory callback registered with InflaterHelper in onCreate, in the main process only. It
     * does the same work as onTrimMemory's low-memory branch.
     */
    @Override
    public void execute() {
        // clear memory cache
        if (mainProcess)
            ImageLoaderManager.getInstance().clearMemory();

        // gc
        Runtime.getRuntime().gc();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // TextUtils.isEmpty also covers a null process name, so an unknown name gets the full
        // main-process setup.
        String procName = AppInfo.getProcessName(this);
        String pkgName = getPackageName();
        mainProcess = TextUtils.isEmpty(procName) || procName.equals(pkgName);
        // Runs before the CUID check, so the main process gets these even when startup returns
        // early below.
        if (mainProcess) {
            initCoreModules();
            DatabaseHelper.init();
        }

        // Returning here skips ExpCamConfig.init, crash reporting, the rest of the main-process
        // setup, YapStarter and the FFmpeg initialisation.
        if (!isCuidAvailable(this)) {
            return;
        }

        // Runs before initBatSdk and initStatistics, which both read version name, channel and
        // other values from ExpCamConfig.
        ExpCamConfig.init(this);
        initBatSdk(this, procName);

        // init in main process only
        if (mainProcess) {
            initCookies();
            AntiSpam.init(this, mainProcess);
            DataInitializer.init();
            NetRequestHandler.register(this);

            DataManagerFactory.getInstance().register();
            initSharedData();
            // 异步执行
            Task.run(new Callable<Void>() {
                @Override
                public Void call() {
                    StatService.setAppChannel(ExpCamApplication.this, ExpCamConfig.getChannel(), true);
                    return null;
                }
            });

            Bootstrap.init(this);
            initStatistics();
            InflaterHelper.getInstance().register(this);
            ImageLoaderManager.getInstance().init(this);
        }

        YapStarter starter = new YapStarter(this);
        starter.init(new StatListener() {

            @Override
            public void onError(String tag, String issue, Exception exception) {
                // DO NOTHING.
            }

            @Override
            public void onStatsReported(Map<String, Long> durationMap, Map<String, Long> exceptionMap) {
                // DO NOTHING.
            }
        });

        // Passes app and device details to the video library as a query string of key=value pairs
        // joined by &.
        UtilityAdapter.FFmpegInit(this,  String.format("versionName=%s&versionCode=%d&sdkVersion=%s&android=%s&device=%s",
                AppInfo.getVersionName(), AppInfo.getVersionCode(), "1.2.0", DeviceInfo.getOsVersion(), DeviceInfo.getDeviceModel()));
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // TRIM_MEMORY_RUNNING_LOW and higher levels, such as TRIM_MEMORY_UI_HIDDEN or
        // TRIM_MEMORY_BACKGROUND, clear the cache and request a GC. Lower levels such as
        // TRIM_MEMORY_RUNNING_MODERATE only reach super.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            // clear memory cache
            if (mainProcess)
                ImageLoaderManager.getInstance().clearMemory();

            // gc
            Runtime.getRuntime().gc();
        }
    }
}
