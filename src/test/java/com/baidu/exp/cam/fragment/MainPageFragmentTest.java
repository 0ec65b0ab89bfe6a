/*
 * Tests the home feed page of the main screen against the test server. Helpers read the skill
 * adapter behind the list's header wrapper, fake a pull-up gesture with raw touch events, override
 * single server endpoints with fixed JSON, and read private fields of the feed fragment through
 * jOOR reflection. The tests cover paging to the end, entries with missing data, row reuse and
 * opening a skill detail. Overrides are set before the activity starts, so its first requests
 * already get them.
 */
package com.baidu.exp.cam.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import com.baidu.exp.cam.core.model.DisplayUserInfoV1;
import com.baidu.exp.cam.core.model.DisplayVideoV1;
import com.baidu.exp.cam.core.view.HorizontalListView;
import com.baidu.exp.cam.model.SkillDetail;
import com.baidu.exp.pulltorefresh.library.PullToRefreshBase;
import com.baidu.exp.pulltorefresh.library.PullToRefreshListView;
import com.baidu.sapi2.TestSession;
import com.sun.net.httpserver.HttpServer;

import org.joor.Reflect;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class MainPageFragmentTest {
    @Rule
    public TestServer env = new TestServer();

    /**
     * The pull-to-refresh list adds header views, so its adapter is a HeaderViewListAdapter.
     * Unwrapping it reaches the ItemAdapter of skills, whose counts exclude the headers.
     */
    private static ItemAdapter skills(PullToRefreshListView list) {
        ListAdapter adapter = list.getListView().getAdapter();
        return (ItemAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x stays at 100 and meta state at 0; only y changes across the gesture.
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Scrolls to the last row first so the list counts as being at its end. It then drags upward
     * from y 400 to 100 in two moves of 150 each, which should start loading the next page from
     * the end.
     */
    private static void pullUp(PullToRefreshListView list) {
        ListView listView = list.getListView();
        listView.setSelection(listView.getCount() - 1);
        shadowOf(getMainLooper()).idle();
        touch(list, MotionEvent.ACTION_DOWN, 400);
        touch(list, MotionEvent.ACTION_MOVE, 250);
        touch(list, MotionEvent.ACTION_MOVE, 100);
        touch(list, MotionEvent.ACTION_UP, 100);
    }

    /**
     * Written by the test thread and read by the HTTP server's handler threads, hence the
     * concurrent map. Handlers read the body at request time, so a later reply call for the same
     * path changes what is served.
     */
    private final Map<String, String> replies = new ConcurrentHashMap<>();

    /** From now on the path gets body as its reply in place of the server's. */
    private void reply(String path, String body) {
        // Only the first reply for a path registers a context, because JDK
        // HttpServer.createContext throws for a path already registered. Later calls just replace
        // the body in the map.
        if (replies.put(path, body) == null) {
            // Reaches the rule's private HttpServer through its field named http.
            HttpServer http = Reflect.on(env.server).get("http");
            http.createContext("/camapi/" + path, ex -> {
                byte[] bytes = replies.get(path).getBytes(StandardCharsets.UTF_8);
                // The length is the UTF-8 byte count and not the character count, so it matches
                // what is written.
                ex.sendResponseHeaders(200, bytes.length);
                ex.getResponseBody().write(bytes);
                ex.close();
            });
        }
    }

    private static Reflect page(MainScrollPageActivity activity) {
        // Wraps the fragment shown in the mian_content container, so that private fields such as
        // hasHomeData, canRefresh and hasMore can be read by name.
        return Reflect.on(activity.getSupportFragmentManager().findFragmentById(R.id.mian_content));
    }

    @Test
    public void featuredEntryWithoutSkillAndHomePageWithoutDataLeaveThePageUsable() throws Exception {
        // The featured entry has a headline and a picture but no skill id, and picUrl points back
        // at the local test server under /camapi/file/none.
        reply("home/homepage", "{\"errNo\":0,\"data\":{\"hasMore\":true,\"base\":\"10\",\"handpickSkill\":"
                + "{\"headline\":\"h\",\"picUrl\":\"http://127.0.0.1:" + env.server.port() + "/camapi/file/none\"}}}");
        MainScrollPageActivity activity = Robolectric.setupActivity(MainScrollPageActivity.class);
        final Reflect page = page(activity);
        TestSession.await(() -> page.<Boolean>get("hasHomeData"));
        assertTrue(page.<Boolean>get("hasHomeData"));
        activity.findViewById(R.id.choiceness_pic).performClick();
        // Clicking the featured picture must start no activity when the entry has no skill.
        assertNull(shadowOf(env.app).getNextStartedActivity());

        // The second home reply has errNo 0 but no data. After the refresh, canRefresh must be
        // true again and hasMore false.
        reply("home/homepage", "{\"errNo\":0}");
        ((PullToRefreshListView) activity.findViewById(R.id.main_list)).setRefreshing(true);
        TestSession.await(() -> page.<Boolean>get("canRefresh"));
        assertTrue(page.<Boolean>get("canRefresh"));
        assertFalse(page.<Boolean>get("hasMore"));
    }

    @Test
    public void hotSkillPageWithoutDataEndsPaging() throws Exception {
        // Home reports hasMore with base 10, so pulling up at the end requests hot skills, whose
        // reply has no data.
        reply("home/homepage", "{\"errNo\":0,\"data\":{\"hasMore\":true,\"base\":\"10\"}}");
        reply("skill/hotskill", "{\"errNo\":0}");
        MainScrollPageActivity activity = Robolectric.setupActivity(MainScrollPageActivity.class);
        final PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.main_list);
        final Reflect page = page(activity);
        TestSession.await(() -> page.<Boolean>get("hasHomeData"));
        pullUp(list);
        // The mode drops from BOTH to PULL_FROM_START once paging ends, which removes pull-up
        // loading while refresh stays allowed.
        TestSession.await(() -> list.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
        assertTrue(page.<Boolean>get("canRefresh"));
    }

    @Test
    public void reusedFeedRowWithoutCoversOrPeopleOpensNothingAndNamesNoOne() {
        DisplayVideoV1 video = new DisplayVideoV1();
        video.coverUrl = "src/main/res/drawable/ic_app.png";
        DisplayUserInfoV1 ann = new DisplayUserInfoV1();
        ann.avatar = video.coverUrl;
        ann.userName = "ann";
        SkillDetail covered = new SkillDetail();
        covered.author = covered.rightAuthor = ann;
        covered.skillId = "s1";
        covered.rightSkillId = "s2";
        covered.videos = covered.rightVideos = Collections.singletonList(video);
        SkillDetail bare = new SkillDetail();
        bare.skillId = "s3";
        bare.rightSkillId = "s4";
        ItemAdapter adapter = new ItemAdapter(env.app);
        adapter.addItems(Arrays.asList(covered, bare));
        ListView parent = new ListView(env.app);
        // Row 0 is built with covers and people and then passed as convertView for row 1, which
        // has neither. Clicks and names must follow the bare item and not what is left in the
        // reused view.
        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        row.findViewById(R.id.main_item_left_pic).performClick();
        row.findViewById(R.id.main_item_right_pic).performClick();
        assertNull(shadowOf(env.app).getNextStartedActivity());
        assertEquals("", ((TextView) row.findViewById(R.id.main_item_left_name)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.main_item_right_name)).getText().toString());
    }

    @Test
    public void feedShowsServerSkillsPagesToTheLastPageAndOpensDetail() throws Exception {
        // Seeds the server with 13 skills. The asserts expect 5 feed rows at first, then 7 after
        // one pull-up with skill12 last, and then paging stops.
        env.seedHome(13);
        MainScrollPageActivity activity = Robolectric.setupActivity(MainScrollPageActivity.class);
        final PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.main_list);
        TestSession.await(() -> skills(list).getCount() == 5);
        assertEquals(5, skills(list).getCount());
        assertEquals("ann", ((TextView) activity.findViewById(R.id.choiceness_owner_name)).getText().toString());
        assertEquals(1, ((HorizontalListView) activity.findViewById(R.id.hot_challenge_listview)).getAdapter().getCount());
        // BOTH while more pages remain, so both pull-down refresh and pull-up loading are active.
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());

        pullUp(list);
        TestSession.await(() -> skills(list).getCount() == 7);
        assertEquals(7, skills(list).getCount());
        assertEquals("skill12", ((SkillDetail) skills(list).getItem(6)).title);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());

        SkillDetail first = (SkillDetail) skills(list).getItem(0);
        View row = skills(list).getView(0, null, list.getListView());
        // The right picture opens the right skill's detail, passing rightSkillId as the video id.
        row.findViewById(R.id.main_item_right_pic).performClick();
        Intent detail = shadowOf(env.app).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first.rightSkillId, detail.getStringExtra(VideoDetailActivityConfig.INPUT_VIDEO_ID));
    }
}
