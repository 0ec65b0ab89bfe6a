/*
 * Message count summary; the same type also sits in BackGroundV1Data.messageOverview.
 */
package com.baidu.exp.cam.core.model;

/**
 * 消息概览信息
 */

public class MessageOverviewV1 {
    public String type;
    /** 唯一代表：看这个字段来判断，永远指向个人空间 */
    public String id;

    /** "最新消息"数量 */
    public int systemMsgCount;
    /** "用户消息"数量 */
    public int userUnreadCount;
}
