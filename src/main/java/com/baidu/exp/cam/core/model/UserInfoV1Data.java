/*
 * Nests the fuller MyUserInfoV1, not the smaller UserInfoV1, under userInfo.
 */
package com.baidu.exp.cam.core.model;

/**
 * 个人主页的二级格式
 */
public class UserInfoV1Data {
    public MyUserInfoV1 userInfo;
}
