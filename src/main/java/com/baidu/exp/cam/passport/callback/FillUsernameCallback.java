/*
 * FillUnameActivity.fillUsername relays SAPI username-fill outcomes to the matching method here,
 * success carrying the username.
 */
package com.baidu.exp.cam.passport.callback;

public interface FillUsernameCallback {

    void onUsernameFormatError();

    void onSystemError(int errorCode);

    void onSuccess(String username);

    void onUsernameAlreadyExist();

    void onUserHaveUsername();

    void onInvalidBduss();

    void onNetworkFailed();
}
