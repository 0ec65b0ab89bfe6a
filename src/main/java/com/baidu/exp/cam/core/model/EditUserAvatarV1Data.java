/*
 * Single url field returned as the payload of EditUserAvatarV1Model.
 */
package com.baidu.exp.cam.core.model;

/**
 * 个人主页的头像编辑
 */
public class EditUserAvatarV1Data {
    public String url;
}
