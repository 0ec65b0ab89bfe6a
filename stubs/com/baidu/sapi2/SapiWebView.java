// Stand-in for the account SDK's SapiWebView: loads only local placeholders and keeps the
// callbacks and views the screens hand it; no outcome arrives by itself.
package com.baidu.sapi2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.enums.SocialType;

public class SapiWebView extends WebView {
    public interface OnFinishCallback {
        void onFinish();
    }

    public interface OnBackCallback {
        void onBack();
    }

    private OnFinishCallback finishCallback;
    private OnBackCallback backCallback;
    private AuthorizationListener authorizationListener;
    private Handler socialLoginHandler;
    private View noNetworkView, timeoutView;
    private ProgressBar progressBar;

    public SapiWebView(Context context) {
        super(context);
    }

    public void setOnFinishCallback(OnFinishCallback callback) { finishCallback = callback; }

    public void setOnBackCallback(OnBackCallback callback) { backCallback = callback; }

    public void setAuthorizationListener(AuthorizationListener listener) { authorizationListener = listener; }

    public void setSocialLoginHandler(Handler handler) { socialLoginHandler = handler; }

    public void setNoNetworkView(View view) { noNetworkView = view; }

    public void setTimeoutView(View view) { timeoutView = view; }

    public void setProgressBar(ProgressBar bar) { progressBar = bar; }

    public void loadLogin() { loadUrl("about:blank#login"); }

    public void loadRegist() { loadUrl("about:blank#regist"); }

    public void loadSmsLogin() { loadUrl("about:blank#sms"); }

    public void loadForgetPwd() { loadUrl("about:blank#forgetpwd"); }

    public void loadSocialLogin(SocialType type) { loadUrl("about:blank#social-" + type); }

    public void loadFillUProfile(String bduss, boolean flag) { loadUrl("about:blank#filluprofile"); }

    public void onAuthorizedResult(int requestCode, int resultCode, Intent data) {
    }
}
