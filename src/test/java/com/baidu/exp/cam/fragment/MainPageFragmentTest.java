package com.baidu.exp.cam.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.adapter.ItemAdapter;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.TestServer;
import com.baidu.exp.cam.activity.MainScrollPageActivity;
import com.baidu.exp.cam.activity.VideoDetailActivity;
import com.baidu.exp.cam.core.intentconfig.VideoDetailActivityConfig;
import com.baidu.exp.cam.core.view.HorizontalListView;
import com.baidu.exp.cam.model.SkillDetail;
import com.baidu.exp.pulltorefresh.library.PullToRefreshBase;
import com.baidu.exp.pulltorefresh.library.PullToRefreshListView;
import com.baidu.sapi2.TestSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainPageFragmentTest {
    @Rule
    public TestServer env = new TestServer();

    private static ItemAdapter skills(PullToRefreshListView list) {
        ListAdapter adapter = list.getListView().getAdapter();
        return (ItemAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void pullUp(PullToRefreshListView list) {
        ListView listView = list.getListView();
        listView.setSelection(listView.getCount() - 1);
        shadowOf(getMainLooper()).idle();
        touch(list, MotionEvent.ACTION_DOWN, 400);
        touch(list, MotionEvent.ACTION_MOVE, 250);
        touch(list, MotionEvent.ACTION_MOVE, 100);
        touch(list, MotionEvent.ACTION_UP, 100);
    }

    @Test
    public void feedShowsServerSkillsPagesToTheLastPageAndOpensDetail() throws Exception {
        env.seedHome(13);
        MainScrollPageActivity activity = Robolectric.setupActivity(MainScrollPageActivity.class);
        final PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.main_list);
        TestSession.await(() -> skills(list).getCount() == 5);
        assertEquals(5, skills(list).getCount());
        assertEquals("ann", ((TextView) activity.findViewById(R.id.choiceness_owner_name)).getText().toString());
        assertEquals(1, ((HorizontalListView) activity.findViewById(R.id.hot_challenge_listview)).getAdapter().getCount());
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());

        pullUp(list);
        TestSession.await(() -> skills(list).getCount() == 7);
        assertEquals(7, skills(list).getCount());
        assertEquals("skill12", ((SkillDetail) skills(list).getItem(6)).title);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());

        SkillDetail first = (SkillDetail) skills(list).getItem(0);
        View row = skills(list).getView(0, null, list.getListView());
        row.findViewById(R.id.main_item_right_pic).performClick();
        Intent detail = shadowOf(env.app).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first.rejectReason, detail.getStringExtra(VideoDetailActivityConfig.INPUT_VIDEO_ID));
    }
}
