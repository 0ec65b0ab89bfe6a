// Stand-in for javacv's FrameRecorder base (old com.googlecode.javacv, not served): the settings and
// members the app calls; VideoEncoder does the encoding.
package com.googlecode.javacv;

import com.googlecode.javacv.cpp.opencv_core;

import java.nio.Buffer;
import java.util.HashMap;
import java.util.Map;

public abstract class FrameRecorder {
    public static class Exception extends java.lang.Exception {
        public Exception(String message) {
            super(message);
        }

        public Exception(String message, Throwable cause) {
            super(message, cause);
        }
    }

    protected String format;
    /**
     * In this stub audioChannels has no setter, so it stays 0 unless a subclass assigns it;
     * javacv's FrameRecorder also offers setAudioChannels to set it.
     */
    protected int imageWidth, imageHeight, audioChannels;
    protected int videoCodec, videoBitrate, audioCodec, audioBitrate, sampleRate;
    protected double frameRate = 30, videoQuality = -1, audioQuality = -1;
    protected Map<String, String> videoOptions = new HashMap<String, String>();
    protected long timestamp;

    public void setFormat(String format) {
        this.format = format;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setVideoCodec(int videoCodec) {
        this.videoCodec = videoCodec;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public void setFrameRate(double frameRate) {
        this.frameRate = frameRate;
    }

    public void setVideoQuality(double videoQuality) {
        this.videoQuality = videoQuality;
    }

    public void setVideoOption(String key, String value) {
        videoOptions.put(key, value);
    }

    public void setAudioCodec(int audioCodec) {
        this.audioCodec = audioCodec;
    }

    public void setAudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    public void setAudioQuality(double audioQuality) {
        this.audioQuality = audioQuality;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public abstract void start() throws Exception;

    public abstract void stop() throws Exception;

    public abstract void release() throws Exception;

    public abstract boolean record(opencv_core.IplImage image) throws Exception;

    public abstract boolean record(int sampleRate, Buffer... samples) throws Exception;
}
