/*
 * Lets the user preview a recorded square clip with a chosen MV effect or background track, then
 * renders it again with the effect applied and saves the result as a finished draft. One video
 * view runs in two modes. Preview mode loops the clip with an MP3 player alongside. Save mode
 * plays the clip muted and passes each decoded frame to a background thread, which encodes it into
 * a 480x480 file. Player callbacks and worker threads reach the UI only through numbered messages
 * on uiHandler, and the flags switchingMusic, recordingActive, saving and stopped decide what
 * follows each callback. After the last frame, a mixing thread or startUpload finishes the file
 * and records its path, title and MD5 in the draft.
 */
package com.baidu.exp.cam.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.common.event.EventHandler;
import com.baidu.common.helper.FileUtils;
import com.baidu.common.helper.ScreenUtils;
import com.baidu.common.klog.KLog;
import com.baidu.common.router.IntentRouter;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.core.activity.KsTitleActivity;
import com.baidu.exp.cam.core.db.DataManagerFactory;
import com.baidu.exp.cam.core.db.table.SkillDraft;
import com.baidu.exp.cam.core.event.EventSkillDraftRefresh;
import com.baidu.exp.cam.core.intentconfig.VideoDraftActivityConfig;
import com.baidu.exp.cam.core.user.UserManager;
import com.baidu.exp.cam.db.data.SkillDraftDataManager;
import com.baidu.exp.cam.event.EventFilterListClick;
import com.baidu.exp.cam.video.adapter.FilterAdapter;
import com.baidu.exp.cam.video.adapter.MusicAdapter;
import com.baidu.exp.cam.video.entity.MVEffects;
import com.baidu.exp.cam.video.mv.RecordConfig;
import com.baidu.exp.cam.video.mv.VideoEncoder;
import com.baidu.exp.cam.video.mv.VideoPrefs;
import com.baidu.exp.cam.video.upload.FileUploadUtils;
import com.baidu.exp.cam.video.utils.AacComposeThread;
import com.baidu.exp.cam.video.utils.AssetCopier;
import com.baidu.exp.cam.video.utils.BitmapUtils;
import com.baidu.exp.cam.video.utils.ComposeAudioVideoThread;
import com.baidu.exp.cam.video.utils.DisplayUtils;
import com.baidu.exp.cam.video.utils.MvEffectUtil;
import com.baidu.exp.cam.video.utils.SdCardUtils;
import com.baidu.exp.cam.video.utils.StatusListener;
import com.baidu.exp.cam.video.utils.StoragePaths;
import com.baidu.exp.cam.video.utils.VideoConstants;
import com.baidu.iknow.imageloader.widgets.CustomImageView;
import com.baidu.iknow.yap.core.EventNotifier;
import bolts.Task;
import com.baidu.video.playercore.BVideoView;
import com.baidu.video.playercore.CyberPlayer;
import com.baidu.video.playercore.CyberPlayerCore;
import com.googlecode.javacv.FrameRecorder;
import com.googlecode.javacv.cpp.opencv_core;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.Callable;

/**
 * The activity registers itself for clicks, list item clicks, player completion, prepared and
 * frame callbacks, and StatusListener reports, so all these events arrive in this one object and
 * share its fields.
 */
