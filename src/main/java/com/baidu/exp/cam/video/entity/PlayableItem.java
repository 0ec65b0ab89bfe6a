/*
 * Lets a list show a row's title and switch its inline playback state.
 */
package com.baidu.exp.cam.video.entity;

/**
 * A list entry that can be played inline.
 */
public interface PlayableItem {
    String getDisplayTitle();

    void setPlaying(boolean playing);
}
