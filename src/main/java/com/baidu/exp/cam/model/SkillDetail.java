package com.baidu.exp.cam.model;

import com.baidu.adapter.ListItem;
import com.baidu.exp.cam.core.model.DisplayUserInfoV1;
import com.baidu.exp.cam.core.model.DisplayVideoV1;
import com.baidu.exp.cam.core.model.SkillV1AdminOp;

import java.util.List;

/**
 * List row carrying two skills side by side; the right* fields hold the second one.
 */
public class SkillDetail extends ListItem {

    public String challengeId;
    public int likeStatus;
    public String title;
    public String skillId;
    public String shareUrl;
    public int rightPlayCount;
    public int playCount;
    public int commentCount;
    public int likeCount;
    public int rightCommentCount;

    public DisplayUserInfoV1 author;
    public DisplayUserInfoV1 rightAuthor;

    public String rightTitle;
    public String type;
    public List<DisplayVideoV1> videos;

    public long rightCreateTime;
    public SkillV1AdminOp adminOp;

    /**
     * More fields of the second skill follow; rightAdminOp and rightVideos parallel adminOp
     * and videos above.
     */
    public String rightShareUrl;
    public int rightLikeCount;
    public int rightLikeStatus;
    public SkillV1AdminOp rightAdminOp;
    public String rightSkillId;


    public String rightType;
    public long createTime;
    public List<DisplayVideoV1> rightVideos;
    public String rightChallengeId;
}
