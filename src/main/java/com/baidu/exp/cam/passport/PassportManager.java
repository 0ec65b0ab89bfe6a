/*
 * Wraps the Sapi account SDK behind one lazily created shared instance. init picks the server
 * domain, builds a SapiConfiguration with the three fast-login features and hands it to the SDK.
 * removeFastLoginFeatures and addFastLoginFeatures later edit that same configuration's feature
 * list in place. startLogin stores the caller's LoginRequest on the instance and opens
 * LoginActivity, which can read it back through getLoginRequest. Session reads such as getUid,
 * getBduss and getDisplayName turn a missing session into an empty string, and relogin renews an
 * expired session and reports the outcome through a ResultListener.
 */
package com.baidu.exp.cam.passport;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.exp.cam.passport.callback.ActionListener;
import com.baidu.exp.cam.passport.callback.AuthRequestListener;
import com.baidu.exp.cam.passport.callback.CredentialListener;
import com.baidu.exp.cam.passport.callback.LoginRequest;
import com.baidu.exp.cam.passport.callback.ResultListener;
import com.baidu.exp.cam.passport.callback.StringCallback;
import com.baidu.exp.cam.passport.view.LoginActivity;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.SapiResponse;
import com.baidu.sapi2.utils.enums.BindType;
import com.baidu.sapi2.utils.enums.Domain;
import com.baidu.sapi2.utils.enums.FastLoginFeature;
import com.baidu.sapi2.utils.enums.LoginShareStrategy;

/**
 * 管理账号信息，调用Passport功能
 * 
 *
 */
public class PassportManager {

    // 单例
    private static PassportManager instance = null;

    // 支持的快速登陆，新浪微博、腾讯微博、qq
    private static FastLoginFeature[] fastLoginFeatures = new FastLoginFeature[] {
        FastLoginFeature.SINA_WEIBO_WEBVIEW,
        FastLoginFeature.TX_QQ_WEBVIEW, FastLoginFeature.TX_WEIBO_WEBVIEW };
    // 监听登陆请求的listener
    private LoginRequest loginRequest;
    private CredentialListener credentialListener;
    private AuthRequestListener authRequestListener;
    private StringCallback sessionCallback;

    // 返回空字符串
    public String getDefaultValue() {
        return "";
    }

    // 私有构造方法
    private PassportManager() {
    }

    // 采用双重检测保证实例唯一性
    public static PassportManager getInstance() {
        // Double-checked locking: the check outside the lock skips locking once the instance
        // exists, and the second check inside the lock stops two threads that both saw null from
        // each creating an instance.
        if (instance == null) {
            synchronized (PassportManager.class) {
                if (instance == null) {
                    instance = new PassportManager();
                }
            }
        }
        return instance;
    }

    // 得到登陆类型的名字
    public String getLoginTypeName(Context context, int loginType) {
        String typeName;
        // Maps the numeric login type to a localized label. For example 2 gives the
        // login_type_renren string, and any code outside 1 to 4, such as 0, falls to
        // login_type_unknown. Codes 1, 3 and 4 are the same ones WebViewLoader maps to social
        // types.
        switch (loginType) {
            case 1:
                typeName = context.getString(AppResources.StringRes.login_type_qq);
                break;
            case 2:
                typeName = context
                        .getString(AppResources.StringRes.login_type_renren);
                break;
            case 3:
                typeName = context
                        .getString(AppResources.StringRes.login_type_sinaweibo);
                break;
            case 4:
                typeName = context
                        .getString(AppResources.StringRes.login_type_tencentweibo);
                break;
            default:
                typeName = context
                        .getString(AppResources.StringRes.login_type_unknown);
        }
        return typeName;
    }

