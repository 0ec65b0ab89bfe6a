/*
 * Pairs one SkillV1 detail with a SkillV1CommentList of its comments.
 */
package com.baidu.exp.cam.core.model;

public class SkillDetailV1Data {
    public SkillV1 detail;
    public SkillV1CommentList comment;
}
