package com.baidu.exp.cam.core.model;

/**
 * 二级用户消息
 * 永远按照 uid 来进行判断
 */
public class UserMessageV1 {
    /**
     * Same fields as MessageV1; the messageType values are listed below.
     */
    public String type;
    public String id; // 这是对话ID

    public String uid; // 用户ID

    public int messageType; // 消息类型：1为message，2为comment，3为fans
    public long messageTime; // 消息时间，用于排序
    public int unreadCount; // 消息数目，未读数目

    public String ext; // 文字省略
}
