/*
 * Status envelope for the personal profile carried in UserInfoV1Data.
 */
package com.baidu.exp.cam.core.model;

/**
 * 个人主页返回格式
 */
public class UserInfoV1Model extends BaseModel {
    public UserInfoV1Data data;
}
