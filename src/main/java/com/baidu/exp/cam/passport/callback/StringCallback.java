/*
 * Single-method callback that hands one String result to its implementer.
 */
package com.baidu.exp.cam.passport.callback;

public interface StringCallback {
    public void onResult(String result);
}
