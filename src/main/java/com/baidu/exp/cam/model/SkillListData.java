package com.baidu.exp.cam.model;

import com.baidu.adapter.ListItem;
import com.baidu.exp.cam.core.model.SkillV1;

import java.util.List;

/**
 * List row for a titled skill section; nextCursor requests the following page.
 */
public class SkillListData extends ListItem {

    public String title;
    public String subtitle;
    public List<SkillV1> skills;
    public String nextCursor;
}
