/*
 * Skill tab page with the same shape as UserCardV1Challenge, also holding SkillV1 entries.
 */
package com.baidu.exp.cam.core.model;

import java.util.List;

public class UserCardV1Skill {
    public String type;
    public String id;
    public List<SkillV1> list;
    public boolean hasMore;

    public String base;
}
