/*
 * Receives screen on/off events and passes the flag on to one CustomVideoView as its focus state,
 * so the screen state drives that view's focus.
 */
package com.baidu.exp.cam.event;

import android.content.Context;

import com.baidu.common.event.EventHandler;
import com.baidu.exp.cam.video.play.CustomVideoView;

/**
 * 屏幕开启关闭事件处理函数
 */
public class EventHandlerScreenOnOff extends EventHandler
                                implements EventScreenOnOff {

    private CustomVideoView mCustomVideoView;

    public EventHandlerScreenOnOff(Context context, CustomVideoView customVideoView) {
        super(context);
        mCustomVideoView = customVideoView;
    }

    @Override
    public void onScreenChange(boolean screenOn) {
        // The flag is true when the screen turns on and false when it turns off.
        mCustomVideoView.setFocusState(screenOn);
    }
}
