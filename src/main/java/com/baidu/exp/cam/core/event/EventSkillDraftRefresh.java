/*
 * Listener contract with one argument-free callback, dispatched by name through the binding
 * senders.
 */
package com.baidu.exp.cam.core.event;

import com.baidu.common.event.EventContract;

/**
 * 刷新草稿箱
 */
public interface EventSkillDraftRefresh extends EventContract {

    void onSkillDraftRefresh();
}
