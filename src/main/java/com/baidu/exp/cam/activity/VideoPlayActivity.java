/*
 * Plays the video at videoPath in portrait without a title bar, looping on completion, while
 * reacting to connectivity. initPlayer builds the player when a network exists. On network loss,
 * on an error while a network exists, or when buffering starts offline, releasePlayer saves the
 * position, nulls videoView and controller and shows a tap-to-retry view; recreatePlayer later
 * rebuilds only when videoView is null and seeks back. networkState is refreshed by
 * updateNetworkState and by a task that runs 3 s after the last connectivity broadcast, and a move
 * to mobile data raises a confirmation dialog. A screen wake lock is held between onResume and
 * onPause.
 */
package com.baidu.exp.cam.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.common.event.EventHandler;
import com.baidu.common.helper.AppInfo;
import com.baidu.common.helper.NetworkUtils;
import com.baidu.common.widgets.dialog.CommonDialog;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.core.activity.KsTitleActivity;
import com.baidu.exp.cam.video.play.CustomVideoView;
import com.baidu.exp.cam.video.play.VideoPlayController;
import com.baidu.exp.cam.video.play.VideoPlayerManager;

public class VideoPlayActivity extends KsTitleActivity {

    /**
     * 必须的Extra，字符串, 表明视频路径，无默认值声明, extra的key是:"video_path"
     */
    String videoPath;

    private CustomVideoView videoView;
    private View waitingView;
    private View noNetworkContainer;
    private VideoPlayController controller;
    private ImageView playIcon;

    private PowerManager.WakeLock wakeLock;
    /**
     * Guards showNetworkDialog so at most one dialog is built, and tells the other paths whether
     * networkDialog needs dismissing.
     */
    private boolean dialogShowing;
    private CommonDialog networkDialog;
    private boolean isConnected;
    /**
     * Time of the last no-network toast, used to show at most one toast per 3500 ms.
     */
    private long lastToastTime;
    private int resumePosition; //播放恢复点
    private int networkState = -1; //1:使用流量,0:使用wifi,-1:没有网络
    private static final boolean debugEnabled = AppInfo.isDebuggable() & true;
    private static final String TAG = VideoPlayActivity.class.getSimpleName();

    /**
     * 在非wifi环境下显示网络提醒对话框
     */
    private void showNetworkDialog(final Context context) {
        if (!dialogShowing) {
            dialogShowing = true;
            networkDialog = new CommonDialog.Builder(context).setMessage(R.string.detail_network_hint_dialog_content).setPositiveButton(R.string.resume, new android.content.DialogInterface.OnClickListener() { //确定
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    dialogShowing = false;
                    // Resume rebuilds the player only when the retry view is showing, that is
                    // after a release; otherwise playback simply continues.
                    if (noNetworkContainer.getVisibility() == View.VISIBLE) {
                        noNetworkContainer.setVisibility(View.GONE);
                        recreatePlayer();
                    }
                }
            }).setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() { //取消
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    dialogShowing = false;
                    // Cancel ends playback by finishing the context when it is an activity.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            }).create();
            // Back presses and outside taps cannot dismiss it, so the user must pick resume or
            // cancel.
            networkDialog.setCancelable(false);
            networkDialog.show();
        }
    }

