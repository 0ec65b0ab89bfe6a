/*
 * Login progress callbacks; LoginActivity's onForgetPassword opens ForgetPwdActivity and returns
 * true.
 */
package com.baidu.exp.cam.passport.callback;

public interface LoginListener {

    void onLoginStart();
    void onLoginError(int errorCode, String msg);
    boolean onForgetPassword();
}
