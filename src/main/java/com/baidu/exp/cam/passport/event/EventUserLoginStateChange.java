package com.baidu.exp.cam.passport.event;

import com.baidu.common.event.EventContract;

/**
 * The event carries no data. Handlers re-read login state themselves, as LoginActivity does with
 * isLogin.
 */
public interface EventUserLoginStateChange extends EventContract {
    void onLoginStateChange();
}
