// Stand-in for javacv's opencv_core (old com.googlecode.javacv, not served): images are a size plus a
// direct buffer, and the few cv* operations the app calls are plain loops.
package com.googlecode.javacv.cpp;

import java.nio.ByteBuffer;

public class opencv_core {
    public static final int IPL_DEPTH_8U = 8;

    public static class CvRect {
        final int x, y, width, height;

        public CvRect(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }

    public static class IplImage {
        private final int width, height, channels;
        private ByteBuffer data;
        private CvRect roi;

        private IplImage(int width, int height, int channels) {
            this.width = width;
            this.height = height;
            this.channels = channels;
            data = ByteBuffer.allocateDirect(width * height * channels);
        }

        /**
         * The depth argument is ignored, so every channel is one byte here, unlike OpenCV, which
         * also creates 16-bit and float images.
         */
        public static IplImage create(int width, int height, int depth, int channels) {
            return new IplImage(width, height, channels);
        }

        /** A fresh view at position 0 on every call. */
        public ByteBuffer getByteBuffer() {
            return data.duplicate();
        }

        public int width() {
            return width;
        }

        public int height() {
            return height;
        }

        public int nChannels() {
            return channels;
        }

        /**
         * Rows are never padded here, while OpenCV aligns each row to four bytes.
         */
        public int widthStep() {
            return width * channels;
        }

        public void release() {
        }

        CvRect area() {
            return roi != null ? roi : new CvRect(0, 0, width, height);
        }

        byte get(int x, int y, int c) {
            return data.get(y * widthStep() + x * channels + c);
        }

        void set(int x, int y, int c, byte v) {
            data.put(y * widthStep() + x * channels + c, v);
        }
    }

    public static void cvSetImageROI(IplImage image, CvRect rect) {
        image.roi = rect;
    }

    public static void cvCopy(IplImage src, IplImage dst) {
        CvRect s = src.area(), d = dst.area();
        for (int y = 0; y < Math.min(s.height, d.height); y++) {
            for (int x = 0; x < Math.min(s.width, d.width); x++) {
                for (int c = 0; c < src.channels; c++) {
                    dst.set(d.x + x, d.y + y, c, src.get(s.x + x, s.y + y, c));
                }
            }
        }
    }

    /**
     * Mismatched sizes are clipped here, where OpenCV rejects them.
     */
    public static void cvTranspose(IplImage src, IplImage dst) {
        IplImage from = src == dst ? copyOf(src) : src;
        for (int y = 0; y < Math.min(from.height, dst.width); y++) {
            for (int x = 0; x < Math.min(from.width, dst.height); x++) {
                for (int c = 0; c < from.channels; c++) {
                    dst.set(y, x, c, from.get(x, y, c));
                }
            }
        }
    }

    /** mode 0 flips around the x axis (vertically), 1 around the y axis, -1 both. */
    public static void cvFlip(IplImage src, IplImage dst, int mode) {
        // A mode of 2 or more flips both axes here, whereas OpenCV treats every positive mode like
        // 1.
        IplImage from = src == dst ? copyOf(src) : src;
        for (int y = 0; y < from.height; y++) {
            for (int x = 0; x < from.width; x++) {
                for (int c = 0; c < from.channels; c++) {
                    dst.set(mode == 0 ? x : from.width - 1 - x, mode == 1 ? y : from.height - 1 - y, c, from.get(x, y, c));
                }
            }
        }
    }

    private static IplImage copyOf(IplImage image) {
        IplImage copy = new IplImage(image.width, image.height, image.channels);
        copy.data.put(image.getByteBuffer());
        return copy;
    }
}
