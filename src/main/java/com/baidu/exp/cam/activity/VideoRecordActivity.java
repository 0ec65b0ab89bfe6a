/*
 * Runs a segmented video recorder. Pressing the record button starts a segment: its preview frames
 * go to a FrameSaveRecorderManager and its microphone samples are buffered. A second press, or
 * reaching the time limit, closes the segment as its own temporary MP4. The camera opens on a
 * HandlerThread, which posts MSG_REFRESH_CAMERA; the UI thread then lays out the preview and an
 * encoder is prepared on another thread. Segment paths in videoPaths are persisted through
 * VideoPrefs, so a take can be restored, rolled back one segment at a time, or joined by mp4parser
 * into one file with a thumbnail before routing on with VideoFilterActivityConfig.
 */
package com.baidu.exp.cam.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;
import com.baidu.common.event.EventHandler;
import com.baidu.common.helper.AppInfo;
import com.baidu.common.klog.KLog;
import com.baidu.common.router.IntentRouter;
import com.baidu.common.widgets.dialog.CommonDialog;
import com.baidu.common.widgets.dialog.core.LoadingDialog;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.core.activity.KsTitleActivity;
import com.baidu.exp.cam.core.intentconfig.VideoFilterActivityConfig;
import com.baidu.exp.cam.core.intentconfig.VideoSelectActivityConfig;
import com.baidu.exp.cam.event.EventVideoRecordDone;
import com.baidu.exp.cam.video.mv.FrameSaveRecorderManager;
import com.baidu.exp.cam.video.mv.ProgressView;
import com.baidu.exp.cam.video.mv.VideoEncoder;
import com.baidu.exp.cam.video.mv.VideoPrefs;
import com.baidu.exp.cam.video.utils.ActionThrottle;
import com.baidu.exp.cam.video.utils.CameraFinder;
import com.baidu.exp.cam.video.utils.CameraHelper;
import com.baidu.exp.cam.video.utils.DefaultDirectory;
import com.baidu.exp.cam.video.utils.DisplayUtils;
import com.baidu.exp.cam.video.utils.SdCardUtils;
import com.baidu.exp.cam.video.utils.StoragePaths;
import com.baidu.exp.cam.video.utils.VideoConstants;
import com.coremedia.iso.boxes.Container;
import com.googlecode.javacv.FrameRecorder;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import com.baidu.common.helper.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ShortBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Receives clicks from every control it registers. onTouch serves only as a precondition check (SD
 * card mounted, storage not full, screen on), and onClick calls it directly with a null event
 * before starting a segment.
 */
