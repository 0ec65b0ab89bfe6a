package com.baidu.exp.cam.core.model;

import java.util.List;

public class SkillV1 {
    public String id; // 功夫ID
    public String type; // 类型，若为用户自制，则（userSkill）可以使用
    public String title; // 标题
    public long createTime; // 发布时间（第一次创建）

    public String shareUrl; // 分享的链接

    public List<DisplayVideoV1> videoList; // 视频列表
    public int relationStatus; // 0无关系 1已关注
    public int likeStatus; // 0 未like 1 已like
    public int playNum; // 播放次数
    public int likeNum; // 赞
    public int commentNum; // 评论数目
    /**
     * Skill-level status, separate from the status each video in videoList carries.
     */
    public int status;
    public SkillV1AdminOp adminOp; // 管理员操作权限
    public DisplayUserInfoV1 owner;
    /**
     * challenge reads null when never assigned; guard before use.
     */
    public ChallengeV1 challenge;
}
