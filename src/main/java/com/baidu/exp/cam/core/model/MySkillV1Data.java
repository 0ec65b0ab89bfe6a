/*
 * Flat SkillV1 list with hasMore and base, unlike the grouped V2 form.
 */
package com.baidu.exp.cam.core.model;

import java.util.List;

public class MySkillV1Data {
    public List<SkillV1> skillList;
    public boolean hasMore;
    public String base;
}
