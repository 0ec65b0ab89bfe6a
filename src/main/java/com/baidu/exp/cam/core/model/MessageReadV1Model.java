/*
 * Mark-read response; data is an untyped Object and the status comes from BaseModel.
 */
package com.baidu.exp.cam.core.model;

/**
 * 标记某消息已读（所有消息已清空）的接口
 * 子消息标记更新和删除不存储
 */
public class MessageReadV1Model extends BaseModel {
    public Object data;
}
