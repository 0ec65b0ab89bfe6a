/*
 * Contract for a click on a draft's release action, carrying the SkillDraft.
 */
package com.baidu.exp.cam.event;

import com.baidu.common.event.EventContract;
import com.baidu.exp.cam.core.db.table.SkillDraft;

/**
 * 草稿列表发布点击事件
 */
public interface EventDraftListReleaseClick extends EventContract {
    void onDraftReleaseClick(SkillDraft skillDraft);
}
