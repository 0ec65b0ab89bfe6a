/*
 * Hot skill page on its own, with the same list, hasMore and base fields as HomePageV1Data.
 */
package com.baidu.exp.cam.core.model;

import java.util.List;

public class HotSkillV1Data {
    public List<SkillV1> hotSkillList;
    public boolean hasMore;
    public String base;
}
