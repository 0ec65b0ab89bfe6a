package com.baidu.exp.cam.video.utils;

/**
 * Native rotation of YUV frames from the front and back cameras.
 */

public class YuvHelper {

    static {
        try {
            System.loadLibrary("yuvimgrotate");
        }catch(UnsatisfiedLinkError e){
        }
    }

    private static native void rotateBack(byte[] src,byte[] des, int w, int h);
    private static native void rotateFront(byte[] src,byte[] des, int w, int h);

    public static void rotateBackYuv(byte[] src,byte[] des, int w, int h){
        rotateBack(src,des,w,h);
    }
    public static void rotateFrontYuv(byte[] src,byte[] des, int w, int h){
        rotateFront(src, des, w, h);
    }

}
