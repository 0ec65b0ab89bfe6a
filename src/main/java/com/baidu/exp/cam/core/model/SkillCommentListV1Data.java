/*
 * Comment page: SkillV1Comment entries plus the hasMore and base fields.
 */
package com.baidu.exp.cam.core.model;

import java.util.List;

public class SkillCommentListV1Data {
    public boolean hasMore;
    public List<SkillV1Comment> commentList;

    public String base;
}
