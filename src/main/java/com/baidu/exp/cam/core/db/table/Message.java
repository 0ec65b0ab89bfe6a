/*
 * Maps one message row for ORMLite, with messageTime as the primary key. Two messages stored with
 * the same time value therefore address the same row. The separate id column is not the key.
 */
package com.baidu.exp.cam.core.db.table;

import com.j256.ormlite.field.DatabaseField;

public class Message {

    @DatabaseField(id = true)
    public long messageTime;

    @DatabaseField()
    public String uid;

    /**
     * 消息ID
     */
    @DatabaseField()
    public String id;

    @DatabaseField()
    public String content;

    @DatabaseField()
    public boolean readStatus;

    @DatabaseField()
    public int messageType;

    /**
     * 消息标题
     */
    @DatabaseField()
    public String title;

    /**
     * 额外数据
     */
    @DatabaseField()
    public String ext;

}
