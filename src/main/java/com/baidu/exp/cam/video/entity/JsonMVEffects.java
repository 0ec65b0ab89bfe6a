/*
 * Top-level object of a set's config: id, icon, name and effect list, with getters only. toString
 * shows id, name and effects but leaves out icon.
 */
package com.baidu.exp.cam.video.entity;

import java.util.List;

/**
 * An effect set's "config" file as read by Gson.
 */
public class JsonMVEffects {
    private String id;
    private String icon;
    private String name;
    private List<Effect> effects;

    public String getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public List<Effect> getEffects() {
        return effects;
    }

    @Override
    public String toString() {
        return "JsonMVEffects{id=" + id + ", name=" + name + ", effects=" + effects + "}";
    }
}
