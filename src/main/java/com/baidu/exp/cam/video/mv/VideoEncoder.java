/*
 * Implements JavaCV's FrameRecorder by driving ffmpeg child processes. start only resets counters.
 * The first image launches an encoder that reads raw frames from its stdin, and every image is
 * copied row by row into a reused buffer and written one or more times. Audio goes to a raw PCM
 * temp file. stop closes the pipe, waits for the encoder, then renames the video temp to the
 * target or runs a second ffmpeg to mux in the audio, removing temp files in every case.
 */
package com.baidu.exp.cam.video.mv;

import com.googlecode.javacv.FrameRecorder;
import com.googlecode.javacv.cpp.opencv_core;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * MP4 writer over Debian's ffmpeg: frames (2 channels = rotated NV21, 4 = RGBA) are cropped to the
 * image size from the top left and piped to an H.264 encoder at the frame rate, repeating a frame
 * to fill up to its timestamp; 16-bit audio is kept aside and muxed in as AAC on stop.
 */
public class VideoEncoder extends FrameRecorder {
    private final String path;
    /**
     * Temp outputs next to the target: path + ".v.mp4" for the video alone and path + ".pcm" for
     * raw audio.
     */
    private final File videoFile, audioFile;
    private Process encoder;
    private OutputStream videoIn, audioOut;
    /**
     * Reused packed frame buffer, sized once at launch for the first frame's format.
     */
    private byte[] frame;
    private long frames;
    /**
     * Set by stop or release; after that both record methods return false and stop returns at
     * once.
     */
    private boolean finished;

    public VideoEncoder(String path, int width, int height, int audioChannels) {
        this.path = path;
        imageWidth = width;
        imageHeight = height;
        this.audioChannels = audioChannels;
        videoFile = new File(path + ".v.mp4");
        audioFile = new File(path + ".pcm");
    }

