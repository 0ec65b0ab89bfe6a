/*
 * Shows the SAPI password-recovery page in a web view. initPage, called from onCreate, builds the
 * WebViewLoader, sets its web view as content, titles the screen, enables error views, and
 * attaches back and finish listeners before loading the page. Both the page's back request and the
 * title bar's left button step back through web history and close the screen only when none is
 * left.
 */
package com.baidu.exp.cam.passport.view;

import android.os.Bundle;
import android.view.View;

import com.baidu.exp.cam.passport.AppResources;
import com.baidu.exp.cam.passport.PassportManager;
import com.baidu.exp.cam.passport.WebViewLoader;
import com.baidu.exp.cam.passport.callback.BackListener;
import com.baidu.exp.cam.passport.callback.FinishListener;

public class ForgetPwdActivity extends PassportTitleActivity {

    private WebViewLoader passportPage;

    protected void initPage() {
        PassportManager passportManager = PassportManager.getInstance();

        passportPage = new WebViewLoader(this);

        setContentView(passportPage.getWebView());

        setTitleResource(AppResources.StringRes.sapi_forget_password_title);

        passportPage.showErrorViews(this);
        passportPage.setBackListener(new BackListener() {

            @Override
            public void onBack() {
                if (passportPage.getWebView().canGoBack()) {
                    passportPage.getWebView().goBack();
                } else {
                    finish();
                }
            }
        }).setFinishListener(new FinishListener() {

            @Override
            public void onFinish() {
                finish();
            }

        }).loadForgetPwd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initPage();
    }

    /**
     * Mirrors the page's back listener so the title-bar button and the page behave the same way.
     */
    @Override
    public void onLeftButtonClicked(View v) {
        if (passportPage.getWebView().canGoBack()) {
            passportPage.getWebView().goBack();
        } else {
            finish();
        }
    }


}
