/*
 * Never shows or hides itself, since show and hide are no-ops and isShowing always answers true;
 * play/pause requests go to an optional touch listener.
 */
package com.baidu.exp.cam.video.play;

import android.content.Context;

public class TouchVideoController extends VideoPlayController {
  TouchListener touchListener;

  public TouchVideoController(Context context) {
    super(context);
  }

  /**
   * Replaces the inherited toggle, so play/pause keys only notify the listener and do nothing when
   * none is set.
   */
  public void doPauseResume() {
    if (touchListener != null) {
      touchListener.onTouch();
    }
  }

  public void hide() {}

  public boolean isShowing() {
    return true;
  }

  public void setOnVideoTouchListener(TouchListener listener) {
    touchListener = listener;
  }

  public void show() {}

  public void show(int timeout) {}

  public interface TouchListener {
    void onTouch();
  }
}
