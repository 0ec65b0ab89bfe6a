/*
 * Gathers video helpers. A FIFO of FrameBean frames is shared between threads, with every access
 * and the capacity guarded by the frameQueue lock. convert turns OpenCV images into Android
 * bitmaps. importVideo builds an ffmpeg command that scales, rotates and re-encodes a file, then
 * runs it through UtilityAdapter. rotateFront and rotateBack turn a 480 by 480 crop into one
 * static image that each call overwrites.
 */
package com.baidu.exp.cam.video.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.common.klog.KLog;
import com.baidu.exp.cam.video.entity.FrameBean;
import com.baidu.exp.cam.video.mv.VideoFrameGrabber;
import com.googlecode.javacv.FrameGrabber;
import com.googlecode.javacv.cpp.opencv_core;
import com.yixia.videoeditor.adapter.UtilityAdapter;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class VideoUtils {

    private static final String TAG = "";

    // send ffmpeg log output to stdout
    private static final String FFMPEG_COMMAND_LOG_LOGCATE = " -d stdout -loglevel verbose";

    /**
     * x264 encoding with 4:2:0 pixels, the baseline profile and the ultrafast preset, which favour
     * wide playback support and encoding speed over compression.
     */
    private static final String FFMPEG_COMMAND_VCODEC = " -pix_fmt yuv420p -vcodec libx264 -b 720k -profile:v baseline -preset ultrafast";

    /**
     * Frames come out oldest first; this deque is also the lock for queueCapacity.
     */
    private static final java.util.ArrayDeque<FrameBean> frameQueue = new java.util.ArrayDeque<FrameBean>();
    private static int queueCapacity = Integer.MAX_VALUE;

    public static void clearBufferQueue() {
        synchronized (frameQueue) {
            frameQueue.clear();
        }
    }

    /**
     * Null input gives null, and every call allocates a new bitmap of the image's size. Gray and
     * three-channel images are repacked into four bytes per pixel, while other channel counts are
     * copied as they are.
     */
    public static Bitmap convert(opencv_core.IplImage img) {
        if (img == null) {
            return null;
        }
        Bitmap.Config config = null;
        switch (img.nChannels()) {
            case 1:
                config = Bitmap.Config.ARGB_8888;
                break;
            case 2:
                config = Bitmap.Config.RGB_565;
                break;
            case 3:
                config = Bitmap.Config.ARGB_8888;
                break;
            case 4:
                config = Bitmap.Config.ARGB_8888;
                break;
            default:
                assert (false);
        }

        Bitmap bitmap = null;
        bitmap = bitmap != null && bitmap.getWidth() == img.width() && bitmap
                .getHeight() == img.height() && bitmap.getConfig() == config ? bitmap : Bitmap
                .createBitmap(img.width(), img.height(), config);

        ByteBuffer bb = img.getByteBuffer();

        int width = img.width();
        int height = img.height();
        // Source rows are widthStep bytes apart, which can exceed width times channels, while
        // target rows are rowBytes apart, so each side has its own offset. Example: a 480 wide
        // gray image gives rowBytes 1920, and pixel (h 1, w 2) is read at widthStep + 2 and
        // written at 1920 + 8.
        int widthStep = img.widthStep();
        int rowBytes = bitmap.getRowBytes();

        ByteBuffer buff = null;
        if (img.nChannels() == 1) {
            buff = buff != null && buff.capacity() >= height * rowBytes ? buff :
                    ByteBuffer.allocate(height * rowBytes);
            for (int h = 0; h < height; h++) {
                for (int w = 0; w < width; w++) {
                    // The gray value fills the first three bytes, and the fourth is set to 255 for
                    // an opaque alpha.
                    byte colour = bb.get(h * widthStep + w);
                    buff.put(h * rowBytes + w * 4, colour);
                    buff.put(h * rowBytes + w * 4 + 1, colour);
                    buff.put(h * rowBytes + w * 4 + 2, colour);
                    buff.put(h * rowBytes + w * 4 + 3, (byte) 255);
                }
            }
            bitmap.copyPixelsFromBuffer(((Buffer) buff).position(0));
        } else if (img.nChannels() == 3) {
            buff = buff != null && buff.capacity() >= height * rowBytes ? buff :
                    ByteBuffer.allocate(height * rowBytes);
            for (int h = 0; h < height; h++) {
                for (int w = 0; w < width; w++) {
                    byte r = bb.get(h * widthStep + w * 3);
                    byte g = bb.get(h * widthStep + w * 3 + 1);
                    byte b = bb.get(h * widthStep + w * 3 + 2);
                    // The first and third bytes of each pixel trade places, the second stays, and
                    // the fourth becomes 255.
                    buff.put(h * rowBytes + w * 4, b);
                    buff.put(h * rowBytes + w * 4 + 1, g);
                    buff.put(h * rowBytes + w * 4 + 2, r);
                    buff.put(h * rowBytes + w * 4 + 3, (byte) 255);
                }
            }
            bitmap.copyPixelsFromBuffer(((Buffer) buff).position(0));
        } else {
            // The raw buffer is copied as it is, so its rows must be laid out exactly as the
            // bitmap's. Its position is reset because copyPixelsFromBuffer reads from the current
            // position.
            bitmap.copyPixelsFromBuffer(((Buffer) bb).position(0));
        }
        return bitmap;
    }

    public static FrameBean getFrameFromQueue() {
        synchronized (frameQueue) {
            return frameQueue.poll();
        }
    }

    /**
     * The answer can be stale once the lock is released, since another thread may take the frame
     * first, so the value from getFrameFromQueue still needs a null check.
     */
    public static boolean hasFrameInQueue() {
        synchronized (frameQueue) {
            return !frameQueue.isEmpty();
        }
    }

    /** The data is copied, since the camera reuses its buffer; when full the oldest frame is dropped. */
    public static void putFrameIntoQueue(boolean frontFacing, int recorderId, byte[] data,
                                                long timeStamp, int frameIndex) {
        synchronized (frameQueue) {
            // Example: with capacity 3 and five queued frames, three are dropped, and the new
            // frame brings the count back to three.
            while (frameQueue.size() >= queueCapacity) {
                frameQueue.poll();
            }
            frameQueue.add(new FrameBean(frontFacing, recorderId, data.clone(), timeStamp, frameIndex));
        }
    }

    /**
     * Takes effect on the next put; a size below the current count trims the queue at that point,
     * not here.
     */
    public static void initByteBufferCapacity(int size) {
        synchronized (frameQueue) {
            queueCapacity = size;
        }
    }


    public static boolean importVideo(String inputVideoPath, String desVideoPath, long start,
                                      long end) {

        // Empty paths, missing files and directories fail at once, without running ffmpeg.
        if (TextUtils.isEmpty(inputVideoPath)) {
            return false;
        }
        File file = new File(inputVideoPath);
        if (file == null || !file.exists() || file.isDirectory()) {
            return false;
        }
        StringBuffer ffmpeg_args = new StringBuffer("ffmpeg");
        ffmpeg_args.append(FFMPEG_COMMAND_LOG_LOGCATE);
        ffmpeg_args.append(TAG);
        ffmpeg_args.append(inputVideoPath);
        ffmpeg_args.append("\"");

        // get width & height & rotate
        int width = 0, height = 0, rotateAngle = 0;

        VideoFrameGrabber vr = new VideoFrameGrabber(inputVideoPath);
        try {
            vr.start();
            // Width and height come from two successive grabbed frames. If grabbing throws, both
            // stay 0, which forces the scale step.
            width = vr.grab().width();
            height = vr.grab().height();
            vr.stop();
        } catch (FrameGrabber.Exception e) {
            KLog.logError(TAG, e);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(inputVideoPath);
            try {
                // On API 17 and above the rotation comes from the file's metadata. When the tag is
                // missing or not a number, parseInt throws and the angle becomes -1, which
                // requests rotation but matches no case below, so no turn is added.
                rotateAngle = Integer.parseInt(retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            } catch (NumberFormatException e) {
                rotateAngle = -1;
            }
        } else {
            rotateAngle = UtilityAdapter.VideoGetMetadataRotate(inputVideoPath);
        }


        //check whether we should scale
        boolean needScale = false;
        if (width != 480 || height != 480) {
            needScale = true;
        }

        boolean needRotate = false;
        if (rotateAngle != 0) {
            needRotate = true;
        }

        // only set for the angles the filter actually handles
        boolean resetRotateMetadata = false;

        if (needScale | needRotate) {
            ffmpeg_args.append(" -vf \"");
        }

        if (needScale) {
            ffmpeg_args.append("scale=");
            if (width == height) {
                ffmpeg_args.append(TAG);
            } else if (width < height) {
                //portrait
                int relativeWidth = (int) (width * 1f / height * 480f);
                if (relativeWidth % 2 == 1) {
                    relativeWidth = relativeWidth + 1;
                }
                ffmpeg_args.append(relativeWidth).append(":").append(480);
                ffmpeg_args.append(TAG).append((480 - relativeWidth) / 2).append(":0");
            } else {
                //landscape screen
                int relativeHeight = (int) (height * 1f / width * 480f);
                if (relativeHeight % 2 == 1) {
                    relativeHeight = relativeHeight + 1;
                }
                ffmpeg_args.append(480).append(":").append(relativeHeight);
                ffmpeg_args.append(TAG).append((480 - relativeHeight) / 2);
            }
        }

        if (needRotate) {
            if (!needScale) {
                // The input is already 480x480 here, so this scale keeps the size and chains on.
                ffmpeg_args.append("scale=480:480,");
            } else {
                // With a scale already in the chain, its output is labelled tmp and fed into the
                // rotation.
                ffmpeg_args.append("[tmp];[tmp]");
            }
            switch (rotateAngle) {
                case 90: {
                    resetRotateMetadata = true;
                    // transpose=1 turns the picture 90 degrees clockwise, and transpose=2 below
                    // turns it 90 degrees counterclockwise.
                    ffmpeg_args.append("transpose=1");
                }
                break;
                case 180: {
                    resetRotateMetadata = true;
                    ffmpeg_args.append(TAG);
                }
                break;
                case 270: {
                    resetRotateMetadata = true;
                    ffmpeg_args.append("transpose=2");
                }
                break;
                default:
                    break;
            }
        }
        if (needScale | needRotate) {
            ffmpeg_args.append("\"");
        }
        if (resetRotateMetadata) {
            // Once the filter has turned the pixels, the rotate tag on the output video stream is
            // cleared so players do not rotate it a second time.
            ffmpeg_args.append(" -metadata:s:v rotate=\"\"");
        }


        ffmpeg_args.append(TAG);
        ffmpeg_args.append(String.format(TAG, start / 1000f));
        ffmpeg_args.append(TAG);
        ffmpeg_args.append(String.format(TAG, (end - start) / 1000f));
        ffmpeg_args.append(FFMPEG_COMMAND_VCODEC);

        ffmpeg_args.append(" \"");
        ffmpeg_args.append(desVideoPath);
        ffmpeg_args.append("\"");

        // Exit code 0 means success; on failure the whole command is logged.
        boolean result = UtilityAdapter.FFmpegRun(TAG, ffmpeg_args.toString()) == 0;
        if (!result) {
            KLog.logErrorMessage(TAG, ffmpeg_args.toString());
        }
        return result;
    }


    static opencv_core.IplImage yuvImage;
    static opencv_core.IplImage rgbImage;
    static byte[] yBytes;
    static byte[] uvBytes;
    static opencv_core.IplImage yImage;
    static opencv_core.IplImage uPlaneImage;
    static opencv_core.IplImage vPlaneImage;
    static opencv_core.IplImage uvImage;
    static opencv_core.IplImage fullUvImage;
    /**
     * Both images are 480 by 480, 8-bit and three-channel, made once at class load and shared by
     * rotateFront and rotateBack, so a result lasts only until the next call to either.
     */
    private static opencv_core.IplImage rotatedImage;
    private static opencv_core.IplImage cropImage;

    static {
        rotatedImage = opencv_core.IplImage.create(480, 480, opencv_core.IPL_DEPTH_8U, 3);
        cropImage = opencv_core.IplImage.create(480, 480, opencv_core.IPL_DEPTH_8U, 3);
    }

    public static opencv_core.IplImage rotateFront(opencv_core.IplImage src, int width) {
        // Takes the rightmost 480 columns of the top 480 rows, e.g. from x 160 in a 640 wide
        // frame. src must be at least 480 by 480 with three 8-bit channels to match cropImage, and
        // the ROI stays set on src after the call.
        opencv_core.cvSetImageROI(src, new opencv_core.CvRect(width - 480, 0, 480, 480));
        opencv_core.cvCopy(src, cropImage);
        opencv_core.cvTranspose(cropImage, rotatedImage);
        // Transposing and then flipping on both axes mirrors the crop across its anti-diagonal.
        opencv_core.cvFlip(rotatedImage, rotatedImage, -1);
        return rotatedImage;
    }

    public static opencv_core.IplImage rotateBack(opencv_core.IplImage src) {
        KLog.logDebug(TAG, "rotateBack begin");
        opencv_core.cvSetImageROI(src, new opencv_core.CvRect(0, 0, 480, 480));
        opencv_core.cvCopy(src, cropImage);
        opencv_core.cvTranspose(cropImage, rotatedImage);
        // Transposing and then flipping around the vertical axis turns the top-left crop 90
        // degrees clockwise.
        opencv_core.cvFlip(rotatedImage, rotatedImage, 1);
        KLog.logDebug(TAG, "rotateBack end");
        return rotatedImage;
    }
}
