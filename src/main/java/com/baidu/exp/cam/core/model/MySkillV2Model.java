/*
 * Status envelope around the grouped MySkillV2Data skill list.
 */
package com.baidu.exp.cam.core.model;

public class MySkillV2Model extends BaseModel {
    public MySkillV2Data data;
}
