package com.baidu.exp.cam.core.model;

/**
 * Subset of DisplayVideoV1, without playUrl or coverUrl.
 */
public class VideoV1 {
    public String type;
    public String id;
    public long createTime; // hint:第一个创建时间
    public int status; // 视频发布状态, -1为失败状态 , 0 默认, 1 成功
}
