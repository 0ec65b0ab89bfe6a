/*
 * Combines Volley's error and success listeners, so one object receives both outcomes.
 */
package com.baidu.decode;

import com.android.volley.Response;

public interface DecodeCallback<T> extends Response.ErrorListener, Response.Listener<T> {
}
