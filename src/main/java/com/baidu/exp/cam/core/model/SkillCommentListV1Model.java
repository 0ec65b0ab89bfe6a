/*
 * Wraps SkillCommentListV1Data in the common BaseModel status header.
 */
package com.baidu.exp.cam.core.model;

public class SkillCommentListV1Model extends BaseModel {
    public SkillCommentListV1Data data;
}
