// Stand-in for the account SDK's SapiCallBack.
package com.baidu.sapi2.shell.callback;

public interface SapiCallBack<T> {
    void onSuccess(T response);

    void onNetworkFailed();

    void onSystemError(int errorCode);
}
