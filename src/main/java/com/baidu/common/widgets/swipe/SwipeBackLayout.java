package com.baidu.common.widgets.swipe;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Holds the activity content; the swipe-back gesture is only a flag (the app keeps it off).
 */
public class SwipeBackLayout extends FrameLayout {
    private boolean enableGesture = true;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    public boolean isGestureEnabled() {
        return enableGesture;
    }

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }
}
