/*
 * Loads app-wide settings once into static fields. loadConfig reads the package version, then the
 * channel asset, then expcam.properties for hosts and log paths, then lcs.properties for
 * long-connection timing, where an absent key keeps its default. Call init before getHost or
 * getLcsHost, because both dereference domain, which the finally block always leaves non-null.
 */
package com.baidu.exp.cam.core.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.baidu.android.common.util.CommonParam;
import com.baidu.common.klog.KLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

public class ExpCamConfig {

    private static String versionName;

    private static int versionCode;

    // 网络切换后，延迟检测的毫秒数
    public static long networkChangeDelay = 5 * 1000;

    // 自动检测的间隔
    public static long checkInterval = 5 * 60 * 1000;

    // 在检测状态每隔多少次自动检测，记录一次状态
    public static int statStep = 20;

    // 获取最新消息的最小间隔
    public static long pullMinInterval = 10 * 60 * 1000;

    // ping的最小间隔
    public static long pingMinInterval = 60 * 1000;

    // 多少次ping超时判定失败
    public static int pingTimeoutLimit = 3;

    // 重连的次数限制
    public static int reconnectLimit = 10;

    // 自动重置重连次数的间隔
    public static long reconnectResetInterval = 10 * 60 * 1000;

    // 无消息自动重连的间隔
    public static long noMsgAutoReconnectInterval = 60 * 60 * 1000;

    /**
     * This is computed once, when the class loads, from the default checkInterval: 300,000 + 5,000
     * = 305,000 ms. Values loaded into checkInterval later do not change it.
     */
    public static long networkTimeout = checkInterval + 5000;

    public static boolean lcsOn = true;

    public static String cuid = "";

    // 更新间隔
    public static long updateInterval = 24 * 60 * 60 * 1000;

    public static String nlogReportPath = "http://stat.example/ctj/expcam";

    public static String nlogRulePath = "http://stat.example/rule/expcam.rule";

    /**
     * channel also acts as the loaded flag, because loadConfig returns early once it is non-null.
     */
    private static String channel = null;

    private static DomainConfig domain = null;

    /**
     * The fallback works by turning the default into a string and parsing it back. A non-numeric
     * value in the file throws NumberFormatException, which loadConfig does not catch.
     */
    private static int getIntProperty(Properties properties, String key, int defaultValue) {
        return Integer.parseInt(properties.getProperty(key, defaultValue + ""));
    }

    private static long getLongProperty(Properties properties, String key, long defaultValue) {
        return Long.parseLong(properties.getProperty(key, defaultValue + ""));
    }

    public static String getChannel() {
        return channel;
    }

    private static boolean showFloatWindow;

    /**
     *  初始化
     */
    public static void init(Context context) {
        // The CUID fetched here goes to loadConfig, which stores it in the static cuid field.
        String cuid = CommonParam.getCUID(context);
        loadConfig(context, cuid);
    }

