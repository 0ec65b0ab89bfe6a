/*
 * Wraps MessageListV1Data together with BaseModel's errNo-based status.
 */
package com.baidu.exp.cam.core.model;

public class MessageListV1Model extends BaseModel {
    public MessageListV1Data data;
}