    // 启动登陆活动
    public void startLogin(Context context,
            LoginRequest loginRequest) {
        // Kept in the singleton so the login screen can fetch it through getLoginRequest. Each
        // call replaces the previous listener.
        this.loginRequest = loginRequest;
        Intent intent = LoginActivity.createIntent(context);
        // Needed because the context may be the application or a service rather than an Activity,
        // and Android rejects starting an activity from a non-Activity context without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 初始化passport SDK
    public void init(Context context, String range,
            String version, String describe, boolean showlog, int runtimeEnvironment) {
        Domain domain;
        // 运行环境，0线上，1QA环境，2RD环境
        if (runtimeEnvironment == 2) {
            domain = Domain.DOMAIN_RD;
        } else {
            // Only an exact 1 selects QA; every other value besides 2, such as 0, 5 or -1, reaches
            // the online default below.
            if (runtimeEnvironment == 1) {
                domain = Domain.DOMAIN_QA;
            } else {
                // 默认
                domain = Domain.DOMAIN_ONLINE;
            }
        }

        // The built configuration is the one the SDK keeps and that removeFastLoginFeatures and
        // addFastLoginFeatures later read back through getSapiConfiguration, so those are meant to
        // run after init.
        SapiConfiguration configuration = new SapiConfiguration.Builder(context)
                // 皮肤
                .skin("file:///android_asset/sapi_theme/style.css")
                // 登陆相关信息
                .setProductLineInfo(range, version, describe)
                // 运行环境
                .setRuntimeEnvironment(domain)
                // 登陆时支持的快速登陆，新浪微博、腾讯微博、qq
                .fastLoginSupport(fastLoginFeatures)
                // 绑定时的方式，显式绑定
                .setSocialBindType(BindType.EXPLICIT)
                // 登陆共享的方式，静默
                .initialShareStrategy(LoginShareStrategy.SILENT)
                // 显示log
                .debug(showlog).build();

        // 初始化
        SapiAccountManager.getInstance().init(configuration);
    }

    // 注册静默共享的回调监听
    public void registerSilentShareListener(final ActionListener listener) {
        // The registration is static on SapiAccountManager, and the SDK callback is simply
        // forwarded to the caller's ActionListener.onAction with no arguments.
        SapiAccountManager
                .registerSilentShareListener(new SapiAccountManager.SilentShareListener() {
                    @Override
                    public void onSilentShare() {
                        listener.onAction();
                    }
                });
    }

    // 处理本地session失效
    public void relogin(String extra, final ResultListener listener) {
        // 得到SapiAccount
        SapiAccount account = SapiAccountManager.getInstance().getSession();
        // With no current session there is nothing to renew, so the method returns without calling
        // any method on the listener.
        if (account == null) {
            return;
        }

        // 得到ReloginCredentials
        SapiAccount.ReloginCredentials credentials = account
                .getReloginCredentials();
        // Looper.prepare throws if the thread already has a Looper, so it runs only when myLooper
        // is null; this gives a plain background thread a Looper before the SDK call.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        // 重新登陆SapiAccount
        SapiAccountManager
                .getInstance()
                .getAccountService()
                .relogin(
                        new SapiCallBack<SapiResponse>() {
                            // Outcome mapping: a network failure calls onCancel, success calls
                            // onConfirm, and any system error passes its code to onSelect.
                            @Override
                            public void onNetworkFailed() {
                                listener.onCancel();
                            }

                            // 登陆成功
                            @Override
                            public void onSuccess(SapiResponse response) {
                                listener.onConfirm();
                            }

                            // 其他错误
                            @Override
                            public void onSystemError(int errorCode) {
                                // Same guard as above, applied to whichever thread delivers the
                                // error callback, before the listener runs on it.
                                if (Looper.myLooper() == null) {
                                    Looper.prepare();
                                }
                                listener.onSelect(errorCode);
                            }
                        }, credentials);
    }

    /**
     * Returns the request saved by the latest startLogin call, or null if startLogin has not run
     * yet.
     */
    public LoginRequest getLoginRequest() {
        return loginRequest;
    }

    public void setCredentialListener(CredentialListener credentialListener) {
        this.credentialListener = credentialListener;
    }

    public CredentialListener getCredentialListener() {
        return credentialListener;
    }

    public AuthRequestListener getAuthRequestListener() {
        return authRequestListener;
    }

    public StringCallback getSessionCallback() {
        return sessionCallback;
    }

    // 删除开启的三方登陆
    public void removeFastLoginFeatures() {
        SapiConfiguration configuration = SapiAccountManager.getInstance()
                .getSapiConfiguration();
        // Removes only the three features this class enabled in init and leaves any other entries
        // in the SDK's list as they are. The list is edited in place, so the change applies to the
        // live configuration.
        for (FastLoginFeature feature : fastLoginFeatures) {
            if (configuration.fastLoginFeatureList
                    .contains(feature)) {
                configuration.fastLoginFeatureList
                        .remove(feature);
            }
        }
    }

    // 加上开启的三方登陆
    public void addFastLoginFeatures() {
        SapiConfiguration configuration = SapiAccountManager.getInstance()
                .getSapiConfiguration();
        // The contains check keeps the list free of duplicates, so calling this twice in a row
        // still leaves each feature listed once.
        for (FastLoginFeature feature : fastLoginFeatures) {
            if (!configuration.fastLoginFeatureList
                    .contains(feature)) {
                configuration.fastLoginFeatureList.add(feature);
            }
        }
    }

    // 得到Sapi的uid
    public String getUid() {
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        // No session yields an empty string rather than null; with a session present, its uid
        // field is returned as stored.
        if (session == null) {
            return "";
        }
        return session.uid;
    }

    // 得到Sapi的bduss
    public String getBduss() {
        // Reads the bduss value by key from the current session and maps a null result to an empty
        // string.
        String bduss = SapiAccountManager.getInstance().getSession("bduss");
        if (bduss == null) {
            return "";
        }
        return bduss;
    }

    // 得到Sapi用户名
    public String getDisplayName() {
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        // As in getUid, a missing session gives an empty string instead of a display name.
        if (session == null) {
            return "";
        }
        return session.displayname;
    }

    // 判断是否已经登陆
    public boolean isLogin() {
        return SapiAccountManager.getInstance().isLogin();
    }

    // 登出
    public void logout() {
        SapiAccountManager.getInstance().logout();
    }
}
