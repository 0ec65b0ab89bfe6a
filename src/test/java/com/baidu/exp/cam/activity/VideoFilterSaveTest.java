/*
 * Runs the video filter screen end to end under Robolectric. A real two-second MP4 is made with
 * the ffmpeg command line, the screen is opened on it, an effect is picked from the gallery, and
 * saving is tried first with an empty title and then with one. The draft row the screen writes is
 * read back through SkillDraftDataManager, keyed by the activity's createTime. It must stay at
 * state 0 after the refused save and reach state 1 with the title once saved. The saved file is
 * then parsed with mp4parser, and the next started activity must be the drafts screen.
 */
package com.baidu.exp.cam.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.baidu.exp.cam.R;
import com.baidu.exp.cam.TestServer;
import com.baidu.exp.cam.core.db.DataManagerFactory;
import com.baidu.exp.cam.core.db.table.SkillDraft;
import com.baidu.exp.cam.core.intentconfig.VideoFilterActivityConfig;
import com.baidu.exp.cam.db.data.SkillDraftDataManager;
import com.baidu.exp.cam.video.utils.StoragePaths;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class VideoFilterSaveTest {
    @Rule
    public TestServer env = new TestServer();

    /**
     * Polls up to 600 times, draining the main looper before each check and sleeping 50 ms after
     * it. Callbacks that background work posts to the main thread get to run this way, and the
     * wait is capped at about 30 seconds.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600 && !done.call(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The condition is checked once more instead of trusting the loop exit, so a timeout fails
        // here with a plain assertion.
        assertTrue(done.call());
    }

    @Test
    public void savingRefusesAnEmptyTitleThenFinishesTheDraftWithTheEffectAndOpensTheDrafts() throws Exception {
        // Effect set 1 plays its bundled track; Robolectric's MediaPlayer opens only files it knows.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The record screen, always passed before this one, makes the app folders.
        StoragePaths.ensureDirs(RuntimeEnvironment.getApplication());
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        // "ffmpeg" is looked up on the test machine's PATH, and exit code 0 is asserted, so a
        // missing encoder fails here rather than later. A 160x160 test pattern at 10 fps and a
        // sine tone are cut to 2 seconds as baseline H.264 plus AAC. That gives the file both the
        // video and sound tracks the final checks expect.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-loglevel", "error",
                "-f", "lavfi", "-i", "testsrc=size=160x160:rate=10", "-f", "lavfi", "-i", "sine",
                "-t", "2", "-c:v", "libx264", "-profile:v", "baseline", "-pix_fmt", "yuv420p",
                "-c:a", "aac", video.getPath()).inheritIO().start().waitFor());

        ActivityController<VideoFilterActivity> screen = Robolectric.buildActivity(VideoFilterActivity.class,
                VideoFilterActivityConfig.createConfig(RuntimeEnvironment.getApplication(), video.getPath(),
                        null, 2000L, "", 0L, "", "").getIntent()).setup();
        VideoFilterActivity activity = screen.get();
        SkillDraftDataManager drafts = DataManagerFactory.getInstance().createDataManager(SkillDraftDataManager.class);
        // Both conditions are needed: createTime must be set before it can key the lookup, and the
        // draft row shows up asynchronously after that.
        await(() -> activity.createTime != 0 && drafts.getDraft(activity.createTime) != null);
        // Advances the looper clock by 200 ms so that delayed posts run, not only those already
        // due.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        EditText title = activity.findViewById(R.id.video_title_et);
        await(title::isEnabled);

        RecyclerView filters = activity.findViewById(R.id.mv_filter_gallery);
        // A RecyclerView has no children until it is measured and laid out, so without this fixed
        // 1080x300 pass getChildAt(1) would return null.
        filters.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        filters.layout(0, 0, 1080, 300);
        // Picks the second gallery entry, then waits for the title field to be enabled again
        // before saving.
        filters.getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
        await(title::isEnabled);
        // The title is still empty, so the save must only show the title_not_null toast and leave
        // the draft at state 0.
        activity.findViewById(R.id.title_right_btn).performClick();
        assertEquals(activity.getString(R.string.title_not_null), ShadowToast.getTextOfLatestToast());
        assertEquals(0, drafts.getDraft(activity.createTime).state);
        title.setText("my skill");
        activity.findViewById(R.id.title_right_btn).performClick();
        // The screen finishes once the save has gone through, so isFinishing marks the point at
        // which the draft can be read back.
        await(activity::isFinishing);

        SkillDraft draft = drafts.getDraft(activity.createTime);
        assertEquals(1, draft.state);
        assertEquals("my skill", draft.title);
        List<String> tracks = new ArrayList<>();
        // Each track must carry samples. The handler names are sorted so the comparison does not
        // depend on track order in the file.
        for (Track track : MovieCreator.build(draft.videoPath).getTracks()) {
            assertTrue(track.getSamples().size() > 0);
            tracks.add(track.getHandler());
        }
        Collections.sort(tracks);
        assertEquals(Arrays.asList("soun", "vide"), tracks);
        assertTrue(new File(draft.previewImgPath).length() > 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDraftActivity.class.getName(), next.getComponent().getClassName());
        // The drafts screen receives the saved draft's file in the "video_path" extra.
        assertEquals(draft.videoPath, next.getStringExtra("video_path"));
        screen.pause().stop().destroy();
    }
}
