/*
 * Third-party login screen: it reads a social type from the launching intent, titles the page with
 * that type's name and loads that type's login page in a WebView. Outcomes reach the caller as
 * activity results: 1001 when login starts, and 1002 with result_code and result_msg extras on
 * error. Back requests from the page walk the WebView history before closing, and session cookies
 * are removed when the activity is destroyed.
 */
package com.baidu.exp.cam.passport.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;

import com.baidu.exp.cam.passport.AppResources;
import com.baidu.exp.cam.passport.PassportManager;
import com.baidu.exp.cam.passport.WebViewLoader;
import com.baidu.exp.cam.passport.callback.BackListener;
import com.baidu.exp.cam.passport.callback.FinishListener;
import com.baidu.exp.cam.passport.callback.LoginListener;

public class SocialLoginActivity extends PassportTitleActivity {
    private int socialType;

    private PassportManager passportManager;
    private WebViewLoader flow;

    protected void startSocialLogin() {
        passportManager = PassportManager.getInstance();
        flow = new WebViewLoader(this);
        setContentView(flow.getWebView());
        String typeName = PassportManager.getInstance().getLoginTypeName(this,
                socialType);
        String title = this.getString(
                AppResources.StringRes.sapi_social_start_title, typeName);
        setTitleText(title);
        flow.showErrorViews(this);
        flow.setBackListener(new BackListener() {

            @Override
            public void onBack() {
                // Steps back through the web history first and closes only when there is no page
                // to return to.
                if (flow.getWebView().canGoBack()) {
                    flow.getWebView().goBack();
                } else {
                    finish();
                }
            }

        }).setFinishListener(new FinishListener() {

            @Override
            public void onFinish() {
                finish();
            }

        }).setAuthListener(new LoginListener() {
            @Override
            public void onLoginStart() {
                // No data is attached; the caller learns only that login started.
                setResult(1001);
                finish();
            }

            @Override
            public void onLoginError(int resultCode, String resultMsg) {
                Intent data = new Intent();
                data.putExtra("result_code", resultCode);
                data.putExtra("result_msg", resultMsg);
                setResult(1002, data);
                finish();
            }

            @Override
            public boolean onForgetPassword() {
                return false;
            }

        }).loadSocialLogin(socialType);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        Intent intent = getIntent();
        // A missing or zero social_type ends the activity before any view is built.
        socialType = intent.getIntExtra("social_type", 0);
        if (socialType == 0) {
            finish();
            return;
        }
        startSocialLogin();
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so session cookies set by the social page do not outlive
        // this screen.
        CookieManager.getInstance().removeSessionCookie();
        super.onDestroy();
    }

    /**
     * 左键事件
     */
    @Override
    public void onLeftButtonClicked(View v) {
        // With a focused view attached to a window, hides the soft keyboard and then finishes;
        // otherwise it uses the base behaviour, which also finishes through onBackPressed.
        if (getCurrentFocus() != null
                && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            finish();
        } else {
            super.onLeftButtonClicked(v);
        }
    }
}
