/*
 * Lets the user pick a time range of a video and exports that range before moving on to the filter
 * screen. onCreate sets up the views and drag handles, then the player, then starts background
 * extraction of square thumbnails into a horizontal strip under a range bar. Dragging the left or
 * right handle changes the bar's margins, which are turned into cutStartMs and cutEndMs through
 * msPerPixel. Meanwhile seekHandler polls playback every 200 ms to keep it inside that range.
 * Confirming trims the video in the background, checks its size, saves its first frame as a cover
 * and opens the filter screen with the result.
 */
package com.baidu.exp.cam.activity;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;
import com.baidu.common.event.EventHandler;
import com.baidu.common.helper.AppInfo;
import com.baidu.common.helper.InflaterHelper;
import com.baidu.common.klog.KLog;
import com.baidu.common.router.IntentRouter;
import com.baidu.common.widgets.dialog.core.LoadingDialog;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.core.activity.KsTitleActivity;
import com.baidu.exp.cam.core.intentconfig.VideoFilterActivityConfig;
import com.baidu.exp.cam.video.mv.VideoFrameGrabber;
import com.baidu.exp.cam.video.mv.VideoPrefs;
import com.baidu.exp.cam.video.play.CustomVideoView;
import com.baidu.exp.cam.video.play.DisabledVideoController;
import com.baidu.exp.cam.video.play.VideoPlayController;
import com.baidu.exp.cam.video.utils.DisplayUtils;
import com.baidu.exp.cam.video.utils.StoragePaths;
import com.baidu.exp.cam.video.utils.VideoUtils;
import com.baidu.iknow.imageloader.widgets.CustomImageView;
import com.googlecode.javacv.FrameGrabber;
import com.googlecode.javacv.cpp.opencv_core;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class VideoCutActivity extends KsTitleActivity {

    // basic data:
    String videoPath;
    /**
     * These basic fields are package-private so VideoCutActivityExtraInjector can assign them.
     * initViews and initPlayer compute with durationMs, so it must already be set when onCreate
     * runs.
     */
    long durationMs;
    int videoWidth;
    int videoHeight;
    String challengeId;
    private Button rightButton;
    /**
     * 播放控制控件
     */
    private CustomVideoView videoView;
    private RelativeLayout previewParent;
    private ImageView pauseIcon;
    private TextView beginText, endText;

    private RecyclerView previewRecycler;

    private Button leftButton;
    private RelativeLayout cutSeekbar; // 实际要操作的剪切区参数

    /**
     * 预览图数据
     */
    private List<Bitmap> bitmaps = Collections.synchronizedList(new ArrayList<Bitmap>());
    private List<Long> timestamps = new ArrayList<Long>();
    /**
     * Its item count is bitmaps.size(). That list is synchronized because the extraction thread
     * appends to it while the UI thread binds items.
     */
    private PreviewAdapter previewAdapter;
    /**
     * Number of itemSize-wide thumbnails needed to cover seekbarWidth, rounded up in initPlayer.
     */
    private int frameCount = 0;
    private int seekbarWidth;

    private LoadingDialog loadingDialog;

    private DisabledVideoController mediaController;

    /**
     * Narrowest the range bar may become, in pixels. Both adjust methods reject any drag that
     * would make the bar this narrow or narrower.
     */
    private float minWidth;

    private int itemSize;

    /**
     * 针对剪辑控制区的拖动手势出来
     */
    private float touchStartX;
    private int startWidth;
    private int startMargin;
    /**
     * Non-null only between a handle's ACTION_DOWN and ACTION_UP, and the adjust methods do
     * nothing while it is null. touchStartX, startWidth and startMargin are shared by both handles
     * and hold the values captured at that ACTION_DOWN.
     */
    private RelativeLayout.LayoutParams seekbarParams;
    /**
     * Milliseconds of video per pixel of bar width; for example, 10000 ms over 1000 px gives 10.
     */
    private float msPerPixel = 0;
    /**
     * Time span covered by one thumbnail, and the step used by extractFrames.
     */
    private float frameIntervalMs = 0;
    /**
     * Set in onDestroy. The extraction loop checks it before each frame and stops once it is true.
     */
    private boolean destroyed = false;

    // 根据剪辑控制区选区的值进行计算起始播放点和结束播放点
    private int cutStartMs = 0;
    /**
     * initPlayer sets this to durationMs, so the whole video is selected until the right handle
     * moves.
     */
    private int cutEndMs = 0;
    /**
     * Chosen on the first export and reused by every later export.
     */
    private String outputVideoPath = null;
    // 每抽出一帧预览图后刷新列表
    private Handler refreshHandler = new Handler() {
        // This Handler is created with the activity on the UI thread, so handleMessage runs there
        // although the messages come from the extraction thread. The message number is only the
        // loop index; the whole list is refreshed each time.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            previewAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Used only inside saveCoverImage, which creates, starts and stops it.
     */
    private VideoFrameGrabber frameGrabber;
    /**
     * Set by the export task on success. It is null when no cover could be saved.
     */
    private String coverPath;

    @Override
    public EventHandler createLifecycleHelper() {
        return null;
    }

    /**
     * offset is positive when the finger moves left (see the right handle's listener), so the
     * right margin grows and the width shrinks by the same amount. The change applies only while
     * the margin stays above 0 and the width stays above minWidth; otherwise the bar keeps its
     * last accepted size. The end time counts back from the video's end: a 300 px right margin at
     * 10 ms per pixel gives 10000 - 3000 = 7000 ms.
     */
    private void adjustRightEdge(float offset) {
        if (seekbarParams == null) {
            return;
        }

        int newRightMargin = startMargin + (int) offset;
        int newWidth = startWidth - (int) offset;

        if (newRightMargin > 0
                && newWidth > minWidth) {
            seekbarParams.width = newWidth;
            seekbarParams.rightMargin = newRightMargin;
            cutSeekbar.setLayoutParams(seekbarParams);
            int duration = (int) (seekbarParams.rightMargin * msPerPixel);
            duration = (int) durationMs - duration;
            cutEndMs = duration;
            endText.setText(DisplayUtils.formatDurationMillis(duration));
        }
    }

    /**
     * Moves the left edge by offset pixels from where the drag began. The right edge stays in
     * place because margin and width change by the same amount. The limits are the same as in
     * adjustRightEdge. The start time is the left margin times msPerPixel; for example, 200 px at
     * 10 ms per pixel gives 2000 ms, and the player seeks there so the new starting frame is
     * shown.
     */
    private void adjustLeftEdge(float offset, float rawX) {
        if (seekbarParams == null) {
            return;
        }

        int newLeftMargin = startMargin + (int) offset;
        int newWidth = startWidth - (int) offset;

        if (newLeftMargin > 0
                && newWidth > minWidth) {
            seekbarParams.width = newWidth;
            seekbarParams.leftMargin = newLeftMargin;
            cutSeekbar.setLayoutParams(seekbarParams);
            int duration = (int) (seekbarParams.leftMargin * msPerPixel);
            cutStartMs = duration;
            videoView.seekTo(duration);
            beginText.setText(
                    DisplayUtils.formatDurationMillis(duration));
        }
    }

    /**
     * Runs on the export thread after the trimmed file is written. It grabs the first frame of the
     * output video, converts it to a Bitmap and writes it as PNG to a new image path, then returns
     * that path. It returns null when no frame or bitmap was obtained or the grabber threw. The
     * grabber is stopped whether or not the grab worked.
     */
    private String saveCoverImage() {
        String finalCoverPath = null;
        try {

            // A new grabber on every export, since the one before was stopped below.
            frameGrabber = VideoFrameGrabber.create(outputVideoPath);
            frameGrabber.start();
            opencv_core.IplImage iplImage = frameGrabber.grab();
            if (iplImage != null) {
                Bitmap bitmap = VideoUtils.convert(iplImage);
                if (bitmap != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    finalCoverPath = VideoPrefs.newImagePath(this);
                    try {
                        File coverFile = new File(finalCoverPath);
                        if (!coverFile.exists()) {
                            coverFile.createNewFile();
                        }
                        FileOutputStream fout = new FileOutputStream(
                                finalCoverPath);
                        fout.write(out.toByteArray());
                        fout.close();
                    } catch (IOException e) {
                        KLog.logError("VideoCutActivity", e);
                    }
                }
            }
        } catch (FrameGrabber.Exception e) {
            KLog.logError("VideoCutActivity", e);
        }

        try {
            if (frameGrabber != null) {
                frameGrabber.stop();
            }
        } catch (FrameGrabber.Exception e) {
            KLog.logError("VideoCutActivity", e);
        }

        return finalCoverPath;
    }

    private void initViews() {
        previewParent = (RelativeLayout) findViewById(R.id.preview_video_parent);
        // Makes the preview area a square whose side is the screen width.
        previewParent.getLayoutParams().height = AppInfo
                .getScreenWidth(this);
        previewParent.getLayoutParams().width = AppInfo.getScreenWidth(this);

        videoView = (CustomVideoView) findViewById(R.id.video_view_cvv);
        videoView.setLooper(false); // 不循环播放
        pauseIcon = (ImageView) findViewById(R.id.pause_videoview);

        // 开始与结束时间戳显示
        beginText = (TextView) findViewById(R.id.begin_timestamp);
        beginText.setText(
                DisplayUtils.formatDurationMillis(0));
        endText = (TextView) findViewById(R.id.end_timestamp);
        endText.setText(
                DisplayUtils.formatDurationMillis((int) durationMs));

        previewRecycler = (RecyclerView) findViewById(R.id.video_preview_images_rv);
        previewRecycler.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        previewAdapter = new PreviewAdapter();
        previewRecycler.setAdapter(previewAdapter);

        // Keeps the thumbnail strip from scrolling, so each thumbnail stays under the stretch of
        // bar whose time it was taken from. Non-move events still reach the RecyclerView.
        previewRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 当滑动时将事件消费，外界不做处理
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });

        cutSeekbar = (RelativeLayout) findViewById(R.id.video_cut_seekbar);

        // 左边的控制把手
        leftButton = (Button) findViewById(R.id.video_cut_left);
        // On ACTION_DOWN this pauses playback and records the raw x plus the bar's width and left
        // margin. On ACTION_MOVE it passes the distance moved right as offset. Returning false
        // keeps the Button's own touch handling; because the button claims the gesture, the later
        // MOVE and UP events still reach this listener.
        leftButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mediaController.pauseAndNotify();
                        touchStartX = event.getRawX();
                        seekbarParams = (RelativeLayout.LayoutParams) cutSeekbar
                                .getLayoutParams();
                        startWidth = seekbarParams.width;
                        startMargin = seekbarParams.leftMargin;
                        break;
                    case MotionEvent.ACTION_UP:
                        seekbarParams = null;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        adjustLeftEdge(event.getRawX() - touchStartX,
                                event.getRawX());
                        break;
                    default:
                        break;
                }

                return false;
            }
        });

        // 右边的控制把手
        rightButton = (Button) findViewById(R.id.video_cut_right);
        // Mirrors the left handle, with three differences: it records the right margin, seeks back
        // to cutStartMs on ACTION_DOWN, and computes offset as start minus current x so that
        // moving left is positive.
        rightButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mediaController.pauseAndNotify();
                        videoView.seekTo(cutStartMs);
                        touchStartX = event.getRawX();
                        seekbarParams = (RelativeLayout.LayoutParams) cutSeekbar
                                .getLayoutParams();
                        startWidth = seekbarParams.width;
                        startMargin = seekbarParams.rightMargin;
                        break;
                    case MotionEvent.ACTION_UP:
                        seekbarParams = null;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        adjustRightEdge(touchStartX - event.getRawX());
                        break;
                    default:
                        break;
                }

                return false;
            }
        });
    }

    /**
     * 初始化，渲染，计算这些情况
     */
    private void initPlayer() {
        // With seekbarWidth 1000 px and itemSize 140 px, 1000 / 140 = 7 thumbnails cover only 980
        // px, so the check below raises frameCount to 8.
        itemSize = getResources().getDimensionPixelOffset(R.dimen.ds140);
        seekbarWidth = AppInfo.getScreenWidth(this)
                - 2 * getResources().getDimensionPixelOffset(R.dimen.ds24);
        frameCount = seekbarWidth / itemSize;
        if ((itemSize * frameCount) < seekbarWidth) {
            frameCount++;
        }

        msPerPixel = durationMs / (float) seekbarWidth;

        // 控制把手的最小宽度
        minWidth = (int) ((float) seekbarWidth * VideoPrefs.getMinDuration() / durationMs);
        minWidth += 2 * getResources().getDimensionPixelOffset(R.dimen.ds24);

        // 每隔多少ms抽一帧
        frameIntervalMs = durationMs / ((float) seekbarWidth / itemSize);
        cutEndMs = (int) durationMs;

        RelativeLayout linearLayout = (RelativeLayout) findViewById(
                R.id.video_cut_seekbar);
        // This is the same view as cutSeekbar; its starting width is the full screen width.
        linearLayout.getLayoutParams().width = AppInfo.getScreenWidth(this);

        // The pause listener shows or hides the pause icon. On resume it restarts the 200 ms range
        // polling, which stops by itself once playback is paused.
        mediaController = new DisabledVideoController(this);
        videoView.setMediaController(mediaController);
        mediaController.setOnPauseListener(new VideoPlayController.PauseListener() {
            @Override
            public void onPauseChanged(boolean pause) {
                if (pause) {
                    pauseIcon.setVisibility(View.VISIBLE);
                } else {
                    pauseIcon.setVisibility(View.GONE);
                    seekHandler.sendEmptyMessageDelayed(0, 200);
                }
            }
        });
        previewParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaController.doPauseResume();
            }
        });

        /**
         * 设置要播放的视频路径
         */
        videoView.setVideoPath(videoPath);

        videoView.setOnPreparedListener(preparedListener);

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                /**
                 * 当视频播放完毕后回到剪辑起点并暂停
                 */
                videoView.start();
                videoView.seekTo(cutStartMs);
                // pauseAndNotify triggers the pause listener, so the pause icon reappears at the
                // cut start.
                mediaController.pauseAndNotify();
            }
        });
        videoView.start();
    }

    /**
     * 增加截取时间断的限制
     */
    Handler seekHandler = new Handler() {
        // Once the position passes cutEndMs, this seeks back to cutStartMs and pauses. Otherwise
        // it reschedules itself after 200 ms, but only while the video is playing, so pausing ends
        // the polling until onPauseChanged(false) or onPrepared restarts it. Because of the 200 ms
        // interval, playback can run up to about that long past cutEndMs before it is caught.
        @Override
        public void handleMessage(Message msg) {
            if (videoView.getCurrentPosition() > cutEndMs) {
                videoView.seekTo(cutStartMs);
                mediaController.pauseAndNotify();
            } else {
                if (videoView.isPlaying()) {
                    seekHandler.sendEmptyMessageDelayed(0, 200);
                }
            }
        }

    };

    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Starts playback from 0 and begins range polling once the source is prepared.
            videoView.start();
            videoView.seekTo(0);
            seekHandler.sendEmptyMessageDelayed(0, 200);
        }
    };

    /**
     * On a background thread, walks the video in frameIntervalMs steps from 0 up to and including
     * durationMs. Each step appends one square thumbnail to bitmaps and posts a refresh to the UI
     * thread.
     */
    public void extractFrames() {
        Task.callInBackground(new Callable<Void>() {
            public Void extractFrameBitmaps() {
                MediaMetadataRetriever mediaMetadataRetriever
                        = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(videoPath);
                float seek = 0;
                for (int i = 0; seek <= durationMs && !destroyed; i++, seek += frameIntervalMs) {
                    // getFrameAtTime takes microseconds, hence the factor of 1000.
                    // OPTION_CLOSEST_SYNC returns the sync frame nearest that time.
                    Bitmap bitmap = mediaMetadataRetriever
                            .getFrameAtTime((long) (seek * 1000),
                                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    // A step that yields no frame is skipped, so bitmaps can end up shorter than
                    // the number of steps.
                    if (bitmap == null) {
                        continue;
                    }

                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    Bitmap newBitmap = bitmap;
                    // Crops the centred square: a 1280x720 frame becomes 720x720 starting at x =
                    // (1280 - 720) / 2 = 280, and a portrait frame is cropped vertically the same
                    // way. The original is recycled only when a crop was made, since a square
                    // frame is added unchanged.
                    if (width != height) {
                        if (width > height) {
                            newBitmap = Bitmap
                                    .createBitmap(bitmap,
                                            (width - height) / 2,
                                            0,
                                            height,
                                            height);
                        } else {
                            newBitmap = Bitmap
                                    .createBitmap(bitmap,
                                            0,
                                            (height - width) / 2,
                                            width,
                                            width);
                        }

                        bitmap.recycle();
                    }
                    bitmaps.add(newBitmap);
                    refreshHandler.sendEmptyMessage(i);
                }
                try {
                    mediaMetadataRetriever.release();
                } catch (IOException e) {
                    KLog.logError("VideoCutActivity", e);
                }
                return null;
            }

            @Override
            public Void call() {
                return extractFrameBitmaps();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_cut);
        setTitleResource(R.string.cut_video);
        setRightButtonText(getString(R.string.ok));
        initViews();
        initPlayer();
        extractFrames();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    /**
     * Rejects a range longer than VideoPrefs.getMaxDuration(), which is in milliseconds because
     * the message divides it by 1000 for seconds. Otherwise it shows a non-cancelable loading
     * dialog and trims the range to outputVideoPath in the background. Back on the UI thread it
     * either opens the filter screen or shows the failure message, and the dialog is dismissed in
     * both cases.
     */
    @Override
    public void onRightBtnClicked(View view) {
        super.onRightBtnClicked(view);

        if ((cutEndMs - cutStartMs) > VideoPrefs.getMaxDuration()) {
            showToast(getString(R.string.video_too_long,
                    VideoPrefs.getMaxDuration() / 1000));
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this, R.string.loading);
        }
        loadingDialog.show();
        loadingDialog.setCancelable(false);
        Task.callInBackground(new Callable<ExportResult>() {
            public ExportResult exportVideo() {
                // The name is the camera directory plus expcam_ and the current time in
                // milliseconds. Once set, later exports write to this same path.
                if (TextUtils.isEmpty(outputVideoPath)) {
                    outputVideoPath = StoragePaths.getCameraDir()
                            + "expcam_"
                            + System.currentTimeMillis() + ".mp4";
                }
                boolean succ = VideoUtils.importVideo(
                        videoPath,
                        outputVideoPath,
                        cutStartMs,
                        cutEndMs);
                ExportResult result = new ExportResult();
                if (!succ) {
                    result.success = false;
                    result.message = getString(R.string.transcode_failed);
                } else {
                    File outputVideo = new File(outputVideoPath);
                    // A trimmed file larger than VideoPrefs.getMaxSize() counts as a failure, and
                    // no cover is made.
                    if (outputVideo.length() > VideoPrefs.getMaxSize()) {
                        result.success = false;
                        result.message = getString(R.string.video_too_big);
                    } else {
                        result.success = true;
                        // coverPath is written here on the worker thread, before the continuation
                        // reads it.
                        coverPath = saveCoverImage();
                    }
                }
                return result;
            }

            @Override
            public ExportResult call() {
                return exportVideo();
            }
        }).continueWith(new Continuation<ExportResult, Void>() {
            @Override
            public Void then(Task<ExportResult> task) throws Exception {
                ExportResult result = task.getResult();
                // This continuation runs on the UI thread. The passed duration is the
                // selected range in milliseconds.
                if (result.success) {
                    IntentRouter
                            .runUnlessDebounced(VideoFilterActivityConfig
                                    .createConfig(
                                            VideoCutActivity.this,
                                            outputVideoPath,
                                            coverPath,
                                            cutEndMs - cutStartMs,
                                            challengeId, 0L, "", ""));
                } else {
                    showToast(result.message);
                }
                loadingDialog.dismiss();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * message is set only on failure, and the continuation shows it as a toast.
     */
    private class ExportResult {
        boolean success;

        String message;
    }

    /**
     * One item per extracted thumbnail, in extraction order. Each is sized itemSize by itemSize so
     * the strip lines up with the frameIntervalMs steps.
     */
    class PreviewAdapter extends RecyclerView.Adapter<VideoCutActivity.PreviewHolder> {

        @Override
        public VideoCutActivity.PreviewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createPreviewHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(VideoCutActivity.PreviewHolder viewHolder, int i) {
            bindPreview(viewHolder, i);
        }

        public void bindPreview(VideoCutActivity.PreviewHolder holder, int position) {
            holder.thumbView.setImageBitmap(bitmaps.get(position));
        }

        public VideoCutActivity.PreviewHolder createPreviewHolder(ViewGroup viewGroup, int position) {
            VideoCutActivity.PreviewHolder result = new VideoCutActivity.PreviewHolder(InflaterHelper
                    .getInstance()
                    .inflate(VideoCutActivity.this,
                            R.layout.vw_video_cut_preview_item, null));
            result.thumbView.getLayoutParams().width = itemSize;
            result.thumbView.getLayoutParams().height = itemSize;
            return result;
        }

        @Override
        public int getItemCount() {
            return bitmaps.size();
        }
    }

    class PreviewHolder extends RecyclerView.ViewHolder {

        private CustomImageView thumbView;

        public PreviewHolder(View itemView) {
            super(itemView);
            thumbView = (CustomImageView) itemView.findViewById(
                    R.id.video_preview_iv);
        }
    }
}
