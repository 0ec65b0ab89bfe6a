/*
 * Like response; only BaseModel's status fields are typed, and data is Object.
 */
package com.baidu.exp.cam.core.model;

/**
 *  点赞接口数据
 */
public class SkillLikeV1Model extends BaseModel {
    public Object data;
}
