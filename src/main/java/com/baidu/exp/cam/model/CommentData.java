/*
 * Holds one comment as a list row: its ids and type, text, creation time, and the author's ids,
 * name, type, avatar and anonymity flag.
 */
package com.baidu.exp.cam.model;

import com.baidu.adapter.ListItem;

/**
 * A comment row; a row with no content is the "no more comments" placeholder.
 */
public class CommentData extends ListItem {
    public String id;
    public String type;
    public String content;
    public long createTime;
    public String userId;
    public String uKey;
    public String userName;
    public String userType;
    public String avatar;
    public boolean isAnonymous;
}
