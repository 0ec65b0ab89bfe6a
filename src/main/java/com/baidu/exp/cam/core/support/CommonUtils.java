/*
 * Formats absolute and relative times and checks strings. It uses shared static formatters and one
 * shared Date that formatWith overwrites on each call.
 */
package com.baidu.exp.cam.core.support;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 工具类
 */
public class CommonUtils {
    static Pattern numberPattern = Pattern.compile("^[0-9]+$");
    private static Date reusableDate = new Date();
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static final DateFormat shortDateFormat = new SimpleDateFormat("MM-dd");

    public static String formatDate(long time) {
        return dateFormat.format(time);
    }

    /**
     * Picks the coarsest unit that fits. For a timestamp 90 s old, seconds is 90, which fails < 60
     * but passes < 3600, giving 90/60 = "1分钟前". A future timestamp gives negative seconds and
     * "刚刚".
     */
    public static String formatRelativeTime(long millis, boolean longDate) {
        long now = System.currentTimeMillis();

        // 计算秒
        long seconds = (now - millis) / 1000L;

        String retStr;
        // 不可能发生的过去
        if (seconds < 0) {
            retStr = "刚刚";

            // 一分钟之内
        } else if (seconds < 60L) {
            // 视为一秒前
            if (seconds == 0) {
                seconds = 1;
            }
            retStr = seconds + "秒前";
            // 多少分钟前
        } else if (seconds < 3600L) {
            retStr = (seconds / 60L) + "分钟前";
            // 多少小时前
        } else if (seconds < 86400L
                && (millis - 28800000L) / 86400000L
                == (now - 28800000L) / 86400000L) {
            retStr = ((seconds / 3600L)) + "小时前";
            // 超过1天
        } else  {
            retStr = longDate ? formatWith(dateFormat, millis) : formatWith(shortDateFormat, millis);
        }

        return retStr;
    }

    public static final String urlDecode(String s) {
        try {
            // A null input returns null. UTF-8 is a required charset on the platform, so the
            // wrapped exception is not reached in practice.
            return s == null ? null : URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static String formatWith(DateFormat dateFormat, long millis) {

        reusableDate.setTime(millis);
        return dateFormat.format(reusableDate);
    }

    public static boolean isEmpty(CharSequence aString) {
        return aString == null || aString.length() == 0;
    }

    public static boolean isNumeric(String number) {

        // Accepts one or more ASCII digits only: "" and "-1" give false, and so does null.
        return number != null && numberPattern.matcher(number).matches();
    }
}
