/*
 * Exercises the recording screen with a faked camera and microphone. setUp clears the
 * ActionThrottle singleton, registers one back camera and a paced audio source, and lowers the
 * minimum duration preference. It then opens the activity and drives its preview surface callbacks
 * by hand until the private recorderReady flag is true. The tests press the record button and push
 * NV21 frames into the private preview callback. They read the private fields videoPaths,
 * recorderReady, isRecording and cameraThread through reflection. Between them they cover joining
 * segments into one MP4, two-tap rollback, the length limit ending a segment, and thread shutdown
 * on destroy.
 */
package com.baidu.exp.cam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.baidu.exp.cam.R;
import com.baidu.exp.cam.core.intentconfig.VideoFilterActivityConfig;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.joor.Reflect;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class VideoRecordActivityTest {
    private ActivityController<VideoRecordActivity> controller;
    private VideoRecordActivity activity;

    @Before
    public void setUp() throws Exception {
        // The static instance is set to null so each test starts without an instance left over
        // from an earlier test.
        java.lang.reflect.Field throttle = com.baidu.exp.cam.video.utils.ActionThrottle.class.getDeclaredField("instance");
        throttle.setAccessible(true);
        throttle.set(null, null);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // Sleeps as long as the samples would take at 44100 per second: a read of 4410
                // shorts blocks for 100 ms. Returning sizeInShorts reports every requested sample
                // as read.
                sleep(sizeInShorts * 1000L / 44100);
                return sizeInShorts;
            }
        });
        // Written to preferences before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("FFmpegRecorderActivity", Context.MODE_PRIVATE)
                .edit().putInt("video_min_duration", 500).commit();
        controller = Robolectric.buildActivity(VideoRecordActivity.class).setup();
        activity = controller.get();
        // cameraPreview is assigned asynchronously, and await returns it as soon as it is
        // non-null.
        SurfaceView preview = await(() -> (SurfaceView) field("cameraPreview"));
        SurfaceHolder holder = preview.getHolder();
        ((SurfaceHolder.Callback) preview).surfaceCreated(holder);
        ((SurfaceHolder.Callback) preview).surfaceChanged(holder, ImageFormat.NV21, 640, 480);
        // Maps false to null, because await only stops on a non-null value.
        await(() -> (Boolean) field("recorderReady") ? true : null);
    }

    @After
    public void tearDown() {
        // Some tests, such as the closing test, have already destroyed the activity.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // The audio source is static shadow state, so it is cleared after every test.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void twoSegmentsFinishIntoOneVideoForTheFilterScreen() throws Exception {
        // At about 33 ms per frame, 20 and 25 frames give roughly 0.66 s and 0.83 s of feeding.
        // The joined video is later required to exceed 1000 ms.
        recordSegment(20);
        recordSegment(25);
        click(R.id.btn_recorder_finish);
        Intent next = await(() -> shadowOf(activity).getNextStartedActivity());

        String video = next.getStringExtra(VideoFilterActivityConfig.INPUT_VIDEO_PATH);
        Movie movie = MovieCreator.build(video);
        assertEquals(2, movie.getTracks().size());
        for (Track t : movie.getTracks()) {
            if (t.getHandler().equals("vide")) {
                // Converts the track duration from timescale units to milliseconds; for example,
                // 45000 at a timescale of 30000 gives 1500 ms. The result must match the
                // INPUT_DURATION extra within 40 ms.
                long ms = t.getDuration() * 1000 / t.getTrackMetaData().getTimescale();
                assertEquals(next.getLongExtra(VideoFilterActivityConfig.INPUT_DURATION, 0), ms, 40);
                assertTrue(ms > 1000);
            }
        }
        assertTrue(new File(next.getStringExtra(VideoFilterActivityConfig.INPUT_PREVIEW_PATH)).length() > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rollbackDeletesTheLastSegmentOnTheSecondTap() throws Exception {
        recordSegment(10);
        // This is the activity's own list, so its emptiness after the clicks reflects live state.
        ArrayList<String> paths = field("videoPaths");
        File segment = new File(paths.get(0));
        assertTrue(segment.exists());
        click(R.id.btn_recorder_rollback);
        // The first rollback tap must leave the segment file in place; only the second deletes it.
        assertTrue(segment.exists());
        click(R.id.btn_recorder_rollback);
        assertFalse(segment.exists());
        assertTrue(paths.isEmpty());
    }

    @Test
    public void reachingTheLimitStopsTheSegment() throws Exception {
        java.lang.reflect.Field max = VideoRecordActivity.class.getDeclaredField("maxDuration");
        max.setAccessible(true);
        // Lowering maxDuration to 300f means the fed frames must end the segment on their own,
        // without a second click.
        max.set(activity, 300f);
        click(R.id.btn_recorder_video);
        feedFrames(20);
        // The mapping is inverted here: an empty list yields null so polling goes on until a path
        // is added.
        await(() -> ((ArrayList<?>) field("videoPaths")).isEmpty() ? null : true);
        assertFalse((Boolean) field("isRecording"));
    }

    @Test
    public void closingEndsTheCameraThreadAndTheThreadOfAMicrophoneThatNeverCameUp() throws Exception {
        VideoRecordActivity.AudioRecordRunnable mic = activity.new AudioRecordRunnable();
        // jOOR sets the runnable's audioRecord mState to STATE_UNINITIALIZED, so the thread runs
        // with a microphone that never came up.
        Reflect.on(mic).field("audioRecord").set("mState", AudioRecord.STATE_UNINITIALIZED);
        Thread audio = new Thread(mic);
        // Daemon, so a thread that fails to stop cannot keep the JVM alive after the test.
        audio.setDaemon(true);
        audio.start();
        Thread camera = field("cameraThread");
        controller.pause().stop().destroy();
        // Each join waits at most 2 s; the isAlive checks then decide the result.
        audio.join(2000);
        camera.join(2000);
        assertFalse(audio.isAlive());
        assertFalse(camera.isAlive());
    }

    private void recordSegment(int frames) throws Exception {
        // The count before recording lets await tell when a new segment has been added.
        int before = ((ArrayList<?>) field("videoPaths")).size();
        click(R.id.btn_recorder_video);
        feedFrames(frames);
        click(R.id.btn_recorder_video);
        // Waits for both a new path and recorderReady again, so the next segment does not start
        // before the recorder has reset.
        await(() -> ((ArrayList<?>) field("videoPaths")).size() > before && (Boolean) field("recorderReady") ? true : null);
    }

    private void feedFrames(int count) throws Exception {
        Camera.PreviewCallback preview = field("cameraPreview");
        Camera camera = field("camera");
        // NV21 uses 1.5 bytes per pixel: 640 * 480 * 3 / 2 = 460800 bytes.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        for (int i = 0; i < count; i++) {
            // Each frame is filled with one flat value that changes per frame. The cast wraps it,
            // so frame 32 gives 256, which becomes 0 again.
            java.util.Arrays.fill(nv21, (byte) (i * 8));
            preview.onPreviewFrame(nv21, camera);
            shadowOf(Looper.getMainLooper()).idle();
            // About 30 frames per second.
            sleep(33);
        }
    }

    private void click(int id) {
        // Advances the looper clock by 600 ms before each click, so successive clicks are spaced
        // out in looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Unlike a boolean wait, this returns the first non-null value, and it throws after about 30
     * seconds of 50 ms sleeps.
     */
    private <T> T await(Callable<T> check) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = check.call();
            if (value != null) {
                return value;
            }
            sleep(50);
        }
        throw new AssertionError("timed out");
    }

    @SuppressWarnings("unchecked")
    private <T> T field(String name) throws Exception {
        java.lang.reflect.Field f = VideoRecordActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(activity);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching InterruptedException cleared.
            Thread.currentThread().interrupt();
        }
    }
}
