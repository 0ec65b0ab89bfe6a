/*
 * Sender implementing both passport event contracts; each method passes its contract class and
 * method name to EventSender's notifyAll.
 */
package com.baidu.exp.cam.passport.event;

import com.baidu.common.event.EventSender;

public class EventBindingNotifyAll extends EventSender implements EventAccountChange, EventUserLoginStateChange{
    @Override
    public void onAccountChange() {
        notifyAll(EventAccountChange.class, "onAccountChange");
    }

    @Override
    public void onLoginStateChange() {
        notifyAll(EventUserLoginStateChange.class, "onLoginStateChange");
    }

}
