/*
 * List row pairing a heading title with a list of skill drafts.
 */
package com.baidu.exp.cam.model;

import com.baidu.adapter.ListItem;
import com.baidu.exp.cam.core.db.table.SkillDraft;

import java.util.List;

public class SkillDraftList extends ListItem {

    public String title;
    public List<SkillDraft> drafts;
}
