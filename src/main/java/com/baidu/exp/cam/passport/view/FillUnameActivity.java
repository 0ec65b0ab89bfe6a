/*
 * Screen where a signed-in user sets a username. Each edit strips spaces, toggles the clear button
 * and enables Done by SAPI's username rule; tapping Done checks a stricter local pattern, cancels
 * any pending request, and sends the name with the PassportManager credentials through
 * fillUsername, which converts the SAPI account-service callback into a FillUsernameCallback. The
 * isLoading flag, set through setBusy, is shared by submit, the back key and the result branches:
 * each outcome clears it, failures show an error tip, and a non-empty returned username goes to
 * the PassportManager session callback before the screen closes.
 */
package com.baidu.exp.cam.passport.view;

import android.app.AlertDialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.exp.cam.passport.AppResources;
import com.baidu.exp.cam.passport.PassportManager;
import com.baidu.exp.cam.passport.callback.FillUsernameCallback;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.shell.callback.FillUsernameCallBack;
import com.baidu.sapi2.shell.response.SapiAccountResponse;
import com.baidu.sapi2.shell.response.SapiResponse;
import com.baidu.sapi2.utils.SapiUtils;

public class FillUnameActivity extends FragmentActivity implements TextWatcher,
        View.OnClickListener, View.OnFocusChangeListener{

    private TextView titleView;
    private TextView loginAccountTipView;
    private TextView loginAccountView;
    private EditText usernameEdit;
    private Button clearUsernameButton;
    private RelativeLayout doneLayout;
    private TextView doneTextView;
    private ImageView loadingImage;
    private AnimationDrawable loadingAnimation;
    private LinearLayout errorTipLayout;
    private LinearLayout workLayout;
    private TextView errorTextView;
    private LinearLayout normalTipLayout;
    private View titleLayout;
    private ImageButton titleLeftButton;
    /**
     * True from submit until a result branch or the back key clears it; submit and onKeyDown read
     * it to cancel the pending request.
     */
    private boolean isLoading = false;

    /**
     * Replaces the whole text when it holds an ASCII space, e.g. "ab c" becomes "abc". The setText
     * call fires afterTextChanged again, and that nested pass finds no space, so the recursion
     * stops after one level. Tabs and other whitespace are left alone.
     */
    private void stripSpaces(EditText view, Editable s) {
        String text = s != null ? s.toString() : "";

        if (text.contains(" ")) {
            view.setText(text.replace(" ", ""));
        }
    }

    /**
     * messageId is read only when isError is true, which is why callers pass 0 to show the normal
     * tip.
     */
    private void showTip(boolean isError, int messageId) {
        if (isError) {
            errorTipLayout.setVisibility(View.VISIBLE);
            normalTipLayout.setVisibility(View.GONE);
            // messageId is used here as a string resource id.
            errorTextView.setText(messageId);
        } else {
            errorTipLayout.setVisibility(View.GONE);
            normalTipLayout.setVisibility(View.VISIBLE);
            errorTextView.setText(null);
        }

        errorTipLayout.invalidate();
        normalTipLayout.invalidate();
        workLayout.invalidate();
    }

    /**
     * INVISIBLE rather than GONE keeps the spinner's space reserved in the layout while it is
     * idle.
     */
    private void showLoading(boolean show) {
        if (show) {
            loadingImage.setVisibility(View.VISIBLE);
            loadingAnimation.start();
        } else {
            loadingImage.setVisibility(View.INVISIBLE);
            loadingAnimation.stop();
        }
    }

    /**
     * Local rule applied at submit: one or more ASCII letters, digits, underscores or CJK
     * ideographs in U+4E00 to U+9FA5, and not digits only. Java's \w is ASCII-only by default.
     * Examples: "abc_12" and "张三" pass, "12345" fails as all digits, "a-b" fails on the hyphen,
     * and "" fails because + needs at least one character.
     */
    private boolean checkUsernameFormat(String s) {
        boolean notAllDigits = !s.matches("\\d+");
        boolean allowedChars = s.matches("[\\w\\d_\\u4e00-\\u9fa5]+");
        return notAllDigits && allowedChars;
    }

    /**
     * Keeps isLoading and the UI in step: while busy the field and Done are disabled, the spinner
     * runs and Done shows the filling label; clearing busy reverses all four.
     */
    private void setBusy(boolean busy) {
        isLoading = busy;
        if (busy) {
            usernameEdit.setEnabled(false);
            showLoading(true);
            doneLayout.setEnabled(false);
            doneTextView.setText(AppResources.StringRes.sapi_filling);
        } else {
            usernameEdit.setEnabled(true);
            showLoading(false);
            doneLayout.setEnabled(true);
            doneTextView.setText(AppResources.StringRes.sapi_done);
        }
    }

    /**
     * Reads the bduss, the ptoken value and the typed name at tap time, so credentials changed
     * elsewhere since the screen opened are picked up.
     */
    private void submit() {
        String bduss = PassportManager.getInstance().getBduss();
        String ptoken = PassportManager.getInstance().getDefaultValue();
        String uname = usernameEdit.getEditableText().toString();

        // Done can be enabled by SapiUtils.isValidUsername while this stricter local pattern still
        // fails; the alert then explains the limit and no request is sent.
        if (!checkUsernameFormat(uname)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("注意");
            // A null listener still closes the dialog, since AlertDialog buttons dismiss it by
            // default.
            builder.setNegativeButton("重新填写", null);
            builder.setMessage(getString(AppResources.StringRes.sapi_username_limit));
            builder.create().show();
            return;
        }

        // isLoading is true only while a request is pending, so the earlier one is cancelled
        // before the next is issued.
        if (isLoading) {
            cancelRequest();
        }

        // Each branch clears busy first. Format, duplicate, already-has-name and invalid-bduss
        // errors also refocus the field for another try; system and network errors only show their
        // tip.
        fillUsername(new FillUsernameCallback() {

            @Override
            public void onUsernameFormatError() {
                setBusy(false);
                showTip(true, AppResources.StringRes.sapi_username_limit);
                usernameEdit.requestFocus();
            }

            @Override
            public void onSystemError(int errno) {
                setBusy(false);
                showTip(true, AppResources.StringRes.sapi_unknown_error);
            }

            @Override
            public void onSuccess(String username) {
                setBusy(false);
                // fillUsername reports "" when the SAPI response is null; that case leaves the
                // screen open with no tip.
                if (!TextUtils.isEmpty(username)) {
                    PassportManager.getInstance().getSessionCallback().onResult(username);
                    // No setResult call precedes this finish, so a caller waiting for a result
                    // gets RESULT_CANCELED; the username is handed over through the session
                    // callback above.
                    FillUnameActivity.this.finish();
                }
            }

            @Override
            public void onUsernameAlreadyExist() {
                setBusy(false);
                showTip(true, AppResources.StringRes.sapi_username_exist);
                usernameEdit.requestFocus();
            }

            @Override
            public void onUserHaveUsername() {
                setBusy(false);
                showTip(true, AppResources.StringRes.sapi_user_has_username);
                usernameEdit.requestFocus();
            }

            @Override
            public void onInvalidBduss() {
                setBusy(false);
                showTip(true, AppResources.StringRes.sapi_user_offline);
                usernameEdit.requestFocus();
            }

            @Override
            public void onNetworkFailed() {
                setBusy(false);
                showTip(true, AppResources.StringRes.sapi_network_fail);
            }
        }, bduss, ptoken, uname);

        // Busy is set once the request has been issued. Clearing focus hides the clear button
        // through onFocusChange; the field is already disabled by setBusy.
        setBusy(true);
        usernameEdit.clearFocus();
    }

    /**
     * Runs after each username edit and at the end of initViews, so Done tracks SAPI's validity
     * rule as the user types.
     */
    private void updateDoneButton() {
        String username = usernameEdit.getEditableText().toString();
        if (SapiUtils.isValidUsername(username)) {
            this.doneLayout.setEnabled(true);
        } else {
            this.doneLayout.setEnabled(false);
        }
    }

    /**
     * Adapts SAPI's FillUsernameCallBack to this package's FillUsernameCallback. The error
     * callbacks pass straight through; onSuccess casts the response to SapiAccountResponse, so any
     * other SapiResponse subtype would throw ClassCastException, and handleResponse passes its
     * username, or "" for a null response.
     */
    public void fillUsername(final FillUsernameCallback callback,
                              String bduss, String ptoken, String username) {
        SapiAccountManager.getInstance().getAccountService().fillUsername(new FillUsernameCallBack() {
            public void handleResponse(SapiAccountResponse response) {
                if (response != null) {
                    callback.onSuccess(response.username);
                } else {
                    callback.onSuccess("");
                }
            }

            @Override
            public void onInvalidBduss() {
                callback.onInvalidBduss();
            }

            @Override
            public void onNetworkFailed() {
                callback.onNetworkFailed();
            }

            @Override
            public void onSuccess(SapiResponse sapiResponse) {
                handleResponse((SapiAccountResponse)sapiResponse);
            }

            @Override
            public void onSystemError(int errorCode) {
                callback.onSystemError(errorCode);
            }

            @Override
            public void onUserHaveUsername() {
                callback.onUserHaveUsername();
            }

            @Override
            public void onUsernameAlreadyExist() {
                callback.onUsernameAlreadyExist();
            }

            @Override
            public void onUsernameFormatError() {
                callback.onUsernameFormatError();
            }

        }, bduss, ptoken, username);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reacts only when the Editable is the username field's current text.
        if (s == this.usernameEdit.getEditableText()) {
            stripSpaces(this.usernameEdit, s);

            String username = s != null ? s.toString() : "";
            // The clear button shows only while the field is focused and holds non-blank text, so
            // text of only whitespace or a lost focus hides it.
            this.clearUsernameButton.setVisibility(this.usernameEdit.isFocused()
                    && username.trim().length() > 0 ? View.VISIBLE
                    : View.GONE);

            updateDoneButton();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    /**
     * Must run after setContentView. Looks up the views, wires listeners, then puts the screen in
     * its idle state. The title's left button and label are found inside the title layout rather
     * than the whole window.
     */
    protected void initViews() {
        this.titleLayout = this
                .findViewById(AppResources.IdRes.layout_sapi_filluname_title);

        this.titleLeftButton = (ImageButton) this.titleLayout
                .findViewById(AppResources.IdRes.title_left_iv);
        this.titleLeftButton.setOnClickListener(this);

        // Dims the back button to half opacity while pressed and restores it on release or cancel;
        // returning false lets the touch continue, so onClick still fires.
        this.titleLeftButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(0.5f);
                } else {
                    if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                        v.setAlpha(1f);
                    }
                }
                return false;
            }
        });

        this.titleView = (TextView) this.titleLayout
                .findViewById(AppResources.IdRes.title_name);
        this.titleView.setText(AppResources.StringRes.sapi_filluname);

        this.loginAccountTipView = (TextView) findViewById(AppResources.IdRes.login_account_tip);
        this.loginAccountView = (TextView) findViewById(AppResources.IdRes.login_account);

        this.errorTipLayout = (LinearLayout) findViewById(AppResources.IdRes.error_tip);
        this.normalTipLayout = (LinearLayout) findViewById(AppResources.IdRes.normal_tip);

        this.usernameEdit = (EditText) findViewById(AppResources.IdRes.username);
        this.usernameEdit.addTextChangedListener(this);
        this.usernameEdit.setOnFocusChangeListener(this);
        this.clearUsernameButton = (Button) findViewById(AppResources.IdRes.clear_username);
        this.clearUsernameButton.setOnClickListener(this);
        this.doneLayout = (RelativeLayout) findViewById(AppResources.IdRes.done);
        this.doneTextView = (TextView) findViewById(AppResources.IdRes.done_text);
        this.doneLayout.setOnClickListener(this);

        this.loadingImage = (ImageView) findViewById(AppResources.IdRes.loading);
        // The cast needs the loading image's background to be an AnimationDrawable, or it throws
        // ClassCastException here.
        this.loadingAnimation = (AnimationDrawable) this.loadingImage
                .getBackground();

        this.errorTextView = (TextView) findViewById(AppResources.IdRes.error_text);
        this.workLayout = (LinearLayout) findViewById(AppResources.IdRes.worklayout);

        // These must follow the lookups: setBusy drives loadingAnimation, and showTip touches the
        // tip layouts and workLayout.
        setBusy(false);
        showTip(false, 0);
        updateDoneButton();
    }

    /**
     * Passes no request handle; which calls stop is up to the account service. Called from submit
     * while busy and from the back key.
     */
    public void cancelRequest() {
        SapiAccountManager.getInstance().getAccountService().cancelRequest();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.IdRes.done) {
            submit();
        } else if (v.getId() == AppResources.IdRes.clear_username) {
            // Clearing fires afterTextChanged, which hides this button and rechecks Done.
            usernameEdit.setText("");
        } else if (v.getId() == AppResources.IdRes.title_left_iv) {
            // The title back button reports RESULT_CANCELED and closes the screen whether or not a
            // request is loading.
            this.setResult(RESULT_CANCELED);
            FillUnameActivity.this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.layout_sapi_filluname);
        initViews();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On gaining focus the clear button shows for any non-empty text; losing focus hides it
        // unconditionally.
        if (v.getId() == AppResources.IdRes.username) {
            if (hasFocus) {
                Editable text = usernameEdit.getEditableText();
                String username = text != null ? text.toString() : "";
                this.clearUsernameButton.setVisibility(username.length() > 0 ? View.VISIBLE
                        : View.GONE);
            } else {
                this.clearUsernameButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // While loading, back cancels the request and is consumed instead of closing the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.isLoading)) {
            cancelRequest();
            setBusy(false);
            result = true;
        } else {
            // Other keys, and back while idle, get the default Activity handling.
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshed on every resume so a login completed elsewhere shows the current account; when
        // not logged in the labels keep their layout text.
        if(PassportManager.getInstance().isLogin()){
            this.loginAccountTipView.setText(AppResources.StringRes.sapi_login_account_tip);
            this.loginAccountView.setText(PassportManager.getInstance().getDisplayName());
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
