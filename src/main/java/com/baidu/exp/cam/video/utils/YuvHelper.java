/*
 * Rotates frames laid out as a w*h luma plane followed by half-resolution chroma stored as
 * interleaved byte pairs, and each pair moves as a unit so its byte order holds. The public
 * methods only delegate to the private loops. des must hold w*h*3/2 bytes, and w and h must be
 * even.
 */
package com.baidu.exp.cam.video.utils;

/**
 * Rotation of NV21 frames from the front and back cameras: a w x h frame becomes h x w.
 */

public class YuvHelper {

    /** 90 degrees clockwise. */
    private static void rotateBack(byte[] src,byte[] des, int w, int h) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Example: for 640x480, luma (0, 0) lands at index 479, the right end of the first
                // 480 wide output row.
                des[x * h + h - 1 - y] = src[y * w + x];
            }
        }
        for (int y = 0; y < h / 2; y++) {
            for (int x = 0; x < w / 2; x++) {
                int s = w * h + y * w + 2 * x;
                int d = w * h + x * h + h - 2 - 2 * y;
                des[d] = src[s];
                des[d + 1] = src[s + 1];
            }
        }
    }

    /** 270 degrees clockwise, then mirrored. */
    private static void rotateFront(byte[] src,byte[] des, int w, int h) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Example: luma (0, 0) lands at index w*h - 1, the last luma byte.
                des[(w - 1 - x) * h + h - 1 - y] = src[y * w + x];
            }
        }
        for (int y = 0; y < h / 2; y++) {
            for (int x = 0; x < w / 2; x++) {
                int s = w * h + y * w + 2 * x;
                int d = w * h + (w / 2 - 1 - x) * h + h - 2 - 2 * y;
                des[d] = src[s];
                des[d + 1] = src[s + 1];
            }
        }
    }

    public static void rotateBackYuv(byte[] src,byte[] des, int w, int h){
        rotateBack(src,des,w,h);
    }
    public static void rotateFrontYuv(byte[] src,byte[] des, int w, int h){
        rotateFront(src, des, w, h);
    }

}
