/*
 * Stacks a hidden header label, a frame holding the subclass's scrollable view and a hidden footer
 * label in a vertical layout. trackPull marks a pull once the finger moves past the touch slop
 * toward an edge that the subclass reports as reached and the mode allows. Lifting the finger then
 * starts a refresh, which shows the matching label and calls the listener. While a refresh runs,
 * touches are taken from the child unless scrolling is enabled, and onRefreshComplete hides both
 * labels.
 */
package com.baidu.exp.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.exp.cam.core.R;

/**
 * Wraps a scrollable view: pulling down at its start or up at its end, as the mode permits,
 * shows a loading label and calls the OnRefreshListener until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Protected so that subclasses can lay extra views, such as an empty-state label, over the
     * refreshable view.
     */
    protected final FrameLayout contentFrame;
    private final T refreshableView;
    private final TextView headerLabel;
    private final TextView footerLabel;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    /**
     * The direction of the running or latest refresh; it is never BOTH, because setMode maps BOTH
     * to PULL_FROM_START.
     */
    private Mode currentMode = Mode.PULL_FROM_START;
    /**
     * The direction of the pull in progress, or null while the gesture has not yet passed the
     * slop.
     */
    private Mode pullMode;
    private boolean refreshing;
    private boolean scrollingWhileRefreshing;
    private float downY;
    private OnRefreshListener<T> listener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Read before the labels are made, because their padding uses it.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLabel = createLabel(context);
        contentFrame = new FrameLayout(context);
        // Called from this constructor, so a subclass's own fields are not yet set when it runs.
        refreshableView = createRefreshableView(context, attrs);
        contentFrame.addView(refreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        footerLabel = createLabel(context);
    }

    private TextView createLabel(Context context) {
        TextView label = new TextView(context);
        label.setText(R.string.ui_refreshing);
        label.setGravity(Gravity.CENTER);
        label.setPadding(0, touchSlop, 0, touchSlop);
        label.setVisibility(GONE);
        // Labels are added as they are created, so the header lands before the content frame and
        // the footer after it.
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return label;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
        if (!refreshing) {
            // A running refresh keeps its direction, and BOTH falls back to the start side so that
            // setRefreshing shows the header.
            currentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
        }
    }

    /**
     * Whether the current refresh came from pulling down at the start.
     */
    public final boolean isPullingDown() {
        return currentMode == Mode.PULL_FROM_START;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshing = enabled;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Starts a refresh in the current mode, as a pull would; ignored while one is running.
     */
    public final void setRefreshing(boolean doScroll) {
        if (!refreshing) {
            startRefresh(currentMode);
        }
    }

    public final void onRefreshComplete() {
        // currentMode is left as it is, so isPullingDown still reports the refresh that just
        // ended.
        refreshing = false;
        headerLabel.setVisibility(GONE);
        footerLabel.setVisibility(GONE);
    }

    private void startRefresh(Mode from) {
        currentMode = from;
        refreshing = true;
        (from == Mode.PULL_FROM_END ? footerLabel : headerLabel).setVisibility(VISIBLE);
        if (listener != null) {
            // Called synchronously with refreshing already true, so a listener may call
            // onRefreshComplete from inside it.
            listener.onRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, taking every event keeps the child from scrolling unless scrolling is
        // enabled; otherwise events are taken only once a pull is found.
        return refreshing ? !scrollingWhileRefreshing : trackPull(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!refreshing && trackPull(event) && event.getActionMasked() == MotionEvent.ACTION_UP) {
            Mode from = pullMode;
            pullMode = null;
            startRefresh(from);
        }
        // Always true, so this view keeps receiving the rest of the gesture.
        return true;
    }

    private boolean trackPull(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pullMode = null;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                // With a slop of 24, a finger put down at y=100 and moved to y=130 gives dy=30,
                // which counts as a pull from the start if the content is at its top.
                if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
                    pullMode = Mode.PULL_FROM_START;
                } else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    pullMode = Mode.PULL_FROM_END;
                }
                // Once a direction is set it stays, even if the finger drifts back within the
                // slop; only a pull past the slop the other way changes it.
                break;
            case MotionEvent.ACTION_CANCEL:
                pullMode = null;
                break;
            default:
                break;
        }
        return pullMode != null;
    }
}
