/*
 * Holds one follower as a list row: ids, name, avatar, anonymity flag and an int follow-state
 * code.
 */
package com.baidu.exp.cam.model;

import com.baidu.adapter.ListItem;

/**
 * A fan row; relation as in UserCardV1 (0/3 not followed, 2/4 followed). isEmpty marks the
 * placeholder row.
 */
public class FanItem extends ListItem {
    public String id;
    public String type;
    public String uKey;
    public String userName;
    public String avatar;
    public boolean isAnonymous;
    public int relation;
    public boolean isEmpty;
}
