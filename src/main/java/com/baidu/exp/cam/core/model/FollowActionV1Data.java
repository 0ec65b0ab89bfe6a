/*
 * Holds currentRelation, the single int value returned by the follow action.
 */
package com.baidu.exp.cam.core.model;

/**
 * 关注接口三级数据
 */
public class FollowActionV1Data {
    public int currentRelation;
}
