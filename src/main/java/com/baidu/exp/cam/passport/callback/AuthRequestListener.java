package com.baidu.exp.cam.passport.callback;

import java.io.Serializable;

import com.baidu.exp.cam.passport.view.PassportView;

/**
 * Serializable listener that phone binding asks to send a code to a number, then to bind the number
 * with the code the user typed.
 */
public interface AuthRequestListener extends Serializable {
    void requestAuth(String phoneNumber, PassportView passportView);
    void requestAuthWithExtra(String phoneNumber, String verifyCode, PassportView passportView);

}
