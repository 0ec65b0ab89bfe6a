/*
 * Draws recorded time as a bar scaled to maxDuration, using a list of cumulative end marks in
 * milliseconds as its model. setCurrentState drives a small state machine. While in START, a
 * self-reposting Runnable redraws the bar and reports whole seconds to the TimeTickListener once a
 * second. Callers can also overwrite the last mark with a measured value, replace all marks, or
 * clear them by setting a new limit.
 */
package com.baidu.exp.cam.video.mv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

/**
 * Segmented recording bar: one mark (end time in ms) per recorded segment. START grows a new
 * segment from the last mark with wall time and ticks once a second, PAUSE ends it with a mark,
 * ROLLBACK highlights the last segment and DELETE removes it.
 */
public class ProgressView extends View {
    public enum ProgressState {START, PAUSE, ROLLBACK, DELETE}

    public interface TimeTickListener {
        void onTimeTick(int currentTime);
    }

    /**
     * Marks are cumulative, not per segment: [3000, 5500] means segments of 3 s and 2.5 s.
     */
    private final LinkedList<Long> marks = new LinkedList<Long>();
    private final Paint paint = new Paint();
    private ProgressState state = ProgressState.PAUSE;
    /**
     * Limit in ms that maps to the full view width; defaults to 60 s.
     */
    private float maxDuration = 60 * 1000.0f;
    /**
     * Wall-clock ms when the running segment began; meaningful only in START.
     */
    private long startTime;
    private TimeTickListener tickListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            notifyTick();
            invalidate();
            if (state == ProgressState.START) {
                postDelayed(this, 1000);
            }
        }
    };

    public ProgressView(Context context) {
        super(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeTickListener(TimeTickListener listener) {
        tickListener = listener;
    }

    public void setCurrentState(ProgressState newState) {
        // Cancelling first keeps at most one tick pending, whatever the new state.
        removeCallbacks(tick);
        if (newState == ProgressState.START) {
            // Entering START while already running restarts the clock without adding a mark.
            startTime = System.currentTimeMillis();
            state = newState;
            postDelayed(tick, 1000);
        } else if (newState == ProgressState.PAUSE) {
            if (state == ProgressState.START) {
                // Runs before state changes so currentProgress still adds the elapsed time. With
                // marks [3000] and 2500 ms since START, the new mark is 5500.
                marks.add(currentProgress());
            }
            state = newState;
        } else if (!marks.isEmpty()) {
            if (newState == ProgressState.DELETE) {
                // DELETE drops the last segment and always lands in PAUSE; ROLLBACK only flags the
                // last segment to be drawn red.
                marks.removeLast();
                state = ProgressState.PAUSE;
            } else {
                state = newState;
            }
        }
        notifyTick();
        invalidate();
    }

    public boolean isEmpty() {
        return marks.isEmpty();
    }

    public long getLastProgress() {
        return marks.isEmpty() ? 0 : marks.getLast();
    }

    /** Corrects the last mark to the measured total. */
    public void setProgress(int progress) {
        // With no marks, this just adds the first one.
        if (!marks.isEmpty()) {
            marks.removeLast();
        }
        marks.add((long) progress);
        invalidate();
    }

    /** A new limit starts an empty bar. */
    public void setMaxDuration(float maxDuration) {
        this.maxDuration = maxDuration;
        marks.clear();
        state = ProgressState.PAUSE;
        invalidate();
    }

    public void setTimeList(LinkedList<Double> timeList) {
        // Doubles are truncated to whole ms. State is left as it is and nothing is invalidated
        // here.
        marks.clear();
        for (Double time : timeList) {
            marks.add(time.longValue());
        }
    }

    private long currentProgress() {
        // Returns the last mark plus live elapsed time while in START, and just the last mark
        // otherwise.
        return getLastProgress() + (state == ProgressState.START ? System.currentTimeMillis() - startTime : 0);
    }

    private void notifyTick() {
        if (tickListener != null) {
            // Integer division reports whole seconds: 5500 ms ticks as 5.
            tickListener.onTimeTick((int) (currentProgress() / 1000));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Pixels per ms. A 600 px view with the 60000 ms limit gives 0.01, so a mark at 5500 ends
        // at x = 55.
        float scale = getWidth() / maxDuration;
        long from = 0;
        for (int i = 0; i < marks.size(); i++) {
            boolean last = i == marks.size() - 1;
            paint.setColor(last && state == ProgressState.ROLLBACK ? Color.RED : Color.rgb(0x33, 0xb5, 0xe5));
            canvas.drawRect(from * scale, 0, marks.get(i) * scale, getHeight(), paint);
            paint.setColor(Color.WHITE);
            // A 2 px white divider drawn just inside each mark's end.
            canvas.drawRect(marks.get(i) * scale - 2, 0, marks.get(i) * scale, getHeight(), paint);
            from = marks.get(i);
        }
        if (state == ProgressState.START) {
            paint.setColor(Color.rgb(0x33, 0xb5, 0xe5));
            // The running segment is drawn from the last mark to now and grows on each tick's
            // redraw.
            canvas.drawRect(from * scale, 0, currentProgress() * scale, getHeight(), paint);
        }
    }
}
