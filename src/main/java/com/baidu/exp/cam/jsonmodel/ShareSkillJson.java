/*
 * Plain data holder for the challenge details sent when sharing a skill.
 */
package com.baidu.exp.cam.jsonmodel;

/**
 * 每次分享技能都要传递的信息
 *
 */
public class ShareSkillJson {

    public String challengeTitle;
    public String challengeDetailUrl;
    public String challengeTitleContent;
}
