/*
 * Progress of an ongoing upload: range bounds, percent and an action code.
 */
package com.baidu.exp.cam.core.model;

public class UploadVideoV1Data {
    public long rangeBegin;
    public long rangeEnd;
    public int uploadPercent;
    public int uploadAction;
}
