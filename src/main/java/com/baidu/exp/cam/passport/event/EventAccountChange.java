/*
 * Account-change event contract carrying no data, dispatched by both EventBinding senders.
 */
package com.baidu.exp.cam.passport.event;

import com.baidu.common.event.EventContract;

public interface EventAccountChange extends EventContract {
    void onAccountChange();
}
