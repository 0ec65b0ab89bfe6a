package com.baidu.decode;

import com.baidu.common.net.Callbacks;

/**
 * Joins the error and success listeners so one object can take either outcome.
 */
public interface DecodeCallback<T> extends Callbacks.ErrorListener, Callbacks.Listener<T> {
}
