/*
 * Describes a POST call that sends a video's id, size, videoMd5, duration, width, height, lat and
 * lng to the create-video endpoint. The constructor captures the values once, JsonRequest pulls
 * them through params(), and it parses the reply as CreateVideoV1Model.
 */
package com.baidu.exp.cam.core.request;

import com.android.volley.Request;
import com.baidu.decode.JsonRequest;
import com.baidu.decode.RequestParams;
import com.baidu.exp.cam.core.api.ApiConfig;
import com.baidu.exp.cam.core.model.CreateVideoV1Model;
import com.baidu.exp.cam.core.support.ExpCamConfig;

public class CreateVideoV1Request extends JsonRequest<CreateVideoV1Model> {

    private String videoId;
    /**
     * videoSize is a long, so sizes beyond the int range are passed without truncation.
     */
    private long videoSize;
    private String videoMd5;
    private int duration;
    private int width;
    private int height;
    private double lat;
    private double lng;

    public CreateVideoV1Request(String videoId, long videoSize, String videoMd5, int duration, int width, int height, double lat, double lng) {
        this.videoId = videoId;
        this.videoSize = videoSize;
        this.videoMd5 = videoMd5;
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.lat = lat;
        this.lng = lng;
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

    /**
     * Each value goes through the putter for its Java type, keyed by its field name: putParam for
     * strings, then putLong, putInt or putDouble. A new RequestParams is built on each call.
     */
    @Override
    protected RequestParams params() {
        RequestParams params = new RequestParams();
        params.putParam("videoId", videoId);
        params.putLong("videoSize", videoSize);
        params.putParam("videoMd5", videoMd5);
        params.putInt("duration", duration);
        params.putInt("width", width);
        params.putInt("height", height);
        params.putDouble("lat", lat);
        params.putDouble("lng", lng);
        return params;
    }

    @Override
    protected String url() {
        return ExpCamConfig.getHost() + ApiConfig.CREATEVIDEOV1_URL;
    }
}
