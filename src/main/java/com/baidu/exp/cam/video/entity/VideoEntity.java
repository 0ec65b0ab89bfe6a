/*
 * Plain fields for one video: store id, file path, name, thumbnail, duration and frame size.
 */
package com.baidu.exp.cam.video.entity;

/**
 * One video of the media store, as the select screen lists it.
 */
public class VideoEntity {
    public long id;
    public String path;
    public String displayName;
    public String thumbPath;
    public long duration;
    public int width;
    public int height;
}
