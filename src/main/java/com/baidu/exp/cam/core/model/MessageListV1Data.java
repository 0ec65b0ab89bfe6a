/*
 * One page of UserMessageV1 entries with hasMore and base fields.
 */
package com.baidu.exp.cam.core.model;

import java.util.List;

/**
 * 一级消息列表数据, list 表示一级二级消息列表
 */
public class MessageListV1Data {
    public List<UserMessageV1> list;
    public boolean hasMore;

    public String base;
}
