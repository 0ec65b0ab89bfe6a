/*
 * Holds a single string payload, carried inside AntispamV1Model's data field.
 */
package com.baidu.exp.cam.core.model;

public class AntispamV1Data {
    public String data;
}
