/*
 * Two-step phone binding screen: the user enters a phone number to request a verification code,
 * then enters that code to submit it. Both requests go to the auth listener held by
 * PassportManager, with this activity passed along. switchStep rearranges one shared input box,
 * button and set of labels for each step, and whether phoneNumber is stored decides which step the
 * submit button serves. Entering the code step starts a one-second countdown that, on reaching
 * zero, makes the resend text clickable.
 */
package com.baidu.exp.cam.passport.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.exp.cam.passport.AppResources;
import com.baidu.exp.cam.passport.PassportManager;
import com.baidu.exp.cam.passport.callback.AuthRequestListener;

public class PhoneBindActivity extends PassportTitleActivity implements
        PassportView {
    enum Step {
        INPUT_PHONE, INPUT_CODE
    }

    private Button submitButton;
    private TextView phoneInfo;
    private TextView noticeInfo;
    private TextView statementText;
    private EditText inputBox;
    private TextView phonePrefix;
    private TextView timerText;
    private View timerLayout;
    private TextView repeatSendText;
    private String phoneNumber;
    private AuthRequestListener bindApi;

    /**
     * Seconds left before resending is allowed; each countdown tick decrements it by one.
     */
    private long countdownSeconds = 60; // 倒计时，一分钟

    private void submitVerifyCode() {
        // Non-digit input only shows a toast; digit input is sent together with the stored phone
        // number.
        if (!TextUtils.isDigitsOnly(inputBox.getText())) {
            Toast.makeText(this, "您的输入有误，请输入正确的验证码。",
                    Toast.LENGTH_LONG).show();
        } else {
            String verifyCode = inputBox.getText().toString();
            // With no listener from PassportManager, nothing is sent and no message is shown.
            if (bindApi != null) {
                bindApi.requestAuthWithExtra(phoneNumber, verifyCode, this);
            }
        }
    }

    private void switchStep(Step step) {
        switch (step) {
        case INPUT_PHONE:
            phoneInfo.setVisibility(View.GONE);
            noticeInfo.setVisibility(View.GONE);
            statementText.setVisibility(View.VISIBLE);
            phonePrefix.setVisibility(View.VISIBLE);

            inputBox.setText("");
            inputBox.setHint(AppResources.StringRes.input_phone_hint);
            submitButton.setText(AppResources.StringRes.get_verify_code);
            timerLayout.setVisibility(View.GONE);
            break;

        case INPUT_CODE:
            startCountdown();
            repeatSendText.setVisibility(View.VISIBLE);
            // Clearing the listener keeps the resend text inert until the countdown reaches zero
            // and installs a new one.
            repeatSendText.setOnClickListener(null);
            timerLayout.setVisibility(View.VISIBLE);
            phonePrefix.setVisibility(View.INVISIBLE);
            phonePrefix.setWidth(20);
            statementText.setVisibility(View.GONE);
            phoneInfo.setVisibility(View.VISIBLE);
            noticeInfo.setVisibility(View.VISIBLE);

            inputBox.setText("");
            inputBox.setHint(AppResources.StringRes.input_code_hint);
            submitButton.setText(AppResources.StringRes.submit_vcode);
            // Stays disabled until the text watcher sees typed text in the cleared box.
            submitButton.setEnabled(false);
            break;
        default:
            break;
        }
    }

    private void requestVerifyCode() {
        // Only a first entry is validated; once phoneNumber is set, later calls, such as from the
        // resend text, reuse it and ignore the box.
        if (TextUtils.isEmpty(phoneNumber) && inputBox != null) {
            if (!TextUtils.isDigitsOnly(inputBox.getText())) {
                return;
            }
        }
        // The number is stored before the request is made, even when bindApi is null, and the
        // submit handler takes a stored number as the signal to switch steps.
        phoneNumber = TextUtils.isEmpty(phoneNumber) ? inputBox.getText()
                .toString() : phoneNumber;
        if (bindApi != null) {
            bindApi.requestAuth(phoneNumber, this);
        }
    }

    private void startCountdown() {
        timerText.setVisibility(View.VISIBLE);
        // Each tick reschedules itself on the timer view: starting from 60, the text shows 59
        // after one second and the resend link opens after sixty ticks.
        timerText.postDelayed(new Runnable() {

            @Override
            public void run() {
                countdownSeconds--;
                timerText.setText(getString(AppResources.StringRes.timer,
                        countdownSeconds));
                if (countdownSeconds <= 0) {
                    timerText.setVisibility(View.GONE);
                    // At zero the timer hides, and the resend text takes the link colour and
                    // becomes clickable.
                    repeatSendText.setTextColor(getResources().getColor(
                            AppResources.Colors.sapi_url_color));
                    repeatSendText
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    requestVerifyCode();
                                }

                            });
                } else {
                    startCountdown();
                }

            }

        }, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through the overridden setContentView, so the views looked up below sit inside the
        // base layout's content area.
        setContentView(AppResources.LayoutRes.activity_bindphone);
        setTitleResource(AppResources.StringRes.bindphone);
        submitButton = (Button) findViewById(AppResources.IdRes.submit_button);
        phoneInfo = (TextView) findViewById(AppResources.IdRes.phone_info);
        noticeInfo = (TextView) findViewById(AppResources.IdRes.notice_info);
        statementText = (TextView) findViewById(AppResources.IdRes.statement);
        inputBox = (EditText) findViewById(AppResources.IdRes.input_box);
        phonePrefix = (TextView) findViewById(AppResources.IdRes.phone_prefix);
        timerText = (TextView) findViewById(AppResources.IdRes.timer);
        timerLayout = findViewById(AppResources.IdRes.timer_layout);
        repeatSendText = (TextView) findViewById(AppResources.IdRes.repeat_send);

        // Runs before the text watcher is attached, so clearing the box here leaves the button's
        // enabled state untouched.
        switchStep(Step.INPUT_PHONE);

        bindApi = PassportManager.getInstance().getAuthRequestListener();

        inputBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Any non-empty text enables the button; whether the input is valid is checked
                // only on submit.
                if (TextUtils.isEmpty(s)) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Which handler the button gets depends on whether a number has been stored. Once
        // requestVerifyCode stores one, the screen moves to the code step and the button submits
        // the code.
        if (TextUtils.isEmpty(phoneNumber)) {
            submitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        submitVerifyCode();
                        return;
                    }
                    // A rejected non-digit number stores nothing, so the screen stays on the phone
                    // step without any message.
                    requestVerifyCode();
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        switchStep(Step.INPUT_CODE);
                    }
                }

            });
        } else {
            // Reached when the activity resumes with a number already stored, so the button only
            // submits codes.
            submitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    submitVerifyCode();
                }

            });
        }

    }
}
