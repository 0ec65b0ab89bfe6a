/*
 * Envelope around SystemMessagePullV1Data's list of system messages.
 */
package com.baidu.exp.cam.core.model;

/**
 * 拉取系统消息的列表
 */
public class SystemMessagePullV1Model extends BaseModel {
    public SystemMessagePullV1Data data;
}
