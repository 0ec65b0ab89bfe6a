/*
 * Envelope around UserCardV1Data, the whole user card response.
 */
package com.baidu.exp.cam.core.model;

public class UserCardV1Model extends BaseModel {
    public UserCardV1Data data;
}
