/*
 * Shows a video in a TextureView while the player itself lives in the shared VideoPlayerManager,
 * looked up by the view's Uri. The view passes itself as every media and surface listener, opens
 * the video both when a Uri is set and when its surface texture appears, and records player states
 * in the manager as 2 prepared, 3 playing, 5 ended and -1 error. Visibility, window focus and
 * setFocusState switch attached and windowHidden; start plays only while attached and not hidden,
 * and otherwise sets tempPaused so resumeTempPause can start it later. onMeasure keeps the video
 * aspect ratio, and release, also run on detach, drops this view's listeners and screen receiver.
 */
package com.baidu.exp.cam.video.play;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.MediaController;

import com.baidu.common.klog.KLog;
import com.baidu.exp.cam.event.EventHandlerScreenOnOff;

/**
 * 自定义播放器控制,用于视频播放
 */
@SuppressLint("NewApi")
public class CustomVideoView extends TextureView implements
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener,
        TextureView.SurfaceTextureListener,
        View.OnClickListener,
        MediaController.MediaPlayerControl,
        VideoPlayerManager.ReleaseListener {

    private static final String TAG = CustomVideoView.class.getName();

    /**
     * 0 until known, which makes onMeasure fall back to the measure specs.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * onPrepared starts playback only when this equals the video size.
     */
    private int surfaceWidth;
    private int surfaceHeight;

    private Uri videoUri;

    /**
     * Wraps the current SurfaceTexture and is compared by reference with the manager's surface to
     * tell whether this view owns the player; null once the texture is destroyed.
     */
    public Surface surface;
    /**
     * A nonzero value is applied again by openVideo, onPrepared and onSurfaceTextureSizeChanged;
     * setVideoURI resets it to 0.
     */
    private int seekPosition;


    private MediaController mediaController;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnPreparedListener preparedListener;
    private int bufferPercent;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnInfoListener infoListener;
    private VideoPlayerManager.ReleaseListener replaceListener;
    private Context context;


    /**
     * Keeps register and unregister from running twice; the receiver is registered from the
     * constructor and again on reattach after release.
     */
    private boolean receiverRegistered = false;
    private boolean looper = true;
    private boolean canPauseFlag = true;
    private boolean canSeekForwardFlag = true;

    private VideoPlayerManager playerManager;
    private EventHandlerScreenOnOff screenReceiver;

    /**
     * True when playback was paused because the view was hidden or lost focus, or when start came
     * while hidden; resumeTempPause clears it and starts playback.
     */
    private boolean tempPaused;
    /**
     * Despite its name, visibility and window focus changes set this too, so it means shown and
     * focused.
     */
    private boolean attached;
    private boolean windowHidden;
    private OnFinishTemporaryDetachListener detachListener;


    public CustomVideoView(Context context) {
        super(context);
        init(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        videoWidth = 0;
        videoHeight = 0;
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        setSurfaceTextureListener(this);
        playerManager = VideoPlayerManager.getInstance();
        screenReceiver = new EventHandlerScreenOnOff(context, this);
        registerScreenReceiver();
        setClickable(true);

    }

    /**
     * Needs both a player for the Uri and a controller, so it runs from openVideo and again from
     * setMediaController; the controller anchors to the parent when that is a View.
     */
    private void attachController(MediaPlayer mediaPlayer) {
        if(null != mediaPlayer && null != mediaController) {
            mediaController.setMediaPlayer(this);

            View anchorView = this.getParent() instanceof View
                    ? (View) this.getParent()
                    : this;

            mediaController.setAnchorView(anchorView);

            mediaController.setEnabled(playerManager.isPlayable(videoUri));
        }
    }

    private void registerScreenReceiver() {
        if(!receiverRegistered) {
            screenReceiver.register();
            receiverRegistered = true;
        }
    }

    private void unregisterScreenReceiver() {
        if(receiverRegistered) {
            screenReceiver.unregister();
            receiverRegistered = false;
        }
    }

    private void setPlayerLooping(boolean isLooping) {
        playerManager.setLooping(videoUri, isLooping);
    }

    /**
     * bufferPercent is reset after the open so a video that is not playable yet reports 0; when
     * the manager already has a playable player for the Uri, its size, buffer level and pending
     * seek are taken over at once instead of waiting for onPrepared.
     */
    private void openVideo() {
        playerManager.open(getContext(),
                videoUri,
                this,
                this,
                this,
                this,
                this,
                this,
                this,
                this,
                looper);
        attachController(playerManager.getPlayer(videoUri));
        bufferPercent = 0;

        if (playerManager.isPlayable(videoUri)) {
            KLog.logErrorMessage("xuezi", "openVideo");

            if (null != mediaController) {
                mediaController.setEnabled(true);
                if (!mediaController.isShowing()) {
                    mediaController.show();
                }
            }

            if (0 != seekPosition) {
                seekTo(seekPosition);
            }

            videoWidth = playerManager.getVideoWidth(videoUri);
            videoHeight = playerManager.getVideoHeight(videoUri);
            bufferPercent = playerManager.getBufferPercent(videoUri);
            requestLayout();
        }
    }

    /**
     * Reference check, so a view whose surface is null also matches when the manager's surface for
     * the Uri is null.
     */
    private boolean isCurrentPlayer() {
        return (playerManager.getSurface(videoUri) == surface);
    }

    /**
     * The flag is set after pause() because pause clears it; only a view that owns the player and
     * finds it in state 3 pauses it.
     */
    private void tempPause() {
        //PAUSE (state 3: playing)
        if (null != videoUri && isCurrentPlayer() && playerManager.getPlayerState(videoUri) == 3 && !tempPaused) {
            KLog.logDebug(TAG, "tempPause" + this);
            pause();
            tempPaused = true;
        }
    }

    /**
     * The flag is cleared before start so that start can set it again if the view is still hidden.
     */
    private void resumeTempPause() {
        //START
        if (null != videoUri && tempPaused) {
            tempPaused = false;
            if (!playerManager.isPlaying(videoUri)) {
                KLog.logDebug(TAG, "resumeTempPause" + this);
                start();
            }
            //Re-Set listener
            playerManager.open(getContext(),
                    videoUri,
                    this,
                    this,
                    this,
                    this,
                    this,
                    this,
                    this,
                    this,
                    looper);

            if (null != mediaController && playerManager.isPlayable(videoUri)) {
                mediaController.show();
            }
        }
    }

    @Override
    public void onRelease(Uri uri, MediaPlayer newMediaPlayer) {
        if (null != replaceListener) {
            replaceListener.onRelease(videoUri, newMediaPlayer);
        }
    }

    /**
     * Ignored while not attached, so a focus change on a hidden view neither pauses nor resumes.
     */
    public void setFocusState(boolean hasFocus) {
        if (attached) {
            if (!hasFocus) {
                windowHidden = true;
                tempPause();
            } else {
                windowHidden = false;
                resumeTempPause();
            }
        }
    }

    public boolean isPlayable() {
        return playerManager.isPlayable(videoUri);
    }

    /**
     * When another view is registered for the Uri and releaseAll is false the player is paused;
     * otherwise looping is switched on. Listeners and the screen receiver are dropped either way.
     */
    public void release(boolean releaseAll) {
        if (playerManager.getVideoView(videoUri) != this && !releaseAll) {
            playerManager.pause(videoUri);
        } else {
            setPlayerLooping(true);
        }
        playerManager.removeListeners(videoUri, this, this, this, this, this, this);
        preparedListener = null;
        completionListener = null;
        errorListener = null;
        infoListener = null;

        unregisterScreenReceiver();
    }

    @Override
    public boolean canPause() {
        return canPauseFlag;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return canSeekForwardFlag;
    }

    @Override
    public int getAudioSessionId() {
        return playerManager.getAudioSessionId();
    }

    @Override
    public int getBufferPercentage() {
        return (playerManager.getPlayer(videoUri) != null) ? bufferPercent : 0;
    }

    @Override
    public int getCurrentPosition() {
        return playerManager.getCurrentPosition(videoUri);

    }

    @Override
    public int getDuration() {
        return playerManager.getDuration(videoUri);
    }

    @Override
    public boolean isPlaying() {
        return playerManager.isPlaying(videoUri);
    }

    @Override
    protected void onAttachedToWindow() {
        KLog.logDebug(TAG, "onAttachedToWindow");
        super.onAttachedToWindow();
        attached = true;
        registerScreenReceiver();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercent = percent;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Setting the target to 5 as well keeps onSurfaceTextureSizeChanged from restarting playback,
     * since it starts only when the target is 3.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // state 5: playback ended
        playerManager.setPlayerState(videoUri, 5);
        playerManager.setTargetState(videoUri, 5);
        if (null != mediaController) {
            mediaController.hide();
        }
        if (null != completionListener) {
            completionListener.onCompletion(mp);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        KLog.logDebug(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
        // Detaching counts as hidden for start, and release runs without releaseAll.
        attached = false;
        release(false);
    }

    @Override
    public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {

        // state -1: error
        playerManager.setPlayerState(videoUri, -1);
        playerManager.setTargetState(videoUri, -1);
        if (null != mediaController) {
            mediaController.hide();
        }
        // A custom listener that returns true suppresses the dialog; without a window token the
        // view is not attached and no dialog is shown.
        if (null == errorListener || !errorListener.onError(mp, framework_err, impl_err)) {
            if (getWindowToken() != null) {
                context.getResources();
                int messageId = framework_err == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK
                        ? android.R.string.VideoView_error_text_invalid_progressive_playback
                        : android.R.string.VideoView_error_text_unknown;

                new AlertDialog.Builder(context)
                        .setMessage(messageId)
                        .setPositiveButton(android.R.string.VideoView_error_button, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (null != completionListener) {
                                    completionListener.onCompletion(mp);
                                }
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        }
        // Returning true stops MediaPlayer from calling its completion listener after the error;
        // completion then comes only from the dialog button.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (null != infoListener) {
            infoListener.onInfo(mp, what, extra);
        }
        return true;
    }

    /**
     * Fits the video aspect ratio into the specs. For a 1280x720 video in an exact 1080x1080 box,
     * 1280*1080 exceeds 1080*720, so height becomes 1080*720/1280 = 607 and the result is
     * 1080x607.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Without a known video size these give the spec size for AT_MOST and EXACTLY and 0 for
        // UNSPECIFIED.
        int width = getDefaultSize(videoWidth, widthSpec);
        int height = getDefaultSize(videoHeight, heightSpec);

        if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecMode = View.MeasureSpec.getMode(widthSpec);
            // From here the spec variables hold sizes, so the modes must be read first.
            widthSpec = View.MeasureSpec.getSize(widthSpec);
            int heightSpecMode = View.MeasureSpec.getMode(heightSpec);
            heightSpec = View.MeasureSpec.getSize(heightSpec);

            if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
                width = widthSpec;
                height = heightSpec;
                // Compares the two ratios by cross-multiplying; equal ratios keep the exact size.
                if (videoWidth * height < width * videoHeight) {
                    width = height * videoWidth / videoHeight;
                } else if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth;
                }
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
                width = widthSpec;
                height = width * videoHeight / videoWidth;
                if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpec) {
                    height = heightSpec;
                }
            } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
                height = heightSpec;
                width = height * videoWidth / videoHeight;
                if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpec) {
                    width = widthSpec;
                }
            } else {
                // With neither side exact, start from the video size and shrink to any AT_MOST
                // bound, height first and then width, each time keeping the ratio.
                width = videoWidth;
                height = videoHeight;
                if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpec) {
                    height = heightSpec;
                    width = height * videoWidth / videoHeight;
                }
                if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpec) {
                    width = widthSpec;
                    height = width * videoHeight / videoWidth;
                }
            }
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Target state 3 means playback was asked for: without a video size it starts at once,
     * otherwise only if the surface already has the video's size, leaving the rest to
     * onSurfaceTextureSizeChanged.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // state 2: prepared
        playerManager.setPlayerState(videoUri, 2);
        // A newly prepared player allows pause and forward seeking again.
        canPauseFlag = canSeekForwardFlag = true;

        if (null != preparedListener) {
            preparedListener.onPrepared(mp);
        }

        if (null != mediaController) {
            mediaController.setEnabled(true);
        }

        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();

        int pos = seekPosition;
        if (pos != 0) {
            seekTo(pos);
        }

        if (videoWidth == 0 || videoHeight == 0) {
            int targetState = playerManager.getTargetState(videoUri);
            if (targetState == 3) {
                start();
            }
            return;
        }

        requestLayout();

        if (surfaceWidth == videoWidth && surfaceHeight == videoHeight) {
            int targetState = playerManager.getTargetState(videoUri);
            if (targetState == 3) {
                start();
                if (mediaController != null) {
                    mediaController.show();
                }
            } else if (!isPlaying() && (pos != 0 || getCurrentPosition() > 0)) {
                if (mediaController != null) {
                    // show(0) keeps the controller up until hidden, for a paused video that is not
                    // at the start.
                    mediaController.show(0);
                }
            }
        }
    }

    @Override
    public void onStartTemporaryDetach() {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        KLog.logDebug(TAG, "onSurfaceTextureAvailable:" + this);

        // openVideo runs here so a video whose Uri was set before the texture existed is opened
        // now that a surface exists.
        surface = new Surface(st);
        surfaceWidth = width;
        surfaceHeight = height;
        openVideo();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        KLog.logDebug(TAG, "onSurfaceTextureDestroyed");
        if (null != mediaController) {
            mediaController.hide();
        }
        // The manager's surface is cleared only when it belongs to this view, so another view on
        // the same Uri keeps its own.
        if (isCurrentPlayer()) {
            playerManager.setSurface(videoUri, null);
        }
        this.surface = null;
        // Returning true lets TextureView release the SurfaceTexture.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        KLog.logDebug(TAG, "onSurfaceTextureSizeChanged");
        surfaceWidth = width;
        surfaceHeight = height;
        // Starts only when playback is wanted and the video size is known, and not while
        // temporarily paused.
        boolean isValidState = (playerManager.getTargetState(videoUri) == 3);
        boolean hasValidSize = (videoWidth != 0 && videoHeight != 0);
        if (isValidState && hasValidSize) {
            if (seekPosition != 0) {
                seekTo(seekPosition);
            }
            if (!tempPaused) {
                start();
            }
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        KLog.logErrorMessage("xuezi", "action :" + event.getAction());
        // The controller toggles on finger up for a playable video; the event still reaches super
        // so click handling runs.
        if (event.getAction() == MotionEvent.ACTION_UP && playerManager.isPlayable(videoUri)) {
            if (null != mediaController) {
                if (mediaController.isShowing()) {
                    mediaController.hide();
                } else {
                    mediaController.show();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // The size is read back from the player, not the callback arguments, and a zero size keeps
        // the current layout.
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        if (videoWidth != 0 && videoHeight != 0) {
            requestLayout();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        KLog.logDebug(TAG, "onVisibilityChanged");
        super.onVisibilityChanged(changedView, visibility);
        // Hiding marks the view detached and pauses playback it owns; showing it resumes only what
        // was temporarily paused.
        if (visibility == View.VISIBLE) {
            attached = true;
            windowHidden = false;
            resumeTempPause();
        } else {
            attached = false;
            tempPause();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        KLog.logDebug(TAG, "onWindowFocusChanged");
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            attached = true;
            windowHidden = false;
            resumeTempPause();
        } else {
            attached = false;
            tempPause();
        }
    }

    @Override
    public void pause() {
        tempPaused = false;
        playerManager.pause(videoUri);
    }

    @Override
    public void seekTo(int msec) {
        // Stores the value the manager returns rather than msec itself.
        seekPosition = playerManager.consumePendingSeek(videoUri, msec);
    }

    public void setLooper(boolean looper) {
        this.looper = looper;
    }

    public void setMediaController(MediaController controller) {
        // The old controller is hidden before being replaced, and the new one is attached at once
        // if a player already exists.
        if (mediaController != null && mediaController != controller) {
            mediaController.hide();
        }
        mediaController = controller;
        attachController(playerManager.getPlayer(videoUri));
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnReplaceListener(VideoPlayerManager.ReleaseListener releaseListener) {
        replaceListener = releaseListener;
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    /**
     * Opens right away, possibly before any surface exists; onSurfaceTextureAvailable opens again
     * once one does.
     */
    public void setVideoURI(Uri uri) {
        videoUri = uri;
        seekPosition = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    public void setOnFinishTemporaryDetachListener(OnFinishTemporaryDetachListener finishTemporaryDetachListener) {
        this.detachListener = finishTemporaryDetachListener;
    }

    @Override
    public void start() {
        if (attached && !windowHidden) {
            playerManager.start(videoUri);
        } else {
            tempPaused = true;
        }
    }

    public interface OnFinishTemporaryDetachListener {
    }
}
