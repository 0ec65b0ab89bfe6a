/*
 * Complete user card payload: the card itself plus follow, fan, skill and challenge lists, each
 * with hasMore and base fields.
 */
package com.baidu.exp.cam.core.model;

public class UserCardV1Data {
    public UserCardV1 userCard;
    public UserCardV1Follow followList;
    public UserCardV1Fan fanList;
    public UserCardV1Skill skillList;
    public UserCardV1Challenge challengeList;
}
