/*
 * Delete response with no typed payload; data is declared as Object.
 */
package com.baidu.exp.cam.core.model;

/**
 * 删除消息的接口
 */
public class MessageDeleteV1Model extends BaseModel {
    public Object data;
}
