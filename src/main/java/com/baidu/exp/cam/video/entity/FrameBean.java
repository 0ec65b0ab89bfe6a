/*
 * Carries one frame between producer and consumer. The constructor keeps the array reference, so
 * the producer must not reuse that buffer after queuing it.
 */
package com.baidu.exp.cam.video.entity;

/**
 * One queued camera frame: a copy of its NV21 data and where it goes.
 */
public class FrameBean {
    public int recorderId;
    public byte[] data;
    public boolean frontFacing;
    public long timeStamp;
    public int index;

    public FrameBean(boolean frontFacing, int recorderId, byte[] data, long timeStamp, int index) {
        this.frontFacing = frontFacing;
        this.recorderId = recorderId;
        this.data = data;
        this.timeStamp = timeStamp;
        this.index = index;
    }
}
