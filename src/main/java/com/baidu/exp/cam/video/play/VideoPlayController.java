/*
 * Extends the platform media controller with its own inflated layout: a seek bar scaled 0–1000
 * plus current and total time labels, all driven by the MediaPlayerControl given to
 * setMediaPlayer. show(timeout) makes the view visible once an anchor view is set, starts a
 * progress refresh loop (handler message 2) and schedules a hide (message 1) after timeout ms,
 * where 0 means stay up. Dragging the bar stops the loop and seeks the player, while key, touch
 * and trackball input reshow, hide or toggle. The player must be set before showing with an
 * anchor, handling keys or seeking.
 */
package com.baidu.exp.cam.video.play;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.common.klog.KLog;
import com.baidu.exp.cam.R;

import java.util.Formatter;
import java.util.Locale;

public class VideoPlayController extends MediaController {
  /**
   * Default auto-hide delay in ms used by show(), touch-up, key handling and seek end; static, so
   * every instance shares it.
   */
  private static int timeout = 3000;
  private MediaController.MediaPlayerControl player;
  private Context context;
  private View anchorView;
  private View controllerView;
  private SeekBar progressBar;
  private TextView endTime;
  private TextView currentTime;
  /**
   * True from a show that found an anchor view until the next hide; it gates both the refresh loop
   * and hide's visibility change.
   */
  private boolean showing;
  /**
   * Set while the user holds the seek bar thumb; updateProgress then returns 0 without touching
   * the views, and the refresh loop does not reschedule.
   */
  private boolean dragging;
  private boolean initialized;
  /**
   * Backing buffer for formatter; formatTime empties it before each use, so each returned string
   * holds only one time.
   */
  private StringBuilder formatBuilder;
  private Formatter formatter;
  private VisibilityListener visibilityListener;
  private SeekBar.OnSeekBarChangeListener seekChangeListener;
  /**
   * Bound to the looper of the thread that creates the controller; message 1 hides the controller,
   * message 2 refreshes the progress.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        // Hide the controller
        case 1:
          hide();
          break;

        // Refresh the progress and reschedule while playing
        case 2:
          int pos = updateProgress();
          // The loop ends while dragging, hidden or paused; show and onStopTrackingTouch start it
          // again.
          if (!dragging && showing && player.isPlaying()) {
            msg = obtainMessage(msg.what);
            // Aligns the next refresh with the next 50 ms step of playback time: at position 1234
            // the delay is 50 - 34 = 16 ms.
            sendMessageDelayed(msg, 50 - (pos % 50));
          }
          break;

        default:
          break;
      }
    }
  };
  private PauseListener pauseListener;
  private SeekBar.OnSeekBarChangeListener seekBarListener =
      new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
          if (fromUser) {
            // The long cast keeps duration times progress from overflowing int; for example,
            // progress 250 of a 120000 ms video seeks to 30000.
            long newPosition =
                (player.getDuration() * (long) progress) / 1000L;
            player.seekTo((int) newPosition);
            if (currentTime != null) {
              currentTime.setText(formatTime((int) newPosition));
            }
          }

          // The outside listener also sees the changes that updateProgress makes, with fromUser
          // false.
          if (seekChangeListener != null) {
            seekChangeListener.onProgressChanged(bar, progress, fromUser);
          }
        }

        public void onStartTrackingTouch(SeekBar bar) {
          // The hour-long timeout keeps the controller up for the whole drag. show also queues a
          // refresh, which removeMessages(2) cancels so the thumb is not moved under the finger.
          show(3600000);
          dragging = true;

          handler.removeMessages(2);

          if (seekChangeListener != null) {
            seekChangeListener.onStartTrackingTouch(bar);
          }
        }

        // dragging is cleared before updateProgress, which returns early while it is set. A
        // playing player then hides after the default delay, a paused one stays up (timeout 0),
        // and the refresh loop restarts.
        public void onStopTrackingTouch(SeekBar bar) {
          if (seekChangeListener != null) {
            seekChangeListener.onStopTrackingTouch(bar);
          }
          dragging = false;
          updateProgress();
          if (player.isPlaying()) {
            show(timeout);
          } else {
            show(0);
          }
          handler.sendEmptyMessage(2);
        }
      };

  private View.OnClickListener forwardListener =
      new View.OnClickListener() {
        public void onClick(View v) {
          int pos = player.getCurrentPosition();
          pos += 15000;
          player.seekTo(pos);
          updateProgress();
          show(timeout);
        }
      };

  public VideoPlayController(Context context) {
    this(context, true);
  }

  /**
   * Used when the controller is inflated from XML; like the other constructors it ends in init.
   */
  public VideoPlayController(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public VideoPlayController(Context context, boolean useFastForward) {
    super(context);
    init(context);
  }

  /**
   * Turns ms into text and adds an hour field only when it is needed: 3725000 ms gives 1:02:05 and
   * 65000 ms gives 01:05.
   */
  private String formatTime(int timeMs) {
    int totalSeconds = timeMs / 1000;
    int seconds = totalSeconds % 60;
    int minutes = totalSeconds / 60 % 60;
    int hours = totalSeconds / 3600;
    // Formatter appends to formatBuilder, so without this reset earlier results would come before
    // the new time.
    formatBuilder.setLength(0);
    if (hours > 0) {
      return formatter
          .format("%d:%02d:%02d", hours, minutes, seconds)
          .toString();
    }
    return formatter.format("%02d:%02d", minutes, seconds).toString();
  }

  /**
   * context must be stored before makeControllerView, which uses it to get the inflater.
   */
  private void init(Context context) {
    controllerView = this;
    this.context = context;
    initialized = true;
    makeControllerView();
  }

  /**
   * With the bar scaled to 0–1000, progress does not depend on the video's length. Views missing
   * from the layout stay null, and each later use checks for that. The formatter must exist before
   * formatTime runs.
   */
  private void bindViews(View v) {
    progressBar = (SeekBar) v.findViewById(R.id.mediacontroller_progress);
    if (progressBar != null) {
      if (progressBar instanceof SeekBar) {
        progressBar.setOnSeekBarChangeListener(seekBarListener);
      }
      progressBar.setMax(1000);
    }

    endTime = (TextView) v.findViewById(R.id.time);
    currentTime = (TextView) v.findViewById(R.id.time_current);
    formatBuilder = new StringBuilder();
    formatter = new Formatter(formatBuilder, Locale.getDefault());
  }

  private void refreshState() {}

  /**
   * Returns the playback position in ms, or 0 without changing anything when no player is set or
   * the user is dragging.
   */
  private int updateProgress() {
    if (player == null || dragging) {
      return 0;
    }

    int position = player.getCurrentPosition();
    int duration = player.getDuration();
    if (progressBar != null) {
      if (duration > 0) {
        // Position per mille of duration: 45000 of 180000 ms gives 250. When duration is not
        // positive the bar keeps its old value.
        long pos = 1000L * position / duration;
        progressBar.setProgress((int) pos);
      }

      int percent = player.getBufferPercentage();
      // Buffer percent 0–100 times 10 matches the bar's 0–1000 scale.
      progressBar.setSecondaryProgress(percent * 10);
    }

    if (endTime != null) {
      endTime.setText(formatTime(duration));
    }
    if (currentTime != null) {
      currentTime.setText(formatTime(position));
    }

    return position;
  }

  /**
   * Pausing keeps the controller up with no timeout, and starting shows it with the default delay.
   * The listener gets the paused flag read back from the player after the toggle.
   */
  public void doPauseResume() {
    if (player.isPlaying()) {
      player.pause();
      show(0);
    } else {
      player.start();
      show();
    }

    if (pauseListener != null) {
      if (player.isPlaying()) {
        pauseListener.onPauseChanged(false);
      } else {
        pauseListener.onPauseChanged(true);
      }
    }
  }

  /**
   * Inflating with this as root attaches the layout's views to the controller and returns the
   * controller, so controllerView stays this.
   */
  protected View makeControllerView() {
    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    controllerView = inflater.inflate(R.layout.vw_media_controller, this);
    bindViews(controllerView);
    return controllerView;
  }

  /**
   * Unlike doPauseResume it only pauses, and it reports paused to the listener even when the
   * player was already paused.
   */
  public void pauseAndNotify() {
    if (player.isPlaying()) {
      player.pause();
      show(0);
    }

    if (pauseListener != null) {
      pauseListener.onPauseChanged(true);
    }
  }

  /**
   * Play/pause, headset hook and space toggle playback; play only starts and stop or pause only
   * pauses. Back and menu hide the controller. Volume, mute and camera keys pass through
   * unhandled, and any other key reshows the controller and is also passed on. Only the first down
   * event of a key acts, but repeats and key-ups still count as handled.
   */
  public boolean dispatchKeyEvent(KeyEvent event) {
    boolean handled = true;
    int keyCode = event.getKeyCode();
    // True only for the first press, not for auto-repeats or the release.
    boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;

    if (keyCode != KeyEvent.KEYCODE_HEADSETHOOK && keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && keyCode != KeyEvent.KEYCODE_SPACE) {
      if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
        if (uniqueDown && !player.isPlaying()) {
          player.start();
          show(timeout);
        }
      } else if (keyCode != KeyEvent.KEYCODE_MEDIA_STOP && keyCode != KeyEvent.KEYCODE_MEDIA_PAUSE) {
        if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_MUTE && keyCode != KeyEvent.KEYCODE_CAMERA) {
          if ((keyCode == KeyEvent.KEYCODE_BACK) || keyCode == KeyEvent.KEYCODE_MENU) {
            if (uniqueDown) {
              hide();
            }
          } else {
            show(timeout);
            handled = false;
          }
        } else {
          handled = false;
        }
      } else if ((uniqueDown) && (player.isPlaying())) {
        player.pause();
        show(timeout);
      }
    } else if (uniqueDown) {
      doPauseResume();
      // After a pause, doPauseResume left the controller up with no timeout; this restores the
      // default delay, so the controller still hides.
      show(timeout);
    }

