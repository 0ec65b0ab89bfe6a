/*
 * Labelled group of SkillV1 items, the element type of MySkillV2Data.skillList.
 */
package com.baidu.exp.cam.core.model;

import java.util.List;

public class MySkillListGroupV2 {
    public List<SkillV1> list;
    public String id;
    public String label;
    public String type;
}
