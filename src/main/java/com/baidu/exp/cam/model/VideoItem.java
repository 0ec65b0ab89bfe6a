/*
 * List row for one video post that can also be played as a PlayableItem: the player reads
 * getDisplayTitle and reports playback through setPlaying, which only writes the public playing
 * field.
 */
package com.baidu.exp.cam.model;

import com.baidu.adapter.ListItem;
import com.baidu.exp.cam.core.model.DisplayUserInfoV1;
import com.baidu.exp.cam.core.model.DisplayVideoV1;
import com.baidu.exp.cam.video.entity.PlayableItem;

import java.util.List;

public class VideoItem extends ListItem implements PlayableItem {

    public List<DisplayVideoV1> videos;
    public String shareUrl;
    public String url;
    public String title;
    public String challengeId;
    public DisplayUserInfoV1 author;
    public int playCount;
    public int commentCount;
    public int likeCount;
    public long createTime;
    public int likeStatus;
    public int listType;
    public int duration;

    /**
     * Separate from title; getDisplayTitle returns only this, so it stays null unless set
     * directly.
     */
    public String displayTitle;
    public boolean playing;
    /**
     * Marks the placeholder row of an empty list; PlayableItem never touches it.
     */
    public boolean isEmpty;

    @Override
    public String getDisplayTitle() {
        return displayTitle;
    }

    @Override
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
