/*
 * Common status header that the response model classes in this package extend.
 */
package com.baidu.exp.cam.core.model;

public class BaseModel {
    public String name;
    public int errNo;
    public String errStr;
    public String cache;

    /**
     * True only for errNo 0; any nonzero code, negative included, counts as failure.
     */
    public boolean isSuccess() {
        return errNo == 0;
    }
}
