/*
 * Untyped data payload; the outcome is carried by the inherited errNo.
 */
package com.baidu.exp.cam.core.model;

/**
 *  编辑用户信息接口数据
 */
public class EditUserInfoV1Model extends BaseModel {
    public Object data;
}