public class VideoRecordActivity extends KsTitleActivity
        implements View.OnClickListener, View.OnTouchListener {

    private final String logTag = "RecordVideoActivity";

    private static final String TAG = VideoRecordActivity.class.getSimpleName();

    /**
     * SUPPORTS_MP4 selects the container, audio codec and sample rate below. On API 10 and newer
     * the encoder gets "mp4" at 44100 Hz, and below that "3gp" at 16000 Hz. SAMPLE_RATE is also
     * used by AudioRecordRunnable, so capture and encoding use the same rate.
     */
    public static final boolean SUPPORTS_MP4 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1;

    /** The audio codec to use. */
    public static final int AUDIO_CODEC = SUPPORTS_MP4 ? 86018 : 73728;

    /** The video format. */
    public static final String OUTPUT_FORMAT = SUPPORTS_MP4 ? "mp4" : "3gp";

    /** The audio sample rate. */
    public static final int SAMPLE_RATE = SUPPORTS_MP4 ? 44100 : 16000;

    /**
     * Message codes for uiHandler, whose dispatchMessage in initHandler maps each one to an action
     * on the UI thread. The camera thread, the preview callback and background work use them to
     * hand work back. MSG_SHOW_TIPS only logs.
     */
    private final int MSG_FINGER_DOWN = 1, MSG_FINGER_UP = 2, MSG_HIDE_DIALOG = 3, MSG_SAVE_RECORD = 4, MSG_SHOW_TIPS = 5;
    private final int MSG_OPEN_FLASH = 6, MSG_REFRESH_CAMERA = 7, MSG_CAMERA_FAIL = 8, MSG_ENABLE_SAVE = 9;
    private final int MSG_TOUCH_UP_CANCEL = 10;

    /**
     * isRecording gates both audio buffering and frame capture. rollbackPending marks that the
     * first of the two rollback taps happened. isSavingTask blocks the record button once a
     * SaveVideoTask has started. hasRecorded decides whether saving joins segments or just leaves.
     */
    private boolean hasRecorded, isRecording, useFrontCamera, flashOn, rollbackPending, isSavingTask = false;
    /**
     * isReleasing blocks focus taps and a second SaveVideoTask. hasLastFrame stops onPreviewFrame
     * from copying more than one thumbnail frame. canSave enables the finish button. hasCompleted
     * together with savedPath lets saveRecording skip joining again.
     */
    private boolean isReleasing, hasLastFrame, previewStarted, isSaving, canSave, hasCompleted;
    /**
     * recorderReady is true only while a started encoder is registered with frameSaver.
     * hasNewFrames marks that the current segment has content and must be appended to videoPaths
     * when it stops.
     */
    private boolean recorderReady, hasNewFrames;

    /**
     * Total video length in milliseconds, summed by SaveVideoTask from each segment's video track
     * and passed on with the joined file.
     */
    private long movieLength;

    /**
     * cameraFacing is toggled by the switch button, but setCamera chooses the side by
     * useFrontCamera. previewWidth and previewHeight start as the 480x640 size requested from
     * CameraHelper and are replaced by the size it returns.
     */
    private int cameraId = -1, cameraFacing = 0, previewWidth = 480, previewHeight = 640;

    /**
     * These defaults are replaced by the display metrics in onCreate. screenWidth is also used as
     * the height of the square preview area when laying out controls and placing focus taps.
     */
    private int screenWidth = previewWidth, screenHeight = previewHeight, frameIndex = 0;

    /**
     * Set to the ds88 dimension in refreshCameraLayout. onTouchEvent adds it to the focus box top,
     * because the preview sits that far down inside surfaceLayout.
     */
    int previewTopMargin = 0;

    /**
     * recordStartTime marks when the current segment began, and recordedMillis holds the length of
     * all closed segments. The live length is therefore their sum: for example, 12000 ms closed
     * plus a segment started 3500 ms ago is 15500 ms.
     */
    private long recordStartTime;
    private long recordedMillis = 0;
    /**
     * Either 60000 or 180000 ms. Its exact value also selects the time mode saved with the segment
     * list: 60000 means VideoPrefs.modeDefault, anything else modeAlternate.
     */
    private float maxDuration = 60 * 1000.0f;
    private int minDuration = 0;

    private Camera camera;
    private Camera.Parameters cameraParams = null;
    private CameraPreview cameraPreview;
    private String savedPath, thumbnailPath;
    public String currentVideoPath;
    String challengeId;
    String challengeTitle;
    /**
     * Shared with FrameSaveRecorderManager. startRecording closes it, and SaveVideoTask blocks on
     * it for up to 25 s while frames are still pending. onDestroy opens and then nulls it so a
     * blocked save wakes and reports failure.
     */
    private ConditionVariable frameSaveLock = new ConditionVariable();
    /**
     * Microphone chunks for the current segment. The audio thread appends them under audioLock
     * while isRecording; stopRecording writes them to the encoder and clears the list after each
     * segment.
     */
    private ArrayList<ShortBuffer> audioBuffers = new ArrayList<ShortBuffer>();
    /**
     * Copy of the first preview frame captured since hasLastFrame was last cleared, treated as
     * NV21 at preview size when the thumbnail is made. lastFrameFlipped records whether it came
     * from the front camera.
     */
    private byte[] lastFrameData;
    private boolean lastFrameFlipped;

    private List<String> supportedFocusModes;
    private ProgressView progressView;
    private View timeSelectorLayout, progressLayout, surfaceOverlay;
    private TextView timeLengthText1, timeLengthText2, timeRemainText, progressText;
    private ImageView timeLengthIcon1, timeLengthIcon2, backButton;
    private ImageView flashButton, switchButton, videoButton, finishButton, rollbackButton, uploadButton;
    private RelativeLayout surfaceLayout;

    /**
     * Encoder for the current segment. It is replaced after each stop and nulled on release, so
     * readers on the audio, preview and background threads check it for null each time.
     */
    private volatile VideoEncoder frameRecorder;
    private File videoFile;
    /**
     * Closed segment files in recording order. Rollback removes the last one,
     * computeProgressFromVideos measures them, and SaveVideoTask concatenates them.
     */
    ArrayList<String> videoPaths = new ArrayList<String>();

    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    private Handler uiHandler;
    /**
     * Created while the activity is constructed on the main thread, so hideFocusTask posted here
     * runs on the main looper.
     */
    private Handler focusHandler = new Handler();

    private LoadingDialog savingDialog;
    private FrameSaveRecorderManager frameSaver;
    private CameraThread cameraThread = null;

    /**
     * Zero-length arrays used only as monitors. frameLock serializes onPreviewFrame, and audioLock
     * wraps the audio thread's add to audioBuffers.
     */
    private final int[] frameLock = new int[0];
    private final int[] audioLock = new int[0];
    private Thread recordThread;
    /**
     * Controls the audio loop. It is cleared when a save starts or the activity is destroyed, and
     * set back to true only after a failed save.
     */
    volatile boolean running = true;
    private DisplayMetrics displayMetrics = new DisplayMetrics();


    /**
     * The order is needed: storage directories exist before any segment path is built, and
     * initHandler runs before initLayout and the restore dialog, because it creates uiHandler and
     * frameSaver, which those and the recorder setup use. The bright wake lock keeps the screen on
     * while recording.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        minDuration = VideoPrefs.getMinDuration();

        DefaultDirectory.init(this);
        StoragePaths.ensureDirs(this);
        DisplayUtils.initScreenMetrics(VideoRecordActivity.this);
        setContentView(R.layout.activity_recorder);
        setTitleBarShown(false);

        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
        wakeLock.acquire();

        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        recordedMillis = 0;
        initHandler();
        initLayout();

        //读取unfinished video
        videoPaths = VideoPrefs.loadUnfinishedVideos(this);
        // A single missing file discards the whole saved list rather than restoring the rest. For
        // example, three saved paths with the second file deleted give no dialog and an empty
        // list.
        boolean videoExists = true;
        if (videoPaths != null && videoPaths.size() > 0) {
            for (String path : videoPaths) {
                if (!FileUtils.exists(path)) {
                    videoExists = false;
                    break;
                }
            }
            if (videoExists) {
                showLastTempVideoDialog();
            } else {
                videoPaths.clear();
            }
        }

    }

    /**
     * Returns false without dispatching while no encoder is ready, so no control can be used until
     * initRecorder has succeeded.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(!recorderReady)
            return false;
        else
            return super.dispatchTouchEvent(event);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        KLog.logErrorMessage("RecordVideoActivity", "onDestroy");

            // Opening before nulling wakes a SaveVideoTask blocked in block(); on waking it sees
            // the null lock and returns false.
            if (frameSaveLock != null)
                frameSaveLock.open();

            frameSaveLock = null;

            if (frameSaver != null) {
                frameSaver.release();
            }



            // Clearing running ends the audio loop, which releaseResources then joins.
            hasRecorded = running = false;
            releaseResources();

            if (progressLayout != null) {
                hideProgress();
                progressLayout = null;
            }

            camera = null;
            cameraPreview = null;
            if (cameraThread != null) {
                cameraThread.quit();
            }
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
            VideoPrefs.handleNoUnfinishedVideos(this);

    }

    /**
     * A running segment is stopped through MSG_FINGER_UP, which is handled after onPause returns.
     * The camera is released right away, so the preview callback is detached before that stop
     * runs. isTouching is reset so the next record click starts a segment rather than ending one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        KLog.logInfo(logTag, "------------- onPause");
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }

        if (isRecording) {
            uiHandler.sendEmptyMessage(MSG_FINGER_UP);
        }
        releaseCameraDevice();
        isTouching = false;
    }

    /**
     * Reacquires the wake lock dropped in onPause. The progress panel stays only if a save is
     * running. The camera is reopened on the side in useFrontCamera.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        KLog.logInfo(logTag, "------------- onResume");

        if (wakeLock == null) {
            final PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
            wakeLock.acquire();
        }
        if (isSaving) {
            showProgress();
        } else {
            try {
                if (progressLayout != null) {
                    hideProgress();
                    progressLayout = null;
                }
            } catch (Exception e) {
                KLog.logError(logTag, e);
            }
        }
        initCamera(false);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Ignored while a segment is pressed or a save runs. It leaves at once when nothing was
     * recorded or every segment was rolled back; otherwise it asks first, because confirming
     * clears and persists an empty segment list.
     */
    @Override
    public void onBackPressed() {
        if (isTouching || isSaving)
            return;
        if (!hasRecorded || progressView.isEmpty()) {
            setResult(RESULT_OK);
            finish();
        } else {
            showQuitConfirm();
        }
    }

    /**
     * Persists the segment list with its time mode each time the activity stops, so a take can be
     * offered again on the next start.
     */
    @Override
    protected void onStop() {
        super.onStop();
        KLog.logErrorMessage(logTag, "mVideoPathList.size() = " + videoPaths.size());
        VideoPrefs.saveUnfinishedVideos(this, videoPaths, (maxDuration == 60000.0f) ? VideoPrefs.modeDefault : VideoPrefs.modeAlternate);
    }

    /**
     * Returns whether recording may start. It returns false with a toast if the SD card is not
     * mounted or is full, and false after posting MSG_FINGER_UP if the screen is off during
     * recording. onClick passes a null event, so event is not read here.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!SdCardUtils.isSdCardMounted(this)) {
            showToast(R.string.sdcard_error);
            return false;
        }
        if (SdCardUtils.isStorageFull()) {
            showToast(R.string.sdcard_full_text);
            return false;
        }
        if (!powerManager.isScreenOn() && isRecording) {
            uiHandler.sendEmptyMessage(MSG_FINGER_UP);
            return false;
        }
        return true;
    }

    /**
     * Runs on the UI thread from MSG_FINGER_DOWN. It builds an encoder synchronously only if none
     * is ready and starts the audio thread if none exists. recordStartTime is stamped only when
     * not already recording, so a repeated start keeps the segment clock. Closing frameSaveLock
     * arms it for a later SaveVideoTask wait.
     */
    private void startRecording() {
        KLog.logDebug("xuezi","startRecording");
        hasCompleted = false;
        savedPath = null;
        if (!hasRecorded) {
            hasRecorded = true;
        }
        if (!recorderReady)
            initRecorder();
        startAudioThread();

        if (!isRecording) {
            recordStartTime = System.currentTimeMillis();
            isRecording = true;
            hasNewFrames = true;
        }

        progressView.setCurrentState(ProgressView.ProgressState.START);
        if (rollbackPending) {
            rollbackPending = false;
        }

        frameSaveLock.close();
    }

    /**
     * Creates at most one audio thread at a time. It keeps running across segments, and only
     * isRecording decides whether its reads are kept.
     */
    private void startAudioThread() {
        if (recordThread == null) {
            recordThread = new Thread(new AudioRecordRunnable());
            recordThread.start();
        }
    }

    /**
     * Sets isReleasing first, which stops focus taps and keeps saveRecording from starting another
     * SaveVideoTask. The audio thread is joined, so callers clear running beforehand; otherwise
     * the join lasts until the loop passes maxDuration + 3000 ms.
     */
    private void releaseResources() {
        KLog.logDebug("xuezi","releaseResources");
        isReleasing = true;
        try {
            if (frameRecorder != null) {
                frameRecorder.stop();
                frameRecorder.release();
            }
        } catch (FrameRecorder.Exception e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (recordThread != null) {
            try {
                recordThread.join();
            } catch (InterruptedException e) {
                KLog.logError(logTag, e);
            }
            recordThread = null;
        }
        releaseCamera();
        frameRecorder = null;
        progressView.setCurrentState(ProgressView.ProgressState.PAUSE);
    }

    private void releaseCameraDevice() {
        KLog.logDebug("xuezi","releaseCameradevice");
        releaseCamera();
    }

    /**
     * Detaches the preview callback before stopping the preview, so no frame arrives for a
     * released camera. camera is nulled only when every call succeeds; if one throws, the
     * reference is kept and the exception printed.
     */
    private void releaseCamera() {
        KLog.logDebug("xuezi","releaseCamera");
        if (camera != null) {
            try {
                camera.setPreviewCallbackWithBuffer(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prepares the encoder for the next segment at a new temp path named by the current time,
     * configures it at 480x480 and starts it. It then registers the encoder with frameSaver under
     * the same path that onPreviewFrame passes with each frame. It runs on a plain thread from
     * refreshCameraLayout or on the UI thread after a stop, and reports only by message.
     */
    private void initRecorder() {
        KLog.logDebug("xuezi","initRecorder");
        if (recorderReady && frameRecorder != null)
            return;

        File videoDir = new File(StoragePaths.getVideoTempDir());
        if (videoDir != null && !videoDir.isDirectory()) {
            videoDir.mkdirs();
        }
        long videoTag = System.currentTimeMillis();
        // A tag of 1234 gives the temp directory followed by "1234.mp4".
        currentVideoPath = StoragePaths.getVideoTempDir() + videoTag + ".mp4";
        videoFile = new File(currentVideoPath);
        if (videoFile.exists()) {
            videoFile.delete();
        }

        try {

            // The frame size is fixed at 480x480 regardless of the preview size;
            // configureCameraParams sets the same size again if it runs while an encoder exists.
            frameRecorder = new VideoEncoder(currentVideoPath, 480, 480, 1);
            frameRecorder.setFormat(OUTPUT_FORMAT);
            frameRecorder.setSampleRate(SAMPLE_RATE);
            frameRecorder.setVideoBitrate(720000);
            frameRecorder.setFrameRate(VideoConstants.previewFps);
            frameRecorder.setVideoCodec(28);
            frameRecorder.setVideoQuality(VideoConstants.recordVideoQuality);
            frameRecorder.setAudioQuality(23.0);
            frameRecorder.setAudioCodec(AUDIO_CODEC);
            frameRecorder.setAudioBitrate(96000);
            frameRecorder.setVideoOption("preset", "superfast");
            frameRecorder.setVideoOption("tune", "zerolatency");
            frameRecorder.start();
            frameSaver.addRecorder(currentVideoPath, frameRecorder);
            // Set only after both start() and addRecorder succeed. Any exception above leaves it
            // false, which the check below turns into MSG_CAMERA_FAIL and so ends the activity.
            recorderReady = true;
        } catch (FrameRecorder.Exception e) {
            e.printStackTrace();
            KLog.logErrorMessage(logTag, "[FFmpegFrameRecorder.Exception] start error:" + e.getMessage());
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
            KLog.logErrorMessage(logTag, "[ExceptionInInitializerError] start error:" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            KLog.logErrorMessage(logTag, "[Exception] start error:" + e.getMessage());
        }
        // MSG_HIDE_DIALOG is sent whether or not the encoder started.
        uiHandler.sendEmptyMessage(MSG_HIDE_DIALOG);
        if (!recorderReady)
            uiHandler.sendEmptyMessage(MSG_CAMERA_FAIL);
    }

    @Override
    public void onClick(View v) {
        // Every control is ignored while throttled, while the progress panel is visible, and
        // during a save.
        if (ActionThrottle.isThrottled() || isProgressShowing() || isSaving)
            return;
        final int id = v.getId();
        if (id == R.id.button_back) {
            onBackPressed();
        } else if (id == R.id.button_flash) {
            // Uses torch mode so the light stays on through the preview instead of firing once.
            // cameraParams is shared with configureCameraParams and focusAt, so this change is
            // kept by their later setParameters calls.
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) || camera == null)
                return;
            if (cameraParams == null)
                cameraParams = camera.getParameters();
            if (flashOn) {
                flashOn = false;
                flashButton.setSelected(false);
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            } else {
                flashOn = true;
                flashButton.setSelected(true);
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }
            camera.setParameters(cameraParams);
        } else if (id == R.id.button_switch) {
            // Disables the switch button until refreshCameraLayout registers it again, so a second
            // tap cannot queue another open. initCamera(true) picks the side opposite
            // useFrontCamera.
            cameraFacing = (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK)
                    ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            switchButton.setOnClickListener(null);
            initCamera(true);
        } else if (id == R.id.btn_recorder_rollback) {
            // Rollback takes two taps while not recording: the first puts ProgressView into
            // ROLLBACK to mark the last segment, and the second deletes it.
            if (!isRecording) {
                if (!rollbackPending) {
                    progressView.setCurrentState(ProgressView.ProgressState.ROLLBACK);
                    rollbackPending = true;
                } else {
                    rollbackVideo();
                }
            }
        } else if (id == R.id.btn_recorder_finish) {
            if (!isRecording) {
                if (!canSave) {
                    showToast(getString(R.string.min_time_tip, VideoPrefs.getMinDuration() / 1000));
                } else {
                    isRecording = false;
                    if (rollbackPending) {
                        rollbackPending = rollbackPending ? false : true;
                        rollbackButton.setImageResource(R.drawable.btn_recorder_rollback);
                    }
                    saveRecording();
                }
            }
        } else if (id == R.id.btn_recorder_video) {
            // The record button toggles on isTouching. The first click schedules MSG_FINGER_DOWN
            // 30 ms later and hides the other controls. The next click cancels any pending start
            // and posts MSG_FINGER_UP if a segment is running. maxReached is cleared so the
            // time-limit message can fire again.
            maxReached = false;
            if (isSavingTask || !onTouch(v, null))
                return;
            if (!isTouching) {
                KLog.logDebug("xuezi", "onTouchDown");
                // Refuses a new segment once the closed segments exceed maxDuration. For example,
                // 60500 ms recorded against a 60000 ms limit shows the "time full" toast.
                if (recordedMillis > maxDuration && !isRecording) {
                    showToast(R.string.video_time_full);
                    return;
                }
                // canSave is cleared for the new segment; stopRecording sets it again from the new
                // total.
                canSave = false;
                uiHandler.removeMessages(MSG_FINGER_DOWN);
                uiHandler.removeMessages(MSG_FINGER_UP);
                uiHandler.sendEmptyMessageDelayed(MSG_FINGER_DOWN, 30);
                videoButton.setSelected(true);
                rollbackButton.setVisibility(View.GONE);
                finishButton.setVisibility(View.GONE);
                uploadButton.setVisibility(View.GONE);
                timeSelectorLayout.setVisibility(View.INVISIBLE);
                isTouching = true;
            } else {
                KLog.logDebug("xuezi", "onTouchUpCancel");
                uiHandler.removeMessages(MSG_FINGER_DOWN);
                uiHandler.removeMessages(MSG_FINGER_UP);
                videoButton.setSelected(false);
                rollbackButton.setVisibility(View.VISIBLE);
                finishButton.setVisibility(View.VISIBLE);
                timeSelectorLayout.setVisibility(View.VISIBLE);
                if (isRecording) {
                    uiHandler.sendEmptyMessage(MSG_FINGER_UP);
                }
                isTouching = false;
            }
        } else if (id == R.id.time_length_tv1) {
            // The limit can change only between segments, and only to a different value.
            if (!isRecording && maxDuration != 60000.0f) {
                changeMaxTime(60000.0f);
            }
        } else if (id == R.id.time_length_tv2) {
            if (!isRecording && maxDuration != 180000.0f) {
                changeMaxTime(180000.0f);
            }
        } else if (id == R.id.btn_goto_upload) {
            IntentRouter.runUnlessDebounced(VideoSelectActivityConfig.createConfig(this, challengeId));
        }
    }

    /**
     * With no segments the limit changes at once. Otherwise a dialog asks first, because
     * resetRecordingState clears and persists an empty segment list and resets the progress.
     */
    private void changeMaxTime(final float duration) {
        if (videoPaths.size() == 0) {
            maxDuration = duration;
            timeRemainText.setText(DisplayUtils.formatDurationWithPrefix((int) (maxDuration / 1000)));
            resetRecordingState();
        } else {
            CommonDialog.Builder builder = new CommonDialog.Builder(this);
            builder.setMessage(R.string.max_time_change_confirm);
            builder.setPositiveButton(R.string.ok,
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(@NonNull DialogInterface dialog, int which) {
                            maxDuration = duration;
                            timeRemainText.setText(DisplayUtils.formatDurationWithPrefix((int) (maxDuration / 1000)));
                            resetRecordingState();
                        }
                    });
            builder.setNegativeButton(R.string.cancel,
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(@NonNull DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setCancelable(true);
            builder.show();
        }
    }

    /**
     * Returns to the no-segment state for the current maxDuration. It persists the empty list with
     * the matching mode, resets the progress limit and counters, and forgets the thumbnail frame
     * so the next capture stores a fresh one.
     */
    private void resetRecordingState() {
        updateTimeIcons();
        videoPaths.clear();
        VideoPrefs.saveUnfinishedVideos(getApplicationContext(), videoPaths, ((maxDuration == 60000.0f) ? VideoPrefs.modeDefault : VideoPrefs.modeAlternate));
        hasCompleted = false;
        savedPath = null;
        progressView.setMaxDuration(maxDuration);
        recordedMillis = 0;
        rollbackPending = false;
        canSave = false;
        finishButton.setSelected(false);
        finishButton.setVisibility(View.GONE);
        rollbackButton.setVisibility(View.GONE);
        uploadButton.setVisibility(View.VISIBLE);
        hasLastFrame = false;
        thumbnailPath = null;
        lastFrameData = null;
    }

    private void updateTimeIcons() {
        if (maxDuration == 60000.0f) {
            timeLengthIcon1.setVisibility(View.VISIBLE);
            timeLengthIcon2.setVisibility(View.INVISIBLE);
        } else {
            timeLengthIcon2.setVisibility(View.VISIBLE);
            timeLengthIcon1.setVisibility(View.INVISIBLE);
        }
    }

    private void initCamera(boolean switchCamera) {
        KLog.logDebug("xuezi","initCamera");

        boolean success = setCamera(switchCamera ? !useFrontCamera : useFrontCamera);
        if (!success)
            uiHandler.sendEmptyMessage(MSG_CAMERA_FAIL);

    }

    /**
     * Falls back to the other side when the requested side has no camera, and records the side
     * used in useFrontCamera. It returns true once an id is found and the open is queued, before
     * the camera is actually open; a failed open arrives later as MSG_CAMERA_FAIL from the camera
     * thread.
     */
    private boolean setCamera(boolean useFront) {
        KLog.logDebug("xuezi","setCamera");
        boolean openSuccess = false;
        try {

            releaseCamera();

            if (!CameraFinder.hasCamera(useFront)) {
                useFront = useFront ? false : true;
                if (!CameraFinder.hasCamera(useFront))
                    return false;
            }

            cameraId = CameraFinder.getCameraId(useFront);

            if (-1 != cameraId) {
                openCameraAsync();
                useFrontCamera = useFront;
                openSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return openSuccess;
    }

    /**
     * Deletes the newest segment. After the DELETE state, recordedMillis becomes whatever
     * getLastProgress reports, and canSave is recomputed: with 4000 ms left and minDuration 5000,
     * finish stays visible but not selected. An empty bar also resets the thumbnail frame. Finally
     * the newest file is deleted and its encoder dropped from frameSaver.
     */
    private void rollbackVideo() {
        KLog.logDebug("xuezi","rollbackVideo");
        hasCompleted = false;
        savedPath = null;
        progressView.setCurrentState(ProgressView.ProgressState.DELETE);
        recordedMillis = progressView.getLastProgress();
        rollbackPending = false;
        canSave = (recordedMillis >= minDuration);
        finishButton.setSelected(canSave);
        finishButton.setVisibility(recordedMillis > 0 ? View.VISIBLE : View.GONE);
        if (progressView.isEmpty()) {
            rollbackButton.setVisibility(View.GONE);
            uploadButton.setVisibility(View.VISIBLE);
            recordedMillis = 0;
            hasLastFrame = false;
            thumbnailPath = null;
            lastFrameData = null;
        }
        if (videoPaths != null && videoPaths.size() > 0) {
            String path = videoPaths.get(videoPaths.size() - 1);
            videoPaths.remove(path);
            if (new File(path) != null && new File(path).exists()) {
                new File(path).delete();
            }

            frameSaver.removeRecorder(path);
            // Once no segment remains, frame saving is resumed on frameSaver.
            if (videoPaths != null && videoPaths.size() == 0)
                frameSaver.resumeSaving();
        }
    }

    /**
     * If frames are still queued, the encoder is not stopped here; markMilestone is given the
     * current path, and a true result keeps the saving dialog open. That dialog is otherwise
     * dismissed in this class only by onVideoRecordDone. Either way the reference is dropped, so
     * the next segment gets a new encoder.
     */
    private boolean releaseVideoRecorder() {

        KLog.logDebug("xuezi","releaseVideoRecorder");
        boolean pending = false;
        try {
            if (frameSaver.hasPendingFrames()) {
                pending = frameSaver.markMilestone(currentVideoPath);
            } else {
                if (frameRecorder != null) {
                    frameRecorder.stop();
                    frameRecorder.release();
                }
            }
        } catch (FrameRecorder.Exception e) {
            e.printStackTrace();
        }
        recorderReady = false;
        frameRecorder = null;
        return pending;
    }

    /**
     * Ends the current segment and adds its elapsed time to recordedMillis. Buffered audio is
     * written on a Bolts background thread. Then, on the UI thread, the encoder is released, the
     * path appended and persisted, the buttons updated and audioBuffers cleared. Last, the take is
     * either saved or the next encoder prepared.
     */
    private void stopRecording(final boolean saveVideo) {
        KLog.logDebug("xuezi","stopRecording");
        videoButton.setSelected(false);
        rollbackButton.setVisibility(View.VISIBLE);
        uploadButton.setVisibility(View.GONE);
        finishButton.setVisibility(View.VISIBLE);
        timeSelectorLayout.setVisibility(View.VISIBLE);

        // With no segment running there is nothing to close, so only a requested save runs.
        if (!isRecording) {
            if (saveVideo)
                saveRecording();
            return;
        }

        isRecording = false;
        if (hasNewFrames) {
            recordedMillis = (System.currentTimeMillis() - recordStartTime) + recordedMillis;
        }
        progressView.setCurrentState(ProgressView.ProgressState.PAUSE);
        // The bar is corrected only when its own last value differs from the computed total.
        if (progressView.getLastProgress() != recordedMillis) {
            progressView.setProgress((int) recordedMillis);
            KLog.logInfo(logTag, "current movie len: " + recordedMillis);
        }

        if(savingDialog == null){
            savingDialog = LoadingDialog.create(this, R.string.saving);
            savingDialog.setCancelable(false);
        }

        savingDialog.show();

        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                if (hasNewFrames) {
                    // The encoder writes from a copy taken on the background thread, while the
                    // original list is cleared later on the UI thread after the encoder is
                    // released.
                    ArrayList audioBuffersClone = (ArrayList) audioBuffers.clone();
                    addAudioFrames(audioBuffersClone);
                }
                return null;
            }
        }).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) {
                boolean savePending = releaseVideoRecorder();
                if (!savePending && savingDialog != null)
                    savingDialog.dismiss();
                if (hasNewFrames) {
                    videoPaths.add(currentVideoPath);
                    VideoPrefs.saveUnfinishedVideos(VideoRecordActivity.this, videoPaths, (maxDuration == 60000.0f) ? VideoPrefs.modeDefault : VideoPrefs.modeAlternate);
                    hasNewFrames = false;
                }
                if (recordedMillis > 0) {
                    rollbackButton.setVisibility(View.VISIBLE);
                    rollbackButton.setEnabled(true);
                    finishButton.setVisibility(View.VISIBLE);
                }
                // Save needs strictly more than minDuration here. With minDuration 3000, a take of
                // exactly 3000 ms leaves the finish button unselected after a stop.
                if (recordedMillis > minDuration) {
                    canSave = true;
                    finishButton.setSelected(true);
                    finishButton.setVisibility(View.VISIBLE);
                } else {
                    finishButton.setSelected(false);
                }
                audioBuffers.clear();
                // MSG_SAVE_RECORD passes true and MSG_FINGER_UP passes false, so a normal stop
                // always builds the next encoder straight away.
                if (saveVideo) {
                    saveRecording();
                } else {
                    initRecorder();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * True between the click that starts a segment and the click or time-limit message that ends
     * it. It blocks the back button and is reset in onPause.
     */
    private boolean isTouching = false;
    /**
     * Set by onPreviewFrame once the live length passes maxDuration, so MSG_TOUCH_UP_CANCEL is
     * posted only once per segment; each record click clears it.
     */
    private boolean maxReached = false;

    /**
     * Releases the encoder, audio thread and camera, and deletes the current segment file unless
     * success is true. returnToCaller(false) then only shows the error toast before the activity
     * finishes.
     */
    public void finishVideo(boolean success) {
        KLog.logDebug("xuezi","videoTheEnd");
        releaseResources();
        if (videoFile != null && videoFile.exists() && !success) {
            videoFile.delete();
        }
        returnToCaller(success);
        finish();
    }

    /**
     * Reads frameRecorder for each chunk. A chunk that fails is logged and the remaining chunks
     * are still written.
     */
    private void addAudioFrames(ArrayList<ShortBuffer> bufferList) {
        KLog.logDebug("xuezi","addAudio");
        for (ShortBuffer buffer : bufferList) {
            try {
                frameRecorder.record(0, buffer);
            } catch (FrameRecorder.Exception e) {
                e.printStackTrace();
            } catch (Exception e) {
                KLog.logError(logTag, e);
            }
        }
    }

    /**
     * On success the segment list is cleared and persisted empty before routing on, so the
     * finished take is not offered again. The filter screen gets savedPath, thumbnailPath and
     * movieLength.
     */
    private void returnToCaller(boolean success) {
        KLog.logDebug("xuezi","returnToCaller");
        if (success) {
            videoPaths.clear();
            VideoPrefs.saveUnfinishedVideos(this, videoPaths, (maxDuration == 60000.0f) ? VideoPrefs.modeDefault : VideoPrefs.modeAlternate);
            IntentRouter.runUnlessDebounced(VideoFilterActivityConfig.createConfig(VideoRecordActivity.this, savedPath, thumbnailPath, movieLength, challengeId, 0L, "", ""));
            finish();
        } else {
            showToast("录制出现错误");
        }
    }

    /**
     * Clearing running stops the audio loop. If an earlier save already produced the joined file,
     * the activity goes straight on. Otherwise isReleasing lets only one SaveVideoTask start. With
     * nothing recorded it ends through finishVideo(false).
     */
    private void saveRecording() {
        KLog.logDebug("xuezi","saveRecording");
        if (hasRecorded) {
            running = false;
            if (hasCompleted && savedPath != null) {
                releaseResources();
                returnToCaller(true);
                isSaving = false;
                finish();
            } else {
                if (!isReleasing) {
                    isReleasing = true;
                    new SaveVideoTask().execute(new Void[0]);
                }
            }
        } else {
            finishVideo(false);
        }
    }

    private boolean isProgressShowing() {
        return progressLayout != null ? progressLayout.getVisibility() == View.VISIBLE : false;
    }

    private void hideProgress() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void showProgress() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks the panel up again after callers nulled progressLayout. It places the panel at
     * (screenWidth - ds140) / 2 + ds88 from the top: with a 1080 px screen, ds140 at 140 px and
     * ds88 at 88 px that is 558 px.
     */
    private void setupProgressLayout() {
        if (progressLayout == null) {
            progressLayout = this.findViewById(R.id.progress_layout);
            if (progressLayout != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressLayout.getLayoutParams();
                int margin = (screenWidth - this.getResources().getDimensionPixelOffset(R.dimen.ds140)) / 2 + this.getResources()
                        .getDimensionPixelOffset(R.dimen.ds88);
                layoutParams.setMargins(0, margin, 0, 0);
                progressText = (TextView) progressLayout.findViewById(R.id.video_process_progress_tv);
            }
        }
    }

    /**
     * Supplies InnerEventHandler, whose onVideoRecordDone dismisses the saving dialog.
     */
    @Override
    public EventHandler createLifecycleHelper() {
        return new InnerEventHandler(this);
    }

    /**
     * Lays out the controls around a square preview area one screen width tall. The flash button
     * gets its listener only from updateFlashButton and the switch button only from
     * refreshCameraLayout, so neither responds before a camera is open.
     */
    private void initLayout() {
        KLog.logDebug("xuezi","initLayout");
        setupProgressLayout();
        showProgress();
        surfaceLayout = (RelativeLayout) this.findViewById(R.id.layout_recorder_surface);
        progressView = (ProgressView) this.findViewById(R.id.progress_recorder);
        progressView.setTimeTickListener(new ProgressView.TimeTickListener() {
            @Override
            public void onTimeTick(int currentTime) {
                timeRemainText.setText(DisplayUtils.formatDurationWithPrefix((int) (maxDuration / 1000) - currentTime));
            }
        });
        rollbackButton = (ImageView) findViewById(R.id.btn_recorder_rollback);
        rollbackButton.setVisibility(View.GONE);
        rollbackButton.setOnClickListener(this);
        videoButton = (ImageView) findViewById(R.id.btn_recorder_video);
        videoButton.setOnClickListener(this);
        finishButton = (ImageView) findViewById(R.id.btn_recorder_finish);
        finishButton.setSelected(false);
        finishButton.setVisibility(View.GONE);
        finishButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.button_back);
        backButton.setOnClickListener(this);
        uploadButton = (ImageView) findViewById(R.id.btn_goto_upload);
        uploadButton.setOnClickListener(this);
        flashButton = (ImageView) findViewById(R.id.button_flash);
        switchButton = (ImageView) findViewById(R.id.button_switch);
        // The switch button is shown only when the device reports a front camera.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            switchButton.setVisibility(View.VISIBLE);
        }
        // The word under or on a control (android:labelFor in the layout) shows only while the
        // control does. The controls are hidden and shown in many places, so each layout syncs it.
        final int[] labelIds = {R.id.recorder_rollback_tv, R.id.goto_upload_tv, R.id.recorder_finish_tv, R.id.flash_tv, R.id.switch_tv};
        surfaceLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                for (int labelId : labelIds) {
                    View label = findViewById(labelId);
                    int visibility = findViewById(label.getLabelFor()).getVisibility();
                    if (label.getVisibility() != visibility) {
                        label.setVisibility(visibility);
                    }
                }
            }
        });
        // The progress bar sits just under a square of screen width placed ds88 down. For example,
        // 1080 px plus 88 px is 1168 px, and the bottom bar starts mv_recorder_progress_height
        // below that.
        int surfaceBottomY = screenWidth;

        surfaceBottomY += getResources().getDimensionPixelOffset(R.dimen.ds88);
        ((RelativeLayout.LayoutParams) progressView.getLayoutParams()).topMargin = surfaceBottomY;
        RelativeLayout bottomControlBar = (RelativeLayout) findViewById(R.id.bottom_recorder);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomControlBar.getLayoutParams();
        int bottomControlBarMarginTop = surfaceBottomY + getResources().getDimensionPixelOffset(R.dimen.mv_recorder_progress_height);
        lp.topMargin = bottomControlBarMarginTop;
        bottomControlBar.setLayoutParams(lp);
        timeLengthText1 = (TextView) findViewById(R.id.time_length_tv1);
        timeLengthText2 = (TextView) findViewById(R.id.time_length_tv2);
        timeLengthIcon1 = (ImageView) findViewById(R.id.time_length_little_iv1);
        timeLengthIcon2 = (ImageView) findViewById(R.id.time_length_little_iv2);
        timeLengthText1.setOnClickListener(this);
        timeLengthText2.setOnClickListener(this);
        timeSelectorLayout = findViewById(R.id.time_selector_ll);
        timeRemainText = (TextView) findViewById(R.id.time_remain_tv);
        timeRemainText.setText(DisplayUtils.formatDurationWithPrefix((int) (maxDuration / 1000)));
        updateTimeIcons();
        surfaceOverlay = findViewById(R.id.surface_overlay_vw);
    }

    /**
     * Confirming restores the saved take. Alternate mode first switches the limit to 180000 ms.
     * computeProgressFromVideos then rebuilds the bar, and a positive length becomes
     * recordedMillis, with save enabled once the minimum is met. A non-positive result drops the
     * list with a toast.
     */
    private void showLastTempVideoDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setMessage(R.string.mv_last_temp_video_title);
        builder.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(@NonNull DialogInterface dialog, int which) {
                if (VideoPrefs.getUnfinishedTimeMode(VideoRecordActivity.this) == VideoPrefs.modeAlternate) {
                    maxDuration = 180000.0f;
                    timeRemainText.setText(DisplayUtils.formatDurationWithPrefix((int) (maxDuration / 1000)));
                    updateTimeIcons();
                    hasCompleted = false;
                    savedPath = null;
                    progressView.setMaxDuration(maxDuration);
                    rollbackPending = false;
                    canSave = false;
                    hasLastFrame = false;
                    thumbnailPath = null;
                    lastFrameData = null;
                }
                int movieLen = computeProgressFromVideos();
                if (movieLen > 0) {
                    recordedMillis = movieLen;
                    hasRecorded = true;
                    if (recordedMillis >= minDuration)
                        uiHandler.sendEmptyMessage(MSG_ENABLE_SAVE);
                    rollbackButton.setVisibility(View.VISIBLE);
                    finishButton.setVisibility(View.VISIBLE);
                    uploadButton.setVisibility(View.GONE);
                } else {
                    videoPaths.clear();
                    showLongToast(R.string.mv_last_temp_video_lost);
                }
            }
        });
        // Cancel clears and persists an empty list; the segment files are not deleted here.
        builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(@NonNull DialogInterface dialog, int which) {
                videoPaths.clear();
                VideoPrefs.saveUnfinishedVideos(getApplicationContext(), videoPaths, ((maxDuration == 60000.0f) ? VideoPrefs.modeDefault : VideoPrefs.modeAlternate));
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Confirming clears and persists the segment list before finishing, so leaving this way
     * abandons the take.
     */
    private void showQuitConfirm() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setMessage(R.string.mv_quit_confirm);
        builder.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(@NonNull DialogInterface dialog, int which) {
                videoPaths.clear();
                VideoPrefs.saveUnfinishedVideos(getApplicationContext(), videoPaths, ((maxDuration == 60000.0f) ? VideoPrefs.modeDefault : VideoPrefs.modeAlternate));
                setResult(RESULT_OK);
                finish();
            }
        });
        builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(@NonNull DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Reads each segment with mp4parser and accumulates a running end time from its video track.
     * For example, segments of 3000 and 4500 ms give the list [3000, 7500] and a result of 7500.
     * An unreadable file, or a number of video tracks that differs from the number of files,
     * returns -1 and leaves the bar untouched.
     */
    private int computeProgressFromVideos() {
        KLog.logDebug("xuezi","setProgressBarFromVideos");
        double endTime, startTime = 0;

        int result = -1;

        if (videoPaths == null) {
            return result;
        }

        LinkedList<Double> timeList = new LinkedList<Double>();

        for (int j = 0; j < videoPaths.size(); j++) {
            Movie m = null;
            try {
                m = MovieCreator.build(videoPaths.get(j));
            } catch (Exception e) {
                e.printStackTrace();
                KLog.logInfo(logTag, "zeor len movie " + j);
                return -1;
            }
            for (Track t : m.getTracks()) {
                if (t.getHandler().equals("vide")) {
                    // Duration in track units converted to milliseconds: 270000 at a timescale of
                    // 90000 is 3000 ms.
                    endTime = (double) t.getDuration() * 1000 / t.getTrackMetaData().getTimescale();
                    startTime += endTime;
                    timeList.add(startTime);
                }
            }
        }

        if (timeList.size() <= 0 || timeList.size() != videoPaths.size())
            return result;
        else {
            progressView.setTimeList(timeList);
            progressView.invalidate();
        }
        result = (int) startTime;
        return result;
    }

    /**
     * Runs on the UI thread once the camera thread has opened a camera. It configures the camera,
     * builds the preview view once and reuses it after switches, and sizes it to screen width with
     * height scaled by the preview ratio: 640/480 of 1080 px is 1440 px. If no encoder is ready,
     * one is started on a new thread.
     */
    private void refreshCameraLayout() {
        KLog.logDebug("xuezi","refreshCameraLayout");
        try {

            configureCameraParams();
            if (cameraPreview == null) {
                cameraPreview = new CameraPreview(this, camera);
            }
        } catch (Exception e) {
            e.printStackTrace();
            uiHandler.sendEmptyMessage(MSG_CAMERA_FAIL);
            return;
        }
        // Removes every child, including any focus box, before the preview is added again.
        removeCameraView();
        int realHeight = (int) ((previewWidth / (previewHeight * 1.0f)) * screenWidth);

        RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(screenWidth, realHeight);
        previewTopMargin = this.getResources().getDimensionPixelSize(R.dimen.ds88);
        previewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        previewParams.setMargins(0, previewTopMargin, 0, 0);
        cameraPreview.setPadding(0, 0, 0, 0);
        surfaceLayout.addView(cameraPreview, previewParams);
        switchButton.setOnClickListener(this);

        KLog.logInfo(logTag, "update flase state");
        // Flash state is applied after the preview is added, through MSG_OPEN_FLASH.
        uiHandler.sendEmptyMessageDelayed(MSG_OPEN_FLASH, 0);

        if(!recorderReady){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    initRecorder();
                }
            }).start();
        }


    }

    private void removeCameraView() {
        KLog.logDebug("xuezi","removeCamerview");
        if (surfaceLayout != null && surfaceLayout.getChildCount() > 0)
            surfaceLayout.removeAllViews();
    }

    /**
     * Finishes the activity when no camera is open. The preview size, fps range, orientation and
     * focus mode are set on cameraParams, which was read on the camera thread, and applied in a
     * single setParameters call. Continuous-picture focus is preferred over continuous-video when
     * both are listed.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void configureCameraParams() {

        if(camera == null) {
            finish();
            return;
        }

        Camera.Size preferredPreviewSize = CameraHelper.getOptimalPreviewSize(
                camera, previewWidth, previewHeight);
        if (preferredPreviewSize != null) {
            previewWidth = preferredPreviewSize.width;
            previewHeight = preferredPreviewSize.height;
            cameraParams.setPreviewSize(previewWidth, previewHeight);
            if (frameRecorder != null) {
                frameRecorder.setImageWidth(480);
                frameRecorder.setImageHeight(480);
            }
        }
        setOptimalPreviewFpsRange();
        camera.setDisplayOrientation(VideoPrefs.getCameraOrientation(VideoRecordActivity.this, cameraId));
        supportedFocusModes = cameraParams.getSupportedFocusModes();
        if (supportedFocusModes != null) {
            if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
        }

        camera.setParameters(cameraParams);
    }

    /**
     * Ranges are in frames per second times 1000. A range replaces the pick only when its max is
     * at least as close to recordFps and its min at least as close to previewFps, so ties go to
     * the later range. With both constants at 30 and ranges [15000,30000] then [30000,30000], the
     * second wins with deltas 0 and 0.
     */
    private void setOptimalPreviewFpsRange() {
        KLog.logDebug("xuezi","setOptimalPreviewFpsRange");
        int bestMaxDelta = Integer.MAX_VALUE;
        int bestMinDelta = Integer.MAX_VALUE;
        int previewFpsX1000 = VideoConstants.previewFps * 1000;
        int recordFpsX1000 = VideoConstants.recordFps * 1000;
        List<int[]> ranges = cameraParams.getSupportedPreviewFpsRange();
        int[] selectedRange = null;
        for (int[] range : ranges) {
            if (Math.abs(recordFpsX1000 - range[1]) <= bestMaxDelta
                    && Math.abs(previewFpsX1000 - range[0]) <= bestMinDelta) {
                bestMaxDelta = Math.abs(recordFpsX1000 - range[1]);
                bestMinDelta = Math.abs(previewFpsX1000 - range[0]);
                selectedRange = range;
            }
        }
        cameraParams.setPreviewFpsRange(selectedRange[0], selectedRange[1]);
        return;
    }

    /**
     * Shows the flash button only when the camera lists torch mode. When flashOn is still set
     * after a reopen, torch is applied again, so the light follows a camera switch where
     * supported.
     */
    private void updateFlashButton() {
        if (camera != null) {
            if (cameraParams == null) {
                cameraParams = camera.getParameters();
            }
            if (cameraParams != null && cameraParams.getSupportedFlashModes() != null &&
                    cameraParams.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                if (cameraPreview != null && flashButton.getVisibility() != View.VISIBLE) {
                    flashButton.setVisibility(View.VISIBLE);
                    flashButton.setOnClickListener(VideoRecordActivity.this);
                    cameraPreview.invalidate();
                }
                if (flashOn && camera != null) {
                    cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(cameraParams);
                }
            } else {
                flashButton.setVisibility(View.GONE);
                flashButton.setOnClickListener(null);
            }
        }
    }

    /**
     * Created on the UI thread from onCreate, so every code sent from other threads is handled
     * there. dispatchMessage is overridden, so only the what codes are acted on; a posted Runnable
     * would not run. frameSaver is built here around frameSaveLock.
     */
    private void initHandler() {
        uiHandler = new Handler() {
            @Override
            public void dispatchMessage(final Message msg) {
                switch (msg.what) {
                    case MSG_FINGER_DOWN:
                        KLog.logDebug("xuezi", "FINGER_DOWN");
                        startRecording();
                        break;
                    case MSG_FINGER_UP:
                        KLog.logDebug("xuezi", "FINGER_UP");
                        stopRecording(false);
                        break;
                    case MSG_HIDE_DIALOG:
                        KLog.logDebug("xuezi", "HIDE_DIALOG");
                        if (progressLayout != null) {
                            try {
                                if (isProgressShowing()) {
                                    hideProgress();
                                    progressLayout = null;
                                }
                            } catch (Exception e) {
                                KLog.logError(logTag, e);
                            }
                        }
                        break;
                    case MSG_SAVE_RECORD:
                        KLog.logDebug("xuezi", "SAVE_RECORD");
                        stopRecording(true);
                        break;
                    case MSG_SHOW_TIPS:
                        KLog.logDebug("xuezi", "SHOW_TIPS");
                        break;
                    case MSG_OPEN_FLASH:
                        KLog.logDebug("xuezi", "OEPN_FLASH");
                        updateFlashButton();
                        break;
                    case MSG_REFRESH_CAMERA:
                        KLog.logDebug("xuezi", "REFRESH_CAMERA");
                        refreshCameraLayout();
                        break;
                    case MSG_CAMERA_FAIL:
                        KLog.logDebug("xuezi", "CAMERA_FAIL");
                        handleCameraFailed();
                        break;
                    case MSG_ENABLE_SAVE:
                        KLog.logDebug("xuezi", "ENABLE_SAVE");
                        canSave = true;
                        finishButton.setSelected(true);
                        finishButton.setVisibility(View.VISIBLE);
                        break;
                    // Does the same as the second record click, plus the "time full" toast.
                    // onPreviewFrame sends it once when the live length passes the limit.
                    case MSG_TOUCH_UP_CANCEL:
                        KLog.logDebug("xuezi", "onTouchUpCancel");
                        uiHandler.removeMessages(MSG_FINGER_DOWN);
                        uiHandler.removeMessages(MSG_FINGER_UP);
                        videoButton.setSelected(false);
                        rollbackButton.setVisibility(View.VISIBLE);
                        finishButton.setVisibility(View.VISIBLE);
                        timeSelectorLayout.setVisibility(View.VISIBLE);
                        if (isRecording) {
                            uiHandler.sendEmptyMessage(MSG_FINGER_UP);
                        }
                        isTouching = false;
                        showToast(R.string.video_time_full);
                        break;
                }
            }
        };
        frameSaver = new FrameSaveRecorderManager(frameSaveLock);
    }

    private void handleCameraFailed() {
        KLog.logDebug("xuezi","handleCameraFailed");
        showToast(R.string.open_camera_failed);
        finish();
    }

    /**
     * The camera thread is created once and reused for every switch and resume until onDestroy
     * quits it.
     */
    private void openCameraAsync() {
        KLog.logDebug("xuezi","newOpenCamara");
        if(cameraThread == null)
            cameraThread = new CameraThread();

        synchronized (cameraThread) {
            cameraThread.openInBackground();
        }
    }

    /**
     * Removes the first child of surfaceLayout that is not a SurfaceView, which is the focus box
     * added on tap. Each tap reposts it, so it runs 1.5 s after the latest tap.
     */
    private Runnable hideFocusTask = new Runnable() {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // remove focus view
                    for (int i = 0; i < surfaceLayout.getChildCount(); i++) {
                        if (!(surfaceLayout.getChildAt(i) instanceof SurfaceView)) {
                            surfaceLayout.removeViewAt(i);
                            break;
                        }
                    }
                }
            });
        }
    };

    /**
     * Joins all segments into one file off the UI thread, reporting 10 to 100 percent to the
     * progress panel. It waits for queued frames, writes a thumbnail from the stored frame,
     * appends each segment's audio and video tracks, and writes the result with DefaultMp4Builder.
     */
    public class SaveVideoTask extends AsyncTask {
        /**
         * How long saveVideo waits on frameSaveLock for pending frames before calling flush() and
         * logging a timeout.
         */
        private int timeoutMillis = 25000;

        @Override
        protected void onPreExecute() {
            // Marks the save as running and disables recording, rollback and finish until
            // onSaveFinished.
            isSavingTask = true;
            running = false;
            setupProgressLayout();
            showProgress();
            isSaving = true;
            videoButton.setEnabled(false);
            rollbackButton.setEnabled(false);
            finishButton.setEnabled(false);
            super.onPreExecute();
        }


        @Override
        protected void onProgressUpdate(Object[] values) {
            onSaveProgress((Integer[]) values);
        }

        @Override
        protected void onPostExecute(Object result) {
            onSaveFinished((Boolean) result);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return saveVideo((Void[]) params);
        }

        protected Boolean saveVideo(Void... unused) {
            publishProgress(new Integer[]{10});
            if (frameSaver.hasPendingFrames()) {
                frameSaver.pauseSaving();
                frameSaveLock.block(timeoutMillis);
                if (frameSaver.hasPendingFrames()) {
                    frameSaver.flush();
                    KLog.logErrorMessage(logTag, "FRAMESAVE_TIMEOUT： discardRemainFrames");
                }
                frameSaver.clearRecorders();
                // A null lock means onDestroy ran during the wait, so the save reports failure.
                if (frameSaveLock == null)
                    return false;
            }
            publishProgress(new Integer[]{20});
            // Named by the current time in the camera directory; an existing file of that name is
            // deleted first.
            savedPath = StoragePaths.getCameraDir() + "expcam_f_" + System.currentTimeMillis() + ".mp4";
            if (new File(savedPath).exists())
                new File(savedPath).delete();
            // The stored frame is compressed to JPEG and decoded. It is rotated while cropping to
            // a square of its shorter side, trimmed by 2 px on each edge, and written as PNG. A
            // 640x480 frame gives a 480x480 square and a 476x476 thumbnail. Any failure leaves
            // thumbnailPath null and the save continues.
            if (hasLastFrame && lastFrameData != null) {
                String thumbPath = VideoPrefs.newImagePath(VideoRecordActivity.this);
                YuvImage image = new YuvImage(lastFrameData, ImageFormat.NV21, previewWidth, previewHeight, null);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                try {
                    File file = new File(thumbPath);
                    if (!file.exists())
                        file.createNewFile();
                    image.compressToJpeg(new Rect(0, 0, previewWidth, previewHeight), 100, byteArrayOutputStream);
                    publishProgress(new Integer[]{30});
                    Bitmap bitmap = BitmapFactory.decodeByteArray(byteArrayOutputStream.toByteArray(), 0,
                            byteArrayOutputStream.toByteArray().length);
                    byteArrayOutputStream.close();
                    publishProgress(new Integer[]{40});
                    final Matrix rotation = new Matrix();
                    // Back-camera frames are turned 90 degrees and front-camera frames 270,
                    // matching lastFrameFlipped.
                    if (!lastFrameFlipped) {
                        rotation.setRotate(90);
                    } else {
                        rotation.setRotate(270);
                    }
                    int smaller = 0;
                    if (bitmap.getWidth() > bitmap.getHeight())
                        smaller = bitmap.getHeight();
                    else
                        smaller = bitmap.getWidth();
                    Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, smaller, smaller, rotation, true);
                    publishProgress(new Integer[]{50});
                    Bitmap regulateLast = Bitmap.createBitmap(rotated, 2, 2, smaller - 4, smaller - 4, new Matrix(), true);
                    publishProgress(new Integer[]{60});
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    regulateLast.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    publishProgress(new Integer[]{70});
                    FileOutputStream fos = new FileOutputStream(thumbPath);
                    fos.write(baos.toByteArray());
                    fos.close();
                    bitmap.recycle();
                    regulateLast.recycle();
                    thumbnailPath = thumbPath;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            publishProgress(new Integer[]{75});
            Movie result = new Movie();
            List<Track> videoTracks = new LinkedList<Track>();
            List<Track> audioTracks = new LinkedList<Track>();
            movieLength = 0;
            try {
                // Unreadable segments are skipped here, while computeProgressFromVideos rejects
                // the whole take for one. movieLength sums the video durations in ms, for example
                // 3000 + 4500 = 7500.
                for (int j = 0; j < videoPaths.size(); j++) {
                    Movie m = null;
                    try {
                        m = MovieCreator.build(videoPaths.get(j));
                    } catch (Exception e) {
                        KLog.logInfo(logTag, "zeor len movie " + j);
                        continue;
                    }
                    for (Track t : m.getTracks()) {
                        if (t.getHandler().equals("soun")) {
                            audioTracks.add(t);
                        }
                        if (t.getHandler().equals("vide")) {
                            videoTracks.add(t);
                            movieLength += (long) t.getDuration() * 1000 / t.getTrackMetaData().getTimescale();
                        }
                    }
                }
                publishProgress(new Integer[]{80});
                // AppendTrack joins the per-segment tracks in videoPaths order into one audio
                // track and one video track; an empty list adds no track.
                if (audioTracks.size() > 0) {
                    result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
                    publishProgress(new Integer[]{85});
                }
                if (videoTracks.size() > 0) {
                    result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
                    publishProgress(new Integer[]{90});
                }
            } catch (IOException e) {
                KLog.logError(logTag, e);
            } catch (Exception e) {
                KLog.logError(logTag, e);
            }
            publishProgress(new Integer[]{95});
            KLog.logWarn(logTag, "movielen: " + movieLength);
            KLog.logWarn(logTag, "recordLen: " + recordedMillis);
            // A write failure returns false, which onSaveFinished turns into re-enabling recording
            // with the segments kept.
            try{
                Container out = new DefaultMp4Builder().build(result);
                FileChannel fc = new RandomAccessFile(String.format(savedPath), "rw").getChannel();
                out.writeContainer(fc);
                fc.close();
            }catch (IOException e){
                KLog.logError(logTag, e);
                return false;
            }catch (Exception e){
                KLog.logError(logTag, e);
                return false;
            }

            publishProgress(new Integer[]{100});
            return true;
        }

        protected void onSaveProgress(Integer... progress) {
            if (progressText != null && progress != null && progress.length > 0 && progress[0] != null) {
                progressText.setText(getString(R.string.video_process_progress, progress[0]));
            }
        }

        /**
         * On failure, frames and encoders in frameSaver are discarded, the flags are reset, and
         * recordThread is nulled, since that thread was told to stop, so the next segment starts a
         * new one. On success, everything is released and the activity routes on and finishes.
         */
        protected void onSaveFinished(final Boolean rv) {
            if (!rv) {
                frameSaver.discardRecordersAndFrames();
                isSaving = false;
                isReleasing = isSavingTask = false;
                running = true;
                recordThread = null;
                videoButton.setEnabled(true);
                rollbackButton.setEnabled(true);
                finishButton.setEnabled(true);
                try {
                    if (progressLayout != null) {
                        hideProgress();
                        progressLayout = null;
                    }
                } catch (Exception e) {
                    KLog.logError(logTag, e);
                }
            } else {
                releaseResources();
                hasCompleted = true;
                returnToCaller(true);
                frameSaver.discardRecordersAndFrames();
                isSaving = false;
                finish();
            }
        }
    }

    /**
     * Captures mono 16-bit PCM at SAMPLE_RATE. Each read is copied into a new array sized to the
     * read count, so buffers held in audioBuffers are not overwritten by the next read. The loop
     * ends when running is cleared or recordedMillis passes maxDuration + 3000 ms, which is 63000
     * ms in the 60 s mode.
     */
    class AudioRecordRunnable implements Runnable {
        int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        /**
         * Built when the runnable is created, on the thread that calls startAudioThread, not on
         * the audio thread itself.
         */
        private final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                minBufferSize);
        short[] audioBuffer = new short[minBufferSize];
        int readCount;

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            if (audioRecord != null) {
                // Polls every 100 ms until the AudioRecord reports it is initialized. A microphone
                // that never comes up ends the thread once running is cleared, with no audio.
                while (running && audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                }
                if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                    audioRecord.release();
                    return;
                }
                audioRecord.startRecording();
                while (running && recordedMillis <= (maxDuration + 3000)) {
                    readCount = audioRecord.read(audioBuffer, 0, audioBuffer.length);
                    if (readCount > 0) {
                        short[] audioClone = new short[readCount];
                        System.arraycopy(audioBuffer, 0, audioClone, 0, readCount);
                        final ShortBuffer shortBuffer = ShortBuffer.wrap(audioClone);
                        // Chunks are kept only while a segment runs and an encoder exists; other
                        // reads are dropped.
                        if (isRecording) {
                            synchronized (audioLock) {
                                if (frameRecorder != null) {
                                    audioBuffers.add(shortBuffer);
                                }
                            }
                        }

                    }
                }
                audioRecord.stop();
                audioRecord.release();
            }
        }
    }

    class InnerEventHandler extends EventHandler implements EventVideoRecordDone {
        public InnerEventHandler(Context mContext) {
            super(mContext);
        }

        @Override
        public void onVideoRecordDone() {
            if (savingDialog != null)
                savingDialog.dismiss();
        }
    }

    /**
     * The SurfaceView that shows the preview and receives frames. surfaceCreated attaches the
     * camera and starts the preview, surfaceChanged installs a single callback buffer and the
     * frame size for frameSaver, and onPreviewFrame hands recording frames to frameSaver.
     */
    class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

        private SurfaceHolder holder;
        private FocusView focusView;
        private Bitmap focusBitmap;

        public CameraPreview(Context context, Camera camera) {
            super(context);
            KLog.logDebug("xuezi","CameraView");
            // Stores the passed camera in the activity's camera field.
            VideoRecordActivity.this.camera = camera;
            holder = getHolder();
            holder.addCallback(this);
            // Push-buffer type is set for camera preview surfaces on older platforms; newer
            // platforms set it automatically.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            focusBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.box_recorder_focus);
        }

        /**
         * previewStarted keeps startPreview and stopPreview from being called twice in a row on
         * the camera.
         */
        public void startPreview() {
            KLog.logDebug("xuezi","startPreview");
            if (!previewStarted && camera != null) {
                previewStarted = true;
                camera.startPreview();
            }
        }

        public void stopPreview() {
            KLog.logDebug("xuezi","stopPreview");
            if (previewStarted && camera != null) {
                previewStarted = false;
                try {
                    camera.stopPreview();
                } catch (Exception e) {
                    KLog.logErrorMessage(TAG, "mCamera.stopPreview()");
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            KLog.logDebug("xuezi","surfaceChanged");
            if (camera != null) {
                // Sized for the format the surface reports: at 12 bits per pixel, a 640x480
                // preview needs 460800 bytes. Only this one buffer is queued, so each frame must
                // be returned before the next can arrive.
                byte[] buffer = new byte[previewWidth * previewHeight * ImageFormat.getBitsPerPixel(format) / 8];
                frameSaver.resumeSaving();
                frameSaver.setBufferCapacity(45);
                frameSaver.setFrameSize(previewWidth, previewHeight);
                camera.addCallbackBuffer(buffer);
                camera.setPreviewCallbackWithBuffer(this);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            KLog.logDebug("xuezi","surfaceCreated");
            if (camera != null) {
                try {
                    stopPreview();
                    camera.setPreviewDisplay(surfaceHolder);
                    startPreview();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    KLog.logError(logTag, e);
                }
                surfaceOverlay.setVisibility(View.GONE);
            }
        }

        /**
         * Nothing happens here; the camera is stopped and released by releaseCamera from onPause,
         * onDestroy and setCamera.
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            return;
        }

        /**
         * Builds a focus rect with CameraHelper against a screenWidth by 1.5 * screenWidth area,
         * and uses it as both focus and metering area with weight 300 where supported. It then
         * switches to auto focus and triggers one autoFocus, which replaces the continuous mode
         * set in configureCameraParams until the camera is configured again.
         */
        private void focusAt(int x, int y) {

            try {
                Rect focusRect = CameraHelper.getFocusRect(x, y, AppInfo.getScreenWidth(VideoRecordActivity.this), (int) (AppInfo.getScreenWidth(VideoRecordActivity.this) * 1.5f), 300);
                List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
                focusAreas.add(new Camera.Area(focusRect, 300));

                if (cameraParams.getMaxNumFocusAreas() > 0) {
                    cameraParams.setFocusAreas(focusAreas);
                }
                if (cameraParams.getMaxNumMeteringAreas() > 0) {
                    cameraParams.setMeteringAreas(focusAreas);
                }

                camera.cancelAutoFocus();
                if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
                    cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                camera.setParameters(cameraParams);
                camera.autoFocus(null);
            } catch (Exception e) {
                KLog.logError(logTag, e);
            }

        }

        /**
         * Taps below y = screenWidth are consumed without focusing. The box position is bounded by
         * half its size within a screenWidth square, the old box is removed before the new one is
         * added, and hiding is rescheduled. While isReleasing, ACTION_DOWN returns false, so the
         * rest of that gesture does not reach this view.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (!isReleasing) {
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        if (y > screenWidth)
                            return true;
                        int focusWidth = focusBitmap.getWidth();
                        int focusHeight = focusBitmap.getHeight();
                        int left = CameraHelper.clamp(x, focusWidth / 2, screenWidth - focusWidth / 2);
                        int top = CameraHelper.clamp(y, focusHeight / 2, screenWidth - focusHeight / 2);
                        for (int i = 0; i < surfaceLayout.getChildCount(); i++) {
                            if (focusView == surfaceLayout.getChildAt(i)) {
                                surfaceLayout.removeViewAt(i);
                                break;
                            }
                        }
                        // The focus box is offset by previewTopMargin because the preview sits
                        // that far down in surfaceLayout.
                        focusView = new FocusView(VideoRecordActivity.this, left - focusWidth / 2,
                                top - focusHeight / 2 + previewTopMargin, focusBitmap);
                        surfaceLayout.addView(
                                focusView,
                                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));
                        focusAt(left, top);

                        focusHandler.removeCallbacks(hideFocusTask);
                        focusHandler.postDelayed(hideFocusTask, 1500);
                        break;
                    }
                    return false;
                default:
                    break;
            }
            return true;
        }


        /**
         * Runs on the camera HandlerThread, since the camera was opened there, so UI changes go
         * through uiHandler. Every exit hands mdata back with addCallbackBuffer, because only one
         * buffer is queued.
         */
        @Override
        public void onPreviewFrame(byte[] mdata, Camera camera) {
            synchronized (frameLock) {
                // Frames between segments are returned unused, and frameIndex is reset so each
                // segment numbers its frames from 1.
                if (!isRecording || mdata == null || !recorderReady || frameRecorder == null) {
                    camera.addCallbackBuffer(mdata);
                    frameIndex = 0;
                    return;
                }

                if (isRecording) {
                    // Frames past the limit are dropped. For example, 58000 ms closed plus 2500 ms
                    // live is 60500 ms, which exceeds 60000 and posts MSG_TOUCH_UP_CANCEL once.
                    long currentRecordTime = recordedMillis + (System.currentTimeMillis() - recordStartTime);
                    if (currentRecordTime > maxDuration) {
                        if (!maxReached) {
                            uiHandler.sendEmptyMessage(MSG_TOUCH_UP_CANCEL);
                        }
                        maxReached = true;
                        camera.addCallbackBuffer(mdata);
                        return;
                    } else if (currentRecordTime > minDuration) {
                        if (!canSave && !isRecording) {
                            uiHandler.sendEmptyMessage(MSG_ENABLE_SAVE);
                        }
                    }
                }
                // Microseconds since the segment started: 1.5 s gives 1500000.
                long frameTime = (System.currentTimeMillis() - recordStartTime) * 1000;
                if (!hasLastFrame) {
                    hasLastFrame = true;
                    lastFrameData = new byte[mdata.length];
                    System.arraycopy(mdata, 0, lastFrameData, 0, mdata.length);
                    if (useFrontCamera) {
                        lastFrameFlipped = true;
                    } else {
                        lastFrameFlipped = false;
                    }
                }

                KLog.logDebug("xuezi","onPreviewFrame putFrame");
                // Tagged with currentVideoPath, so the frame goes to the encoder registered under
                // that path in initRecorder.
                frameSaver.putFrame(currentVideoPath, useFrontCamera, mdata, frameTime, ++frameIndex);
                hasNewFrames = true;
                camera.addCallbackBuffer(mdata);
                KLog.logDebug("xuezi","onPreviewFrame end putFrame");
            }
        }

        /**
         * Draws the shared focus bitmap at the offsets given on creation; hideFocusTask or the
         * next tap removes it.
         */
        class FocusView extends View {

            int left = 0, top = 0;
            Bitmap bitmap;

            public FocusView(Context context, int left, int top, Bitmap bitmap) {
                super(context);
                this.left = left;
                this.top = top;
                this.bitmap = bitmap;
            }

            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawBitmap(bitmap, left, top, null);
                super.onDraw(canvas);
            }
        }
    }


    /**
     * The HandlerThread is started in its constructor, so its looper exists when the Handler is
     * bound. Opening the camera here makes preview callbacks arrive on this thread.
     */
    private class CameraThread extends HandlerThread {

        Handler handler = null;

        CameraThread() {
            super("CameraHandlerThread");
            setPriority(Thread.NORM_PRIORITY + 1);
            start();
            handler = new Handler(getLooper());
        }

        /**
         * A RuntimeException from Camera.open leaves camera unchanged, and openInBackground checks
         * it for null.
         */
        private void openCamera() {
            try {
                camera = Camera.open(cameraId);
                cameraParams = camera.getParameters();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        synchronized void notifyCameraOpened() {
            uiHandler.sendEmptyMessage(MSG_REFRESH_CAMERA);

        }

        /**
         * The open runs on this thread, and the result goes to the UI as MSG_REFRESH_CAMERA or
         * MSG_CAMERA_FAIL.
         */
        void openInBackground() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    openCamera();
                    if (camera == null) {
                        uiHandler.sendEmptyMessage(MSG_CAMERA_FAIL);

                    } else {
                        notifyCameraOpened();
                    }
                }
            });
        }
    }



}
