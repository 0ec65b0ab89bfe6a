package com.baidu.exp.cam.model;

import com.baidu.adapter.ListItem;

/**
 * List row for a named link with a short description.
 */
public class SkillLinkInfo extends ListItem {

    public String name;
    public String url;
    public String description;
}
