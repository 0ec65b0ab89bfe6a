/*
 * Result of submitting a skill: its new id and the challenge-join flag.
 */
package com.baidu.exp.cam.core.model;

public class SkillSubmitV1Data {
    public String skillId; // 这个功夫的ID
    public int joinChallenge; // 1为成功参加，0为未参加
}
