/*
 * Wraps HotSkillV1Data in the common BaseModel status envelope.
 */
package com.baidu.exp.cam.core.model;

public class HotSkillV1Model extends BaseModel {
    public HotSkillV1Data data;
}
