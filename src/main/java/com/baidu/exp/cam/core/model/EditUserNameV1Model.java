/*
 * Same shape as EditUserDescV1Model: inherited status plus an Object data field.
 */
package com.baidu.exp.cam.core.model;

/**
 * 个人主页的昵称编辑
 */
public class EditUserNameV1Model extends BaseModel{
    public Object data;
}
