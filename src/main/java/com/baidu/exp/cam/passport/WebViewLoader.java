/*
 * Owns one SapiWebView and a set of optional listeners, and adapts the SDK's web-view callbacks to
 * this app's listener interfaces before loading a page. The fluent setters only store listeners.
 * Each load method then registers wrappers for just the listeners that are non-null and that page
 * uses, so listeners must be set before the load call to take effect. Social login types travel as
 * small integer codes (1 QQ, 3 Sina Weibo, 4 Tencent Weibo). They are converted to SocialType when
 * loading and turned back into codes by SocialLoginHandler when the login page reports a choice.
 */
package com.baidu.exp.cam.passport;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.baidu.exp.cam.passport.callback.BackListener;
import com.baidu.exp.cam.passport.callback.FinishListener;
import com.baidu.exp.cam.passport.callback.LoginListener;
import com.baidu.exp.cam.passport.callback.SocialLoginListener;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.enums.SocialType;

import java.lang.ref.WeakReference;

/**
 * 对WebView进行统一设置，login，regist，wifi提示，loading提示
 *
 */
public class WebViewLoader {
    
    // 上下文
    private Context context;
    // WebView
    private SapiWebView webView;
    // 登陆回调
    private LoginListener authListener;
    // 完成回调
    private FinishListener finishListener;
    // 三方登陆回调
    private SocialLoginListener socialListener;
    // 返回回调
    private BackListener backListener;
    

    /**
     * Creates the web view at once from the given context, so getWebView returns it even before
     * any load method runs.
     */
    public WebViewLoader(Context context) {
        this.context = context;
        this.webView = new SapiWebView(context);
    }

    /**
     * Each setter only stores its listener and returns this for chaining; nothing reaches the web
     * view until a load method runs.
     */
    public WebViewLoader setAuthListener(LoginListener loginListener) {
        this.authListener = loginListener;
        return this;
    }

    public WebViewLoader setSocialListener(SocialLoginListener socialLoginListener) {
        this.socialListener = socialLoginListener;
        return this;
    }

    public WebViewLoader setBackListener(BackListener backListener) {
        this.backListener = backListener;
        return this;
    }

