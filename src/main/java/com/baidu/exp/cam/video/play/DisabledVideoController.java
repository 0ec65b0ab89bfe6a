/*
 * Keeps the inherited layout and playback handling, but show and hide do nothing and isShowing
 * always answers true.
 */
package com.baidu.exp.cam.video.play;

import android.content.Context;

public class DisabledVideoController extends VideoPlayController {
  public DisabledVideoController(Context context) {
    super(context);
  }

  public void hide() {}

  public boolean isShowing() {
    return true;
  }

  public void show() {}

  public void show(int timeout) {}
}
