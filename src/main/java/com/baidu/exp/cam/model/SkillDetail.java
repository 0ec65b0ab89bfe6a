package com.baidu.exp.cam.model;

import com.baidu.adapter.ListItem;
import com.baidu.exp.cam.core.model.DisplayUserInfoV1;
import com.baidu.exp.cam.core.model.DisplayVideoV1;
import com.baidu.exp.cam.core.model.SkillV1AdminOp;

import java.util.List;

/**
 * List row carrying one skill's full detail, counters and review state.
 */
public class SkillDetail extends ListItem {

    public String status;
    public int level;
    public String title;
    public String summary;
    public String coverUrl;
    public int shareCount;
    public int likeCount;
    public int commentCount;
    public int viewCount;
    public int collectCount;

    public DisplayUserInfoV1 author;
    public DisplayUserInfoV1 editor;

    public String tags;
    public String category;
    public List<DisplayVideoV1> videos;

    public long updateTime;
    public SkillV1AdminOp adminOp;

    /**
     * Review-state fields follow; reviewAdminOp and reviewedVideos parallel adminOp and videos
     * above.
     */
    public String reviewNote;
    public int reviewCount;
    public int reviewStatus;
    public SkillV1AdminOp reviewAdminOp;
    public String rejectReason;


    public String publishNote;
    public long createTime;
    public List<DisplayVideoV1> reviewedVideos;
    public String reviewer;
}
