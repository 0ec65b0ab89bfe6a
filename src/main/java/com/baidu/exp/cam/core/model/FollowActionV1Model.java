/*
 * Exposes FollowActionV1Data under data next to the inherited errNo status.
 */
package com.baidu.exp.cam.core.model;

/**
 * 关注接口数据
 */
public class FollowActionV1Model extends BaseModel {
    public FollowActionV1Data data;
}
