// Stand-in for the account SDK's AuthorizationListener.
package com.baidu.sapi2.shell.listener;

public abstract class AuthorizationListener {
    public abstract void onSuccess();

    public abstract void onFailed(int errorCode, String errorMsg);

    public boolean onForgetPwd() {
        return false;
    }
}
