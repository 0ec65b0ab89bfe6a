/*
 * Single-method callback; ForgetPwdActivity's implementation steps the web view back or finishes.
 */
package com.baidu.exp.cam.passport.callback;

public interface BackListener {
    void onBack();
}
