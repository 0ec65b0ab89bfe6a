/*
 * Shares one MediaPlayer for one video Uri at a time among the views that open it. open either
 * reuses the current player or releases it and creates and asynchronously prepares a new one, then
 * adds the caller's listeners to sets; each player callback goes to a dispatcher that calls every
 * listener in its set. Most other methods take a Uri and act only when it equals the current one,
 * returning defaults otherwise, so a view holding an older Uri cannot control a newer video.
 * playerState follows the player's stage and targetState what callers asked for.
 */
package com.baidu.exp.cam.video.play;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import com.baidu.common.klog.KLog;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;

public final class VideoPlayerManager {
  /**
   * Created eagerly; all state lives in this instance except the two static state fields.
   */
  private static VideoPlayerManager instance = new VideoPlayerManager();
  /**
   * Stage of the current player: 1 after prepareAsync, 3 after start, 4 after pause, 0 after
   * release. Any other value can only come from setPlayerState.
   */
  private static int playerState = 0;

  static {
    targetState = 0;
  }

  /**
   * The state callers asked for, recorded even when the player cannot act yet: 3 from start, 4
   * from pause, -1 after a failed open. release keeps it when clearTargetState is false.
   */
  private static int targetState;
  private MediaPlayer player;
  private Uri videoUri;
  private Surface surface;
  private CustomVideoView videoView;
  /**
   * Zeroed by release. A nonzero value, such as one from getAudioSessionId while no player exists,
   * is given to the next new player; otherwise that player's own session is stored.
   */
  private int audioSessionId;
  /**
   * Last value from the buffering callback; getBufferPercent reports it only while the player is
   * playable.
   */
  private int bufferPercent;
  /**
   * Like every listener set here, a HashSet, so adding the same listener twice registers it once
   * and the calling order is unspecified.
   */
  private HashSet<MediaPlayer.OnPreparedListener> preparedListeners =
      new HashSet<>();
  private MediaPlayer.OnPreparedListener preparedDispatcher =
      new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer player) {
          Iterator<MediaPlayer.OnPreparedListener> iterator = preparedListeners.iterator();

          while (iterator.hasNext()) {
            MediaPlayer.OnPreparedListener listener =
                iterator.next();
            listener.onPrepared(player);
          }
        }
      };
  private HashSet<MediaPlayer.OnVideoSizeChangedListener> videoSizeListeners =
      new HashSet<>();
  private MediaPlayer.OnVideoSizeChangedListener videoSizeDispatcher =
      new MediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
          Iterator<MediaPlayer.OnVideoSizeChangedListener> iterator = videoSizeListeners.iterator();

          while (iterator.hasNext()) {
            MediaPlayer.OnVideoSizeChangedListener listener =
                iterator.next();
            listener.onVideoSizeChanged(player, width, height);
          }
        }
      };
  private HashSet<MediaPlayer.OnCompletionListener> completionListeners =
      new HashSet<>();
  private MediaPlayer.OnCompletionListener completionDispatcher =
      new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer player) {
          // An exception from any completion listener is printed and ends the loop, so later
          // listeners in the set are skipped.
          try {
            Iterator<MediaPlayer.OnCompletionListener> iterator = completionListeners.iterator();

            while (iterator.hasNext()) {
              MediaPlayer.OnCompletionListener listener =
                  iterator.next();
              listener.onCompletion(player);
            }
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      };
  private HashSet<MediaPlayer.OnErrorListener> errorListeners = new HashSet<>();
  private MediaPlayer.OnErrorListener errorDispatcher =
      new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer player, int what, int extra) {
          Iterator<MediaPlayer.OnErrorListener> iterator = errorListeners.iterator();
          boolean handled = false;

          while (iterator.hasNext()) {
            MediaPlayer.OnErrorListener listener =
                iterator.next();
            // Every listener is called even after one has handled the error, and the result is
            // true if any of them did.
            handled |= listener.onError(player, what, extra);
          }
          // A handled error keeps the player from going on to report completion.
          return handled;
        }
      };
  private HashSet<MediaPlayer.OnInfoListener> infoListeners = new HashSet<>();
  private MediaPlayer.OnInfoListener infoDispatcher =
      new MediaPlayer.OnInfoListener() {
        public boolean onInfo(MediaPlayer player, int what, int extra) {
          Iterator<MediaPlayer.OnInfoListener> iterator = infoListeners.iterator();

          while (iterator.hasNext()) {
            MediaPlayer.OnInfoListener listener =
                iterator.next();
            listener.onInfo(player, what, extra);
          }
          // Reports the info as unhandled whatever the listeners return.
          return false;
        }
      };
  private HashSet<MediaPlayer.OnBufferingUpdateListener> bufferingListeners =
      new HashSet<>();
  private MediaPlayer.OnBufferingUpdateListener bufferingDispatcher =
      new MediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(MediaPlayer player, int percent) {
          // Stored before the fan-out, so listeners that call getBufferPercent see the new value.
          bufferPercent = percent;
          Iterator<MediaPlayer.OnBufferingUpdateListener> iterator = bufferingListeners.iterator();
          while (iterator.hasNext()) {
            MediaPlayer.OnBufferingUpdateListener listener =
                iterator.next();
            listener.onBufferingUpdate(player, percent);
          }
        }
      };
  /**
   * Called from release before the player is reset, while it can still be used.
   */
  private HashSet<ReleaseListener> releaseListeners = new HashSet<>();

  private VideoPlayerManager() {}

  public static VideoPlayerManager getInstance() {
    return instance;
  }

  /**
   * Null never matches, so passing null makes every Uri-guarded method do nothing or return its
   * default.
   */
  private boolean isCurrent(Uri videoUri) {
    if (videoUri == null) {
      return false;
    }
    return videoUri.equals(this.videoUri);
  }

  /**
   * Returns the seek still outstanding: 0 when the Uri is not current (the seek is dropped) or
   * once it is applied, otherwise the value unchanged. For example, 5000 while the player is still
   * preparing returns 5000.
   */
  public int consumePendingSeek(Uri videoUri, int pendingSeek) {
    if (!isCurrent(videoUri)) {
      pendingSeek = 0;
    } else if (isPlayable(this.videoUri)) {
      player.seekTo(pendingSeek);
      pendingSeek = 0;
    }

    return pendingSeek;
  }

  /**
   * Returns null with no side effects when the Uri, view or its surface is missing. Otherwise it
   * returns the player, which is null after a caught failure because the failure path releases it.
   */
  @SuppressLint({"NewApi"})
  public MediaPlayer open(Context context, Uri videoUri, CustomVideoView videoView,
                          MediaPlayer.OnPreparedListener preparedListener,
                          MediaPlayer.OnVideoSizeChangedListener videoSizeListener,
                          MediaPlayer.OnCompletionListener completionListener,
                          MediaPlayer.OnErrorListener errorListener,
                          MediaPlayer.OnInfoListener infoListener,
                          MediaPlayer.OnBufferingUpdateListener bufferingListener,
                          ReleaseListener releaseListener, boolean looping) {
    if ((videoUri == null) || (videoView == null) || (videoView.surface == null)) {
      return null;
    }
    KLog.logDebug("NewMediaPlayerManager", "openvideo");
    // Asks a music service that listens for this command action to pause before the video opens.
    Intent intent = new Intent("com.android.music.musicservicecommand");
    intent.putExtra("command", "pause");
    context.sendBroadcast(intent);

    try {
      // Opening the current Uri again reuses its player; the view becomes its owner and its
      // listeners and surface are added.
      if ((!isCurrent(videoUri)) || (player == null)) {
        // Frees the previous video's player, notifies its release listeners and clears every
        // listener set before the new listeners are added.
        release(this.videoUri, true);
        this.videoUri = videoUri;
        player = new MediaPlayer();
        if (audioSessionId != 0) {
          player.setAudioSessionId(audioSessionId);
        } else {
          audioSessionId = player.getAudioSessionId();
        }

        // Callbacks go to the dispatchers rather than to the caller's listeners, so the listeners
        // of several opens can share one player.
        player.setOnPreparedListener(preparedDispatcher);
        player.setOnVideoSizeChangedListener(videoSizeDispatcher);
        player.setOnCompletionListener(completionDispatcher);
        player.setOnErrorListener(errorDispatcher);
        player.setOnInfoListener(infoDispatcher);
        player.setOnBufferingUpdateListener(bufferingDispatcher);
        player.setDataSource(context, this.videoUri);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setScreenOnWhilePlaying(true);
        player.setLooping(looping);
        // Preparation finishes asynchronously. Until then playerState 1 keeps isPlayable false, so
        // start only records targetState and consumePendingSeek holds seeks back.
        player.prepareAsync();
        playerState = 1;
      }

      // Listeners from earlier opens of the same Uri stay registered alongside these ones.
      this.videoView = videoView;
      this.preparedListeners.add(preparedListener);
      this.videoSizeListeners.add(videoSizeListener);
      this.completionListeners.add(completionListener);
      this.errorListeners.add(errorListener);
      this.infoListeners.add(infoListener);
      this.bufferingListeners.add(bufferingListener);
      this.releaseListeners.add(releaseListener);

      surface = videoView.surface;
      KLog.logErrorMessage("xuezi", "surface set");
      player.setSurface(videoView.surface);
    } catch (IOException ex) {
      KLog.logWarn("NewMediaPlayerManager", "Unable to open content: " + this.videoUri, ex);

      // The release below puts playerState back to 0, but targetState stays -1 because that
      // release is told not to clear it.
      playerState = -1;
      targetState = -1;
      // The caller's listener was not added yet; the broken player is released so a later open
      // creates a new one.
      errorListeners.add(errorListener);
      // The failure is reported as MEDIA_ERROR_UNKNOWN with extra 0, and the listeners' return
      // value is ignored.
      errorDispatcher.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
      release(this.videoUri, false);
    } catch (IllegalArgumentException ex) {
      KLog.logWarn("NewMediaPlayerManager", "Unable to open content: " + this.videoUri, ex);

      playerState = -1;
      targetState = -1;
      errorListeners.add(errorListener);
      errorDispatcher.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
      release(this.videoUri, false);
    }

    return player;
  }

  /**
   * Null for any other Uri, even while a player exists.
   */
  public MediaPlayer getPlayer(Uri videoUri) {
    return !isCurrent(videoUri) ? null : player;
  }

  /**
   * Detaches one view's listeners and leaves the player, the release listeners and the owner view
   * as they are. Nothing happens for a Uri that is no longer current.
   */
  public void removeListeners(Uri videoUri,
                              MediaPlayer.OnPreparedListener preparedListener,
                              MediaPlayer.OnVideoSizeChangedListener videoSizeListener,
                              MediaPlayer.OnCompletionListener completionListener,
                              MediaPlayer.OnErrorListener errorListener,
                              MediaPlayer.OnInfoListener infoListener,
                              MediaPlayer.OnBufferingUpdateListener bufferingListener) {
    if (isCurrent(videoUri)) {
      this.preparedListeners.remove(preparedListener);
      this.videoSizeListeners.remove(videoSizeListener);
      this.completionListeners.remove(completionListener);
      this.errorListeners.remove(errorListener);
      this.infoListeners.remove(infoListener);
      this.bufferingListeners.remove(bufferingListener);
    }
  }

  /**
   * Stores and applies a new surface; ignored for other Uris and when no player exists.
   */
  @SuppressLint({"NewApi"})
  public void setSurface(Uri videoUri, Surface surface) {
    if ((isCurrent(videoUri)) && (player != null)) {
      this.surface = surface;
      player.setSurface(surface);
    }
  }

  /**
   * Release listeners run first, while the player can still be used. Afterwards the player,
   * surface, owner view, session id and every listener set are dropped, so each view must call
   * open again. clearTargetState false keeps the requested state, as open's failure path does to
   * leave -1.
   */
  public void release(Uri videoUri, boolean clearTargetState) {
    KLog.logDebug("NewMediaPlayerManager", "release");
    if ((!isCurrent(videoUri)) || (player == null)) {
      return;
    }

    for (ReleaseListener listener : this.releaseListeners) {
      listener.onRelease(this.videoUri, player);
    }

    player.reset();
    player.release();
    player = null;
    playerState = 0;
    if (clearTargetState) {
      targetState = 0;
    }
    surface = null;
    audioSessionId = 0;
    videoView = null;
    this.preparedListeners.clear();
    this.videoSizeListeners.clear();
    this.completionListeners.clear();
    this.errorListeners.clear();
    this.infoListeners.clear();
    this.bufferingListeners.clear();
    this.releaseListeners.clear();
  }

  /**
   * When no id is known, a temporary player is created only to read its session id and is released
   * at once; open gives that id to the next new player.
   */
  public int getAudioSessionId() {
    if (audioSessionId == 0) {
      MediaPlayer player = new MediaPlayer();
      audioSessionId = player.getAudioSessionId();
      player.release();
    }
    return audioSessionId;
  }

  public Surface getSurface(Uri videoUri) {
    return !isCurrent(videoUri) ? null : surface;
  }

  /**
   * While playerState is 1, start only records targetState 3, so this is the only way to move the
   * state on before playback can begin. Ignored for other Uris.
   */
  public void setPlayerState(Uri videoUri, int playerState) {
    if (isCurrent(videoUri)) {
      this.playerState = playerState;
    }
  }

  public void setLooping(Uri videoUri, boolean looping) {
    if (isCurrent(videoUri) && player != null) {
      player.setLooping(looping);
    }
  }

  public CustomVideoView getVideoView(Uri videoUri) {
    return !isCurrent(videoUri) ? null : videoView;
  }

  public void setTargetState(Uri videoUri, int targetState) {
    if (isCurrent(videoUri)) {
      this.targetState = targetState;
    }
  }

  /**
   * isPlayable is checked first, so player is non-null when isPlaying is called.
   */
  public boolean isPlaying(Uri videoUri) {
    return (isCurrent(videoUri)) && (isPlayable(this.videoUri)) && (player.isPlaying());
  }

  /**
   * True only for the current Uri with a player whose state is not -1, 0 or 1; any other value
   * counts as playable.
   */
  public boolean isPlayable(Uri videoUri) {
    if (!isCurrent(videoUri)) {
      return false;
    }

    return (player != null) && (playerState != -1) && (playerState != 0)
        && (playerState != 1);
  }

  /**
   * Starts only a playable player, but records targetState 3 in every case for the current Uri.
   */
  public void start(Uri videoUri) {
    KLog.logDebug("NewMediaPlayerManager", "start");
    if (!isCurrent(videoUri)) {
      return;
    }

    if (isPlayable(this.videoUri)) {
      player.start();
      playerState = 3;
    }
    targetState = 3;
  }

  /**
   * Pauses only a playing player, but records targetState 4 in every case for the current Uri.
   */
  public void pause(Uri videoUri) {
    KLog.logDebug("NewMediaPlayerManager", "pause");
    if (!isCurrent(videoUri)) {
      return;
    }

    if ((isPlayable(this.videoUri)) && (player.isPlaying())) {
      player.pause();
      playerState = 4;
    }
    targetState = 4;
  }

  /**
   * -1 when not playable, which includes the time while the player is preparing.
   */
  public int getDuration(Uri videoUri) {
    return isPlayable(videoUri) ? player.getDuration() : -1;
  }

  public int getCurrentPosition(Uri videoUri) {
    return isPlayable(videoUri) ? player.getCurrentPosition() : 0;
  }

  /**
   * Returns 0 for other Uris, the same value as the idle state after release.
   */
  public int getPlayerState(Uri videoUri) {
    return isCurrent(videoUri) ? playerState : 0;
  }

  public int getTargetState(Uri videoUri) {
    return isCurrent(videoUri) ? targetState : 0;
  }

  public int getBufferPercent(Uri videoUri) {
    return isPlayable(videoUri) ? bufferPercent : 0;
  }

  /**
   * 0 until the player is playable, even if the size-changed callback has already reported a size.
   */
  public int getVideoWidth(Uri videoUri) {
    return isPlayable(videoUri) ? player.getVideoWidth() : 0;
  }

  public int getVideoHeight(Uri videoUri) {
    return isPlayable(videoUri) ? player.getVideoHeight() : 0;
  }

  /**
   * Called with the Uri and the still-live player just before release frees it. The set is cleared
   * afterwards, so each open must register again.
   */
  public interface ReleaseListener {
    void onRelease(Uri uri, MediaPlayer player);
  }
}
