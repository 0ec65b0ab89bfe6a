/*
 * Serializable callback that receives a bduss string and a uid.
 */
package com.baidu.exp.cam.passport.callback;

import java.io.Serializable;

public interface CredentialListener extends Serializable {
    void onCredentials(String bduss, String uid);

}
