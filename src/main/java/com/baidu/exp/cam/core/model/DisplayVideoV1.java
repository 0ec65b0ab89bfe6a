package com.baidu.exp.cam.core.model;

/**
 * VideoV1 plus playUrl and coverUrl; uses the same status values as VideoV1.
 */
public class DisplayVideoV1 {
    public String type;
    public String id; // 视频id
    public String playUrl; // 播放url
    public String coverUrl; // 封面url
    public int status; // 视频发布状态, -1为失败状态 , 0 默认, 1 成功
    public long createTime; // hint:第一个创建时间
}
