// Stand-in for the account SDK's FillUsernameCallBack.
package com.baidu.sapi2.shell.callback;

import com.baidu.sapi2.shell.response.SapiResponse;

public interface FillUsernameCallBack extends SapiCallBack<SapiResponse> {
    void onUserHaveUsername();

    void onUsernameAlreadyExist();

    void onUsernameFormatError();

    void onInvalidBduss();
}
