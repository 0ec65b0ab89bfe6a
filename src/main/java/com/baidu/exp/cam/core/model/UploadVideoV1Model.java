/*
 * Wraps UploadVideoV1Data, which lacks the videoId that CreateVideoV1Data has.
 */
package com.baidu.exp.cam.core.model;

/**
 * 上传视频接口数据（断点信息）
 */
public class UploadVideoV1Model extends BaseModel {
    public UploadVideoV1Data data;
}
