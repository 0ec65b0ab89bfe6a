package com.baidu.exp.cam.model;

import com.baidu.adapter.ListItem;

/**
 * A user message row; type is UserMessageV1.messageType (1 message, 2 comment, 3 fans).
 */
public class MessageItem extends ListItem {
    public static final int TYPE_VIDEO = 2;

    public String messageId;
    public int type;
    public String userId;
    public String videoId;
    public String content;
    public String pictureUrl;
    public long date;
    public boolean read;
}
