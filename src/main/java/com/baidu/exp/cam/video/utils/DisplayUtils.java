/*
 * Static screen metrics and duration formatting for the app. initScreenMetrics fills density,
 * width, height and ratio. Until it runs, dpToPx uses density 1 and the other metrics stay 0. The
 * status bar height is computed once and cached. The three format methods share one StringBuilder,
 * so they must be called from one thread at a time.
 */
package com.baidu.exp.cam.video.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

public class DisplayUtils {
    public static int screenWidth;
    public static int screenHeight;
    public static int statusBarHeight;
    public static double screenRatio;
    public static float density = 1;
    private static StringBuilder timeBuilder = new StringBuilder();

    public static int dpToPx(float dpValue) {
        // For example, density 2.75 and 25 dp give 68.75, which rounds to 69 px.
        return Math.round(density * dpValue);
    }

    public static int getStatusBarHeight(Activity context) {
        // A stored 0 means the height was never found, so each call retries until a non-zero value
        // is cached.
        if (statusBarHeight != 0) {
            return statusBarHeight;
        } else {
            Rect frame = new Rect();
            context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // The visible frame's top can be 0, for example before layout or in full screen. That
            // case falls through to the two fallbacks below.
            statusBarHeight = frame.top;
            if (statusBarHeight == 0) {
                try {
                    // Reflection reads the framework's internal resource id for status_bar_height
                    // and resolves it to pixels. Any failure is printed and leaves 0.
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    Object obj = c.newInstance();
                    Field field = c.getField("status_bar_height");
                    int x = Integer.parseInt(field.get(obj).toString());
                    statusBarHeight = context.getResources().getDimensionPixelSize(x);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }

            if (statusBarHeight == 0) {
                // The last fallback is 25 dp, scaled by the current density.
                statusBarHeight = dpToPx(25);
            }

            return statusBarHeight;
        }
    }

    /**
     * For example, 65 gives "-1: 05s" and 5 gives "-5s". A negative value is clamped and gives
     * "-0s".
     */
    public static String formatDurationWithPrefix(int secs) {
        if (secs < 0) secs = 0;
        int min = secs / 60;
        int sec = secs % 60;
        timeBuilder.delete(0, timeBuilder.length());
        timeBuilder.append("-");
        if (min > 0) {
            timeBuilder.append(min).append(": ");
        }
        if (min > 0) {
            if (sec < 10) {
                timeBuilder.append("0");
            }
        }
        timeBuilder.append(sec).append("s");
        return timeBuilder.toString();
    }

    public static void initScreenMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // The ratio is height over width, for example 1920 / 1080 ≈ 1.778.
        screenRatio = 1.0 * dm.heightPixels / dm.widthPixels;
    }

    /**
     * Same as formatDurationWithPrefix without the leading "-". For example, 125 gives "2: 05s".
     */
    public static String formatDuration(int secs) {
        if (secs < 0) secs = 0;
        int min = secs / 60;
        int sec = secs % 60;
        timeBuilder.delete(0, timeBuilder.length());
        if (min > 0) {
            timeBuilder.append(min).append(": ");
        }
        if (min > 0) {
            if (sec < 10) {
                timeBuilder.append("0");
            }
        }
        timeBuilder.append(sec).append("s");
        return timeBuilder.toString();
    }

    // Formats milliseconds with one decimal of seconds, e.g. "1: 05.3s"
    public static String formatDurationMillis(int millis) {
        int min = millis / 1000 / 60;
        int sec = millis / 1000 % 60;
        // ms is tenths of a second. For example, 900 gives min 0, sec 0 and ms 9, so the result is
        // "0.9s".
        int ms = (millis % 60000 - sec * 1000) / 100;
        timeBuilder.delete(0, timeBuilder.length());
        if (min > 0) {
            timeBuilder.append(min).append(": ");
        }
        if (min > 0) {
            if (sec < 10) {
                timeBuilder.append("0");
            }
        }
        timeBuilder.append(sec).append(".").append(ms).append("s");
        return timeBuilder.toString();
    }
}
