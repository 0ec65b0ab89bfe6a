/*
 * Wires SwipeBackLayout into an activity. onActivityCreate makes the layout, and onPostCreate,
 * once the content view exists, reparents the window content under it; getSwipeBackLayout returns
 * null before onActivityCreate.
 */
package com.baidu.common.widgets.swipe;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class SwipeBackHelper {
    private final Activity activity;
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    public void onActivityCreate() {
        swipeBackLayout = new SwipeBackLayout(activity);
    }

    /**
     * Moves the decor view's content root (which holds android.R.id.content) into the swipe
     * layout, so later setContentView calls and findViewById still reach the same content frame.
     */
    public void onPostCreate() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View contentRoot = decor.getChildAt(0);
        decor.removeView(contentRoot);
        swipeBackLayout.addView(contentRoot);
        // Added after the content is moved, so the swipe layout becomes the decor's only child and
        // sees every touch first.
        decor.addView(swipeBackLayout);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
