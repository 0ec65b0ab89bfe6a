package com.baidu.exp.cam.passport.callback;

/**
 * Action callback with no arguments, for cases where no result has to be passed.
 */
public interface ActionListener {

    /**
     * Response to action
     */
    void onAction();
}