    public VideoEncoder(File file, int width, int height) {
        // audioChannels 0 makes audio record calls return false, which gives video-only output.
        this(file.getPath(), width, height, 0);
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void start() throws Exception {
        finished = false;
        frames = 0;
    }

    @Override
    public boolean record(opencv_core.IplImage image) throws Exception {
        if (finished || image == null) {
            return false;
        }
        // Any channel count other than 4 is treated as NV21, one byte per luma pixel.
        int bpp = image.nChannels() == 4 ? 4 : 1;
        try {
            // Launching lazily means frameRate, videoOptions and videoQuality are read at the
            // first frame, so they must be set before recording. Pixel format and size are then
            // fixed for the process.
            if (encoder == null) {
                List<String> args = new ArrayList<String>(Arrays.asList("ffmpeg", "-nostdin", "-y", "-loglevel", "error",
                        "-f", "rawvideo", "-pix_fmt", bpp == 4 ? "rgba" : "nv21", "-s", imageWidth + "x" + imageHeight,
                        "-r", String.valueOf(frameRate), "-i", "-", "-c:v", "libx264", "-pix_fmt", "yuv420p"));
                for (String key : videoOptions.keySet()) {
                    args.addAll(Arrays.asList("-" + key, videoOptions.get(key)));
                }
                if (videoQuality >= 0) {
                    args.addAll(Arrays.asList("-crf", String.valueOf((int) videoQuality)));
                }
                args.addAll(Arrays.asList("-write_btrt", "0", "-f", "mp4", videoFile.getPath()));
                // ffmpeg's output is discarded so it cannot block on a full pipe; success is
                // judged only by its exit status in stop.
                encoder = new ProcessBuilder(args).redirectErrorStream(true)
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                videoIn = new BufferedOutputStream(encoder.getOutputStream(), 1 << 16);
                // Packed size: NV21 needs width × height × 3/2 bytes (640×480 → 460800), and RGBA
                // needs width × height × 4.
                frame = new byte[bpp == 4 ? imageWidth * imageHeight * 4 : imageWidth * imageHeight * 3 / 2];
            }
            ByteBuffer data = image.getByteBuffer();
            // Source rows may be padded to widthStep, so only imageWidth × bpp bytes of each row
            // are copied: for example, 1920 of every 2048 for 480 px RGBA.
            int row = imageWidth * bpp, stride = image.widthStep();
            for (int y = 0; y < imageHeight; y++) {
                data.position(y * stride);
                data.get(frame, y * row, row);
            }
            if (bpp == 1) {
                // The interleaved VU plane is read from the source image's width × height byte
                // offset, with half as many rows as luma and the same stride.
                int uv = image.width() * image.height();
                for (int y = 0; y < imageHeight / 2; y++) {
                    data.position(uv + y * stride);
                    data.get(frame, imageWidth * imageHeight + y * row, row);
                }
            }
            // timestamp is in microseconds, so this is the frame index the time falls on: 100000
            // µs at 30 fps gives slot 3.
            long slot = (long) (timestamp * frameRate / 1000000L);
            // Writes at least once, then repeats the frame until slot is filled. With frames at 1
            // and slot 3, it writes three copies and leaves frames at 4.
            do {
                videoIn.write(frame);
                frames++;
            } while (frames <= slot);
            return true;
        } catch (IOException e) {
            throw new Exception("video frame not written", e);
        }
    }

    @Override
    public boolean record(int sampleRate, Buffer... samples) throws Exception {
        if (finished || audioChannels <= 0) {
            return false;
        }
        try {
            if (audioOut == null) {
                audioOut = new BufferedOutputStream(new FileOutputStream(audioFile));
            }
            for (Buffer buffer : samples) {
                // duplicate leaves the caller's buffer position alone; each buffer must be a
                // ShortBuffer or the cast throws.
                ShortBuffer shorts = ((ShortBuffer) buffer).duplicate();
                while (shorts.hasRemaining()) {
                    short s = shorts.get();
                    // Low byte first, matching the s16le format given to ffmpeg at mux time.
                    audioOut.write(s & 0xff);
                    audioOut.write((s >> 8) & 0xff);
                }
            }
            return true;
        } catch (IOException e) {
            throw new Exception("audio not written", e);
        }
    }

    @Override
    public void stop() throws Exception {
        if (finished) {
            return;
        }
        // Set before any work, so a second call does not retry a failed stop.
        finished = true;
        try {
            if (audioOut != null) {
                audioOut.close();
            }
            // If no frame was ever recorded, there is no video to finish; finally still deletes
            // the audio temp.
            if (encoder == null) {
                return;
            }
            // Closing stdin ends ffmpeg's input, and waitFor then blocks until the file is
            // finalised.
            videoIn.close();
            if (encoder.waitFor() != 0) {
                throw new Exception("video encoder failed");
            }
            // length is 0 for both an empty and a missing PCM file, so no audio means a plain
            // rename. Otherwise a second ffmpeg copies the video stream, reads the PCM at the
            // sampleRate field with audioChannels, and encodes AAC at audioBitrate, or 96000 when
            // it is unset.
            if (audioFile.length() == 0) {
                if (!videoFile.renameTo(new File(path))) {
                    throw new Exception("cannot write " + path);
                }
            } else if (run("ffmpeg", "-nostdin", "-y", "-loglevel", "error", "-i", videoFile.getPath(),
                    "-f", "s16le", "-ar", String.valueOf(sampleRate), "-ac", String.valueOf(audioChannels),
                    "-i", audioFile.getPath(), "-c:v", "copy", "-c:a", "aac", "-b:a", String.valueOf(audioBitrate > 0 ? audioBitrate : 96000),
                    "-write_btrt", "0", path) != 0) {
                throw new Exception("audio mux failed");
            }
        } catch (IOException | InterruptedException e) {
            throw new Exception("encoder not stopped", e);
        } finally {
            // Runs on every path, including the early return. After a successful rename the video
            // temp no longer exists, so its delete does nothing.
            encoder = null;
            videoFile.delete();
            audioFile.delete();
        }
    }

    @Override
    public void release() throws Exception {
        if (encoder != null) {
            // Kills a running encoder without waiting; the partial output is abandoned and the
            // temp files are removed below.
            encoder.destroy();
            encoder = null;
        }
        finished = true;
        videoFile.delete();
        audioFile.delete();
    }

    static int run(String... args) throws IOException, InterruptedException {
        // Merges stderr into stdout, discards both, then blocks until the process exits and
        // returns its exit code.
        return new ProcessBuilder(args).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
    }
}