    /**
     * 加载配置文件中的配置信息.
     */
    public static void loadConfig(Context context, String cuid) {

        // channel is set only after the channel asset is fully read. If that read fails, channel
        // stays null and a later call repeats the whole load.
        if (channel != null) {
            return;
        }

        try {

            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                versionName = pi.versionName;
                versionCode = pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        ExpCamConfig.cuid = cuid;

        Reader reader = null;
        InputStream is = null;
        try {
            is = context.getAssets().open("channel", AssetManager.ACCESS_BUFFER);
            reader = new InputStreamReader(is, "utf-8");
            char[] buffer = new char[1024];
            int off = 0;
            StringBuilder content = new StringBuilder();
            // Reads the whole asset in 1024-char chunks until read returns -1. trim then drops
            // surrounding whitespace such as a trailing newline.
            while ((off = reader.read(buffer)) >= 0) {
                content.append(buffer, 0, off);
            }
            channel = content.toString().trim();

            is.close();

            is = context.getAssets().open("expcam.properties", AssetManager.ACCESS_BUFFER);
            Properties properties = new Properties();
            properties.load(is);

            String host = properties.getProperty("host", "http://web.example");
            if (host == null) {
                throw new NullPointerException("host can not be null, please check expcam.properties");
            }
            // Only one trailing slash is removed: a value ending in "//" keeps one slash.
            host = (host.endsWith("/") ? host.substring(0, host.length() - 1) : host);

            String lcsHost = properties.getProperty("lcs", "ws://push.example:8080");
            if (lcsHost == null) {
                throw new NullPointerException("lcs can not be null, please check expcam.properties");
            }
            lcsHost = (lcsHost.endsWith("/") ? lcsHost.substring(0, lcsHost.length() - 1) : lcsHost);

            String ui = properties.getProperty("update_interval", "" + 24 * 3600 * 1000);
            // An empty update_interval falls back to 86,400,000 ms (24 h) instead of failing in
            // parseLong.
            if (TextUtils.isEmpty(ui)) {
                ui = "" + 24 * 3600 * 1000;
            }

            // Boolean.parseBoolean gives true only for "true", in any letter case; any other text
            // sets lcsOn to false.
            lcsOn = Boolean.parseBoolean(properties.getProperty("lcs_on", "true"));
            updateInterval = Long.parseLong(ui);
            showFloatWindow = Boolean.parseBoolean(properties.getProperty("show_float_window", "false"));

            String nlogRule = properties.getProperty("nlog_rule_path", "");
            // An empty value leaves the built-in default path in place, so the file may omit
            // either key.
            if (nlogRule != null && !"".equals(nlogRule)) {
                nlogRulePath = nlogRule;
            }

            String nlogReport = properties.getProperty("nlog_report_path", "");
            if (nlogReport != null && !"".equals(nlogReport)) {
                nlogReportPath = nlogReport;
            }


            // The hosts reach domain only after expcam.properties is fully read. A failure earlier
            // leaves domain null for the fallback in finally.
            domain = new DomainConfig("DOMAIN_ONLINE", host, lcsHost);

            is.close();

            is = context.getAssets().open("lcs.properties", AssetManager.ACCESS_BUFFER);
            properties = new Properties();
            properties.load(is);

            // Each lcs key defaults to the field's current value, so a missing key keeps the value
            // from the declaration above.
            networkChangeDelay = getLongProperty(properties, "lcs.check.networkChangeDelay", networkChangeDelay);
            checkInterval = getLongProperty(properties, "lcs.check.interval", checkInterval);
            statStep = getIntProperty(properties, "lcs.check.statStep", statStep);
            pullMinInterval = getLongProperty(properties, "lcs.pull.minInterval", pullMinInterval);
            pingMinInterval = getLongProperty(properties, "lcs.ping.minInterval", pingMinInterval);
            pingTimeoutLimit = getIntProperty(properties, "lcs.ping.timeoutLimit", pingTimeoutLimit);
            reconnectLimit = getIntProperty(properties, "lcs.reconnect.limit", reconnectLimit);
            reconnectResetInterval = getLongProperty(properties, "lcs.reconnect.resetInterval", reconnectResetInterval);
            noMsgAutoReconnectInterval = getLongProperty(properties, "lcs.reconnect.noMsgAutoReconnectInterval",
                    noMsgAutoReconnectInterval);

            is.close();
        } catch (IOException e) {
            KLog.logErrorMessage("Config", "配置信息加载失败", e);
        } finally {
            try {
                if (reader != null) reader.close();
                if (is != null) is.close();
            } catch (IOException e1) {
                KLog.logErrorMessage("Config", "配置文件关闭失败", e1);
            }

            // This guarantees the getters find a domain after any call to loadConfig, whatever
            // failed above.
            if (domain == null) {
                domain = new DomainConfig("DOMAIN_ONLINE", "http://web.example", "ws://push.example:8080");
            }
        }
    }


    public static String getHost() {
        return domain.host;
    }

    public static String getLcsHost() {
        return domain.lcsHost;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static String getCuid() {
        return cuid;
    }
}
