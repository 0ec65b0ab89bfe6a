/*
 * Describes a POST call that sends one chunk of a video, identified by videoId, along with its
 * byte range, chunkMd5 and raw bytes. The reply is parsed as UploadVideoV1Model.
 */
package com.baidu.exp.cam.core.request;

import com.android.volley.Request;
import com.baidu.decode.JsonRequest;
import com.baidu.decode.RequestParams;
import com.baidu.exp.cam.core.api.ApiConfig;
import com.baidu.exp.cam.core.model.UploadVideoV1Model;
import com.baidu.exp.cam.core.support.ExpCamConfig;

public class UploadVideoV1Request extends JsonRequest<UploadVideoV1Model> {

    private String videoId;
    /**
     * rangeBegin and rangeEnd are longs sent as given; this class does not check them against each
     * other or against the length of chunkData.
     */
    private long rangeBegin;
    private long rangeEnd;
    private String chunkMd5;
    /**
     * Keeps the caller's array reference, not a copy, so refilling that buffer before params()
     * runs changes the bytes that are sent.
     */
    private byte[] chunkData;

    public UploadVideoV1Request(String videoId, long rangeBegin, long rangeEnd, String chunkMd5, byte[] chunkData) {
        this.videoId = videoId;
        this.rangeBegin = rangeBegin;
        this.rangeEnd = rangeEnd;
        this.chunkMd5 = chunkMd5;
        this.chunkData = chunkData;
    }

    @Override
    protected int method() {
        // request method id understood by JsonRequest
        return Request.Method.POST;
    }

    @Override
    public boolean needVerify() {
        return true;
    }

    @Override
    protected RequestParams params() {
        RequestParams params = new RequestParams();
        params.putParam("videoId", videoId);
        params.putLong("rangeBegin", rangeBegin);
        params.putLong("rangeEnd", rangeEnd);
        params.putParam("chunkMd5", chunkMd5);
        params.putBytes("chunkData", chunkData);
        return params;
    }

    @Override
    protected String url() {
        return ExpCamConfig.getHost() + ApiConfig.UPLOADVIDEOV1_URL;
    }
}
