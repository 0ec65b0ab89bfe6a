/*
 * One followed-user entry, grouped into UserCardV1Follow.list alongside its hasMore and base
 * fields.
 */
package com.baidu.exp.cam.core.model;

/**
 * 个人主页的关注列表
 */
public class FollowV1 {
    public String avatar;
    public String type;
    public String id;
    public String uKey;
    public String userName;
    public boolean isAnonymous;
    public int relation;
}
