package com.baidu.exp.cam.model;

import com.baidu.adapter.ListItem;

/**
 * List row for a linked challenge: its id, picture and title.
 */
public class SkillLinkInfo extends ListItem {

    public String id;
    public String picUrl;
    public String title;
}
