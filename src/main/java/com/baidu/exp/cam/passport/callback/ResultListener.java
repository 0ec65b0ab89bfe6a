/*
 * Reports a confirmation, a cancellation, or a selected position.
 */
package com.baidu.exp.cam.passport.callback;

public interface ResultListener {
    void onConfirm();
    void onSelect(int position);
    void onCancel();
}
