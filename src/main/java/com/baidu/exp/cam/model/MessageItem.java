/*
 * Holds one user message as a list row: ids, text, picture, time and read flag.
 */
package com.baidu.exp.cam.model;

import com.baidu.adapter.ListItem;
import com.baidu.exp.cam.core.api.ApiEnum;

/**
 * A user message row; type is UserMessageV1.messageType (ApiEnum.MessageType).
 */
public class MessageItem extends ListItem {
    /**
     * Same value as ApiEnum.MessageType.SKILL, so type can be compared against either name.
     */
    public static final int TYPE_VIDEO = ApiEnum.MessageType.SKILL;

    public String messageId;
    public int type;
    public String userId;
    public String videoId;
    public String content;
    public String pictureUrl;
    public long date;
    public boolean read;
}
