/*
 * Carries every MessageV1 field plus link, content and title, making it the richer record used for
 * system messages.
 */
package com.baidu.exp.cam.core.model;

/**
 * 二级系统消息
 * 永远按照 type 来进行判断
 */
public class SystemMessageV1 {
    public String type;
    public String id;

    public String uid;

    public int messageType;
    public int unreadCount;
    public long messageTime;

    public String link; // 里面指向了链接
    public String ext; // 规划这个字段为扩展字段，是因为里面的内容，是不可控的
    public String content;

    public String title;
}
