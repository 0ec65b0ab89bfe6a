/*
 * Reads screen size from display metrics and hides the soft keyboard for an activity.
 */
package com.baidu.common.helper;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

/**
 * 屏幕信息工具
 */
public class ScreenUtils {
    /**
     * get screen width
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity){
        DisplayMetrics dm = new DisplayMetrics();
        // Fills a fresh DisplayMetrics from the window's default display rather than from
        // resources.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static void hideSoftInput(Activity activity){
        if(activity == null)
            return ;

        InputMethodManager inputMethodManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs a focused view, since its window token identifies the input to hide;
        // HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED open.
        if(activity.getCurrentFocus()!=null){
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