    return handled;
  }

  /**
   * Does nothing until an anchor view is set, in the same way that show only makes the view
   * visible with an anchor.
   */
  public void hide() {
    if (anchorView == null) {
      return;
    }

    if (showing) {
      setVisibility(View.GONE);
      showing = false;
    }
  }

  public boolean isShowing() {
    return showing;
  }

  /**
   * Left empty, so nothing runs at the end of inflation from XML; the views are bound in init.
   */
  public void onFinishInflate() {
  }

  /**
   * Accessibility services get this class's name instead of the inherited one.
   */
  @SuppressLint("NewApi")
  public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
    super.onInitializeAccessibilityEvent(event);
    event.setClassName(VideoPlayController.class.getName());
  }

  @SuppressLint("NewApi")
  public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
    super.onInitializeAccessibilityNodeInfo(info);
    info.setClassName(VideoPlayController.class.getName());
  }

  /**
   * A finger down keeps the controller up indefinitely, lifting starts the default hide delay, and
   * a cancel hides at once. Every touch is consumed.
   */
  public boolean onTouchEvent(MotionEvent ev) {
    KLog.logErrorMessage("xuezi", "video controller action:" + ev.getAction());
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        show(0);
        break;
      case MotionEvent.ACTION_UP:
        show(timeout);
        break;
      case MotionEvent.ACTION_CANCEL:
        hide();
        break;
      default:
        break;
    }
    return true;
  }

  /**
   * Reshows the controller on trackball motion but leaves the event unconsumed.
   */
  public boolean onTrackballEvent(MotionEvent ev) {
    show(timeout);
    return false;
  }

  /**
   * Forwards only changes to this view itself, not the calls caused by an ancestor's visibility
   * change.
   */
  protected void onVisibilityChanged(View changedView, int visibility) {
    if (visibilityListener != null && changedView == this) {
      visibilityListener.onVisibilityChanged(visibility);
    }
  }

  /**
   * Only stored: show and hide test it for null, and nothing is attached to it.
   */
  public void setAnchorView(View view) {
    anchorView = view;
  }

  /**
   * Only the seek bar's enabled state changes.
   */
  public void setEnabled(boolean enabled) {
    if (progressBar != null) {
      progressBar.setEnabled(enabled);
    }
    refreshState();
  }

  /**
   * Must be set before the controller is shown with an anchor, handles keys or seeks, since those
   * paths call the player without a null check.
   */
  public void setMediaPlayer(MediaController.MediaPlayerControl player) {
    this.player = player;
  }

  public void setOnPauseListener(PauseListener listener) {
    pauseListener = listener;
  }

  public void setOnSeekChangeListener(SeekBar.OnSeekBarChangeListener l) {
    seekChangeListener = l;
  }

  public void setVisibilityChangeListener(VisibilityListener l) {
    visibilityListener = l;
  }

  public void show() {
    show(timeout);
  }

  /**
   * The first call with an anchor refreshes progress and makes the view visible. Every call then
   * kicks the refresh loop and replaces any pending hide. A nonzero timeout hides after that many
   * ms; 0 keeps the view up until hide is called.
   */
  public void show(int timeout) {
    if (!showing && anchorView != null) {
      updateProgress();
      refreshState();
      setVisibility(View.VISIBLE);
      showing = true;
    }
    // Queued even when nothing became visible; with showing false the handler refreshes once and
    // does not reschedule.
    handler.sendEmptyMessage(2);
    handler.removeMessages(1);
    Message msg = handler.obtainMessage(1);
    if (timeout != 0) {
      handler.removeMessages(1);
      handler.sendMessageDelayed(msg, timeout);
    }
  }

  /**
   * Receives true when playback is paused and false when it is playing, from doPauseResume and
   * pauseAndNotify.
   */
  public interface PauseListener {
    public void onPauseChanged(boolean paused);
  }

  /**
   * Receives the new visibility of this controller only, as filtered by onVisibilityChanged.
   */
  public interface VisibilityListener {
    public void onVisibilityChanged(int visibility);
  }
}
