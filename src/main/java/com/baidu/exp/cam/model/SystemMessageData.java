/*
 * Holds one system notice as a list row: title, body, time, read flag and link.
 */
package com.baidu.exp.cam.model;

import com.baidu.adapter.ListItem;

/**
 * A system message row.
 */
public class SystemMessageData extends ListItem {
    public String title;
    public String content;
    public long time;
    public boolean read;
    public String link;
}
