/*
 * Opens AboutActivity fresh before each test and drives its title bar, fragment back stack and
 * swipe-back gesture. Every gesture is a synthetic touch sequence dispatched to the decor view,
 * followed by draining the main looper.
 */
package com.baidu.exp.cam.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.exp.cam.R;
import com.baidu.exp.cam.activity.AboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The title bar and swipe-back through the about screen, a title screen opened from settings. */
@RunWith(RobolectricTestRunner.class)
public class KsTitleActivityTest {
    private AboutActivity activity;

    @Before
    public void open() {
        activity = Robolectric.setupActivity(AboutActivity.class);
        ShadowLooper.idleMainLooper();
    }

    /** Down at fromX, then moves in steps to two thirds of the width, then up, on the decor view. */
    private void drag(int fromX) {
        View decor = activity.getWindow().getDecorView();
        // For example, a width of 480 gives toX = 320.
        int toX = decor.getWidth() * 2 / 3;
        long down = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        for (int i = 1; i <= 4; i++) {
            // Four moves 20 ms apart, interpolated with integer division. From 5 to 320 they land
            // at 83, 162, 241 and 320.
            decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 4, 200, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, toX, 200, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void leftIconFinishes() {
        activity.findViewById(R.id.title_left_iv).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backPopsTheTopFragmentFirst() {
        activity.getSupportFragmentManager().beginTransaction()
                .add(new android.support.v4.app.Fragment(), "top").addToBackStack(null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        // The first back press must only pop the added fragment; the second must finish the
        // screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void edgeDragDoesNothingWhileGestureIsOff() {
        // setGestureDisabled is not called, so this checks that the screen starts with the gesture
        // turned off.
        drag(5);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void reenabledGestureFinishesOnlyOnAnEdgeDrag() {
        activity.setGestureDisabled(false);
        // A drag starting 40 px left of center must not finish the screen, while one starting at x
        // = 5 near the left edge must.
        drag(activity.getWindow().getDecorView().getWidth() / 2 - 40);
        assertFalse(activity.isFinishing());
        drag(5);
        assertTrue(activity.isFinishing());
    }
}