    public WebViewLoader setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
        return this;
    }

    public SapiWebView getWebView() {
        return this.webView;
    }
    
    // 使用三方登陆
    public void loadSocialLogin(int socialType) {
        if (this.webView == null) {
            return;
        }
        // Callbacks are registered only for listeners that are set; a null listener leaves
        // whatever callback the web view already had.
        if (this.finishListener != null) {
            this.webView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
                @Override
                public void onFinish() {
                    finishListener.onFinish();
                }
            });
        }
        if (this.authListener != null) {
            // SDK success is reported as onLoginStart, failures pass their code and message
            // through, and onForgetPwd returns the listener's answer to the SDK.
            this.webView.setAuthorizationListener(new AuthorizationListener() {
                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    authListener.onLoginError(errorCode, errorMsg);
                }

                @Override
                public boolean onForgetPwd() {
                    return authListener.onForgetPassword();
                }

                @Override
                public void onSuccess() {
                    authListener.onLoginStart();
                }
            });
        }
        if (this.backListener != null) {
            this.webView.setOnBackCallback(new SapiWebView.OnBackCallback() {
                @Override
                public void onBack() {
                    backListener.onBack();
                }
            });
        }
        // Codes 1, 3 and 4 map to QQ, Sina Weibo and Tencent Weibo; any other code, including 2,
        // loads with SocialType.UNKNOWN.
        SocialType type = SocialType.UNKNOWN;
        switch (socialType) {
            case 1:
                type = SocialType.QQ;
                break;
            case 3:
                type = SocialType.SINA_WEIBO;
                break;
            case 4:
                type = SocialType.TENCENT_WEIBO;
                break;
        }
        this.webView.loadSocialLogin(type);
    }

    public void onAuthorizedResult(int requestCode, int resultCode, Intent data) {
        if (this.webView == null) {
            return;
        }
        // Passes the activity result to the web view with request code, result code and data
        // unchanged.
        this.webView.onAuthorizedResult(requestCode, resultCode, data);
    }
    
    // 设置进度条和错误页面，Wifi断开，网络超时
    public void showErrorViews(Context context) {
        // Uses the context passed here, not the one stored at construction, to build the progress
        // bar and error views.
        WebViewSetup.setUp(context, this.webView);
    }
    
    // 使用登陆
    public void loadLogin() {
        if (this.webView == null) {
            return;
        }
        // Unlike loadSocialLogin, login registers no back callback. When a social listener is set,
        // it registers a SocialLoginHandler that receives the user's social choice.
        if (this.finishListener != null) {
            this.webView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
                @Override
                public void onFinish() {
                    finishListener.onFinish();
                }
            });
        }
        if (this.authListener != null) {
            this.webView.setAuthorizationListener(new AuthorizationListener() {
                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    authListener.onLoginError(errorCode, errorMsg);
                }

                @Override
                public boolean onForgetPwd() {
                    return authListener.onForgetPassword();
                }

                @Override
                public void onSuccess() {
                    authListener.onLoginStart();
                }
            });
        }
        if (this.socialListener != null) {
            this.webView.setSocialLoginHandler(new SocialLoginHandler(socialListener));
        }
        this.webView.loadLogin();
    }
    
    // 使用忘记密码
    public void loadForgetPwd() {
        if (this.webView == null) {
            return;
        }
        // The forgot-password page gets only the finish and back callbacks; no authorization
        // listener is registered here.
        if (this.finishListener != null) {
            this.webView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
                @Override
                public void onFinish() {
                    finishListener.onFinish();
                }
            });
        }
        if (this.backListener != null) {
            this.webView.setOnBackCallback(new SapiWebView.OnBackCallback() {
                @Override
                public void onBack() {
                    backListener.onBack();
                }
            });
        }
        this.webView.loadForgetPwd();
    }
    
    // 使用注册
    public void loadRegist() {
        if (this.webView == null) {
            return;
        }
        if (this.finishListener != null) {
            this.webView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
                @Override
                public void onFinish() {
                    finishListener.onFinish();
                }
            });
        }
        // This registration wrapper forwards failure and success only and does not override
        // onForgetPwd.
        if (this.authListener != null) {
            this.webView.setAuthorizationListener(new AuthorizationListener() {
                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    authListener.onLoginError(errorCode, errorMsg);
                }

                @Override
                public void onSuccess() {
                    authListener.onLoginStart();
                }
            });
        }
        this.webView.loadRegist();
    }
    
    // 使用短信登陆
    public void loadSmsLogin() {
        if (this.webView == null) {
            return;
        }
        if (this.finishListener != null) {
            this.webView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
                @Override
                public void onFinish() {
                    finishListener.onFinish();
                }
            });
        }
        // Same two-method authorization wrapper as loadRegist, without a social handler or back
        // callback.
        if (this.authListener != null) {
            this.webView.setAuthorizationListener(new AuthorizationListener() {
                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    authListener.onLoginError(errorCode, errorMsg);
                }

                @Override
                public void onSuccess() {
                    authListener.onLoginStart();
                }
            });
        }
        this.webView.loadSmsLogin();
    }
    
    
    /**
     * Turns messages from the login page into the same integer codes that loadSocialLogin and
     * getLoginTypeName use.
     */
    public static class SocialLoginHandler extends Handler {
        /**
         * Held weakly so a pending handler does not keep the listener, and whatever it references,
         * from being garbage collected.
         */
        private WeakReference<SocialLoginListener> listenerRef;

        // 构造方法，用于监听三方登陆
        public SocialLoginHandler(SocialLoginListener socialListener) {
            this.listenerRef = new WeakReference<>(socialListener);
        }

        // 监听三方登陆类型
        @Override
        public void handleMessage(@NonNull Message message) {
            super.handleMessage(message);
            // If the listener has already been collected, the message is dropped without any
            // callback.
            if (this.listenerRef.get() == null) {
                return;
            }
            // message.what carries the SDK's social type value. QQ, Sina Weibo and Tencent Weibo
            // become 1, 3 and 4, and any other type becomes 0.
            SocialType socialType = SocialType.getSocialType(message.what);
            if (socialType == SocialType.QQ) {
                this.listenerRef.get().onSocialTypeSelected(1);
                return;
            }
            if (socialType == SocialType.SINA_WEIBO) {
                this.listenerRef.get().onSocialTypeSelected(3);
                return;
            }
            if (socialType == SocialType.TENCENT_WEIBO) {
                this.listenerRef.get().onSocialTypeSelected(4);
                return;
            }
            this.listenerRef.get().onSocialTypeSelected(0);
        }
    }
}
