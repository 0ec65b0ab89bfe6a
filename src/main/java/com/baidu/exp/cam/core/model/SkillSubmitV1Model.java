/*
 * Wraps SkillSubmitV1Data in the common errNo and errStr status header.
 */
package com.baidu.exp.cam.core.model;

// 提交功夫
public class SkillSubmitV1Model extends BaseModel {
    public SkillSubmitV1Data data;
}
