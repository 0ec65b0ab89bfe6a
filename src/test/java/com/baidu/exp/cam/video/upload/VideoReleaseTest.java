/*
 * Drives the video release flow under Robolectric. A test seeds a draft through the TestServer
 * rule, and release() opens the drafts screen, clicks the draft's submit view and runs the
 * FileUploadService that the click asked for. Outcome and progress arrive as events, so the
 * Receiver, registered in setUp, copies them into fields that TestSession.await polls. Results are
 * checked on the screen, in the service's static uploading flag, in the draft store and, on
 * success, in the server's skill list. tearDown destroys service, so every test must assign it.
 */
package com.baidu.exp.cam.video.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.baidu.common.event.EventHandler;
import com.baidu.decode.RequestException;
import com.baidu.decode.Response;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.TestServer;
import com.baidu.exp.cam.activity.VideoDraftActivity;
import com.baidu.exp.cam.core.event.EventVideoUploadForActivity;
import com.baidu.exp.cam.core.event.EventVideoUploadProgress;
import com.baidu.exp.cam.core.model.MySkillV2Model;
import com.baidu.exp.cam.core.request.MySkillV2Request;
import com.baidu.exp.pulltorefresh.library.PullToRefreshListView;
import com.baidu.sapi2.TestSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class VideoReleaseTest {
    /**
     * Create time that keys the seeded draft in the store and appears in the title the server
     * lists after a successful release.
     */
    private static final long CREATED = 1700000000000L;
    @Rule
    public TestServer env = new TestServer();
    /**
     * Stays null until onUpload runs, which is what the tests wait on. It is boxed so that "no
     * outcome yet" differs from false.
     */
    private Boolean result;
    private final List<Integer> progress = new ArrayList<>();
    private Receiver receiver;
    private ServiceController<FileUploadService> service;

    public class Receiver extends EventHandler implements EventVideoUploadForActivity, EventVideoUploadProgress {
        /**
         * env.app is already set here because the Receiver is made in setUp, after the rule field
         * is initialized.
         */
        Receiver() {
            super(env.app);
        }

        @Override
        public void onUpload(boolean success, RequestException exception, String videoId, long createTime) {
            result = success;
        }

        @Override
        public void onUploadProgress(int percent, long createTime) {
            progress.add(percent);
        }
    }

    @Before
    public void setUp() throws Exception {
        receiver = new Receiver();
        receiver.register();
    }

    @After
    public void tearDown() {
        receiver.unregister();
        service.destroy();
    }

    /** Taps the draft on the drafts screen and runs the upload service it starts. */
    private VideoDraftActivity release() throws Exception {
        VideoDraftActivity activity = Robolectric.buildActivity(VideoDraftActivity.class).setup().get();
        PullToRefreshListView refresh = activity.findViewById(R.id.draft_list);
        // The list fills asynchronously, so this waits until the seeded draft is its one row.
        TestSession.await(() -> refresh.getRefreshableView().getAdapter().getCount() == 1);
        ListView list = refresh.getRefreshableView();
        // A ListView creates its row views only during layout. Without measuring and laying it
        // out, the click target below would not be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewById(R.id.draft_skill_sub).performClick();
        // Runs the work the click posted to the main looper, which includes the request to start
        // the upload service.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records a startService call without running the service, so the intent is
        // taken here and delivered by hand.
        Intent upload = shadowOf(env.app).getNextStartedService();
        // Creates the service and delivers the intent with no flags as start id 1. The controller
        // is kept so tearDown can destroy it.
        service = Robolectric.buildService(FileUploadService.class, upload).create().startCommand(0, 1);
        return activity;
    }

    @Test
    public void releaseUploadsInChunksSubmitsAndReportsSuccess() throws Exception {
        env.login("71", "bduss-71");
        // 1200 * 1024 gives a 1,228,800-byte file. The test expects at least four progress reports
        // for it, the last one being 100.
        env.addDraft(CREATED, 1, env.randomFile("clip.mp4", 1200 * 1024));
        VideoDraftActivity activity = release();
        TestSession.await(() -> result != null);
        assertTrue(result);
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertTrue(progress.size() >= 4);
        assertEquals(View.GONE, activity.findViewById(R.id.upload_ll).getVisibility());
        assertFalse(FileUploadService.isUploading());
        // The draft may be removed after the success event, so the removal is polled for before
        // the check.
        TestSession.await(() -> env.drafts().getDraft(CREATED) == null);
        assertNull(env.drafts().getDraft(CREATED));
        AtomicReference<Response<MySkillV2Model>> mine = new AtomicReference<>();
        // Asks the server for the uploaded list. The first skill's first entry must carry the
        // draft's title.
        new MySkillV2Request("", 15).sendAsync(mine::set);
        TestSession.await(() -> mine.get() != null);
        assertEquals("draft " + CREATED, mine.get().data.data.skillList.get(0).list.get(0).title);
    }

    @Test
    public void serverErrorEndsTheUploadAsFailed() throws Exception {
        // Unlike the success test, there is no login here, and the file is only 2000 bytes. The
        // test expects the upload to end as failed.
        env.addDraft(CREATED, 1, env.randomFile("clip.mp4", 2000));
        VideoDraftActivity activity = release();
        TestSession.await(() -> result != null);

        assertFalse(result);
        assertFalse(FileUploadService.isUploading());
        assertEquals(View.GONE, activity.findViewById(R.id.upload_ll).getVisibility());
        // A failure shows a toast and keeps the draft in the store with its uploading flag
        // cleared.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(env.drafts().getDraft(CREATED).isUploading);
    }

    @Test
    public void anEarlierTasksVideoIdStaysOutOfTheCurrentDraft() throws Exception {
        env.login("71", "bduss-71");
        File clip = env.randomFile("clip.mp4", 2000);
        env.addDraft(CREATED, 1, clip);
        // Created without a start command, so only the task below uploads. The controller is kept
        // for tearDown.
        service = Robolectric.buildService(FileUploadService.class).create();
        // The draft CREATED is the current upload; a task started earlier for another draft runs on.
        FileUploadService.uploadCreateTime = CREATED;
        new VideoUploadTask("", clip.getPath(), "earlier", 5000, null, CREATED - 1).start();
        // The receiver hears this task's progress, so a report of 100 shows the task has run to
        // the end.
        TestSession.await(() -> progress.contains(100));
        // The earlier task's video id must not be written into the current draft, whose vid stays
        // empty.
        assertEquals("", env.drafts().getDraft(CREATED).vid);
    }
}
