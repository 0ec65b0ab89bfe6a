/*
 * Comment page like SkillCommentListV1Data, but with the list named dataList and tagged with type
 * and id.
 */
package com.baidu.exp.cam.core.model;

import java.util.List;

public class SkillV1CommentList {
    public String type;
    public String id;
    public List<SkillV1Comment> dataList;
    public boolean hasMore;

    public String base;
}
