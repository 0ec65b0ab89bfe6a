/*
 * Single comment: its text, creation time and the commenter as DisplayUserInfoV1.
 */
package com.baidu.exp.cam.core.model;

public class SkillV1Comment {
    public String type;
    public String id; // 评论ID
    public DisplayUserInfoV1 user; // 用户显示信息
    public String comment; // 评论内容
    public long createTime;
}
