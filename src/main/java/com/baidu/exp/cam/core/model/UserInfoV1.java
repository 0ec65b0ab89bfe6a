/*
 * Minimal user identity with name and avatar; MyUserInfoV1 adds desc and counters.
 */
package com.baidu.exp.cam.core.model;

public class UserInfoV1 {
    public String type;
    public String id;
    public String userName; // 昵称
    public String avatar; // 头像
}
