/*
 * Simulates pulls on a PullToRefreshListView by dispatching synthetic touch events after giving it
 * a 480 by 800 size, and records the pull direction each time onRefresh fires. It checks three
 * things: a downward pull refreshes; a second pull during that refresh is ignored until
 * onRefreshComplete; and, in Mode.BOTH, an upward pull then refreshes from the other end.
 */
package com.baidu.exp.pulltorefresh.library;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {
    /**
     * Every event is at x 100 with no meta state. recycle returns the event to the pool once it
     * has been dispatched.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Moves in two steps, the first at the midpoint (250 for 100 to 400), so the view sees a drag
     * in progress before the release.
     */
    private static void pull(View view, float fromY, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromY);
        touch(view, MotionEvent.ACTION_MOVE, (fromY + toY) / 2);
        touch(view, MotionEvent.ACTION_MOVE, toY);
        touch(view, MotionEvent.ACTION_UP, toY);
    }

    @Test
    public void pullDownCallsOnRefreshThenCompletes() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final PullToRefreshListView list = new PullToRefreshListView(activity, null);
        // Measure and layout give the unattached view a real size, as it would have on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        final List<Boolean> pulls = new ArrayList<>();
        list.setMode(PullToRefreshBase.Mode.BOTH);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                pulls.add(list.isPullingDown());
            }
        });

        pull(list, 100, 400);
        assertEquals("[true]", pulls.toString());
        // The first refresh is still running, so this pull must not call onRefresh again.
        pull(list, 100, 400);
        assertEquals(1, pulls.size());

        list.onRefreshComplete();
        // 400 to 100 moves upward, so isPullingDown is false for this refresh.
        pull(list, 400, 100);
        assertEquals("[true, false]", pulls.toString());
    }
}