public class VideoFilterActivity extends KsTitleActivity implements View.OnClickListener, AdapterView.OnItemClickListener, StatusListener,
        BVideoView.OnCompletionListener, BVideoView.OnLoopCompletionListener, BVideoView.OnPreparedListener,
        CyberPlayer.OnGotImageListener {
    private static final String TAG = VideoFilterActivity.class.getSimpleName();
    /**
     * Values for the source clip and its draft. videoPath is where every playback starts and is
     * passed on as a mixing input; a createTime of zero makes onCreate insert a new draft; title
     * fills the title box and is replaced by the edited text in startUpload.
     */
    String videoPath;
    long durationSec;
    String previewImg;
    String challengeId;
    long createTime;
    String videoId;
    String title;
    public ArrayList<String> filterNames;
    private String musicPath = null;
    private boolean filterMode = true;
    private int filterIndex = 0;
    /**
     * noneIndex (-1) means no music row is chosen and defaultIndex (0) is the filter slot with no
     * effect; musicIndex starts at none, and a filter click sets it back to none.
     */
    private final int noneIndex = -1;
    private final int defaultIndex = 0;
    private int musicIndex = noneIndex;
    /**
     * When true, the preview video is muted, and doSave and onMusicReady take the branches for a
     * track played alongside the clip; it starts false.
     */
    private boolean hasMusicPlayback = false;
    /**
     * Set in onPause and cleared at the end of onResume; while it is set, onCompletion and
     * OnGotImage return at once.
     */
    private boolean stopped = false;
    private ComposeAudioVideoThread audioMixThread = null;
    private AacComposeThread videoMixThread = null;
    private String mvPath = null;
    /**
     * True from doSave until startUpload, onFailure or onPause. While true it blocks filter and
     * music changes, back, taps on the preview and the done button.
     */
    private boolean saving = false;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so every
     * case runs there; worker threads and player callbacks reach the views only through these
     * numbers. Codes 3 and 12 both hide progress, but only 3 also clears and hides the cover;
     * codes 4 and 9 both show it, but only 9 also shows the cover and a 0% text.
     */
    public Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 5:
                    KLog.logErrorMessage(TAG, "INIT_PLAYER");
                    initPlayer();
                    break;

                case 6:
                    KLog.logErrorMessage(TAG, "INIT_PLAYER_RECODER");
                    initMediaPlayer(true);
                    break;

                case 4:
                    KLog.logErrorMessage(TAG, "SHOW_DIALOG");
                    setSaving(true, 0);
                    break;

                case 3:
                    KLog.logErrorMessage(TAG, "HIDE_DIALOG");
                    setSaving(false, 0);
                    break;

                case 9:
                    KLog.logErrorMessage(TAG, "SHOW_SAVE_DIALOG");
                    setSaving(true, R.string.saving);
                    break;

                case 12:
                    KLog.logErrorMessage(TAG, "HIDE_DIALOG");
                    setSaving(false, 1);
                    break;
                case 7:
                    // switch the mv effect
                    setMusic(false, (String) msg.obj);
                    break;
                case 8:
                    // switch the background music
                    setMusic(true, (String) msg.obj);
                    break;
                case 1:
                    KLog.logErrorMessage(TAG, "MUSIC_SUCCESS");
                    // Mixing reported success. tempVideoPath becomes the output, and because
                    // deleteTempFiles skips whatever currentPath refers to, it keeps that file and
                    // deletes recordedPath.
                    currentPath = tempVideoPath;
                    startUpload();
                    break;
                case 11:
                    coverView.setImageBitmap((Bitmap) msg.obj);
                    break;
                case 10:
                    pauseView.setVisibility(View.GONE);
                    break;
                case 0:
                    KLog.logErrorMessage(TAG, "VIDEO_SUCCESS");
                    // Posted from the frame side once every queued save-mode frame has been
                    // encoded.
                    onMusicReady();
                    break;

                case 13:
                    // The percentage computed in ImageSaveThread.run for the frame just encoded.
                    updateProgress((Integer) msg.obj);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Does nothing when the player field is null. The old player is stopped and reset, then
     * released and replaced with a new one for the file. Any exception is only logged.
     */
    private void playMp3(Context context, String path) {
        KLog.logWarn(TAG, "setMp3Mediaplayer path = " + path);
        if (mp3Player != null) {
            mp3Player.stop();
            mp3Player.reset();
            // An empty or missing path clears musicPath, so null acts as no music: the player
            // stays stopped, and later onPrepared and loop restarts have nothing to play.
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                try {
                    mp3Player.release();
                    // A new player is created here instead of reusing the reset one, so mp3Player
                    // refers to a different object after each track switch, and callers must read
                    // the field again rather than keep a reference.
                    mp3Player = MediaPlayer.create(context, Uri.parse(path));
                    mp3Player.start();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                KLog.logErrorMessage(TAG, "not Exist path = " + path);
                musicPath = null;
            }
        }
    }

    /**
     * Switches the busy state. Showing makes the spinner visible and holds a screen-bright wake
     * lock; a nonzero tag also reveals the cover and resets the text to 0%. Hiding releases the
     * lock and hides the progress views; tag 0 also empties and hides the cover, while tag 1
     * (message 12) leaves the cover on screen.
     */
    private void setSaving(boolean issaving, int tag) {
        if (issaving) {
            try {
                showProgress();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The lock may have been dropped by onPause or by an earlier hide, so it is created
            // again when needed; the isHeld check stops a second show from adding another acquire
            // that one release would not undo.
            if (wakeLock == null) {
                wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                        .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
            }
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
            if (tag != 0) {
                coverView.setVisibility(View.VISIBLE);
                updateProgress(0);
            }

        } else {
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
            if (progressLayout != null) {
                if (isProgressShowing()) {
                    hideProgress();
                }
            }
            if (tag == 0) {
                coverView.setImageDrawable(null);
                coverView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Restarts playback from the start of videoPath with the effects built for the current mvPath.
     * issave false is preview mode: progress without cover, crop scaling, and sound muted only
     * when hasMusicPlayback is set. issave true is save mode: the save flag is on, this activity
     * gets each frame through OnGotImage, audio is muted, and firstFrame is reset so the first
     * frame can become the cover. Clearing switchingMusic at the end lets filter and music taps
     * through again.
     */
    private void initMediaPlayer(boolean issave) {
        KLog.logDebug(TAG, "initMediaPaly  issave = " + issave);
        if (issave) {
            uiHandler.sendEmptyMessage(9);
        } else {
            uiHandler.sendEmptyMessage(4);
        }
        // Clears the effect list before the entries for the current mvPath are added.
        videoView.ResetEffection();
        // If no effects object comes back, nothing is added and musicPath is left as it was.
        MVEffects mvEffects = MvEffectUtil.buildMvEffects(mvPath, durationSec);
        if (mvEffects != null) {
            ArrayList<MvEffectUtil.EffectItem> effects = mvEffects.getEffectsKV2Player();
            if (effects != null) {

                for (MvEffectUtil.EffectItem effectItem : effects) {
                    KLog.logDebug(TAG, " " + effectItem.getType() + " ; " + effectItem.getParams());
                    videoView.AddEffections(effectItem.getType(), effectItem.getParams());

                }
            }
            // The effect's own track replaces musicPath only while the filter list is open and no
            // music row past the first is selected. For example, after a filter click musicIndex
            // is -1, so the effect's track is used; after music row 3 is chosen, the chosen track
            // stays.
            if (!TextUtils.isEmpty(mvEffects.getMusic()) && musicIndex < 2 && filterMode
                    && musicAdapter.getSelectedPosition() < 1) {
                musicPath = mvEffects.getMusic();
            } else {
                KLog.logDebug(TAG, "mvEffects.getMusic()" + mvEffects.getMusic());
            }
        }
        videoView.setVideoPath(videoPath);
        if (issave) {
            videoView.SetSaveFlag(true);
            videoView.SetGotImageListener(this);
            recordingActive = true;
            firstFrame = true;
        } else {
            videoView.SetSaveFlag(false);
            recordingActive = false;
            videoView.setVideoScalingMode(BVideoView.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        }
        videoView.setOnCompletionListener(this);
        videoView.setOnLoopCompletionListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnClickListener(playClickListener);
        // In save mode the player's sound is muted; audio for the output comes from the threads
        // started in onMusicReady.
        videoView.setMute(hasMusicPlayback || issave);
        videoView.start();
        switchingMusic = false;
    }

    /**
     * Values from 0 to 100 show the percentage text with the spinner hidden, for example 49 shows
     * 49. Values above 100 or below 0 hide both views.
     */
    private void updateProgress(int progress) {
        if (progressLayout != null && progressBar != null) {
            if (progress > 100) {
                progressBar.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
            } else if (progress < 0) {
                progressBar.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
            } else {
                progressLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                progressText.setText(getString(R.string.video_process_progress, progress));
            }
        }
    }

    private SkillDraftDataManager draftManager;
    private SkillDraft draft;

    /**
     * Deletes depth-first: children go before their directory, because File.delete removes a
     * directory only once it is empty. A null or empty path does nothing, a path that is neither a
     * file nor a directory is skipped, and failed deletes are ignored.
     */
    private void deleteRecursively(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        File[] subFile = null;
        if (file.isFile()) { // 处理文件
            file.delete();
        } else if (file.isDirectory()) { // 如果是文件夹的话需要遍历里面的方法
            subFile = file.listFiles();
            if (subFile == null || subFile.length == 0) {
                file.delete();
            } else {
                for (File sub : subFile) {
                    if (sub != null) {
                        deleteRecursively(sub.getAbsolutePath());
                    }
                }
                file.delete();
            }
        }
    }

    private void initPlayer() {
        initMediaPlayer(false);
    }

    private RecyclerView filterGallery;
    private ListView musicGallery;
    private BVideoView videoView;
    private RelativeLayout previewParent;
    private LinearLayout bottomLayout;
    private DisplayMetrics displayMetrics;
    private View pauseView;
    private CustomImageView coverView;
    /**
     * The frame-writing thread. onPrepared creates it when it is null, onPause stops and drops it,
     * and doSave does nothing unless it is alive.
     */
    private ImageSaveThread imageSaver;
    private EditText titleEdit;
    private TextView titleRemainText;
    private MusicAdapter musicAdapter;
    private FilterAdapter filterAdapter;
    private MediaPlayer mp3Player;
    /**
     * Paths for a save pass. recordedPath receives the encoded frames, tempVideoPath is the other
     * name handed to the mixing threads, and currentPath is the output at each stage;
     * previewImgPath holds the JPEG cover taken from the first frame.
     */
    private String recordedPath;
    private String tempVideoPath;
    private String lastTempPath;
    private String previewImgPath;
    private View progressLayout;
    private TextView progressText;
    private ProgressBar progressBar;
    private ImageView filterSwitch, musicSwitch;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private String currentPath;
    /**
     * The encoder for the save pass. initRecorder creates it, or the frame thread does when it is
     * null, and onMusicReady releases it before the file is passed on.
     */
    VideoEncoder videoRecorder;

    /**
     * Looks up the views only on the first call; progressLayout starts hidden.
     */
    private void initProgressViews() {
        if (progressLayout == null) {
            progressLayout = findViewById(R.id.progress_layout);
            progressLayout.setVisibility(View.GONE);
            progressText = (TextView) progressLayout
                    .findViewById(R.id.video_process_progress_tv);
            progressBar = (ProgressBar) findViewById(R.id.video_normal_progress);
        }
    }

    private void hideProgress() {
        if (progressLayout != null) {
            progressBar.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
        }
    }

    private void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private boolean isProgressShowing() {
        return progressLayout != null
                && progressBar != null
                && (progressLayout.getVisibility() == View.VISIBLE
                || progressBar.getVisibility() == View.VISIBLE);
    }

    private void initViews() {
        initProgressViews();
        setRightButtonText(getString(R.string.sapi_done));
        pauseView = findViewById(R.id.pause_videoview);
        filterSwitch = (ImageView) findViewById(R.id.lvjing_switch);
        filterSwitch.setOnClickListener(this);

        musicSwitch = (ImageView) findViewById(R.id.music_switch);
        musicSwitch.setOnClickListener(this);
        filterGallery = (RecyclerView) findViewById(R.id.mv_filter_gallery);
        filterAdapter = new FilterAdapter(this);
        filterGallery.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterGallery.setAdapter(filterAdapter);
        musicGallery = (ListView) findViewById(R.id.mv_music_gallery);

        musicAdapter = new MusicAdapter(this);

        musicGallery.setAdapter(musicAdapter);
        musicGallery.setOnItemClickListener(this);
        videoView = (BVideoView) findViewById(R.id.baiduvideoview);
        // the preview is square
        RelativeLayout.LayoutParams vparams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        vparams.width = displayMetrics.widthPixels;
        vparams.height = displayMetrics.widthPixels;
        videoView.setLayoutParams(vparams);
        previewParent = (RelativeLayout) findViewById(R.id.preview_video_parent);
        RelativeLayout.LayoutParams previewParams = (RelativeLayout.LayoutParams)
                previewParent.getLayoutParams();
        previewParams.width = displayMetrics.widthPixels;
        previewParams.height = displayMetrics.widthPixels;
        previewParent.setLayoutParams(previewParams);
        bottomLayout = (LinearLayout) findViewById(R.id.video_bottom_ll);
        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        // The bottom panel gets the height left below the square preview: screen height minus the
        // status bar, the ds88 dimension and the preview width. For example, 1920 - 72 - 132 -
        // 1080 = 636 pixels.
        bottomParams.height = displayMetrics.heightPixels - DisplayUtils.getStatusBarHeight(this)
                - getResources().getDimensionPixelOffset(R.dimen.ds88)
                - displayMetrics.widthPixels;

        coverView = (CustomImageView) findViewById(R.id.cover_videoview);

        titleEdit = (EditText) findViewById(R.id.video_title_et);
        titleRemainText = (TextView) findViewById(R.id.video_title_length_remain);
        // the title allows at most 40 characters
        titleRemainText.setText(getString(R.string.how_many_word, 40));
        titleEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows how many of the 40 characters remain; for example, 12 typed characters
                // leave 28.
                titleRemainText.setText(
                        getString(R.string.how_many_word, 40 - s
                                .length())
                );
            }
        });

        titleEdit.setText(title);
        // The title stays disabled until onPrepared finishes starting a preview, or until a save
        // ends.
        titleEdit.setEnabled(false);
    }

    /**
     * Refills the public filterNames list from FilterAdapter's static array on each call and shows
     * the filter strip in place of the music list; filterMode decides which list's taps are
     * handled.
     */
    private void showFilterList() {
        filterNames = new ArrayList<String>();
        getResources();
        for (int i = 0; i < FilterAdapter.filterNames.length; i++) {
            filterNames.add(FilterAdapter.filterNames[i]);
        }
        filterMode = true;
        musicGallery.setVisibility(View.INVISIBLE);
        filterGallery.setVisibility(View.VISIBLE);

    }

    private void showMusicList() {
        filterMode = false;
        musicGallery.setVisibility(View.VISIBLE);
        filterGallery.setVisibility(View.INVISIBLE);
    }

    /**
     * Starts the save pass. It picks output paths, opens the encoder and resets the player;
     * onCompletion then sees recordingActive and posts message 6, which restarts playback in save
     * mode. Without a live frame thread it returns before showing any progress.
     */
    private void doSave() {
        KLog.logWarn(TAG, "doSave");
        if (imageSaver == null || !imageSaver.isAlive()) {
            KLog.logErrorMessage(TAG, "mGotImageSaver == null");
            return;
        }
        saving = true;
        // for UI show
        uiHandler.sendEmptyMessage(9);

        if (mp3Player.isPlaying()) {
            mp3Player.pause();
        }
        if (videoView != null) {
            // The draft's existing cover, if any, is shown over the player while frames render;
            // http URLs load over the network, and other local paths load from disk.
            if (previewImg != null && !TextUtils.isEmpty(previewImg)) {
                if (previewImg.startsWith("http")) {
                    coverView.loadUrl(previewImg);
                } else if (FileUtils.isLocalFile(previewImg)) {
                    coverView.loadFile(previewImg);
                }
            }
            // An encoder left from an earlier pass is released before a new one is opened on the
            // new currentPath.
            if (videoRecorder != null) {
                try {
                    videoRecorder.release();
                } catch (FrameRecorder.Exception e) {
                    e.printStackTrace();
                }
                videoRecorder = null;
            }

            // There are two path layouts. With no track but hasMusicPlayback set, frames go into a
            // single expcam_<millis>.mp4 file. Otherwise frames go into recordedPath, named by the
            // millisecond clock alone, and tempVideoPath is set aside for the mixing step.
            if (TextUtils.isEmpty(musicPath) && hasMusicPlayback) {
                currentPath = RecordConfig.dcimDir + "expcam_" + System.currentTimeMillis()
                        + ".mp4";
            } else {
                tempVideoPath = RecordConfig.dcimDir + "expcam_" + System.currentTimeMillis()
                        + ".mp4";
                recordedPath = RecordConfig.dcimDir + System.currentTimeMillis() + ".mp4";
                currentPath = recordedPath;
            }

            File cacheFile = new File(RecordConfig.dcimDir);
            if (!cacheFile.exists() || !cacheFile.isDirectory()) {
                cacheFile.mkdirs();
            }

            // recordingActive is set right after the reset so the completion callback takes the
            // save branch.
            videoView.reset();
            recordingActive = true;
        } else {
            uiHandler.sendEmptyMessage(3);
        }
        // Opens the encoder on currentPath, which the branch above has just chosen.
        initRecorder();
    }

    /**
     * Ends the flow. Temp cleanup runs on a plain thread, while a Bolts background task writes the
     * finished draft (path, cover, title, file MD5, done state), notifies draft listeners, opens
     * the draft screen and finishes this activity. The title is read on the calling thread before
     * the task starts.
     */
    private void startUpload() {
        KLog.logErrorMessage(TAG, "startUpload");
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteRecursively(StoragePaths.getVideoTempDir());
                deleteTempFiles();
            }
        }).start();
        title = titleEdit.getText().toString();
        saving = false;
        titleEdit.setEnabled(true);


        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                draft.videoPath = currentPath;
                // A cover written from the first rendered frame takes priority over the original
                // preview image.
                draft.previewImgPath = previewImgPath != null ? previewImgPath : previewImg;
                draft.title = title;
                // The MD5 is taken from the final output file, so it reflects what mixing or
                // encoding wrote to currentPath.
                draft.videoMD5 = FileUploadUtils.getFileMd5(new File(currentPath));
                draft.state = SkillDraft.DRAFT_STATE_DONE;
                draftManager.updateDraft(draft);
                EventNotifier.get(EventSkillDraftRefresh.class).onSkillDraftRefresh();
                IntentRouter.runUnlessDebounced(VideoDraftActivityConfig.createConfig(VideoFilterActivity.this, currentPath, previewImgPath, title,
                                (int) durationSec, challengeId, videoId, createTime
                        )
                );
                finish();
                return null;
            }
        });
    }

    /**
     * Opens a 480x480 encoder on currentPath, deleting any file already there. Format, sample
     * rate, frame rate and audio codec come from RecordConfig and VideoConstants; the numeric
     * video codec, both qualities of 23, the 720000 video and 96000 audio bitrates and the two
     * video options are fixed here. A failure to start is only logged, and videoRecorder stays
     * set.
     */
    private void initRecorder() {
        KLog.logWarn(TAG, "mCurrentPath = " + currentPath);
        File saveFile = new File(currentPath);
        if (saveFile.exists()) {
            saveFile.delete();
        }
        videoRecorder = new VideoEncoder(saveFile, 480, 480);
        videoRecorder.setFormat(RecordConfig.fileExtension);
        videoRecorder.setSampleRate(RecordConfig.audioSampleRate);
        videoRecorder.setFrameRate(VideoConstants.recordFps);
        videoRecorder.setVideoCodec(28);
        videoRecorder.setVideoQuality(23.0);
        videoRecorder.setAudioQuality(23.0);
        videoRecorder.setAudioCodec(RecordConfig.audioCodec);
        videoRecorder.setVideoBitrate(720000);
        videoRecorder.setAudioBitrate(96000);
        videoRecorder.setVideoOption("preset", "superfast");
        videoRecorder.setVideoOption("tune", "zerolatency");

        try {
            videoRecorder.start();
        } catch (FrameRecorder.Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the encoder before releasing it. The field is cleared even when stop or release
     * throws, because the catch falls through to the assignment.
     */
    private void releaseRecorder() {
        try {
            if (videoRecorder != null) {
                KLog.logWarn(TAG, "mVideoRecorder.release();");
                videoRecorder.stop();
                videoRecorder.release();
            }
        } catch (FrameRecorder.Exception e) {
            e.printStackTrace();
        }

        videoRecorder = null;
    }

    /**
     * The lifecycle helper returned by createLifecycleHelper; it receives filter strip clicks as
     * EventFilterListClick events.
     */
    class InnerEventHandler extends EventHandler implements EventFilterListClick {

        public InnerEventHandler(Context context) {
            super(context);
        }

        /**
         * Ignored while a switch or save is running, while the music list is showing, or when the
         * same filter is tapped again. A change resets the music choice to noneIndex, sets
         * switchingMusic and shows progress. The reset in setMusic is followed by a rebuild:
         * onCompletion sees switchingMusic and posts message 5, and initMediaPlayer then applies
         * the new effects and clears the flag.
         */
        @Override
        public void onFilterListClick(int index) {
            if (switchingMusic || saving || (!filterMode) || filterIndex == index) {
                return;
            }
            titleEdit.setEnabled(false);
            musicIndex = noneIndex;
            filterIndex = index;
            filterAdapter.setSelection(filterMode, filterIndex);
            filterAdapter.refresh();
            musicAdapter.setSelection(filterMode, musicIndex);
            musicAdapter.notifyDataSetChanged();
            switchingMusic = true;
            setSaving(true, 0);
            if (index == defaultIndex) {
                setMusic(false, null);
            } else if (index >= 1) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                if (mp3Player.isPlaying()) {
                    mp3Player.pause();
                }
                // Effect folders are named by list index under the plugin directory, so index 3
                // gives <pluginDir>mvEffects/3; onCreate copies them there from assets.
                String name = "mvEffects/" + index;
                setMusic(false, VideoPrefs.getPluginDirectory(VideoFilterActivity.this.getApplicationContext()) + name);
            }
        }
    }

    /**
     * With ismusic true it swaps the background track: musicPath is set, the track starts, and the
     * video seeks to 0 so the two start together. With ismusic false it stores the new effect
     * path; an empty path also stops the track and clears musicPath, and the player reset leads to
     * a rebuild with the new effects.
     */
    public void setMusic(boolean ismusic, String path) {
        if (ismusic) {
            musicPath = path;
            playMp3(this, path);
            videoView.seekTo(0);
            videoView.resume();
            uiHandler.sendEmptyMessage(10);
        } else {
            mvPath = path;
            if (TextUtils.isEmpty(path)) {
                playMp3(this, null);
            }
            videoView.reset();
        }

    }

    @Override
    public void onSuccess(final String message, int now) {
    }

    @Override
    public void onCancel(String message) {
    }

    /**
     * Mixing failed. Message 12 hides progress but leaves the cover; the toast and the flag reset
     * run on the handler's thread; and the thread fields are dropped so onPause will not interrupt
     * them.
     */
    @Override
    public void onFailure(final String message, Exception ex) {
        uiHandler.sendEmptyMessage(12);
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                KLog.logErrorMessage(TAG, "onException");
                Toast.makeText(VideoFilterActivity.this,
                        R.string.mv_compose_missing, Toast.LENGTH_LONG).show();

                saving = false;
                titleEdit.setEnabled(true);
            }
        });

        videoMixThread = null;
        audioMixThread = null;
    }

    /**
     * Only now equal to 1 is treated as completion, yet both thread fields are cleared on every
     * call, whatever the value.
     */
    @Override
    public void onProgress(String message, int now) {
        if (now == 1) {
            uiHandler.sendEmptyMessage(1);
        }
        videoMixThread = null;
        audioMixThread = null;
    }

    @Override
    public EventHandler createLifecycleHelper() {
        return new InnerEventHandler(this);
    }

    /**
     * Provides the screen size that initViews uses, so it must run first.
     */
    protected void initDisplayMetrics() {
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    protected boolean flagW = true;
    protected int counterX = 0;
    protected int counterY = 0;

    /**
     * Player frame callback in save mode. Once stopped is set by onPause, or the save pass has
     * ended, frames are ignored. The timestamp is multiplied by 1000 before queueing; for
     * example, 40 becomes 40000.
     */
    @Override
    public void OnGotImage(CyberPlayerCore core, ByteBuffer bf, int nSize,
                           int nTimeStamp) {

        KLog.logWarn(TAG, "[Save Video] OnGotImage nSize=" + nSize + "; "
                + "nTimeStamp = " + nTimeStamp);

        if (stopped || !recordingActive) {
            KLog.logWarn(TAG, "stop OnGotImage");
            return;
        }
        if (firstFrameTime == 0) {
            firstFrameTime = System.currentTimeMillis();
        }
        // Frames that arrive before onPrepared has started the saver are dropped.
        if (imageSaver != null) {
            imageSaver.enqueueFrame(bf, nTimeStamp * 1000);
        }
    }

    /**
     * True while the player is producing frames for the encoder; it selects the save branch in
     * onCompletion, onLoopCompletion and onPrepared.
     */
    private boolean recordingActive = false;
    /**
     * True from a filter click until initMediaPlayer finishes; it blocks further filter and music
     * taps and turns the next completion into a preview rebuild.
     */
    private boolean switchingMusic = false;

    /**
     * The consumer side of the save pass. OnGotImage pushes frames under frameLock, and this
     * thread takes them one at a time, flips and encodes each, and reports progress. finishFrames
     * asks it to post message 0 once the queue is empty, and onPause ends it with stopThread, join
     * and clearFrames.
     */
    private final class ImageSaveThread extends Thread {
        /**
         * Guards frameQueue, pendingFrame and waiting; every wait and notify uses this object.
         */
        private Object frameLock = new Object();
        private volatile boolean stopRequested = false;
        private volatile boolean flushRequested = false;
        /**
         * True while run is blocked, or about to block, on an empty queue; finishFrames uses it to
         * tell an idle thread from a busy one.
         */
        private boolean waiting = false;
        /**
         * 代表一帧数据
         */
        private Pair<ByteBuffer, Long> pendingFrame;
        /**
         * Two reusable 480x480 buffers with 4 channels of 8 bits. Each raw frame is copied into
         * image and flipped into focusImage, which is what gets encoded.
         */
        opencv_core.IplImage image = opencv_core.IplImage.create(480, 480, opencv_core.IPL_DEPTH_8U, 4);
        opencv_core.IplImage focusImage = opencv_core.IplImage.create(480, 480, opencv_core.IPL_DEPTH_8U, 4);

        private final void stopThread() {
            synchronized (frameLock) {
                stopRequested = true;
                frameLock.notifyAll();
            }
        }

        /**
         * Runs outside frameLock. The guard tests the pendingFrame field, which run sets to the
         * same pair it passes in. firstFrame is read and cleared first, so only one frame per pass
         * can produce the cover. The encoder timestamp only moves forward: a frame stamped earlier
         * than the current timestamp is recorded without changing it.
         */
        private final void recordFrame(Pair<ByteBuffer, Long> picture) {
            if (pendingFrame == null || pendingFrame.first == null) {
                return;
            }
            ByteBuffer bf = picture.first;
            boolean isFirstFrame = firstFrame;
            if (firstFrame) {
                firstFrame = false;
            }

            try {
                // put copies every remaining byte of the frame, so the frame fits only if it holds
                // at most 480 * 480 * 4 = 921600 bytes.
                image.getByteBuffer().put(bf);
                // flip vertically
                opencv_core.cvFlip(image, focusImage, 0);
                // A cover JPEG is written only from the first frame of a pass with a non-default
                // filter; with filter 0, previewImgPath stays as it was.
                if (filterIndex != defaultIndex && isFirstFrame) {
                    saveBitmap(focusImage);
                }
                if (picture.second > videoRecorder.getTimestamp()) {
                    videoRecorder.setTimestamp(picture.second);
                }
                if (videoRecorder.record(focusImage)) {
                    KLog.logWarn(TAG, "record(frame)" + "--" + getId() + " timestamp = " + picture.second / 1000);
                } else {
                    KLog.logErrorMessage(TAG, "onGotImage : mVideoRecorder.record(frame) failed");
                }
                ((Buffer) focusImage.getByteBuffer()).clear();
                ((Buffer) image.getByteBuffer()).clear();
            } catch (FrameRecorder.Exception e) {
                KLog.logErrorMessage(TAG, "onGotImage : FrameRecorder.Exception");
                e.printStackTrace();
            }
        }


        /**
         * Turns the flipped frame into a JPEG cover at quality 100. When no previewImg exists, a
         * copy of the bitmap is posted as message 11 for the cover view, so the UI holds its own
         * bitmap while this one is recycled at the end. The JPEG path is chosen once under the
         * temp dir and overwritten on later passes. Out-of-memory and I/O errors are logged and
         * skipped.
         */
        private void saveBitmap(opencv_core.IplImage bf) {
            Bitmap bitmap = null;
            ByteArrayOutputStream bs = null;
            FileOutputStream output = null;
            try {
                bitmap = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(bf.getByteBuffer());

                if (previewImg == null && uiHandler != null) {
                    Bitmap coverCopy = BitmapUtils.copyBitmap(bitmap, true);
                    uiHandler.obtainMessage(11, coverCopy)
                            .sendToTarget();
                }
                bs = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bs);
                if (previewImgPath == null) {
                    previewImgPath = StoragePaths.getTempDir() + "JPG_" + System.currentTimeMillis() + ".jpg";
                }
                output = new FileOutputStream(previewImgPath);
                output.write(bs.toByteArray());
                output.close();
            } catch (OutOfMemoryError e) {
                KLog.logErrorMessage(TAG, "onGotImage : OutOfMemoryError");
                e.printStackTrace();
            } catch (IOException e) {
                KLog.logErrorMessage(TAG, "onGotImage : IOException");
                e.printStackTrace();
            } finally {
                try {
                    if (bs != null) {
                        bs.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

        }

        /**
         * The producer side, called from the player frame callback. A null buffer is dropped;
         * otherwise the frame is appended and the thread woken. waiting is cleared here so
         * finishFrames will not take a thread with new work for an idle one.
         */
        private void enqueueFrame(ByteBuffer bf, long nTimeStamp) {
            if (null == bf) {
                KLog.logErrorMessage(TAG, "[Save Video] OnGotImage bf == null ");
                return;
            }
            synchronized (frameLock) {
                waiting = false;
                frameQueue.add(Pair.create(bf, nTimeStamp));
                frameLock.notifyAll();
            }
        }

        private LinkedList<Pair<ByteBuffer, Long>> frameQueue = new LinkedList<Pair<ByteBuffer, Long>>();

        /**
         * Called in onPause only after the thread has been joined, so the OpenCV images are
         * released once nothing else uses them; any queued frames are discarded.
         */
        private void clearFrames() {
            synchronized (frameLock) {
                frameQueue.clear();
                pendingFrame = null;
                image.release();
                focusImage.release();
                frameLock.notifyAll();
            }
        }

        /**
         * Called when the save playback loop ends. If the thread is idle with nothing queued,
         * message 0 is sent at once. Otherwise flushRequested is set, and the thread posts message
         * 0 itself after encoding the remaining frames, the next time it finds the queue empty.
         */
        private void finishFrames() {
            synchronized (frameLock) {
                if (frameQueue.isEmpty() && waiting) {
                    uiHandler.sendEmptyMessage(0);
                } else {
                    flushRequested = true;
                    frameLock.notifyAll();
                }
            }
        }

        private ImageSaveThread(String name) {
            super(name);
            KLog.logErrorMessage(TAG, "Thread[" + name + "--" + getId() + "] Start!");
        }

        /**
         * Each loop takes the next frame under the lock, then encodes it outside the lock so the
         * player can keep adding frames. On an empty queue it marks itself waiting, sends message
         * 0 first if a flush was requested, and then sleeps. A wake-up for a flush loops back so
         * the empty check and the send run again, and a stop request exits the loop.
         */
        @Override
        public void run() {
            while (!stopRequested) {
                synchronized (frameLock) {
                    if (stopRequested) {
                        return;
                    }
                    if (frameQueue.isEmpty()) {
                        try {
                            waiting = true;
                            if (flushRequested) {
                                uiHandler.sendEmptyMessage(0);
                                flushRequested = false;
                            }
                            frameLock.wait();
                            if (flushRequested) {
                                continue;
                            }
                            if (stopRequested) {
                                break;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (stopRequested) {
                        break;
                    }
                    pendingFrame = frameQueue.poll();
                }
                // If the encoder has been cleared, it is opened again on currentPath before the
                // frame is written.
                if (videoRecorder == null) {
                    initRecorder();
                }
                try {
                    recordFrame(pendingFrame);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Progress is the frame stamp over durationSec * 1000, times 0.99. For example, a
                // stamp of 5,000,000 with durationSec 10,000 gives 500,000,000 / 10,000,000 = 50
                // in long division, then 49.5, cast to 49; a stamp at the full duration gives 99.
                // The step is skipped when durationSec is 0, so there is no division by zero.
                if (durationSec > 0) {
                    int p = (int) ((pendingFrame.second * 100) / (durationSec * 1000) * 0.99);
                    uiHandler.obtainMessage(13, Integer.valueOf(p)).sendToTarget();
                }
                pendingFrame = null;
            }
        }

    }

    private long firstFrameTime = 0;
    private boolean firstFrame = true;

    /**
     * Closes the encoder first, then takes one of four paths. A chosen track without
     * hasMusicPlayback goes to ComposeAudioVideoThread with the source clip and the track. A track
     * with hasMusicPlayback goes to AacComposeThread with the track. No track and no
     * hasMusicPlayback goes to AacComposeThread with the source clip. In every other case the
     * encoded file goes straight to startUpload. The activity is passed to each thread, and
     * onProgress and onFailure handle the outcome.
     */
    public void onMusicReady() {
        KLog.logErrorMessage(TAG, "domusic");
        releaseRecorder();
        if (!TextUtils.isEmpty(musicPath) && !hasMusicPlayback) {
            audioMixThread = new ComposeAudioVideoThread(this, tempVideoPath,
                    currentPath, videoPath, musicPath);
            audioMixThread.start();
        } else if (!TextUtils.isEmpty(musicPath) && hasMusicPlayback) {
            try {
                videoMixThread = new AacComposeThread(this, tempVideoPath,
                        currentPath, musicPath);
                videoMixThread.start();
            } catch (Exception e) {
                e.printStackTrace();
                uiHandler.sendEmptyMessage(3);
            }
        } else if (!hasMusicPlayback) {
            new AacComposeThread(this, tempVideoPath, currentPath, videoPath, true).start();
        } else {
            startUpload();
        }
    }

    /**
     * Deletes lastTempPath, tempVideoPath and recordedPath unless a field is the same String
     * object as currentPath; this identity test holds because currentPath is always assigned from
     * these fields. For example, after message 1 currentPath is tempVideoPath, so recordedPath is
     * deleted and tempVideoPath is kept.
     */
    public void deleteTempFiles() {

        if (lastTempPath != null && lastTempPath != currentPath) {
            File tempMusicFile = new File(lastTempPath);
            if (tempMusicFile != null && tempMusicFile.exists()) {
                tempMusicFile.delete();
            }
        }
        if (tempVideoPath != null && tempVideoPath != currentPath) {
            File tempVideoFile = new File(tempVideoPath);
            if (tempVideoFile != null && tempVideoFile.exists()) {
                tempVideoFile.delete();
            }
        }
        if (recordedPath != null && recordedPath != currentPath) {
            File recordedVideoFile = new File(recordedPath);
            if (recordedVideoFile != null && recordedVideoFile.exists()) {
                recordedVideoFile.delete();
            }

        }
    }

    /**
     * Applies both selections again on the UI thread; onResume calls it so the strips match
     * filterIndex and musicIndex.
     */
    public void refreshGalleries() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                filterAdapter.setSelection(filterMode, filterIndex);
                filterAdapter.refresh();
                musicAdapter.setSelection(filterMode, musicIndex);
                musicAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Set when the save playback loop ends and cleared in onActivityResult; while it is set, a
     * completion outside save mode does not post the hide-progress message.
     */
    boolean finishedFlag = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KLog.logWarn(TAG, "P onActivityResult");
        finishedFlag = false;
        // Returning from request 1000 shows the spinner again.
        if (requestCode == 1000 && progressLayout != null) {
            showProgress();
        }
    }

    /**
     * Ignored during a save. Otherwise it opens the draft screen with empty values, stores the
     * current title in the draft, notifies listeners and finishes. Unlike startUpload, this runs
     * on the calling thread and leaves the draft state unchanged.
     */
    @Override
    public void onBackPressed() {
        if (saving) {
            return;
        }
        IntentRouter.runUnlessDebounced(VideoDraftActivityConfig.createConfig(VideoFilterActivity.this, "", "", "", 0, "", "", 0));
        draft.title = titleEdit.getText().toString();
        draftManager.updateDraft(draft);

        EventNotifier.get(EventSkillDraftRefresh.class).onSkillDraftRefresh();
        finish();
    }

    /**
     * Switches between the filter and music lists. It is ignored while any progress view shows or
     * a save runs, and tapping the list already shown does nothing.
     */
    @Override
    public void onClick(View view) {
        if (isProgressShowing() || saving) {
            return;
        }
        switch (view.getId()) {
            case R.id.lvjing_switch:
                if (!filterMode) {
                    showFilterList();
                }
                break;
            case R.id.music_switch:
                if (filterMode) {
                    showMusicList();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Chooses what follows the end of playback: nothing after onPause, a preview rebuild (message
     * 5) after a filter change, a save-mode restart (message 6) while recording, and otherwise
     * hiding progress unless the save loop has just ended.
     */
    @Override
    public void onCompletion() {
        KLog.logWarn(TAG, "onCompletion");
        if (stopped) {
            KLog.logWarn(TAG, "isOnStop = " + stopped);
            return;
        }
        if (switchingMusic) {
            KLog.logWarn(TAG, "sendEmptyMessage(INIT_PLAYER)");
            uiHandler.sendEmptyMessage(5);
            return;
        }
        if (!recordingActive) {
            if (!finishedFlag) {
                uiHandler.sendEmptyMessage(3);
            }
        } else {
            uiHandler.sendEmptyMessage(6);
        }

    }

    /**
     * The mvEffects and music assets are copied into the plugin directory, which the paths built
     * from list clicks point into, and the display metrics are read before initViews sizes the
     * preview. The draft is built in a Bolts background task: a createTime of 0 marks a new draft,
     * which gets the current time and is inserted; otherwise the existing createTime is kept
     * without an insert.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        draftManager = DataManagerFactory.getInstance().createDataManager(SkillDraftDataManager.class);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
        wakeLock.acquire();

        currentPath = videoPath;
        KLog.logDebug(TAG, "mCurrentPath = " + currentPath);
        mp3Player = new MediaPlayer();
        setContentView(R.layout.activity_preview);
        String pluginDir = VideoPrefs.getPluginDirectory(getApplicationContext());
        AssetCopier.copyAssets(this, "mvEffects", pluginDir);
        AssetCopier.copyAssets(this, "music", pluginDir);
        initDisplayMetrics();
        initViews();
        showFilterList();

        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                draft = new SkillDraft();
                draft.state = SkillDraft.DRAFT_STATE_UNDONE;
                draft.chanllangeId = challengeId;
                draft.duration = (int) durationSec;
                draft.previewImgPath = previewImg;
                draft.title = "";
                draft.uid = UserManager.getInstance().getUid();
                draft.vid = "";
                // The MD5 of the source clip; startUpload replaces it with the MD5 of the output
                // file.
                draft.videoMD5 = FileUploadUtils.getFileMd5(new File(videoPath));
                draft.videoPath = videoPath;
                if (createTime == 0) {
                    createTime = System.currentTimeMillis();
                    draft.createTime = createTime;
                    draftManager.createDraft(draft, null);
                    EventNotifier.get(EventSkillDraftRefresh.class).onSkillDraftRefresh();
                } else {
                    draft.createTime = createTime;
                }
                return null;
            }
        });

    }

    /**
     * Releases the wake lock, the video view, the track player and the progress views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;

        }

        videoView.destroy();
        if (mp3Player != null) {
            mp3Player.release();
        }
        if (progressLayout != null) {
            hideProgress();
            progressLayout = null;
        }
    }

    /**
     * Handles music list taps only. It is ignored during a switch or save, in filter mode, or on
     * the row already selected. Row 0 means no music, and row n maps to music/music_n.aac in the
     * plugin directory, so row 2 gives music_2.aac. Unlike a filter change, the player is not
     * rebuilt: the track starts and the video seeks to 0.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (switchingMusic || saving || filterMode || musicIndex == position) {
            return;
        }
        musicIndex = position;
        musicAdapter.setSelection(filterMode, musicIndex);
        musicAdapter.notifyDataSetChanged();

        if (position == 0) {
            setMusic(true, null);
        } else if (position >= 1) {
            String name = "music/" + "music_" + position + ".aac";
            setMusic(true, VideoPrefs.getPluginDirectory(getApplicationContext()) + name);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Called at the end of each pass through the clip. In save mode this ends recording:
     * recordingActive is cleared, finishedFlag is set, and the frame thread is asked to flush,
     * which leads to message 0. In preview mode the track restarts and the video seeks to 0 so the
     * two loop together.
     */
    @Override
    public void onLoopCompletion() {
        KLog.logWarn(TAG, "onLoopCompletion");
        if (recordingActive) {
            KLog.logWarn(TAG, "close video recoder; mIssaving = " + recordingActive);
            recordingActive = false;
            finishedFlag = true;
            imageSaver.finishFrames();

        } else {
            if (mp3Player != null && musicPath != null) {
                playMp3(this, musicPath);
            }

            if (videoView != null) {
                KLog.logWarn(TAG, "mBVideoView != null seekTo(0)");
                videoView.seekTo(0);
            }
        }
    }

    /**
     * Stops everything in progress: playback ends, the mixing threads are interrupted, and the
     * frame thread is stopped, joined and then cleared, so its OpenCV buffers are freed after it
     * exits. saving is reset, and onResume later restarts the preview with message 5.
     */
    @Override
    protected void onPause() {
        super.onPause();
        KLog.logWarn(TAG, "onPause");
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        stopped = true;
        if (videoView.isPlaying()) {
            videoView.pause();
            KLog.logWarn(TAG, "mBVideoView.pause();");
        }
        if (mp3Player != null) {
            KLog.logWarn(TAG, "mMediaPlayerMp3.pause();");
            mp3Player.pause();
        }
        videoView.reset();
        videoView.stopPlayback();
        if (audioMixThread != null && audioMixThread.isAlive()) {
            audioMixThread.interrupt();
        }
        if (videoMixThread != null && videoMixThread.isAlive()) {
            videoMixThread.interrupt();
        }
        if (imageSaver != null) {
            try {
                imageSaver.stopThread();
                imageSaver.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            imageSaver.clearFrames();
            imageSaver = null;
            KLog.logWarn(TAG, "set mGotImageSaver = null;");
        }
        saving = false;
    }

    /**
     * In save mode it keeps the save progress showing and stops the track. In preview mode it
     * starts the track, hides progress and enables the title. When no frame thread exists, one is
     * created through a posted runnable, which also replaces the thread that onPause joined.
     */
    @Override
    public void onPrepared() {
        KLog.logWarn(TAG, "onPrepared");
        if (recordingActive) {
            uiHandler.sendEmptyMessage(9);
            if (mp3Player != null) {
                mp3Player.stop();
            }
        } else {
            playMp3(this, musicPath);
            uiHandler.sendEmptyMessage(3);
            titleEdit.setEnabled(true);
        }
        uiHandler.sendEmptyMessage(10);

        videoView.setVideoScalingMode(BVideoView.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        if (imageSaver == null) {
            uiHandler.post(new Runnable() {

                @Override
                public void run() {
                    imageSaver = new ImageSaveThread(
                            "GotImageSaver");
                    KLog.logWarn(TAG, "---- mGotImageSaver.start");
                    imageSaver.start();
                }
            });
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Shows progress, takes a wake lock if none is held, and schedules message 5 after 200 ms to
     * start preview playback; stopped is cleared last so the callbacks act again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        KLog.logWarn(TAG, "P onResume");
        setSaving(true, 0);
        if (wakeLock == null) {
            wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
            wakeLock.acquire();
        }
        if (progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        }
        refreshGalleries();
        if (videoView != null) {
            KLog.logWarn(TAG, "mBVideoView.onResume();");
            uiHandler.sendEmptyMessageDelayed(5, 200);
        }
        stopped = false;
    }

    @Override
    public void onRightBtnClicked(View view) {
        if (saving) {
            return;
        }
        onSaveClicked();
    }

    /**
     * A tap on the preview pauses both players and shows the pause overlay when either one is
     * playing, and otherwise resumes both; it is ignored during a save.
     */
    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (saving) {
                return;
            }
            KLog.logWarn(TAG, "mBVideoView.onClick();");
            if (videoView.isPlaying() || mp3Player.isPlaying()) {
                KLog.logWarn(TAG, "mBVideoView.pause();");
                mp3Player.pause();
                videoView.pause();
                pauseView.setVisibility(View.VISIBLE);
            } else {
                KLog.logWarn(TAG, "mBVideoView.start();");
                videoView.resume();
                pauseView.setVisibility(View.GONE);
                if (mp3Player != null) {
                    mp3Player.start();
                }
            }
        }
    };

    /**
     * Checks in order whether a progress view is showing, whether storage is full and whether the
     * title is empty. Only when all pass does it hide the keyboard, lock the title and call
     * doSave.
     */
    private void onSaveClicked() {
        if (isProgressShowing()) {
            // ignore new request
            return;
        }
        if (SdCardUtils.isStorageFull()) {
            showToast(R.string.sdcard_full_text);
        } else if (titleEdit.getText().toString().length() == 0) {
            showToast(R.string.title_not_null);
        } else {
            ScreenUtils.hideSoftInput(this);
            titleEdit.setEnabled(false);
            doSave();
        }
    }

    /**
     * Stops the track; the next onPrepared starts it again through playMp3, which creates a new
     * player.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mp3Player != null) {
            mp3Player.stop();
        }
    }
}
