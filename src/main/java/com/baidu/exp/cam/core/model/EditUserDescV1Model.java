/*
 * Declares data as plain Object, so only BaseModel's status fields are typed.
 */
package com.baidu.exp.cam.core.model;

/**
 * 个人主页的描述编辑
 */
public class EditUserDescV1Model extends BaseModel {
    public Object data;
}
