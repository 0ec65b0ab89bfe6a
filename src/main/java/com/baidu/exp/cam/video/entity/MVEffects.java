/*
 * Mutable holder built through setters and read through getMusic and getEffectsKV2Player. Each
 * setter replaces the stored value, and unset fields stay null.
 */
package com.baidu.exp.cam.video.entity;

import com.baidu.exp.cam.video.utils.MvEffectUtil;

import java.util.ArrayList;

/**
 * An effect set ready for the player: its files resolved and its effects as player items.
 */
public class MVEffects {
    private String id;
    private String path;
    private String icon;
    private String name;
    private String music;
    private ArrayList<MvEffectUtil.EffectItem> effectsKV2Player;

    public void setId(String id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public String getMusic() {
        return music;
    }

    public void setEffectsKV2Player(ArrayList<MvEffectUtil.EffectItem> effectsKV2Player) {
        // Keeps the caller's list itself, so later changes to that list show through
        // getEffectsKV2Player.
        this.effectsKV2Player = effectsKV2Player;
    }

    public ArrayList<MvEffectUtil.EffectItem> getEffectsKV2Player() {
        return effectsKV2Player;
    }
}
