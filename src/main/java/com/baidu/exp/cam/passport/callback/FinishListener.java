/*
 * Single-method callback; the ForgetPwdActivity and LoginActivity implementations just finish
 * their activity.
 */
package com.baidu.exp.cam.passport.callback;

public interface FinishListener {
    void onFinish();
}
