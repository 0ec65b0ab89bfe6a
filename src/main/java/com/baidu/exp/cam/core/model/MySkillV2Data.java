package com.baidu.exp.cam.core.model;

import java.util.List;

/**
 * Same paging fields as V1, but skillList holds MySkillListGroupV2 groups.
 */
public class MySkillV2Data {
    public List<MySkillListGroupV2> skillList;
    public boolean hasMore;
    public String base;
}
