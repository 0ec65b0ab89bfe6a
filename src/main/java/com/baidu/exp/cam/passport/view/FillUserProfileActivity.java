/*
 * Hosts a SAPI web page where the user completes profile details for the bduss passed in the
 * EXTRA_BDUSS intent extra. onCreate builds a WebViewLoader, makes its web view the whole content,
 * reads the extra and calls initPage, which finishes at once with a toast when the bduss is
 * missing or empty. Otherwise initPage configures the web view, routes the page's back and finish
 * requests, and reports authorization results as toasts, closing only on success.
 */
package com.baidu.exp.cam.passport.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.exp.cam.passport.AppResources;
import com.baidu.exp.cam.passport.PassportManager;
import com.baidu.exp.cam.passport.WebViewLoader;
import com.baidu.exp.cam.passport.WebViewSetup;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;

public class FillUserProfileActivity extends PassportTitleActivity {

    private WebViewLoader passportPage;
    private PassportManager passportManager;

    private String bduss;
    private SapiWebView webView;

    /**
     * Back from the page steps through its history first and closes the screen only when no
     * earlier page remains.
     */
    private void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    protected void initPage() {
        setTitleResource(AppResources.StringRes.account_info_fill);

        if (TextUtils.isEmpty(bduss)) {
            Toast.makeText(this, "参数错误，无法补全信息", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        webView = passportPage.getWebView();
        WebViewSetup.setUp(this, webView);
        webView.setOnBackCallback(new SapiWebView.OnBackCallback() {

            @Override
            public void onBack() {
                goBackOrFinish();
            }
        });

        webView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {

            @Override
            public void onFinish() {
                finish();
            }

        });

        webView.setAuthorizationListener(new AuthorizationListener() {
            @Override
            public void onFailed(int resultCode, String msg) {
                // Failure keeps the screen open and shows the message followed by the code in
                // parentheses, e.g. message "timeout" with code 5 gives "timeout(5)".
                Toast.makeText(FillUserProfileActivity.this,
                        String.format("%s(%d)", msg, resultCode), Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onSuccess() {
                Toast.makeText(FillUserProfileActivity.this, "信息补全成功", Toast.LENGTH_SHORT)
                        .show();
                finish();
            }
        });

        webView.loadFillUProfile(bduss, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        passportManager = PassportManager.getInstance();
        passportPage = new WebViewLoader(this);

        setContentView(passportPage.getWebView());

        Intent intent = getIntent();
        // Null when the caller omitted the extra; initPage treats that the same as an empty value.
        bduss = intent.getStringExtra("EXTRA_BDUSS");

        initPage();
    }

}
