// Stand-in for the account SDK's SapiUtils (the real username rule is not known: non-blank).
package com.baidu.sapi2.utils;

public class SapiUtils {
    public static boolean isValidUsername(String username) {
        return username != null && username.trim().length() > 0;
    }
}
