package com.baidu.exp.cam.model;

import com.baidu.adapter.ListItem;
import com.baidu.exp.cam.core.model.DisplayUserInfoV1;
import com.baidu.exp.cam.core.model.DisplayVideoV1;
import com.baidu.exp.cam.video.entity.PlayableItem;

import java.util.List;

/**
 * List row for a playable video; the player reads displayTitle and flips playing through
 * PlayableItem.
 */
public class VideoItem extends ListItem implements PlayableItem {

    public List<DisplayVideoV1> videos;
    public String coverUrl;
    public String url;
    public String name;
    public String summary;
    public DisplayUserInfoV1 author;
    public int likeCount;
    public int commentCount;
    public int viewCount;
    public long createTime;
    public int width;
    public int height;
    public int duration;

    public String displayTitle;
    public boolean playing;
    /**
     * Set by list selection; PlayableItem never touches it.
     */
    public boolean selected;

    @Override
    public String getDisplayTitle() {
        return displayTitle;
    }

    @Override
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
