/*
 * Registration screen that shows the web registration page in a WebView with the title bar hidden.
 * When the page reports a login start, a blocking loading dialog appears and the session's bduss
 * and uid go to the credential listener from PassportManager. The activity then waits for a
 * login-state-change event: a logged-in state closes it, otherwise a toast is shown and the
 * session is logged out. Errors from the page dismiss the dialog, show the message and close the
 * screen.
 */
package com.baidu.exp.cam.passport.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.common.event.EventHandler;
import com.baidu.common.widgets.dialog.core.LoadingDialog;
import com.baidu.exp.cam.passport.AppResources;
import com.baidu.exp.cam.passport.PassportManager;
import com.baidu.exp.cam.passport.WebViewLoader;
import com.baidu.exp.cam.passport.callback.CredentialListener;
import com.baidu.exp.cam.passport.callback.FinishListener;
import com.baidu.exp.cam.passport.callback.LoginListener;
import com.baidu.exp.cam.passport.event.EventUserLoginStateChange;

public class RegisterActivity extends PassportTitleActivity {
    /**
     * Receives login-state changes only while registered, which is from onCreate until onDestroy.
     */
    class InnerEventHandler extends EventHandler implements
            EventUserLoginStateChange {

        public InnerEventHandler(Context context) {
            super(context);
        }

        @Override
        public void onLoginStateChange() {
            loadingDialog.dismiss();
            if (PassportManager.getInstance().isLogin()) {
                RegisterActivity.this.finish();
            } else {
                Toast.makeText(RegisterActivity.this, "登录失败", Toast.LENGTH_SHORT)
                        .show();
                PassportManager.getInstance().logout();
            }
        }
    }

    private CredentialListener registerApi;
    private WebViewLoader flow;
    private LoadingDialog loadingDialog;
    private InnerEventHandler loginEventHandler;

    protected void startRegister() {
        PassportManager.getInstance();
        flow = new WebViewLoader(this);
        // The View overload wraps the WebView in the empty base layout; hiding the title bar
        // afterwards drops the content's top margin to 0.
        setContentView(flow.getWebView());
        setTitleBarVisible(false);
        flow.showErrorViews(this);
        flow.setFinishListener(new FinishListener() {

            @Override
            public void onFinish() {
                finish();
            }

        }).setAuthListener(new LoginListener() {
            @Override
            public void onLoginStart() {
                // The dialog is not dismissed here; it stays up until the login-state handler or
                // an error callback closes it.
                loadingDialog.show();
                String uid = PassportManager.getInstance().getUid();
                String bduss = PassportManager.getInstance().getBduss();
                if (registerApi != null) {
                    registerApi.onCredentials(bduss, uid);
                }
            }

            @Override
            public void onLoginError(int resultCode, String resultMsg) {
                loadingDialog.dismiss();
                Toast.makeText(RegisterActivity.this, resultMsg,
                        Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public boolean onForgetPassword() {
                return false;
            }

        }).loadRegist();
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
        // Created before startRegister because the flow's callbacks show and dismiss it; the user
        // cannot cancel it.
        loadingDialog = LoadingDialog.create(this,
                AppResources.StringRes.loading_user_info);
        loadingDialog.setCancelable(false);
        getIntent().getExtras();
        registerApi = PassportManager.getInstance().getCredentialListener();
        startRegister();

        // Registered after the flow starts and unregistered in onDestroy.
        loginEventHandler = new InnerEventHandler(this);
        loginEventHandler.register();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingDialog.dismiss();
        loginEventHandler.unregister();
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
