/*
 * Maps a RequestException to display text, checking cases in order. A null error gives a generic
 * unknown-error text. A server error code gives the server's message, or a text naming the code
 * when that message is empty. Otherwise the class of the Volley cause picks a network text, with a
 * general fallback for any other cause.
 */
package com.baidu.exp.cam.core.net;

import android.text.TextUtils;

import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.baidu.decode.RequestException;

/**
 * The text shown for a failed request: the server's own text, or one naming the network cause.
 */
public class ErrorCode {

    private final String message;

    private ErrorCode(String message) {
        this.message = message;
    }

    public static ErrorCode fromError(RequestException error) {
        if (error == null) {
            return new ErrorCode("未知错误");
        }
        // Any code other than Integer.MIN_VALUE is treated as reported by the server. For example,
        // code 1001 with an empty message gives the server-error text ending in (1001).
        if (error.getErrorCode() != Integer.MIN_VALUE) {
            return new ErrorCode(TextUtils.isEmpty(error.getMessage()) ? "服务器错误(" + error.getErrorCode() + ")" : error.getMessage());
        }
        Throwable cause = error.getCause();
        // Checked in this order, so the first matching cause class decides the text.
        if (cause instanceof TimeoutError) {
            return new ErrorCode("网络超时，请稍后重试");
        } else if (cause instanceof NetworkError) {
            return new ErrorCode("网络连接失败，请检查网络");
        } else if (cause instanceof ServerError) {
            return new ErrorCode("服务器错误，请稍后重试");
        } else if (cause instanceof ParseError) {
            return new ErrorCode("数据解析失败");
        }
        return new ErrorCode("网络错误，请稍后重试");
    }

    public String getMessage() {
        return message;
    }
}
