/*
 * Challenge tab of a user card; its list holds SkillV1 entries, not challenges.
 */
package com.baidu.exp.cam.core.model;

import java.util.List;

public class UserCardV1Challenge {
    public String type;
    public String id;
    public List<SkillV1> list;
    public boolean hasMore;

    public String base;
}
