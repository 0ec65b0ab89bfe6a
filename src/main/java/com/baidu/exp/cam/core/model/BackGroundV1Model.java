/*
 * Carries BackGroundV1Data under data alongside BaseModel's errNo-based success status.
 */
package com.baidu.exp.cam.core.model;

public class BackGroundV1Model extends BaseModel {
    public BackGroundV1Data data;
}
