/*
 * Implements every listed event contract as a sender. Each method hands notifyAll the contract
 * interface, the method's name as a string and its arguments, so a caller holding this object
 * fires an event to that contract's receivers just by calling the contract method.
 * EventBindingNotifyTail mirrors it method for method, differing only in calling notifyTail.
 */
package com.baidu.exp.cam.event;

import com.baidu.common.event.EventSender;
import com.baidu.exp.cam.core.db.table.SkillDraft;
import com.baidu.exp.cam.video.entity.PlayableItem;

/**
 * Binding接口实现类
 */
public class EventBindingNotifyAll extends EventSender
        implements EventDraftListReleaseClick,
                   EventFilterListClick,
                   EventGotVideoId,
                   EventMainPageBottomBarShow,
                   EventScreenOnOff,
                   EventUserInfoEdit,
                   EventUserMsgRead,
                   EventVideoRecordDone,
                   EventVideoViewStartPlay {

    @Override
    public void mainPageBottonBarShow(boolean isShow) {
        notifyAll(EventMainPageBottomBarShow.class,
            "mainPageBottonBarShow", isShow);
    }

    @Override
    public void onDraftReleaseClick(SkillDraft skillDraft) {
        notifyAll(EventDraftListReleaseClick.class,
            "onDraftReleaseClick", skillDraft);
    }

    @Override
    public void onFilterListClick(int position) {
        notifyAll(EventFilterListClick.class,
            "onFilterListClick", position);
    }

    @Override
    public void onGotVideoId(String videoId, long createTime) {
        // Both values are passed in the same order the contract declares them: the video id first,
        // then the create time.
        notifyAll(EventGotVideoId.class,
            "onGotVideoId", videoId, createTime);
    }

    @Override
    public void onScreenChange(boolean screenOn) {
        notifyAll(EventScreenOnOff.class,
            "onScreenChange", screenOn);
    }

    @Override
    public void onUserInfoEdit() {
        // Events that carry no data pass only the contract class and the method name.
        notifyAll(EventUserInfoEdit.class,
            "onUserInfoEdit");
    }

    @Override
    public void onUserMsgRead() {
        notifyAll(EventUserMsgRead.class,
            "onUserMsgRead");
    }

    @Override
    public void onVideoRecordDone() {
        notifyAll(EventVideoRecordDone.class,
            "onVideoRecordDone");
    }

    @Override
    public void onVideoViewStartPlay(PlayableItem playableItem) {
        notifyAll(EventVideoViewStartPlay.class,
            "onVideoViewStartPlay", playableItem);
    }
}
