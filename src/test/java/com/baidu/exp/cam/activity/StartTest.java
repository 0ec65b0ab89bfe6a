/*
 * Tests app startup against a per-test server. Startup must bind an activity for every intent
 * config source file and register the comment row. The splash must send a first run to the guide
 * and a later run to the main page with a filled feed, and a tap at the bottom of the last guide
 * page must open the main page. launch sets up an activity, drains the main looper and returns the
 * first activity it started.
 */
package com.baidu.exp.cam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.common.router.IntentConfig;
import com.baidu.common.router.IntentRouter;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.TestServer;
import com.baidu.exp.pulltorefresh.library.PullToRefreshListView;
import com.baidu.sapi2.TestSession;
import com.baidu.exp.cam.video.mv.VideoPrefs;
import com.baidu.exp.cam.model.CommentData;
import com.baidu.exp.cam.service.PostStartupService;
import com.baidu.registry.ItemRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public TestServer env = new TestServer();

    private static Intent launch(Class<? extends Activity> cls, Intent intent) {
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null if the activity started nothing, and the callers' getComponent then throws.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startupBindsEveryScreenAndRegistersEveryRow() throws Exception {
        // The source tree is read relative to the working directory, so the test must run from the
        // module root; each file name minus ".java" becomes a class name to look up.
        for (File file : new File("src/main/java/com/baidu/exp/cam/core/intentconfig").listFiles()) {
            String name = "com.baidu.exp.cam.core.intentconfig." + file.getName().replace(".java", "");
            assertNotNull(name, IntentRouter.getBoundClass(Class.forName(name).asSubclass(IntentConfig.class)));
        }
        // Any non-negative index counts as the comment row being registered.
        assertTrue(ItemRegistry.indexOf(CommentData.class, 0) >= 0);
    }

    @Test
    public void firstRunShowsTheGuideAndLaterRunsTheMainPageWithTheFeed() throws Exception {
        env.seedHome(3);
        // The prefs are fetched before startup, so the later await can poll for the key the
        // service writes.
        SharedPreferences requirement = RuntimeEnvironment.getApplication().getSharedPreferences(VideoPrefs.prefsName, 0);
        Intent next = launch(SplashActivity.class, null);
        assertEquals(AppGuideActivity.class.getName(), next.getComponent().getClassName());

        // SystemClock.sleep under Robolectric advances the test clock without waiting, so the
        // second launch comes 600 ms after the first.
        SystemClock.sleep(600);
        next = launch(SplashActivity.class, null);
        assertEquals(MainScrollPageActivity.class.getName(), next.getComponent().getClassName());
        PullToRefreshListView feed = Robolectric.buildActivity(MainScrollPageActivity.class, next).setup().get().findViewById(R.id.main_list);
        TestSession.await(() -> feed.getListView().getAdapter().getCount() > 1);
        assertTrue(feed.getListView().getAdapter().getCount() > 1);

        // The host's part: start the service the main page asked for, which refreshes the app info.
        TestSession.await(() -> shadowOf(env.app).peekNextStartedService() != null);
        // Robolectric only records startService calls, so the service is built by hand and its
        // command run with flags 0 and start id 1.
        Robolectric.buildService(PostStartupService.class, shadowOf(env.app).getNextStartedService()).create().startCommand(0, 1);
        // Polls the shared prefs until video_max_duration has been written; the assertion then
        // reads it through VideoPrefs and expects 180000.
        TestSession.await(() -> requirement.contains("video_max_duration"));
        assertEquals(180000, VideoPrefs.getMaxDuration());
    }

    @Test
    public void aTapAtTheBottomOfTheLastGuidePageOpensTheMainPage() {
        AppGuideActivity guide = Robolectric.buildActivity(AppGuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.app_guide_pager);
        // Jumps straight to page index 2 with no animation, then idles so the pager has built its
        // page views.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        View last = pager.getChildAt(pager.getChildCount() - 1);
        // The view is laid out by hand at 100 by 300, so a touch at y = 290 falls in its bottom 10
        // pixels.
        last.layout(0, 0, 100, 300);
        // A down and an up at the same point make a tap, and both are dispatched to the page view
        // rather than to the activity.
        last.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 290, 0));
        last.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 290, 0));

        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainScrollPageActivity.class.getName(), next.getComponent().getClassName());
        // The main page must be asked to open at page index 1; -1 marks a missing extra.
        assertEquals(1, next.getIntExtra("page_index", -1));
        assertTrue(guide.isFinishing());
    }
}
