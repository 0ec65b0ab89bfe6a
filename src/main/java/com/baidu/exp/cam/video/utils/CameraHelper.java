package com.baidu.exp.cam.video.utils;

import android.graphics.Rect;
import android.hardware.Camera;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraHelper {

    public static int clamp(int x, int min, int max) {
        if (x > max)
            return max;
        if (x < min)
            return min;
        return x;
    }

    public static Rect getFocusRect(int x, int y, int pWidth, int pHeight, int areaSize) {
        int left = clamp((int) ((x / (float) pWidth) * 2000f - 1000f) - areaSize / 2,
                -1000, 1000);
        int right = clamp(left + areaSize, -1000, 1000);
        int top = clamp((int) ((y / (float) pHeight) * 2000f - 1000f) - areaSize / 2,
                -1000, 1000);
        int bottom = clamp(top + areaSize, -1000, 1000);
        return new Rect(left, top, right, bottom);

    }

    /**
     * Selects the preview size of the camera.
     *
     * The supported sizes are sorted from smallest to largest; a 640x480 size
     * is used when available, otherwise the middle entry of the sorted list.
     *
     * @param camera
     * @param width
     * @param height
     * @return the chosen size, or null if the camera reports none
     */
    public static android.hardware.Camera.Size getOptimalPreviewSize(android.hardware.Camera camera, int width, int height) {
        android.hardware.Camera.Parameters params = camera.getParameters();

        //1. get supported sizes
        List<android.hardware.Camera.Size> sizes = params.getSupportedPreviewSizes();

        //2. sort sizes
        Collections.sort(sizes, new PreviewSizeComparator());

        if (sizes != null && sizes.size() > 0) {
            // 3. select the matched value
            android.hardware.Camera.Size fitSize = null;
            boolean hasFit = false;
            for (android.hardware.Camera.Size size : sizes) {
                if (size == null) {
                    continue;
                }
                if (size.width == 640 && size.height == 480) {
                    fitSize = size;
                    hasFit = true;
                    break;
                }
            }
            if (!hasFit) {
                fitSize = sizes.get(sizes.size() / 2);
            }
            return fitSize;
        }

        return null;

    }

    private static class PreviewSizeComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            return compareSizes(lhs, rhs);
        }

        public int compareSizes(Camera.Size a, Camera.Size b) {
            // order by height, then by width
            if (a.height != b.height) {
                return a.height - b.height;
            } else {
                return a.width - b.width;
            }
        }
    }

}
