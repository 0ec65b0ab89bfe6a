/*
 * Home page payload: hot challenges, hot skills with hasMore and base fields, and one handpicked
 * skill.
 */
package com.baidu.exp.cam.core.model;

import java.util.List;

public class HomePageV1Data {
    public List<ChallengeV1> hotChallengeList;
    public List<SkillV1> hotSkillList;
    public boolean hasMore;
    public String base;
    public HandpickSkillV1 handpickSkill;
}
