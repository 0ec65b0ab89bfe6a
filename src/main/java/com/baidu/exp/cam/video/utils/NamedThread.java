/*
 * A Thread subclass whose only addition is a required name.
 */
package com.baidu.exp.cam.video.utils;

public class NamedThread extends Thread {
    public NamedThread(String name) {
        super(name);
    }
}
