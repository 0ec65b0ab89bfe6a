/*
 * Runs the filter screen on a small clip encoded with jcodec and checks the draft it saves, the
 * effect set a filter tap sends to the player core, the wake lock, and the swap of the music
 * player. openOnAClip writes the clip and launches the screen with its path and a 1000 ms
 * duration. Both tests advance the main looper by 200 ms and wait until the title field is enabled
 * before acting on the screen.
 */
package com.baidu.exp.cam.activity;

import static org.junit.Assert.assertEquals;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.baidu.exp.cam.R;
import com.baidu.exp.cam.TestServer;
import com.baidu.exp.cam.core.db.table.SkillDraft;
import com.baidu.exp.cam.core.intentconfig.VideoFilterActivityConfig;
import com.baidu.exp.cam.video.upload.FileUploadUtils;
import com.baidu.sapi2.TestSession;
import com.baidu.video.playercore.CyberPlayerCore;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.joor.Reflect;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class VideoFilterActivityTest {
    @Rule
    public TestServer env = new TestServer();

    /** Writes a ten-frame clip to the file and opens the filter screen on it. */
    private VideoFilterActivity openOnAClip(File video) throws Exception {
        // Ten frames at 10 frames per second make one second, matching the 1000L duration in the
        // config.
        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(video, 10);
        for (int i = 0; i < 10; i++) {
            encoder.encodeNativeFrame(Picture.create(64, 64, ColorSpace.RGB));
        }
        encoder.finish();
        return Robolectric.buildActivity(VideoFilterActivity.class,
                VideoFilterActivityConfig.createConfig(env.app, video.getPath(), null, 1000L, "", 0L, "", "")
                        .getIntent()).setup().get();
    }

    @Test
    public void opensADraftForTheVideoAndATapAppliesTheEffectSet() throws Exception {
        File video = new File(env.app.getFilesDir(), "clip.mp4");
        VideoFilterActivity activity = openOnAClip(video);
        AtomicReference<List<SkillDraft>> drafts = new AtomicReference<>();
        // The query runs again on every poll because its result comes back through a callback; the
        // wait ends once exactly one draft exists.
        TestSession.await(() -> {
            env.drafts().queryDrafts(1, 20, (success, result) -> drafts.set((List<SkillDraft>) result));
            return drafts.get() != null && drafts.get().size() == 1;
        });
        assertEquals(video.getPath(), drafts.get().get(0).videoPath);
        // The draft stores the video's MD5 as computed by FileUploadUtils.
        assertEquals(FileUploadUtils.getFileMd5(video), drafts.get().get(0).videoMD5);

        // The player core is reached through the view's private m_cyberPlayer and corePlayer
        // fields so that the effects it receives can be read.
        CyberPlayerCore core = Reflect.on(activity.findViewById(R.id.baiduvideoview))
                .field("m_cyberPlayer").field("corePlayer").get();
        // The preview player starts 200 ms after resume.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        // The title field becoming enabled is used as the sign that the preview is ready.
        TestSession.await(() -> activity.findViewById(R.id.video_title_et).isEnabled());
        RecyclerView filters = activity.findViewById(R.id.mv_filter_gallery);
        // The gallery is measured and laid out so that its child views exist, and the tap then
        // goes to its second child.
        filters.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        filters.layout(0, 0, 1080, 300);
        filters.getChildAt(1).performClick();
        // The tap must send exactly two effects, the first starting with 9: and the second with
        // 12:.
        TestSession.await(() -> core.effections.size() == 2);
        assertTrue(core.effections.get(0).startsWith("9:"));
        assertTrue(core.effections.get(1).startsWith("12:"));
    }

    @Test
    public void theReadyPreviewFreesTheWakeLockAndAMusicSwitchReleasesTheOldPlayer() throws Exception {
        // Any data source that the shadow players open reports a duration of 1000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        VideoFilterActivity activity = openOnAClip(new File(env.app.getFilesDir(), "clip.mp4"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        TestSession.await(() -> activity.findViewById(R.id.video_title_et).isEnabled());
        // Once the preview is ready the wake lock must no longer be held.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // The current music player is kept before the switch so that the test can check afterwards
        // that it was released.
        MediaPlayer old = Reflect.on(activity).get("mp3Player");
        activity.findViewById(R.id.music_switch).performClick();
        ((ListView) activity.findViewById(R.id.mv_music_gallery)).performItemClick(null, 1, 1);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
    }
}
