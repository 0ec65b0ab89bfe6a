/*
 * Maps a user profile row for ORMLite, keyed by bid, which is an empty string until set.
 * challengeCount, fanCount, followCount and desc are the columns that UserDatabaseHelper.onUpgrade
 * adds to older schemas, so field and column names must stay in step.
 */
package com.baidu.exp.cam.core.db.table;

import com.j256.ormlite.field.DatabaseField;

public class User {

    /**
     * 用户ID
     */
    @DatabaseField(id = true)
    public String bid = "";

    /**
     * 用户名
     */
    @DatabaseField()
    public String userName;

    /**
     * 用户头像
     */
    @DatabaseField()
    public String avatar;


    /**
     * A separate column from the bid primary key.
     */
    @DatabaseField()
    public String uid;

    /**
     * 挑战数量
     */
    @DatabaseField()
    public int challengeCount;

    /**
     * 粉丝量
     */
    @DatabaseField()
    public int fanCount;

    /**
     * 技能数量
     */
    @DatabaseField()
    public int skillCount;

    /**
     * 关注数
     */
    @DatabaseField()
    public int followCount;

    /**
     * 用户描述
     */
    @DatabaseField()
    public String desc;

}
