/*
 * Holds one effect entry as read from a set's config. Fields have only getters and snake_case
 * names, so they are filled reflectively under JSON keys of the same names. Times stay text for
 * the caller to parse.
 */
package com.baidu.exp.cam.video.entity;

/**
 * One entry of an effect set; times are seconds.
 */
public class Effect {
    private String category;
    private String source_type;
    private String source_file;
    private String start_time;
    private String end_time;
    private String effect;
    private EffectParams params;

    public String getCategory() {
        return category;
    }

    public String getSource_type() {
        return source_type;
    }

    public String getSource_file() {
        return source_file;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getEffect() {
        return effect;
    }

    public EffectParams getParams() {
        return params;
    }
}
