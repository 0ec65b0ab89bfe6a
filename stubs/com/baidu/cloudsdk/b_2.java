// Stand-in for the share SDK's error type.
package com.baidu.cloudsdk;

public class b_2 extends Exception {
    public b_2(String message) {
        super(message);
    }
}
