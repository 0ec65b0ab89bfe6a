// Stand-in for javacv's FrameGrabber base (old com.googlecode.javacv, not served): only the members
// the app calls; VideoFrameGrabber does the decoding.
package com.googlecode.javacv;

import com.googlecode.javacv.cpp.opencv_core;

public abstract class FrameGrabber {
    public static class Exception extends java.lang.Exception {
        public Exception(String message) {
            super(message);
        }

        public Exception(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public abstract void start() throws Exception;

    public abstract void stop() throws Exception;

    public abstract opencv_core.IplImage grab() throws Exception;
}
