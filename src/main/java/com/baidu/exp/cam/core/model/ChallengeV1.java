package com.baidu.exp.cam.core.model;

/**
 * ChallengeDetailV1 repeats these fields and adds prizes and intro text.
 */
public class ChallengeV1 {
    public String type;
    public String id;
    public String title; // 挑战的title
    public String thumbnail; // 缩略图地址
    public int status; // 挑战状态 ， 0无效，1准备中，2进行中，3结束
    public int timeLeft; // 距离结果有效时间
    public int userNum; // 参与人数
}
