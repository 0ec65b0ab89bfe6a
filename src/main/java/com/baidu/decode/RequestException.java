/*
 * Checked exception for request failures that carries an integer error code. Integer.MIN_VALUE
 * means no code, as in the no-argument and wrapping constructors.
 */
package com.baidu.decode;

import android.util.SparseArray;

import com.baidu.common.helper.AppInfo;

public class RequestException extends Exception {
    private static final SparseArray<String> MESSAGES = new SparseArray<String>();

    private final int errorCode;

    public RequestException(){
        super();
        this.errorCode=Integer.MIN_VALUE;
    }

    public RequestException(int error, String description) {
        super(description);
        this.errorCode = error;
    }

    public RequestException(int error, String description, Throwable tr){
        super(description,tr);
        this.errorCode = error;
    }

    public RequestException(Throwable throwable) {
        super(throwable);
        this.errorCode = Integer.MIN_VALUE;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        if (AppInfo.isDebuggable()) {
            return String.format("错误码[%d],详细信息[%s]", errorCode, super.toString());
        }
        return getMessage();
    }
}
