/*
 * Checks that the draft list groups saved drafts by day, does not duplicate them on refresh, and
 * removes one after a long-press delete. Drafts are added to the rule's local store with fixed
 * timestamps. The list helper measures and lays out the inner ListView at 1080 by 1920 so that its
 * children exist, and draftView picks the first draft view inside a day group's row. Because the
 * list is rebuilt after each change, list is called again before the rows are read.
 */
package com.baidu.exp.cam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.exp.cam.R;
import com.baidu.exp.cam.TestServer;
import com.baidu.exp.pulltorefresh.library.PullToRefreshListView;
import com.baidu.sapi2.TestSession;

import org.joor.Reflect;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoDraftActivityTest {
    private static final long DAY1 = 1700000000000L;
    /**
     * DAY2 is two days before DAY1, so it always falls on a different calendar day and gets a
     * group of its own.
     */
    private static final long DAY2 = DAY1 - TimeUnit.DAYS.toMillis(2);
    @Rule
    public TestServer env = new TestServer();

    static ListView list(VideoDraftActivity activity) {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.draft_list)).getRefreshableView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static View draftView(ListView list, int group) {
        // Each day row holds skill_group_ll, whose first child is a line of draft views; the first
        // of those views is returned.
        ViewGroup rows = list.getChildAt(group).findViewById(R.id.skill_group_ll);
        return ((ViewGroup) rows.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void draftsGroupByDayWithoutDuplicatesAndLongPressDeletes() throws Exception {
        File video = env.randomFile("a.mp4", 1000);
        env.addDraft(DAY1, 0, video);
        // One second after DAY1, so this draft lands in the same day group; all three drafts share
        // one video file.
        env.addDraft(DAY1 + 1000, 0, video);
        env.addDraft(DAY2, 0, video);
        VideoDraftActivity activity = Robolectric.buildActivity(VideoDraftActivity.class).setup().get();
        PullToRefreshListView refresh = activity.findViewById(R.id.draft_list);
        TestSession.await(() -> refresh.getRefreshableView().getAdapter().getCount() == 2);

        // A second load through refresh must not add the drafts again, so afterwards there are
        // still two groups and the first one still holds two drafts.
        refresh.setRefreshing(true);
        TestSession.await(() -> !Reflect.on(refresh).<Boolean>get("refreshing"));
        ListView list = list(activity);
        assertEquals(2, list.getChildCount());
        assertEquals(2, ((ViewGroup) ((ViewGroup) list.getChildAt(0).findViewById(R.id.skill_group_ll))
                .getChildAt(0)).getChildCount());

        // The first draft of the first group is the DAY1 + 1000 one, so choosing item 0 in the
        // dialog removes it from the store.
        draftView(list, 0).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        TestSession.await(() -> env.drafts().getDraft(DAY1 + 1000) == null);
        // After the deletion the first draft view shows the title of the remaining DAY1 draft.
        TestSession.await(() -> ((TextView) draftView(list(activity), 0).findViewById(R.id.skill_title_tv))
                .getText().toString().equals("draft " + DAY1));
        assertNull(env.drafts().getDraft(DAY1 + 1000));
        assertNotNull(env.drafts().getDraft(DAY1));
        assertEquals(2, list(activity).getChildCount());
    }
}
