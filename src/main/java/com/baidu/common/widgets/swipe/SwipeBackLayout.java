/*
 * Feeds touches to a ViewDragHelper that tracks the left edge. Its callback accepts only drags
 * that start at the edge, keeps the child between 0 and the layout width, and on release settles
 * it either off to the right or back to 0. computeScroll drives that settle frame by frame.
 */
package com.baidu.common.widgets.swipe;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the activity content. While the gesture is enabled, a drag that starts at the left edge
 * moves the content with the finger; released past a third of the width (or flung right), the
 * activity finishes as the content slides out, otherwise the content settles back.
 */
public class SwipeBackLayout extends FrameLayout {
    private final ViewDragHelper dragHelper;
    /**
     * When false, touches pass through and no drag can start.
     */
    private boolean enableGesture = true;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting lets an edge drag take over from child views that would otherwise consume
        // the events.
        return enableGesture && dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout.
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            // Keeps settling on later frames until the helper reports the view at rest.
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only a pointer that went down on the left edge can capture the child.
            return dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Example: with a width of 1080, a left of -20 becomes 0 and a left of 1200 becomes
            // 1080.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any rightward fling finishes the activity; otherwise the child must be past a third
            // of the width, beyond 360 on a 1080-wide layout.
            boolean finish = xvel > 0 || releasedChild.getLeft() > getWidth() / 3;
            dragHelper.settleCapturedViewAt(finish ? getWidth() : 0, 0);
            invalidate();
            // The activity is asked to finish at release, while the slide-out settle is still
            // running.
            if (finish) {
                ((Activity) getContext()).finish();
            }
        }
    }
}
