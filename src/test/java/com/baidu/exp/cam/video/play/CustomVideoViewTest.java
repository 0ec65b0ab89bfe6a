/*
 * Exercises CustomVideoView on Robolectric's fake MediaPlayer. setUp registers a 2000 ms clip for
 * one path, puts the view in an activity, makes the prepared listener start playback and hands the
 * view a surface. It then idles the main looper, so every test begins with the clip playing. Tests
 * move the paused main looper's clock forward to drive playback and read the player state that
 * VideoPlayerManager keeps under the clip's Uri, which tearDown releases. The completions field
 * counts completion callbacks, so a test can tell one end of play from none.
 */
package com.baidu.exp.cam.video.play;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;

import com.baidu.video.playercore.CyberPlayer;
import com.baidu.video.playercore.CyberPlayerSurface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CustomVideoViewTest {
    private static final String PATH = "/sdcard/DCIM/clip.mp4";
    private final VideoPlayerManager manager = VideoPlayerManager.getInstance();
    private final Uri uri = Uri.parse(PATH);
    private CustomVideoView view;
    private int completions;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ShadowMediaPlayer rejects a data source it has no info for. This MediaInfo gives the
        // clip a 2000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, uri),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        view = new CustomVideoView(activity);
        activity.setContentView(view);
        view.setLooper(false);
        view.setOnPreparedListener(mp -> view.start());
        view.setOnCompletionListener(mp -> completions++);
        view.setVideoPath(PATH);
        // No real surface appears under Robolectric, so the surface-ready callback is called by
        // hand with a 480 by 480 size.
        view.onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 480);
        // Runs the work posted by setVideoPath and the surface callback, including preparation and
        // the start from the prepared listener.
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        manager.release(uri, true);
    }

    @Test
    public void playsToCompletion() {
        assertTrue(view.isPlaying());
        assertEquals(3, manager.getPlayerState(uri));
        // 2500 ms passes the clip's 2000 ms end with room to spare. Exactly one completion must
        // fire, and the state must move from 3 to 5.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(1, completions);
        assertEquals(5, manager.getPlayerState(uri));
        assertFalse(view.isPlaying());
    }

    @Test
    public void controllerPausesAndResumes() {
        VideoPlayController controller = new VideoPlayController(view.getContext());
        boolean[] paused = new boolean[1];
        controller.setOnPauseListener(p -> paused[0] = p);
        view.setMediaController(controller);
        // Plays 500 of the 2000 ms before the pause, leaving 1500 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        controller.doPauseResume();
        assertTrue(paused[0]);
        assertEquals(4, manager.getPlayerState(uri));
        // Five seconds is longer than the whole clip, so a completion here would mean the pause
        // did not hold.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(0, completions);
        controller.doPauseResume();
        assertFalse(paused[0]);
        assertEquals(3, manager.getPlayerState(uri));
        // 1600 ms covers the 1500 ms left after resuming at 500 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(1, completions);
    }

    @Test
    public void errorDoesNotReportCompletion() {
        // Android calls the completion listener after an error that the error listener does not
        // handle. Zero completions checks that the error is not passed on as the end of the clip.
        shadowOf(manager.getPlayer(uri)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(-1, manager.getPlayerState(uri));
        assertEquals(0, completions);
    }

    @Test
    public void unreadableVideoReportsItsErrorAndKeepsNoPlayer() {
        Uri missing = Uri.parse("/sdcard/DCIM/missing.mp4");
        // The shadow throws this IOException when the missing path is set as a data source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(view.getContext(), missing), new IOException("missing"));
        int[] errors = new int[1];
        // Counts calls and always returns true, since the incremented count is above zero.
        view.setOnErrorListener((mp, what, extra) -> ++errors[0] > 0);
        view.setVideoURI(missing);
        assertEquals(1, errors[0]);
        assertNull(manager.getPlayer(missing));
    }

    @Test
    public void releasedHardwarePlayerNoLongerHearsItsSurface() {
        CyberPlayerSurface surface = new CyberPlayerSurface(view.getContext());
        CyberPlayer player = new CyberPlayer(view.getContext());
        player.setDecodeMode(CyberPlayer.DECODE_HW);
        player.setDisplay(surface);
        player.release();
        // Once released, the player must not stay among the surface holder's callbacks, or later
        // surface changes would still reach it.
        assertFalse(shadowOf(surface).getFakeSurfaceHolder().getCallbacks().contains(player));
    }
}
