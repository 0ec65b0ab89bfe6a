/*
 * Wraps EditUserAvatarV1Data; success is read from the inherited isSuccess().
 */
package com.baidu.exp.cam.core.model;

public class EditUserAvatarV1Model extends BaseModel {
    public EditUserAvatarV1Data data;
}
