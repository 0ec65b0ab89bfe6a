/*
 * Sends each listed contract's events through notifyTail rather than notifyAll. Every method
 * passes the contract interface, its own name as a string and its arguments, so calling the
 * contract method on this object dispatches that event. Apart from the notify call it matches
 * EventBindingNotifyAll method for method.
 */
package com.baidu.exp.cam.event;

import com.baidu.common.event.EventSender;
import com.baidu.exp.cam.core.db.table.SkillDraft;
import com.baidu.exp.cam.video.entity.PlayableItem;

/**
 * Binding接口实现类
 */
public class EventBindingNotifyTail extends EventSender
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
        notifyTail(EventMainPageBottomBarShow.class,
            "mainPageBottonBarShow", isShow);
    }

    @Override
    public void onDraftReleaseClick(SkillDraft skillDraft) {
        notifyTail(EventDraftListReleaseClick.class,
            "onDraftReleaseClick", skillDraft);
    }

    @Override
    public void onFilterListClick(int position) {
        notifyTail(EventFilterListClick.class,
            "onFilterListClick", position);
    }

    @Override
    public void onGotVideoId(String videoId, long createTime) {
        // The id and create time are forwarded in declaration order, matching onGotVideoId's
        // signature.
        notifyTail(EventGotVideoId.class,
            "onGotVideoId", videoId, createTime);
    }

    @Override
    public void onScreenChange(boolean screenOn) {
        notifyTail(EventScreenOnOff.class,
            "onScreenChange", screenOn);
    }

    @Override
    public void onUserInfoEdit() {
        // The no-argument events pass only the contract class and the method name.
        notifyTail(EventUserInfoEdit.class,
            "onUserInfoEdit");
    }

    @Override
    public void onUserMsgRead() {
        notifyTail(EventUserMsgRead.class,
            "onUserMsgRead");
    }

    @Override
    public void onVideoRecordDone() {
        notifyTail(EventVideoRecordDone.class,
            "onVideoRecordDone");
    }

    @Override
    public void onVideoViewStartPlay(PlayableItem playableItem) {
        notifyTail(EventVideoViewStartPlay.class,
            "onVideoViewStartPlay", playableItem);
    }
}
