/*
 * Status envelope around the flat MySkillV1Data skill list.
 */
package com.baidu.exp.cam.core.model;

public class MySkillV1Model extends BaseModel {
    public MySkillV1Data data;
}
