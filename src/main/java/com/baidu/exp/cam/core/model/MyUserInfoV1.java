package com.baidu.exp.cam.core.model;

/**
 * 个人主页类
 */
public class MyUserInfoV1 {
    public String type; // 为"userSpace"
    public String id;
    public String userName; // 昵称
    public String desc; // 签名等
    public String avatar; // 头像
    /**
     * Counts are int and read 0 when never assigned.
     */
    public int followCount; // 关注数
    public int fanCount; // 粉丝数
    public int challengeCount; // 挑战数
    public int skillCount; // 功夫数
}
