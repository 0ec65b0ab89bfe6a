/*
 * Resume state for a newly created video: its id, range bounds and upload progress.
 */
package com.baidu.exp.cam.core.model;

public class CreateVideoV1Data {
    public String videoId;
    public long rangeBegin;
    public long rangeEnd;
    public int uploadPercent;
    public int uploadAction;
}
