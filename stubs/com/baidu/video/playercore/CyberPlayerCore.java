// Stand-in for the native player engine CyberPlayerCore (not available): plays on a clock driven by
// the main looper, reports onLoopCompletion after every pass and onCompletion on reset. Effects are
// recorded, not drawn. In save mode (m_bSaveToFile) one pass hands every frame of the file, decoded by
// jcodec without effects, to OnGotImage as bottom-up RGBA 480x480 at its presentation time (ms).
// Position and duration are in seconds.
package com.baidu.video.playercore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.JCodecException;
import org.jcodec.api.PictureWithMetadata;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class CyberPlayerCore {
    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(CyberPlayerCore player, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(CyberPlayerCore player);
    }

    public interface OnErrorListener {
        boolean onError(CyberPlayerCore player, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(CyberPlayerCore player, int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepared(CyberPlayerCore player);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(CyberPlayerCore player);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(CyberPlayerCore player, int width, int height);
    }

    public interface OnGotImageListener {
        void OnGotImage(CyberPlayerCore player, ByteBuffer buffer, int size, int timestamp);
    }

    public interface OnLoopCompletionListener {
        void onLoopCompletion(CyberPlayerCore player);
    }

    private static final int SAVE_SIZE = 480;

    public boolean m_bSaveToFile;
    /** The effects handed over since the last ResetEffection, as "type:params". */
    public final List<String> effections = new ArrayList<>();
    public boolean muted;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnPreparedListener preparedListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnVideoSizeChangedListener sizeListener;
    private OnGotImageListener gotImageListener;
    private OnLoopCompletionListener loopListener;
    private String path;
    private boolean prepared;
    private boolean playing;
    private int durationMs;
    private int width;
    private int height;
    private int positionMs;
    private long startedAt;
    /** Bumped on every stop, so pending passes and decoding of an older start end quietly. */
    private volatile int generation;

    private final Runnable passEnd = new Runnable() {
        @Override
        public void run() {
            positionMs = 0;
            startedAt = SystemClock.uptimeMillis();
            handler.postDelayed(this, Math.max(durationMs, 1));
            if (loopListener != null) {
                loopListener.onLoopCompletion(CyberPlayerCore.this);
            }
        }
    };

    public CyberPlayerCore(Context context) {
    }

    public static void setHeader(String header) {
    }

    public static void setNativeLibsDirectory(String dir) {
    }

    public static void setWebReferer_UserAgent(String key, String value) {
    }

    public static int CPUisARMv7() {
        return 0;
    }

    public static int CPUhasVFPv3() {
        return 0;
    }

    public static int CPUhasNEON() {
        return 0;
    }

    public void AddEffection(int type, String params) {
        effections.add(type + ":" + params);
    }

    public void ResetEffection() {
        effections.clear();
    }

    public void SetMute(Boolean mute) {
        muted = mute;
    }

    public void setDataSource(String path) throws IOException {
        this.path = path;
    }

    public void setDisplay(CyberPlayerSurface surface) {
    }

    public void setVideoSize(int width, int height) {
    }

    public void prepare() throws IOException {
        try {
            FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(new File(path)));
            durationMs = (int) (grab.getVideoTrack().getMeta().getTotalDuration() * 1000);
            width = grab.getMediaInfo().getDim().getWidth();
            height = grab.getMediaInfo().getDim().getHeight();
            prepared = true;
        } catch (JCodecException | RuntimeException e) {
            throw new IOException(e);
        }
    }

    public void prepareAsync() {
        final int gen = generation;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gen != generation) {
                    return;
                }
                try {
                    prepare();
                } catch (IOException e) {
                    if (errorListener != null) {
                        errorListener.onError(CyberPlayerCore.this, CyberPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                    return;
                }
                if (sizeListener != null) {
                    sizeListener.onVideoSizeChanged(CyberPlayerCore.this, width, height);
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared(CyberPlayerCore.this);
                }
            }
        });
    }

    public void start() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis() - positionMs;
        if (m_bSaveToFile) {
            final int gen = generation;
            final String file = path;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    saveFrames(file, gen);
                }
            }, "CyberPlayerCore-save").start();
        } else {
            handler.postDelayed(passEnd, Math.max(durationMs - positionMs, 0));
        }
    }

    public void pause() {
        if (playing && !m_bSaveToFile) {
            positionMs = getPositionMs();
            playing = false;
            handler.removeCallbacks(passEnd);
        }
    }

    public void seekTo(int sec) {
        positionMs = Math.min(sec * 1000, durationMs);
        startedAt = SystemClock.uptimeMillis() - positionMs;
        if (playing && !m_bSaveToFile) {
            handler.removeCallbacks(passEnd);
            handler.postDelayed(passEnd, durationMs - positionMs);
        }
        if (seekCompleteListener != null) {
            seekCompleteListener.onSeekComplete(this);
        }
    }

    public void stop() {
        generation++;
        playing = false;
        positionMs = 0;
        handler.removeCallbacks(passEnd);
    }

    public void reset() {
        boolean open = path != null;
        stop();
        path = null;
        prepared = false;
        if (open) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (completionListener != null) {
                        completionListener.onCompletion(CyberPlayerCore.this);
                    }
                }
            });
        }
    }

    public void release() {
        stop();
        path = null;
        prepared = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getCurrentPosition() {
        return getPositionMs() / 1000;
    }

    public int getDuration() {
        return durationMs / 1000;
    }

    public int getVideoWidth() {
        return width;
    }

    public int getVideoHeight() {
        return height;
    }

    private int getPositionMs() {
        return playing ? (int) Math.min(SystemClock.uptimeMillis() - startedAt, durationMs) : positionMs;
    }

    private void saveFrames(String file, final int gen) {
        long begin = System.currentTimeMillis();
        try {
            FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(new File(file)));
            PictureWithMetadata frame;
            while (gen == generation && (frame = grab.getNativeFrameWithMetadata()) != null) {
                int pts = (int) (frame.getTimestamp() * 1000);
                long wait = begin + pts - System.currentTimeMillis();
                if (wait > 0) {
                    Thread.sleep(wait);
                }
                ByteBuffer rgba = toRgba(frame.getPicture());
                if (gen == generation && gotImageListener != null) {
                    gotImageListener.OnGotImage(this, rgba, rgba.capacity(), pts);
                }
            }
        } catch (IOException | JCodecException | InterruptedException | RuntimeException e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (gen == generation && errorListener != null) {
                        errorListener.onError(CyberPlayerCore.this, CyberPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                }
            });
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gen == generation) {
                    playing = false;
                    if (loopListener != null) {
                        loopListener.onLoopCompletion(CyberPlayerCore.this);
                    }
                }
            }
        });
    }

    /** Scales to SAVE_SIZE x SAVE_SIZE, rows bottom-up as a GL read gives them. */
    private static ByteBuffer toRgba(Picture picture) {
        Picture rgb = Picture.create(picture.getWidth(), picture.getHeight(), ColorSpace.RGB);
        ColorUtil.getTransform(picture.getColor(), ColorSpace.RGB).transform(picture, rgb);
        byte[] data = rgb.getPlaneData(0);
        int stride = rgb.getWidth();
        int w = picture.getCroppedWidth();
        int h = picture.getCroppedHeight();
        ByteBuffer out = ByteBuffer.allocateDirect(SAVE_SIZE * SAVE_SIZE * 4);
        for (int y = 0; y < SAVE_SIZE; y++) {
            int sy = (SAVE_SIZE - 1 - y) * h / SAVE_SIZE;
            for (int x = 0; x < SAVE_SIZE; x++) {
                int i = (sy * stride + x * w / SAVE_SIZE) * 3;
                out.put((byte) (data[i] + 128)).put((byte) (data[i + 1] + 128))
                        .put((byte) (data[i + 2] + 128)).put((byte) 255);
            }
        }
        out.clear();
        return out;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        sizeListener = listener;
    }

    public void setOnGotImageListener(OnGotImageListener listener) {
        gotImageListener = listener;
    }

    public void setOnLoopCompletionListener(OnLoopCompletionListener listener) {
        loopListener = listener;
    }
}
