/*
 * SMS login screen that shows the web SMS-login page in a WebView beneath the title bar. A login
 * start shows a non-cancellable loading dialog. An error shows the message as a toast and closes
 * the activity, and the page's finish callback also closes it.
 */
package com.baidu.exp.cam.passport.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.common.widgets.dialog.core.LoadingDialog;
import com.baidu.exp.cam.passport.AppResources;
import com.baidu.exp.cam.passport.PassportManager;
import com.baidu.exp.cam.passport.WebViewLoader;
import com.baidu.exp.cam.passport.callback.FinishListener;
import com.baidu.exp.cam.passport.callback.LoginListener;

public class SmsLoginActivity extends PassportTitleActivity {

    private WebViewLoader flow;
    private LoadingDialog loadingDialog;

    protected void startSmsLogin() {
        PassportManager.getInstance();
        flow = new WebViewLoader(this);
        // Goes through the View overload, so the WebView sits inside the empty base layout under a
        // visible title bar.
        setContentView(flow.getWebView());
        flow.showErrorViews(this);
        flow.setFinishListener(new FinishListener() {

            @Override
            public void onFinish() {
                finish();
            }

        }).setAuthListener(new LoginListener() {
            @Override
            public void onLoginStart() {
                loadingDialog.show();
            }

            @Override
            public void onLoginError(int resultCode, String resultMsg) {
                Toast.makeText(SmsLoginActivity.this, resultMsg,
                        Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public boolean onForgetPassword() {
                return false;
            }

        }).loadSmsLogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results of activities started during the web flow back to it.
        flow.onAuthorizedResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before startSmsLogin so the login-start callback has a dialog to show.
        loadingDialog = LoadingDialog.create(this,
                AppResources.StringRes.loading_user_info);
        loadingDialog.setCancelable(false);
        startSmsLogin();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
