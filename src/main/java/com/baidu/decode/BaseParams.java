/*
 * Joins a string map into "key=value" pairs separated by a caller-chosen delimiter. Each value can
 * optionally be URL-encoded with the protocol charset; keys never are.
 */
package com.baidu.decode;

import com.baidu.common.helper.CharsetHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public abstract class BaseParams {

    /**
     * Pairs follow the map's iteration order, and the delimiter goes only between pairs. For
     * example, {a=1, b=x y} with "&" and encoding on gives "a=1&b=x+y".
     */
    protected static String joinParams(Map<String, String> data, String delimiter, boolean encode){
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (Map.Entry<String, String> entry : data.entrySet()) {
            if (i != 0) {
                sb.append(delimiter);
            }
            i++;
            sb.append(entry.getKey());
            if(encode) {
                sb.append("=").append(urlEncode(entry.getValue()));
            }else{
                sb.append("=").append(entry.getValue());
            }
        }
        return sb.toString();
    }

    private static String urlEncode(String param) {
        try {
            // If the runtime lacks the charset, the error is raised as an unchecked exception
            // instead of producing a partial string.
            return URLEncoder.encode(param, CharsetHelper.PROTOCOL_CHARSET.name());
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

}
