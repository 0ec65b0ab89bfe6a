/*
 * Checks that the play screen starts playback of a local file once its video view gets a surface.
 * ShadowMediaPlayer is first told about the path, since Robolectric's MediaPlayer only opens
 * sources it has info for. No real surface exists under Robolectric, so the test calls
 * onSurfaceTextureAvailable itself and then drains the main looper. Afterwards the shared
 * VideoPlayerManager releases the player for the Uri, so it does not outlive the test.
 */
package com.baidu.exp.cam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.baidu.exp.cam.R;
import com.baidu.exp.cam.core.intentconfig.VideoPlayActivityConfig;
import com.baidu.exp.cam.video.play.CustomVideoView;
import com.baidu.exp.cam.video.play.VideoPlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    private static final String PATH = "/sdcard/DCIM/skill.mp4";

    @Test
    public void playsTheLocalVideo() {
        // MediaInfo takes a duration and a preparation delay, so this source reports 2000 ms and
        // prepares at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(PATH)),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, VideoPlayActivityConfig
                .createConfig(RuntimeEnvironment.getApplication(), PATH).getIntent()).setup().get();
        CustomVideoView video = (CustomVideoView) activity.findViewById(R.id.surface_view);
        video.onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 480);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(video.isPlaying());
        // Once playback has started, the waiting indicator must be gone.
        assertEquals(View.GONE, activity.findViewById(R.id.video_play_waiting).getVisibility());
        VideoPlayerManager.getInstance().release(Uri.parse(PATH), true);
    }
}
