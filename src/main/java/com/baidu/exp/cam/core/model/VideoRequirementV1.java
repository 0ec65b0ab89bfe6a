package com.baidu.exp.cam.core.model;

/**
 * 视频相关信息
 */
public class VideoRequirementV1 {
    public String type;
    public String id; // 服务器的id

    /**
     * File sizes are long and the other limits int; every limit reads 0 when never assigned.
     */
    public long filesizeMin; // 表示最小的文件大小
    public long filesizeMax; // 表示最大的文件大小
    public int widthMin; // 表示最小的宽度
    public int widthMax; // 表示最大的宽度
    public int heightMin; // 表示最小的高度
    public int heightMax; // 表示最大的高度
    public int durationMin; // 表示最小的时长
    public int durationMax; // 表示最大的视频时长
}
