/*
 * Encodes camera preview frames into named video recorders on one background thread that starts in
 * the constructor and ends only through release. Callers register a VideoEncoder under a name with
 * addRecorder, and putFrame queues raw frames through VideoUtils. FrameSaveThread takes each frame
 * off the queue, rotates its YUV data into one shared image and records it with the encoder kept
 * under the same lowercased-name hash. markMilestone ends a recording either at once or, when a
 * queued frame is still unsaved, after the thread writes that frame, which then also posts
 * EventVideoRecordDone. queueLock guards the queue and the stop, suspend and idle flags,
 * recorderLock guards the recorder map, and milestoneLock guards the frame indexes that decide
 * when a recording ends.
 */
package com.baidu.exp.cam.video.mv;

import android.os.ConditionVariable;
import android.text.TextUtils;

import com.baidu.async.Task;
import com.baidu.common.klog.KLog;
import com.baidu.exp.cam.event.EventVideoRecordDone;
import com.baidu.exp.cam.video.entity.FrameBean;
import com.baidu.exp.cam.video.utils.VideoUtils;
import com.baidu.exp.cam.video.utils.YuvHelper;
import com.baidu.iknow.yap.core.EventNotifier;
import com.googlecode.javacv.FrameRecorder;
import com.googlecode.javacv.cpp.opencv_core;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class FrameSaveRecorderManager{
    /**
     * Reused for every frame and created on the first saved frame as an 8-bit, 2-channel image
     * that is frameHeight wide and frameWidth tall, matching the rotated frame; at 2 bytes per
     * pixel it holds more than the 1.5 bytes per pixel of YUV420 data copied into it.
     */
    private opencv_core.IplImage frameImage;
    private FrameSaveThread saveThread = null;
    /**
     * Keyed by recorderName.toLowerCase().hashCode(), so names that differ only in case share one
     * entry, and frames put under any casing reach the same encoder.
     */
    private Map<Integer, VideoEncoder> recorders;
    private Object queueLock = new Object();
    private Object unusedLock = new Object();

    private int frameWidth;
    private int frameHeight;
    // THIS MUST BE SET TO TRUE ONLY TO END OUR MAIN "SAVE THE VIDEOS" THREAD
    private boolean saveStopped = false;
    // WHEN SET, THE SAVING THREAD OPENS finishedCondition ONCE THE QUEUE IS EMPTY
    private boolean saveSuspended = false;
    private ConditionVariable finishedCondition;
    /**
     * Set false by each putFrame and true only when the save thread finds the queue empty, so it
     * stays false while the last frame taken is still being encoded.
     */
    private volatile boolean queueIdle = false;
    /**
     * frameProcessing and processingDone bracket each saveFrame call; flush reads the flag and
     * blocks on the condition to wait out a frame in progress.
     */
    private volatile boolean frameProcessing = false;
    private ConditionVariable processingDone = new ConditionVariable();
    private Object recorderLock = new Object();
    private Object milestoneLock = new Object();
    private Object bufferLock = new Object();
    private int pendingFrameIndex = -1; // INDEX OF FRAME BLOCKING A RECORDER FROM BEING STOPPED
    /**
     * Frame index at which the save thread stops its recorder and posts the done event; -1 when no
     * deferred stop is set.
     */
    private int lastFrameIndex = -1;

    /**
     * finishedCondition may be null, in which case draining the queue while suspended opens
     * nothing.
     */
    public FrameSaveRecorderManager( ConditionVariable finishedCondition) {
        saveThread = new FrameSaveThread("FrameSaveThread");
        saveThread.start();
        recorders = new HashMap<Integer, VideoEncoder>();
        this.finishedCondition = finishedCondition;
    }

    /**
     * Null is ignored, and any exception is printed and swallowed so callers carry on tearing
     * down.
     */
    private void stopRecorder(VideoEncoder recorder) {
        if(null != recorder) {
            try {
                recorder.stop();
                recorder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drops map entries without stopping them, so open encoders must be stopped first, as release
     * does through clearRecorders; it also empties the frame queue and leaves processingDone
     * closed.
     */
    public void discardRecordersAndFrames() {
        synchronized(recorderLock) {
            recorders.clear();
        }
        synchronized(bufferLock) {
            VideoUtils.clearBufferQueue();
        }
        processingDone.close();
    }

    /**
     * Last capacity handed to VideoUtils; 0 means none has been set.
     */
    int bufferCapacity = 0;

    public void setBufferCapacity(final int capacity) {
        // Only a changed value, or any call while the stored value is 0, reaches
        // VideoUtils.initByteBufferCapacity through Task.submit; repeating the same nonzero
        // capacity does nothing.
        if(bufferCapacity == 0 || bufferCapacity != capacity) {
            bufferCapacity = capacity;

            Task.submit(new Callable<Void>() {

                @Override
                public Void call() {
                    VideoUtils.initByteBufferCapacity(capacity);
                    return null;
                }

            });
        }
    }

    /**
     * The save thread reads these when it allocates its YUV buffer and image on the first saved
     * frame, so they need to be set before frames are put.
     */
    public void setFrameSize(final int width, final int height) {
        this.frameWidth = width;
        this.frameHeight = height;
    }

    /**
     * If a put frame has not been saved yet, stopping is deferred. Its index becomes
     * lastFrameIndex, and the save thread stops the recorder after writing it. Returns whether it
     * deferred.
     */
    public boolean markMilestone(final String recorderName) {
        if (TextUtils.isEmpty(recorderName)) {
            KLog.logWarn("xuezi", "MarkRecorderMilestone Failed! Because recorder name is empty.");
            return false;
        }

        // Same key rule as addRecorder; recorderId then doubles as the result, 0 marking a
        // deferred stop. For example, after putFrame with index 7 and before frame 7 is saved,
        // pendingFrameIndex is 7, so lastFrameIndex becomes 7 and true is returned; the thread
        // stops the recorder once frame 7 is written.
        int recorderId = recorderName.toLowerCase().hashCode();

        synchronized (milestoneLock) {
            if(-1 != pendingFrameIndex) {
                lastFrameIndex = pendingFrameIndex;
                recorderId = 0;
            }
        }

        if(0 != recorderId) {
            synchronized(recorderLock) {
                VideoEncoder recorder = recorders.remove(recorderId);
                stopRecorder(recorder);
            }
        }
        return 0 == recorderId;
    }

    public void addRecorder(String recorderName, VideoEncoder recorder) {
        if (TextUtils.isEmpty(recorderName)) {
            KLog.logWarn("xuezi", "Add Video Recorder Failed! Because recorder name is empty.");
            return;
        }

        synchronized(recorderLock) {
            recorders.put(recorderName.toLowerCase().hashCode(), recorder);
        }
    }

    /**
     * frameIndex is recorded as pending before the frame is queued, so any markMilestone from here
     * until the thread handles this frame defers the stop to it.
     */
    public void putFrame(String recorderName, boolean isFrontFacing, byte[] data, long timeStamp, int frameIndex) {
        if (TextUtils.isEmpty(recorderName)) {
            KLog.logWarn("xuezi", String.format("Frame(%d) Push Failed! Because recorder name is empty.", frameIndex));
            return;
        }
        KLog.logDebug("xuezi","putFrame 372");
        synchronized (milestoneLock) {
            pendingFrameIndex = frameIndex;
        }
        KLog.logDebug("xuezi","putFrame 376");
        // SYNCHRONIZE TO ENSURE SIMULTANEOUS ACCESS IS NOT HAPPENING WHILE ADDING
        synchronized(queueLock) {
            VideoUtils.putFrameIntoQueue(isFrontFacing, recorderName.toLowerCase().hashCode(), data, timeStamp, frameIndex);

            // Clearing queueIdle under the same lock as the enqueue keeps hasPendingFrames true
            // until the thread drains the queue; notifyAll wakes the thread out of its wait.
            queueIdle = false;
            queueLock.notifyAll();
        }
    }

    /**
     * The thread is stopped and joined first, so no frame is mid-encode during teardown. Frames
     * still queued are discarded by discardRecordersAndFrames, not encoded. If the join is interrupted, teardown
     * continues without waiting.
     */
    public void release() {
        if(null != saveThread) {
            try {
                saveThread.stopSaving();
                saveThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if(frameImage != null) {
            frameImage.getByteBuffer().clear();
        }

        synchronized(milestoneLock) {
            pendingFrameIndex = -1;
        }

        synchronized(queueLock) {
            KLog.logErrorMessage("xuezi", "Frame Queue Is Cleared.");
            finishedCondition = null;
            saveSuspended = true;
            queueLock.notifyAll();
        }
        // clearRecorders stops every encoder before discardRecordersAndFrames empties the map; in
        // the reverse order the encoders would be dropped without being stopped.
        clearRecorders();
        discardRecordersAndFrames();
        saveThread = null;
    }

    public void removeRecorder(String recorderName) {
        if (TextUtils.isEmpty(recorderName)) {
            KLog.logWarn("xuezi", "Remove Video Recorder Failed! Because recorder name is empty.");
            return;
        }

        VideoEncoder recorder;
        synchronized(recorderLock) {
            recorder = recorders.remove(recorderName.toLowerCase().hashCode());
        }
        // Only a real removal resets pendingFrameIndex; an unknown name is logged and leaves it as
        // it is.
        if(recorder == null) {
            KLog.logErrorMessage("xuezi", "No Recorder Removed!");
        } else {
            stopRecorder(recorder);
            synchronized (milestoneLock) {
                pendingFrameIndex = -1;
            }
        }
    }

    /**
     * True while frames wait in the queue or the thread has not gone idle since the last putFrame,
     * which covers a frame already taken but still being encoded.
     */
    public boolean hasPendingFrames() {
        synchronized(queueLock) {
            return VideoUtils.hasFrameInQueue() || !queueIdle;
        }
    }

    /**
     * Clears suspension and wakes the thread; with an empty queue it simply goes back to waiting.
     */
    public void resumeSaving() {
        synchronized(queueLock) {
            saveSuspended = false;
            queueLock.notifyAll();
        }
    }

    /**
     * Queued frames are still saved while suspended; suspension only makes the thread open
     * finishedCondition once the queue is empty, and this wakeup lets it do so at once if the
     * queue is empty already.
     */
    public void pauseSaving() {
        synchronized(queueLock) {
            saveSuspended = true;
            queueLock.notifyAll();
        }
    }
    private final class FrameSaveThread extends Thread {
        private FrameBean currentFrame = null;
        private byte[] yuvBuffer;

        private FrameSaveThread(String name) {
            super(name);
        }

        /**
         * Set under queueLock with notifyAll so a thread waiting on an empty queue wakes and sees
         * the flag; a frame already taken is finished first.
         */
        private void stopSaving() {
            synchronized(queueLock) {
                saveStopped = true;
                queueLock.notifyAll();
            }
        }

        /**
         * A frame whose recorder is no longer in the map is dropped without encoding.
         */
        private void saveFrame(FrameBean frame) {
            VideoEncoder recorder;

            synchronized(recorderLock) {
                recorder = recorders.get(frame.recorderId);
            }

            if(recorder != null) {
                // YUV420 FRAME SIZE
                if (null == yuvBuffer) {
                    // For a 640x480 frame this is 640*480*3/2 = 460800 bytes; the buffer is
                    // allocated once and reused.
                    yuvBuffer = new byte[frameWidth * frameHeight * 3 >> 1];
                }
                if (frame.frontFacing) {
                    YuvHelper.rotateFrontYuv(frame.data, yuvBuffer, frameWidth, frameHeight);
                } else {
                    YuvHelper.rotateBackYuv(frame.data, yuvBuffer, frameWidth, frameHeight);
                }

                if (frameImage == null) {
                    frameImage = opencv_core.IplImage.create(frameHeight, frameWidth, opencv_core.IPL_DEPTH_8U, 2);
                }

                frameImage.getByteBuffer().put(yuvBuffer);

                try {
                    // A finished encoder gets neither the frame nor the milestone check; only the
                    // pending index below is cleared.
                    if(!recorder.isFinished()) {
                        // IF FIRST FRAME FOR THIS RECORDER SAVE IT OTHERWISE SAVE ONLY
                        // TIME-LATER FRAMES (OTHERWISE SUCCESSIVE CALLS WILL CAUSE A
                        // java.lang.Exception: Video frame timestamps must be in increasing order.)
                        if(frame.timeStamp >= recorder.getTimestamp()) {
                            recorder.setTimestamp(frame.timeStamp);
                           KLog.logDebug("xuezi", "record begin");
                            recorder.record(frameImage);
                            KLog.logDebug("xuezi", "record end");
                        }
                        KLog.logErrorMessage("xuezi", "frame index" + frame.index + " mLastFrameIndex " + lastFrameIndex);

                        // Checked even when the frame was skipped for its timestamp, so the
                        // milestone still ends the recording. The pending index is cleared in the
                        // same step, so a markMilestone after the check stops the recorder itself.
                        boolean lastFrame;
                        synchronized (milestoneLock) {
                            lastFrame = frame.index == lastFrameIndex;
                            if(frame.index == pendingFrameIndex) {
                                pendingFrameIndex = -1;
                            }
                        }
                        if(lastFrame) {
                            synchronized(recorderLock) {
                                recorders.remove(frame.recorderId);
                                lastFrameIndex = -1;
                            }

                            stopRecorder(recorder);
                            KLog.logErrorMessage("xuezi", "send video record done");
                            // The done event fires only on this deferred path; the immediate stop
                            // in markMilestone posts none.
                            EventNotifier.get(EventVideoRecordDone.class).onVideoRecordDone();
                        }
                    }
                } catch (FrameRecorder.Exception e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Repeated outside the try so that an exception from record, or a finished
                // encoder, still clears the pending index; otherwise markMilestone would keep
                // deferring to a frame already handled.
                synchronized (milestoneLock) {
                    if(frame.index == pendingFrameIndex) {
                        pendingFrameIndex = -1;
                    }
                }
            }

            currentFrame = null;
        }

        @Override
        public void run() {
            // Each pass checks the stop flag under queueLock both before and after any wait, so
            // stopSaving ends the loop without taking another frame.
            while(true) {
                synchronized(queueLock) {
                    if (saveStopped) {
                        break;
                    }
                    if(!VideoUtils.hasFrameInQueue()) {
                        try {
                            queueIdle = true;
                            if(saveSuspended && finishedCondition != null) {
                                finishedCondition.open();
                            }
                            queueLock.wait();
                            // While suspended every wakeup returns to the top, so the stop flag
                            // and the queue are read again and finishedCondition is opened again
                            // if the queue is still empty.
                            if(saveSuspended) {
                                continue;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if(saveStopped) {
                        break;
                    }
                }
                // Taken outside queueLock so putFrame is not held up while a frame is encoded; a
                // null result just loops.
                currentFrame = VideoUtils.getFrameFromQueue();
                if(currentFrame != null) {
                    // WRITE THE CURRENT FRAME TO THE PROPER RECORDER VIDEO FILE
                    //Use a condition variable to know that current processing is finished
                    frameProcessing = true;
                    // Closed before and opened after the save so flush can block until this frame
                    // is done.
                    processingDone.close();
                    saveFrame(currentFrame);
                    processingDone.open();
                    frameProcessing = false;
                    currentFrame = null;
                }
            }

        }
    }

    /**
     * pendingFrameIndex is reset first so no stop stays deferred; encoders are stopped under
     * recorderLock so the save thread cannot fetch one mid-teardown.
     */
    public void clearRecorders() {
        synchronized (milestoneLock) {
            pendingFrameIndex = -1;
        }

        synchronized (recorderLock) {
            if(recorders.size() > 0) {
                for(int rec : recorders.keySet()) {
                    stopRecorder(recorders.get(rec));
                }
            }
            recorders.clear();
        }
    }

    /**
     * Drops queued frames without encoding them, waits for a frame mid-encode only when the queue
     * still held frames, then stops every recorder; saveFrame never takes queueLock, so the thread
     * can finish its frame while flush holds it.
     */
    public void flush() {
        synchronized(queueLock) {
            if(VideoUtils.hasFrameInQueue()) {
                VideoUtils.clearBufferQueue();
                if(frameProcessing){
                    processingDone.block();
                }
                // SET IT TO IDLE AFTER THE CURRENT FRAME FINISHED
                queueIdle = true;
            }
        }

        clearRecorders();
        synchronized (milestoneLock) {
            pendingFrameIndex = -1;
        }
    }
}
