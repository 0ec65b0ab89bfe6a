/*
 * One fan entry; its field set is identical to FollowV1's, including the relation code.
 */
package com.baidu.exp.cam.core.model;

/**
 * 个人主页的粉丝列表
 */
public class FanV1 {
    public String avatar;
    public String type;
    public String id;
    public String uKey;
    public String userName;
    public boolean isAnonymous;
    public int relation;
}
