/*
 * LoginActivity's implementation starts SocialLoginActivity for the selected social type.
 */
package com.baidu.exp.cam.passport.callback;

public interface SocialLoginListener {

    void onSocialTypeSelected(int socialType);
}
