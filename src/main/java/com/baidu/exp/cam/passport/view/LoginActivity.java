/*
 * Login screen built on a WebViewLoader page. The page reports login start, errors and forgotten
 * passwords through a LoginListener, and a social choice opens SocialLoginActivity for result with
 * request code 1001; result 1001 continues as a login start, any other result resets socialType.
 * Login start shows a non-cancelable loading dialog and passes the PassportManager uid and bduss
 * plus socialType to the LoginRequest taken from PassportManager. The inner event handler closes
 * the screen when a login-state change finds the user logged in, and otherwise shows a failure
 * toast and logs out.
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
import com.baidu.exp.cam.passport.callback.FinishListener;
import com.baidu.exp.cam.passport.callback.LoginListener;
import com.baidu.exp.cam.passport.callback.LoginRequest;
import com.baidu.exp.cam.passport.callback.SocialLoginListener;
import com.baidu.exp.cam.passport.event.EventUserLoginStateChange;

public class LoginActivity extends PassportTitleActivity {

    /**
     * Type 1 is also the default read in onCreate, so this intent behaves like one without a type
     * extra.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("type", 1);
        return intent;
    }

    private WebViewLoader passportPage;
    private PassportManager passportManager;
    private LoginListener loginListener;
    private LoginRequest loginRequest;
    private InnerEventHandler eventHandler;
    private LoadingDialog loadingDialog;

    /**
     * Only 3 changes behavior: initLogin then removes the fast-login features that onCreate added.
     */
    int loginType = 1;

    /**
     * Starts at 0, is set when a social type is picked, and returns to 0 when the social activity
     * answers with any code other than 1001; onLoginStart forwards the current value.
     */
    private int socialType = 0;

    /**
     * Runs on every create, so loginType 3 can remove these features again in initLogin.
     */
    private void resetAccountState() {
        PassportManager.getInstance().addFastLoginFeatures();
    }

    protected void initLogin() {
        passportPage.showErrorViews(this);

        loginListener = new LoginListener() {
            @Override
                public void onLoginStart() {
                // Reads the uid and bduss PassportManager holds at this moment rather than taking
                // them from the page.
                String uid = PassportManager.getInstance()
                        .getUid();
                String bduss = PassportManager.getInstance()
                        .getBduss();

                loadingDialog.show();

                // With no LoginRequest the non-cancelable dialog stays up until an error or a
                // login-state event dismisses it.
                if(loginRequest != null){
                    loginRequest.login(uid, bduss, socialType);
                }
            }

            @Override
            public void onLoginError(int errno, String msg) {
                loadingDialog.dismiss();
                Toast.makeText(LoginActivity.this, msg,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean onForgetPassword() {
                // Opens the recovery screen without finishing this one, so returning from it lands
                // back on the login page.
                loadingDialog.dismiss();
                Intent pageIntent = new Intent(LoginActivity.this,
                        ForgetPwdActivity.class);
                startActivity(pageIntent);
                return true;
            }

        };

        passportPage.setFinishListener(new FinishListener() {

            @Override
            public void onFinish() {
                finish();
            }

        }).setAuthListener(loginListener)
        .setSocialListener(new SocialLoginListener() {

            @Override
            public void onSocialTypeSelected(int type) {
                Intent socialIntent=new Intent(LoginActivity.this,SocialLoginActivity.class);
                socialType = type;
                socialIntent.putExtra("social_type",socialType);
                startActivityForResult(socialIntent, 1001);
            }

        });

        switch (loginType) {
            case 3:
                passportManager.removeFastLoginFeatures();
                break;
            default:
                break;
        }

        // Loaded last, after all listeners are attached and the type-specific features are set.
        passportPage.loadLogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also forwarded to the loader, whatever its request code.
        passportPage.onAuthorizedResult(requestCode, resultCode, data);

        if(requestCode == 1001){
            if(resultCode == 1001){
                loginListener.onLoginStart();
            }else{
                if(resultCode == 1002){
                    // Result 1002 carries result_code and result_msg extras; data must be non-null
                    // here or getIntExtra throws. Other codes, such as a plain cancel, just reset
                    // socialType.
                    loginListener.onLoginError(data.getIntExtra("result_code",0),data.getStringExtra("result_msg"));
                }
                socialType = 0;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        passportManager = PassportManager.getInstance();
        passportPage = new WebViewLoader(this);

        setContentView(passportPage.getWebView());

        setTitleBarVisible(false);
        // Runs before initLogin so a type-3 intent can undo it there.
        resetAccountState();

        loadingDialog = LoadingDialog.create(this,AppResources.StringRes.loading_user_info);
        // Non-cancelable so back cannot dismiss it while login work is in progress.
        loadingDialog.setCancelable(false);

        loginRequest = PassportManager.getInstance().getLoginRequest();
        loginType = getIntent().getIntExtra("type",
                1);
        initLogin();

        // Registered after initLogin; onDestroy unregisters it.
        eventHandler = new InnerEventHandler(this);
        eventHandler.register();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog does not outlive the activity.
        loadingDialog.dismiss();
        eventHandler.unregister();
    }

    /**
     * Rereads isLogin on each event and posts its UI work with runOnUiThread, so it runs on the
     * main thread whichever thread delivers the event.
     */
    class InnerEventHandler extends EventHandler implements
            EventUserLoginStateChange {
        public InnerEventHandler(Context context) {
            super(context);
        }

        @Override
        public void onLoginStateChange() {
            if (PassportManager.getInstance().isLogin()) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        finish();
                    }
                });
            } else {
                // Failed login: the dialog is dismissed, a toast is shown, and logout is called
                // while the screen stays open.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                        PassportManager.getInstance().logout();
                    }
                });
            }
        }
    }
}
