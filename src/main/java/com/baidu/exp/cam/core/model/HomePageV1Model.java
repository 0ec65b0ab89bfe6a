/*
 * Holds HomePageV1Data beneath BaseModel's name, errNo, errStr and cache fields.
 */
package com.baidu.exp.cam.core.model;

public class HomePageV1Model extends BaseModel {
    public HomePageV1Data data;
}