    /**
     * 初始化网络相关视图
     */
    private void initNetworkViews() {
        waitingView = findViewById(R.id.video_play_waiting);
        noNetworkContainer = findViewById(R.id.video_play_nonetwork_container);
        noNetworkContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the retry view re-reads the network. On mobile data the dialog is
                // shown, and its resume button rebuilds the player. On wifi any open dialog is
                // closed and the player is rebuilt at once.
                if (updateNetworkState()) { // 有网络
                    if (networkState == 1) {
                        showNetworkDialog(VideoPlayActivity.this);
                    } else {
                        if (dialogShowing) {
                            networkDialog.dismiss();
                            dialogShowing = false;
                        }
                        recreatePlayer();
                    }
                } else {
                    // With no network a toast appears at most once per 3500 ms; e.g. taps at 0 s,
                    // 2 s and 4 s show toasts only at 0 s and 4 s.
                    if (System.currentTimeMillis() - lastToastTime > 3500) {
                        Toast.makeText(VideoPlayActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
                        lastToastTime = System.currentTimeMillis();
                    }
                }
            }
        });
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        playIcon = (ImageView) findViewById(R.id.play_iv);
        controller = (VideoPlayController) findViewById(R.id.video_play_controller);
        controller.setVisibilityChangeListener(new VideoPlayController.VisibilityListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
            }
        });
        controller.setOnPauseListener(new VideoPlayController.PauseListener() {

            @Override
            public void onPauseChanged(boolean paused) {
                if (paused) {
                    playIcon.setVisibility(View.VISIBLE);
                } else {
                    playIcon.setVisibility(View.GONE);
                }
            }
        });
        videoView = (CustomVideoView) findViewById(R.id.surface_view);
        videoView.setVideoPath(videoPath);
        videoView.setMediaController(controller);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                waitingView.setVisibility(View.GONE);
                // Grows the view from half size to full around its centre over 500 ms; fillAfter
                // keeps the full scale once the animation ends.
                ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, videoView.getWidth() / 2,
                        videoView.getHeight() / 2);
                scaleAnimation.setDuration(500);
                scaleAnimation.setFillAfter(true);
                videoView.startAnimation(scaleAnimation);
                // Starts playback, shows the controller, then jumps to any position saved by an
                // earlier release.
                videoView.start();
                hideLoading();
                seekToResumePosition();
            }
        });
        videoView.requestFocus();
        // If the view is not yet playable, the loading view stays up until onPrepared; otherwise
        // playback starts right away.
        if (!videoView.isPlayable()) { //视频没有播放则显示进度loading
            showLoading();
        } else {
            hideLoading();
            videoView.start();
        }
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarting on completion makes the video loop.
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // An error while a network exists tears the player down and shows the retry view;
                // without a network the screen shows a failure toast and closes. Returning true
                // marks the error as handled.
                if (updateNetworkState()) { // 有网络
                    releasePlayer();
                } else {
                    Toast.makeText(VideoPlayActivity.this, R.string.video_play_fail_hint, Toast.LENGTH_LONG).show();
                    finish();
                }
                return true;
            }
        });
        videoView.setOnReplaceListener(new VideoPlayerManager.ReleaseListener() {
            @Override
            public void onRelease(final Uri path, final MediaPlayer mediaPlayer) {
                // Records the position whenever the player manager releases this player, so a
                // later rebuild can resume there.
                resumePosition = mediaPlayer.getCurrentPosition();
            }
        });

        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Buffering that starts while offline releases the player and shows the retry
                // view; other info codes are only consumed.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && !updateNetworkState()) {
                    releasePlayer();
                }
                return true;
            }
        });
    }

    /**
     * 显示正在播放loading界面
     */
    private void showLoading() {
        // The waiting view, the controller and the no-network view form three exclusive states;
        // controller is null after releasePlayer, hence the null check.
        waitingView.setVisibility(View.VISIBLE);
        if (controller != null) {
            controller.hide();
        }
        noNetworkContainer.setVisibility(View.GONE);
    }

    private void hideLoading() {
        waitingView.setVisibility(View.GONE);
        if (controller != null) {
            controller.show();
        }
        noNetworkContainer.setVisibility(View.GONE);
    }

    /**
     * Retry state used after releasePlayer: only the no-network view is visible.
     */
    private void showNoNetwork() {
        waitingView.setVisibility(View.GONE);
        if (controller != null) {
            controller.hide();
        }
        noNetworkContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Refreshes isConnected and networkState from NetworkUtils and returns isConnected; e.g. a
     * mobile-data connection gives networkState 1 and true, and offline gives -1 and false.
     */
    private boolean updateNetworkState() {
        if (!NetworkUtils.isNetworkConnected()) {
            isConnected = false;
            networkState = -1;
        } else {
            isConnected = true;
            networkState = 0;
            if (!NetworkUtils.isWifiConnected()) {
                networkState = 1;
            }
        }
        return isConnected;
    }

    /**
     * Rebuilds the player only after releasePlayer has nulled videoView, so a call during playback
     * does nothing.
     */
    private void recreatePlayer() {
        if (videoView == null) {
            initPlayer();
            seekToResumePosition();
        }
    }

    /**
     * Applies a saved position once and then clears it; 0 means no saved position, so a release at
     * the very start resumes from the beginning.
     */
    private void seekToResumePosition() {
        if (resumePosition != 0 && videoView != null) {
            videoView.seekTo(resumePosition);
            resumePosition = 0;
        }
    }

    /**
     * Saves the position, frees the player and nulls videoView and controller, which
     * recreatePlayer and the view helpers check to detect a released player. The retry view is
     * shown even if nothing was released.
     */
    private void releasePlayer() {
        if (videoView != null) {
            resumePosition = videoView.getCurrentPosition();
            videoView.release(true);
            videoView = null;
            controller = null;
        }
        showNoNetwork();
    }


    @Override
    public EventHandler createLifecycleHelper() {
        // No event handler is attached to this screen.
        return null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content is set, hence before super.onCreate
        // and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_videoview);
        setTitleBarShown(false);
        // Without a path there is nothing to play, so the activity is asked to finish.
        if (TextUtils.isEmpty(videoPath)) {
            finish();
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initNetworkViews();
        // Playback starts only when a network exists; offline, the screen goes straight to the
        // retry view.
        if (updateNetworkState()) { // 有网络
            initPlayer();
        } else {
            releasePlayer();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy.
        registerReceiver(networkReceiver, filter);
        // Created here but acquired only in onResume and released in onPause, so the dimmed screen
        // stays on only while the activity is in the foreground.
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each broadcast cancels the pending check and schedules a new one 3 s later, so a
            // burst collapses into one check; e.g. broadcasts at 0 s and 1 s give a single check
            // at 4 s.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                handler.removeCallbacks(networkCheckTask);
                handler.postDelayed(networkCheckTask, 3000);
            }
        }
    };

    private Handler handler = new Handler();
    /**
     * 网络切换后延迟检查网络类型，切换到手机流量时弹出提醒对话框
     */
    private Runnable networkCheckTask = new Runnable() {

        @Override
        public void run() {
            isConnected = NetworkUtils.isNetworkConnected();
            if (isConnected) {
                boolean isWifiConnected = NetworkUtils.isWifiConnected();
                // If the network type has not changed there is nothing to do, which keeps the
                // dialog from reappearing on repeated broadcasts.
                if ((networkState == 0 && isWifiConnected) || (networkState == 1 && !isWifiConnected)) {
                    return;
                }
                networkState = isWifiConnected ? 0 : 1;
                // A move to mobile data asks the user to confirm, and a move to wifi closes any
                // such dialog; the player itself is not touched here.
                if (!isWifiConnected) {
                    showNetworkDialog(VideoPlayActivity.this);
                } else if (dialogShowing) {
                    networkDialog.dismiss();
                    dialogShowing = false;
                }
            } else {
                // Losing the network only records -1 here; teardown happens only through the
                // player's error and buffering listeners.
                networkState = -1;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The pending check is removed and the receiver unregistered first, so neither can touch
        // the views or the dialog after destroy.
        handler.removeCallbacks(networkCheckTask);
        unregisterReceiver(networkReceiver);
        if (waitingView != null) {
            waitingView.setVisibility(View.GONE);
        }
        // An open dialog is dismissed so that it does not outlive the activity.
        if (dialogShowing) {
            networkDialog.dismiss();
            dialogShowing = false;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Released here to balance the acquire in onResume.
        wakeLock.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wakeLock.acquire();
        // Shows the waiting view again when the screen returns while the player exists but is not
        // yet playable.
        if (videoView != null && !videoView.isPlayable() && waitingView != null) {
            waitingView.setVisibility(View.VISIBLE);
        }
    }
}
