/*
 * Supplies a ListView as the refreshable view and tells the base class when the list sits at its
 * top or bottom edge. It also passes setters through to the list and adds an optional empty-state
 * label.
 */
package com.baidu.exp.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.exp.cam.core.R;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    public static final int EMPTY_NO_DATA = 1;
    public static final int EMPTY_NETWORK_ERROR = 3;

    private TextView emptyView;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }

    public ListView getListView() {
        return getRefreshableView();
    }

    public void setHeader(View header) {
        getRefreshableView().addHeaderView(header);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    /**
     * The text shown when the list is empty: EMPTY_NO_DATA or EMPTY_NETWORK_ERROR.
     */
    public void setEmptyStatus(int status) {
        // Made once on first use and laid over the list in the same frame; the list then shows it
        // in its own place while the adapter is empty.
        if (emptyView == null) {
            emptyView = new TextView(getContext());
            emptyView.setGravity(Gravity.CENTER);
            contentFrame.addView(emptyView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            getRefreshableView().setEmptyView(emptyView);
        }
        // Any status other than EMPTY_NETWORK_ERROR shows the no-data text.
        emptyView.setText(status == EMPTY_NETWORK_ERROR ? R.string.ui_list_network_error : R.string.ui_list_empty);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        // An empty list is always ready; otherwise the first item must be visible with its top at
        // or below the top padding, so none of it is scrolled away.
        return list.getChildCount() == 0
                || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        int count = list.getChildCount();
        // getCount includes added header rows. For example, 20 rows with row 19 visible, a height
        // of 800, no padding and a last bottom of 790 is ready, because 790 <= 800.
        return count == 0 || (list.getLastVisiblePosition() >= list.getCount() - 1
                && list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
    }
}
