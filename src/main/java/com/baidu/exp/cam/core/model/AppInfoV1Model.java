/*
 * Adds an AppInfoV1Data payload to BaseModel's error code and message fields.
 */
package com.baidu.exp.cam.core.model;

public class AppInfoV1Model extends BaseModel {
    public AppInfoV1Data data;
}
