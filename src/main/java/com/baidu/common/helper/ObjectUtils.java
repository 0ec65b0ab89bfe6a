package com.baidu.common.helper;

public class ObjectUtils {

    /**
     * Determines whether two possibly-null objects are equal. Returns:
     *
     * true if a and b are both null. true if a and b are both non-null and
     * a.equals(b) returns true. false otherwise.
     */
    public static boolean equal(Object a, Object b) {
        // Only a's equals decides, so it must return false when b is null.
        return a == null ? b == null : a.equals(b);
    }

}
