/*
 * Sends the same two passport events as EventBindingNotifyAll, but each method passes the contract
 * class and method name to notifyTail.
 */
package com.baidu.exp.cam.passport.event;

import com.baidu.common.event.EventSender;

public class EventBindingNotifyTail extends EventSender implements EventAccountChange, EventUserLoginStateChange{
    @Override
    public void onAccountChange() {
        notifyTail(EventAccountChange.class, "onAccountChange");
    }

    @Override
    public void onLoginStateChange(){
        notifyTail(EventUserLoginStateChange.class, "onLoginStateChange");
    }

}
