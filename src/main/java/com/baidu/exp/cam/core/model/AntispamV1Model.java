/*
 * Pairs BaseModel's status fields with an AntispamV1Data payload under data.
 */
package com.baidu.exp.cam.core.model;

public class AntispamV1Model extends BaseModel {
    public AntispamV1Data data;
}
