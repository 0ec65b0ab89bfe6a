/*
 * Decodes a video file into RGBA frames with two external processes: ffprobe runs once in start to
 * read the first video stream's size, then ffmpeg streams raw RGBA bytes on its standard output.
 * start must run before grab. Each grab reads one frame's bytes into a buffer and copies them into
 * a single image that is reused for every frame, and stop kills the decoder.
 */
package com.baidu.exp.cam.video.mv;

import com.googlecode.javacv.FrameGrabber;
import com.googlecode.javacv.cpp.opencv_core;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.BufferedReader;

/**
 * Decodes the frames of a video file with Debian's ffmpeg into 4-channel RGBA images.
 */
public class VideoFrameGrabber extends FrameGrabber {
    private final String path;
    private Process decoder;
    private DataInputStream frames;
    private opencv_core.IplImage image;
    private byte[] frame;

    public VideoFrameGrabber(String path) {
        this.path = path;
    }

    public static VideoFrameGrabber create(String path) {
        return new VideoFrameGrabber(path);
    }

    @Override
    public void start() throws Exception {
        try {
            Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0",
                    "-show_entries", "stream=width,height", "-of", "csv=p=0", path).start();
            // With csv=p=0 the one output line is "width,height", such as "640,480"; empty output
            // means the file has no video stream.
            String line = new BufferedReader(new InputStreamReader(probe.getInputStream())).readLine();
            probe.waitFor();
            if (line == null || !line.contains(",")) {
                throw new Exception("no video stream in " + path);
            }
            String[] size = line.trim().split(",");
            image = opencv_core.IplImage.create(Integer.parseInt(size[0]), Integer.parseInt(size[1]), opencv_core.IPL_DEPTH_8U, 4);
            // The buffer holds exactly one frame: at 640x480 with four bytes a pixel, 2560-byte
            // rows times 480 rows gives 1,228,800 bytes.
            frame = new byte[image.widthStep() * image.height()];
            // Discarding stderr leaves no unread pipe that the decoder could block on.
            decoder = new ProcessBuilder("ffmpeg", "-nostdin", "-loglevel", "error", "-i", path,
                    "-f", "rawvideo", "-pix_fmt", "rgba", "-").redirectError(ProcessBuilder.Redirect.DISCARD).start();
            frames = new DataInputStream(decoder.getInputStream());
        } catch (IOException | InterruptedException | NumberFormatException e) {
            throw new Exception("cannot open " + path, e);
        }
    }

    @Override
    public opencv_core.IplImage grab() throws Exception {
        if (frames == null) {
            throw new Exception("not started");
        }
        try {
            frames.readFully(frame);
        } catch (IOException e) {
            // A stream that ends, or ends partway through a frame, lands here, and null tells the
            // caller there are no more frames.
            return null;
        }
        // Every call overwrites the same image, so a caller must copy any frame it wants to keep
        // before grabbing the next.
        image.getByteBuffer().put(frame);
        return image;
    }

    @Override
    public void stop() throws Exception {
        if (decoder != null) {
            decoder.destroy();
            decoder = null;
            frames = null;
        }
    }
}
