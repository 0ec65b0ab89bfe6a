/*
 * Maps a locally stored video draft for ORMLite, keyed by its creation time, with file paths,
 * upload identifiers and a state value.
 */
package com.baidu.exp.cam.core.db.table;

import com.j256.ormlite.field.DatabaseField;

/**
 *       技能数据库表结构
 * 可用于存储技能草稿
 */
public class SkillDraft {


    // 草稿状态
    public static final int DRAFT_STATE_UNDONE = 0;
    /**
     * These are the values written to state. Any other int would be stored without a check.
     */
    public static final int DRAFT_STATE_DONE = 1;


    /**
     *  草稿标题
     */
    @DatabaseField()
    public String title;

    /**
     * 用户ID
     */
    @DatabaseField()
    public String uid;

    /**
     * 本地创建时间
     */
    @DatabaseField(id = true)
    public long createTime;

    /**
     * 视频时长
     */
    @DatabaseField()
    public int duration;
    /**
     * This field has no DatabaseField annotation, so it is not persisted. Every draft loaded from
     * the table starts with it false.
     */
    public boolean isUploading = false;

    /**
     * 挑战ID
     */
    @DatabaseField()
    public String chanllangeId;

    /**
     * 视频ID
     */

    @DatabaseField()
    public String vid;

    /**
     * 视频预览图本地路径
     */
    @DatabaseField()
    public String previewImgPath;


    /**
     * 视频本地路径
     */
    @DatabaseField()
    public String videoPath;

    /**
     * 视频MD5
     */
    @DatabaseField()
    public String videoMD5;

    /**
     * 草稿状态
     */
    @DatabaseField()
    public int state;
}
