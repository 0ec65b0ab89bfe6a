package com.baidu.exp.cam.model;

import com.baidu.adapter.ListItem;
import com.baidu.exp.cam.core.model.SkillV1;

import java.util.List;

/**
 * List row for a labelled group of skills; the label is shown as the group heading.
 */
public class SkillListData extends ListItem {

    public String id;
    public String type;
    public List<SkillV1> skills;
    public String label;
}
