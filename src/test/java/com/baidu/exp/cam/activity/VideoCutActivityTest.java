/*
 * Runs the video trim screen against media registered with Robolectric's ShadowMediaPlayer and
 * checks the toast that ends each attempt. The open helper registers the clip's duration, launches
 * the screen with the path, the duration, a 64 by 64 size and the string c7, taps the title's
 * right button, and then pumps the main looper until a toast appears. One test feeds in a real
 * two-second clip encoded with jcodec; the other uses a path whose duration exceeds the allowed
 * maximum.
 */
package com.baidu.exp.cam.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.baidu.exp.cam.R;
import com.baidu.exp.cam.core.intentconfig.VideoCutActivityConfig;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoCutActivityTest {

    private VideoCutActivity open(String path, long durationMs) {
        // Without this entry the shadow player would not know the duration of the path that the
        // screen opens.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path)),
                new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
        Intent intent = VideoCutActivityConfig.createConfig(RuntimeEnvironment.getApplication(),
                path, durationMs, 64, 64, "c7").getIntent();
        VideoCutActivity activity = Robolectric.buildActivity(VideoCutActivity.class, intent).setup().get();
        activity.findViewById(R.id.title_right_btn).performClick();
        // Polls at most 600 times with a 50 ms sleep each time, about 30 seconds, because the trim
        // finishes off the main thread and reports through a posted toast.
        for (int i = 0; i < 600 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(getMainLooper()).idle();
            sleep();
        }
        return activity;
    }

    /**
     * An interruption is rethrown unchecked so the helper needs no throws clause.
     */
    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void trimOfARealMp4ReportsTheCodesResult() throws Exception {
        File clip = File.createTempFile("clip", ".mp4");
        // At 10 frames per second the 20 frames below last 2 seconds, matching the 2000 ms passed
        // to open.
        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(clip, 10);
        Picture picture = Picture.create(64, 64, ColorSpace.RGB);
        for (int i = 0; i < 20; i++) {
            // Each frame is filled with a different value, from -100 up to 90 in steps of 10, so
            // no two frames are identical.
            Arrays.fill(picture.getPlaneData(0), (byte) (i * 10 - 100));
            encoder.encodeNativeFrame(picture);
        }
        encoder.finish();

        VideoCutActivity activity = open(clip.getPath(), 2000);
        // The ffmpeg options hidden by VideoUtils leave a command line ffmpeg refuses.
        assertEquals(activity.getString(R.string.transcode_failed), ShadowToast.getTextOfLatestToast());
        // After the failure the progress dialog must be closed and no next screen started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rangeLongerThanTheMaximumIsRejected() {
        // 200000 ms is 200 seconds, over the 180-second limit named in the toast, so the screen
        // refuses before any dialog is shown.
        VideoCutActivity activity = open("/sdcard/long.mp4", 200000);
        assertEquals(activity.getString(R.string.video_too_long, 180), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
