/*
 * Holds one shared UTF-8 Charset constant.
 */
package com.baidu.common.helper;

import java.nio.charset.Charset;

public class CharsetHelper {
    /** Charset of request and response bodies. */
    public static final Charset PROTOCOL_CHARSET = Charset.forName("UTF-8");
}
