/*
 * Serializable hook LoginActivity calls with uid, bduss and social type.
 */
package com.baidu.exp.cam.passport.callback;

import java.io.Serializable;

public interface LoginRequest extends Serializable {
    void login(String uid, String bduss, int socialType);
}
