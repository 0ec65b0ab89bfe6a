/*
 * Tests the manager that hands queued camera frames to per-path VideoEncoders on its own save
 * thread. Each test creates and starts an encoder for a path, adds it to the manager and queues
 * frames. It then pauses and waits on the ConditionVariable the manager was built with, which
 * opens once the queue is drained. Results are checked by reading the MP4 back with mp4parser or
 * through the encoder's finished state.
 */
package com.baidu.exp.cam.video.mv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.ConditionVariable;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.reflect.Field;
import java.nio.ShortBuffer;

@RunWith(RobolectricTestRunner.class)
public class FrameSaveRecorderManagerTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void queuedCameraFramesAndAudioBecomeOneSegment() throws Exception {
        String path = new File(dir.getRoot(), "seg.mp4").getPath();
        ConditionVariable drained = new ConditionVariable();
        FrameSaveRecorderManager saver = new FrameSaveRecorderManager(drained);
        saver.setFrameSize(640, 480);
        VideoEncoder encoder = new VideoEncoder(path, 480, 480, 1);
        encoder.setSampleRate(44100);
        encoder.start();
        saver.addRecorder(path, encoder);
        // NV21 size is width*height*3/2: 640*480 luma bytes plus half as many chroma bytes, 460800
        // in all.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        for (int i = 1; i <= 30; i++) {
            // Each frame gets its own byte pattern, shifted by i, so consecutive frames differ.
            for (int p = 0; p < nv21.length; p++) nv21[p] = (byte) (p % 640 + i);
            // Timestamps 33333 apart are 30 frames per second in microseconds, so the 30 frames
            // span about 1 s, which matches the track length expected below.
            saver.putFrame(path, i % 2 == 0, nv21, (i - 1) * 33333L, i);
        }
        // 44100 silent samples at a 44100 Hz rate is one second of audio, the same length as the
        // video.
        encoder.record(0, ShortBuffer.wrap(new short[44100]));
        saver.pauseSaving();
        // Waits up to 20 s for the save thread to drain the queue; the recorder is removed and the
        // manager released only after that.
        assertTrue(drained.block(20000));
        saver.removeRecorder(path);
        saver.release();

        Movie movie = MovieCreator.build(path);
        assertEquals(2, movie.getTracks().size());
        for (Track t : movie.getTracks()) {
            double sec = (double) t.getDuration() / t.getTrackMetaData().getTimescale();
            // Both tracks must last 1 s within 0.1 s; the handler name labels the track that
            // fails.
            assertEquals(t.getHandler(), 1.0, sec, 0.1);
        }
    }

    /**
     * Reads a private field declared on FrameSaveRecorderManager by name.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = FrameSaveRecorderManager.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void milestoneMarkedWhileTheLastFrameIsSavedStillStopsItsRecorder() throws Exception {
        String path = new File(dir.getRoot(), "seg.mp4").getPath();
        ConditionVariable drained = new ConditionVariable();
        FrameSaveRecorderManager saver = new FrameSaveRecorderManager(drained);
        saver.setFrameSize(640, 480);
        VideoEncoder encoder = new VideoEncoder(path, 480, 480, 0);
        encoder.start();
        saver.addRecorder(path, encoder);
        Object milestoneLock = field(saver, "milestoneLock");
        Thread saveThread = (Thread) field(saver, "saveThread");
        // The test thread holds milestoneLock, so markMilestone runs while the save thread is
        // still inside its handling of the last frame.
        synchronized (milestoneLock) {
            saver.putFrame(path, false, new byte[640 * 480 * 3 / 2], 0, 1);
            // The save thread has written the frame and waits on milestoneLock.
            long end = System.currentTimeMillis() + 20000;
            ThreadInfo info;
            // Polls the thread info every 5 ms until the save thread is blocked on this exact
            // monitor, matched by identity hash, or until 20 s pass.
            do {
                Thread.sleep(5);
                info = ManagementFactory.getThreadMXBean().getThreadInfo(saveThread.getId());
            } while ((info.getLockInfo() == null || info.getLockInfo().getIdentityHashCode()
                    != System.identityHashCode(milestoneLock)) && System.currentTimeMillis() < end);
            // The milestone is marked in that window. After the lock is released, the save thread
            // must still stop this recorder, which isFinished checks below.
            assertTrue(saver.markMilestone(path));
        }
        saver.pauseSaving();
        assertTrue(drained.block(20000));
        assertTrue(encoder.isFinished());
        assertTrue(new File(path).isFile());
        saver.release();
    }

    @Test
    public void releaseStopsTheRecordersStillAdded() throws Exception {
        String path = new File(dir.getRoot(), "seg.mp4").getPath();
        // Built without a drain signal, since nothing is paused or waited on here.
        FrameSaveRecorderManager saver = new FrameSaveRecorderManager(null);
        VideoEncoder encoder = new VideoEncoder(path, 480, 480, 0);
        encoder.start();
        saver.addRecorder(path, encoder);
        // release alone, with no removeRecorder, must finish the encoders that are still added.
        saver.release();
        assertTrue(encoder.isFinished());
    }
}
