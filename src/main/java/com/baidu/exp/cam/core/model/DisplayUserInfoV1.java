/*
 * Compact user identity shown with skills and comments, as SkillV1.owner and SkillV1Comment.user.
 */
package com.baidu.exp.cam.core.model;

public class DisplayUserInfoV1 {
    public String type;
    public String id;
    public String userName;
    public String avatar;
    public boolean isAnonymous;
    public String uKey;
}
