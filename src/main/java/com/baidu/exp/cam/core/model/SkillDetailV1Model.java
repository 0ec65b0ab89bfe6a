/*
 * Envelope for a skill's detail and comments via SkillDetailV1Data.
 */
package com.baidu.exp.cam.core.model;

public class SkillDetailV1Model extends BaseModel {
    public SkillDetailV1Data data;

}
