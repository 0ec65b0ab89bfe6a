package com.baidu.exp.cam.passport.callback;

import java.io.Serializable;

import com.baidu.exp.cam.passport.view.PassportView;

/**
 * Serializable listener that is asked to open an authorization URL inside the given PassportView.
 */
public interface AuthRequestListener extends Serializable {
    void requestAuth(String selfAuthUrl, PassportView passportView);
    void requestAuthWithExtra(String bdussReturnUrl, String redirectUrl, PassportView passportView);

}
