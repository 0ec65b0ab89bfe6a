// Stand-in for the account SDK's account service: it reaches no server, so every call ends in
// onNetworkFailed, posted to the main looper; it never reports success.
package com.baidu.sapi2;

import android.os.Handler;
import android.os.Looper;

import com.baidu.sapi2.shell.callback.FillUsernameCallBack;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.SapiResponse;

public class SapiAccountService {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void relogin(final SapiCallBack<SapiResponse> callback, SapiAccount.ReloginCredentials credentials) {
        fail(callback);
    }

    public void fillUsername(FillUsernameCallBack callback, String bduss, String ptoken, String username) {
        fail(callback);
    }

    public void cancelRequest() {
        handler.removeCallbacksAndMessages(null);
    }

    private void fail(final SapiCallBack<?> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onNetworkFailed();
            }
        });
    }
}
