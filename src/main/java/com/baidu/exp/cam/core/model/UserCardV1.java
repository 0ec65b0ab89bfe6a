/*
 * Full profile card for another user, holding identity, relation, counters, auth fields and admin
 * flags.
 */
package com.baidu.exp.cam.core.model;

public class UserCardV1 {
    public String type;
    public String id;
    public String userName;
    public String avatar;
    public String uKey;
    public boolean isAnonymous;
    public int relation; // 为是否已经关注的关系
    public String desc; // 签名等
    public int fanCount; // 粉丝数
    public int skillCount; // 功夫数
    public int challengeCount; // 挑战数
    public int followCount; // 关注数量
    public String authInfo; // 网红信息
    public int auth; // 网红等级
    /**
     * Differs from SkillV1AdminOp by offering ban and unban rather than ban and delete.
     */
    public UserCardV1AdminOp adminOp;
}
