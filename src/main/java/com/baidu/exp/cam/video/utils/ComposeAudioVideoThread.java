/*
 * Runs one ffmpeg job on its own thread that combines a video with two audio files merged together
 * into a new file. run builds the command, removes any old output, calls
 * FFmpegTranslater.Transcode and reports the outcome to the StatusListener. Every callback comes
 * on this worker thread and is tagged with the output path.
 */
package com.baidu.exp.cam.video.utils;

import android.text.TextUtils;

import com.baidu.common.klog.KLog;
import com.baidu.video.ffmpeg.FFmpegTranslater;

import java.io.File;

/**
 * function : merge two audio tracks into a video and write the result as a new video
 */
public class ComposeAudioVideoThread extends NamedThread {

    private static final String TAG = "Compose2AudioVideoThread";
    private StatusListener callback;
    private String outputPath;
    private String videoPath;
    private String audioPath1;
    private String audioPath2;

    public ComposeAudioVideoThread(StatusListener callback,
                                   String outputPath,
                                   String inputVideoPath,
                                   String inputAudioPath1,
                                   String inputAudioPath2) {
        // TAG also names the thread.
        super(TAG);

        this.callback = callback;
        this.outputPath = outputPath;
        this.videoPath = inputVideoPath;
        this.audioPath1 = inputAudioPath1;
        this.audioPath2 = inputAudioPath2;
    }

    @Override
    public void run() {
        super.run();

        callback.onCancel(outputPath);
        long startTime = System.currentTimeMillis();
        KLog.logDebug(TAG, "---- start compose ");
        KLog.logWarn(TAG, "---- inputVideoPath = " + videoPath);
        KLog.logWarn(TAG, "---- inputAudioPath1 = " + audioPath1);
        KLog.logWarn(TAG, "---- inputAudioPath2 = " + audioPath2);
        // All three inputs must be non-empty; otherwise onFailure gets a null exception and no
        // command runs.
        if (!TextUtils.isEmpty(videoPath)
                && !TextUtils.isEmpty(audioPath1)
                && !TextUtils.isEmpty(audioPath2)) {
            try {
                FFmpegTranslater translater = new FFmpegTranslater();
                // Paths go into the command as they are, without quoting. amovie loads each audio
                // file inside the filter graph and amerge joins the two streams. -c:v copy keeps
                // the video stream as is while audio is encoded to two-channel AAC, and -strict -2
                // lets ffmpeg use its experimental AAC encoder.
                String cmd = "ffmpeg -i "
                        + videoPath
                        + " -filter_complex \"amovie="
                        + audioPath1 + " [l] ; amovie="
                        + audioPath2 + " [r] ; [l] [r] amerge\""
                        + " -r 20 -acodec aac  "
                        + " -ac 2 -strict -2  -c:v copy " + outputPath + " ";
                File output = new File(outputPath);
                // The old output is deleted because the command has no -y switch to allow
                // overwriting.
                if (output.exists()) {
                    output.delete();
                    KLog.logWarn(TAG, "output.delete() : " + outputPath);
                }
                KLog.logWarn(TAG, "args = " + cmd);
                int result = translater.Transcode(cmd);
                KLog.logDebug(TAG, "" + result);
                // Only exit code 0 counts as success; any other code gives onFailure with a null
                // exception.
                if (result == 0) {
                    callback.onSuccess(outputPath, 100);
                    callback.onProgress(outputPath, 1);
                } else {
                    callback.onFailure(outputPath, null);
                }
            } catch (Exception ex) {
                callback.onFailure(outputPath, ex);
                KLog.logErrorMessage(TAG, "error: " + ex.getMessage());
            }
            KLog.logDebug(TAG, "---- end Compose at secs = "
                    + ((System.currentTimeMillis() - startTime) / 1000L));
        } else {
            callback.onFailure(outputPath, null);
            KLog.logErrorMessage(TAG, "---- args has null ");
        }
    }
}
