/*
 * Returns CreateVideoV1Data, which has the same fields as UploadVideoV1Data plus videoId.
 */
package com.baidu.exp.cam.core.model;

public class CreateVideoV1Model extends BaseModel {
    // 视频创建成功（断点信息）
    public CreateVideoV1Data data;
}
