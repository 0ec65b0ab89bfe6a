/*
 * Has exactly the same fields as UserMessageV1, only declared in a different order.
 */
package com.baidu.exp.cam.core.model;

public class MessageV1 {
    /** type 用来表示messageLevel，获取消息级别 */
    public String type;
    public String id;
    public String uid;
    public String ext;
    public int messageType;
    public int unreadCount;
    public long messageTime;
}
