/*
 * Wraps a CyberPlayer in a drawing surface, forwarding playback calls to it and passing the
 * player's callbacks on to simpler listener interfaces that carry no player argument. Every
 * constructor calls init, which creates the player, binds it to this surface and registers this
 * view for each player callback. start only begins asynchronous preparation; onPrepared then
 * starts playback and reapplies a scaling mode that could not be applied earlier. The requested
 * scaling mode, the last mode applied and the reported surface size are shared by
 * setVideoScalingMode, refreshScalingMode and onPrepared, so the video size is recomputed whenever
 * the surface or the video dimensions become known.
 */
package com.baidu.video.playercore;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.baidu.common.klog.KLog;

public class BVideoView extends CyberPlayerSurface implements CyberPlayer
        .OnBufferingUpdateListener, CyberPlayer.OnCompletionListener, CyberPlayer
        .OnErrorListener, CyberPlayer.OnInfoListener, CyberPlayer.OnLoopCompletionListener,
        CyberPlayer.OnPreparedListener, CyberPlayer.OnSeekCompleteListener, CyberPlayer
        .OnVideoSizeChangedListener {
    /**
     * Tag for the KLog entries written by this view.
     */
    private static String TAG = "BVideoView";
    /**
     * Created in init by every constructor, so the methods that skip a null check rely on a
     * constructor having run.
     */
    private CyberPlayer m_cyberPlayer = null;
    private OnPlayingBufferCacheListener mOnBufferingUpdateListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnLoopCompletionListener mOnLoopCompletionListener;
    private OnPreparedListener mOnPreparedListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private Context m_context;

    /**
     * Mode last applied successfully, or -1 when the attempt returned false because the video size
     * was still zero; it starts at 0, and onPrepared compares it with m_nScalingMode to decide
     * whether to retry.
     */
    private int m_nCurScaling;
    /**
     * Surface size reported through refreshScalingMode; it stays 0 until then, and
     * setVideoScalingMode_Internal falls back to the display size in that case.
     */
    private int m_nSurfaceWidth;
    private int m_nSurfaceHeight;
    /**
     * Requested mode, kept even when it cannot yet be applied; its default of 0 matches neither
     * constant below, so it takes the fallback branch of setVideoScalingMode_Internal.
     */
    private int m_nScalingMode;
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT = 1;
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING = 2;


    /**
     * @brief get CPU architecture info: whether the CPU is ARMv7
     */
    public static int CPUisARMv7() {
        return CyberPlayerCore.CPUisARMv7();
    }

    /**
     * @brief get CPU architecture info: whether the CPU has VFPv3
     */
    public static int CPUhasVFPv3() {
        return CyberPlayerCore.CPUhasVFPv3();
    }

    /**
     * @brief get CPU architecture info: whether the CPU has NEON
     */
    public static int CPUhasNEON() {
        return CyberPlayerCore.CPUhasNEON();
    }

    /**
     * @param strLibPath 实际so库文件的路径
     * @brief 设置so库文件的路径
     */
    public static void setNativeLibsDirectory(String strLibPath) {
        KLog.logInfo(TAG, "setNativeLibsDirectory : strLibPath = " + strLibPath);
        CyberPlayer.setNativeLibsDirectory(strLibPath);
    }

    public BVideoView(Context context) {
        super(context);
        init(context);
    }

    public BVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public BVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Computes the size to pass to the player's setVideoSize. With cropping mode, surface
     * 1080x1920 and video 1280x720, the candidate height is 720*1080/1280 = 607, which is not over
     * 1920, giving 1080x607. With surface 1920x1080 and video 720x1280, the candidate height is
     * 3413, which exceeds 1080, so width becomes 720*1080/1280 = 607, giving 607x1080.
     */
    private boolean setVideoScalingMode_Internal(int nMode) {
        int nSurfaceWidth = m_nSurfaceWidth;
        int nSurfaceHeight = m_nSurfaceHeight;
        int nVideoWidth = m_cyberPlayer.getVideoWidth();
        int nVideoHeight = m_cyberPlayer.getVideoHeight();
        // A zero width or height means no surface size has been reported, so the full display size
        // in pixels is used instead.
        if (nSurfaceWidth == 0 || nSurfaceHeight == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) m_context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            nSurfaceWidth = metrics.widthPixels;
            nSurfaceHeight = metrics.heightPixels;

        }
        // Before the player knows the video dimensions nothing is applied; the false result makes
        // the caller store -1 so onPrepared tries again.
        if (nVideoWidth == 0 || nVideoHeight == 0) {
            return false;
        }
        if (nMode == VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING) {
            // Integer division truncates the result, so 607.5 becomes 607.
            int nTmpHeight = (nVideoHeight * nSurfaceWidth) / nVideoWidth;
            if (nTmpHeight > nSurfaceHeight) {
                nSurfaceWidth = (nVideoWidth * nSurfaceHeight) / nVideoHeight;
            } else {
                nSurfaceHeight = nTmpHeight;
            }

        } else if (nMode != VIDEO_SCALING_MODE_SCALE_TO_FIT) {
            // For any mode other than the two constants, including the default 0, the width stays
            // at the surface width and the height becomes the video's own height.
            nSurfaceHeight = nVideoHeight;
        }
        // In scale-to-fit mode execution reaches here with the surface size unchanged, so the
        // video is stretched to fill the surface.
        m_cyberPlayer.setVideoSize(nSurfaceWidth, nSurfaceHeight);
        return true;
    }

    public void AddEffections(int nType, String strParam) {
        KLog.logInfo(TAG, "AddEffections nType=" + nType + "strParam" + strParam);
        if (m_cyberPlayer != null) {
            m_cyberPlayer.AddEffections(nType, strParam);
        }
    }

    public void ResetEffection() {
        KLog.logInfo(TAG, "ResetEffection");
        if (m_cyberPlayer != null) {
            m_cyberPlayer.ResetEffection();
        }
    }

    /**
     * A null listener is ignored, so this method cannot clear a listener that is already set.
     */
    public void SetGotImageListener(CyberPlayer.OnGotImageListener listener) {
        KLog.logInfo(TAG, "SetGotImageListener");
        if (m_cyberPlayer != null) {
            if (listener != null) {
                m_cyberPlayer.setOnGotImageListener(listener);
            }
        }
    }

    public void SetSaveFlag(boolean bSave) {
        KLog.logInfo(TAG, "SetSaveFlag bSave=" + bSave);
        if (m_cyberPlayer != null) {
            m_cyberPlayer.SetSaveFlag(bSave);
        }
    }

    /**
     * Releases the player but keeps the reference, so the null checks in other methods still pass
     * after this call.
     */
    public void destroy() {
        if (m_cyberPlayer != null) {
            m_cyberPlayer.release();
        }
    }

    /**
     * @return 当前播放的位置
     * @brief 获取当前播放的位置
     */
    public int getCurrentPosition() {
        KLog.logInfo(TAG, "getCurrentPosition");
        return m_cyberPlayer.getCurrentPosition();
    }

    /**
     * @brief 获取视频的时长
     */
    public int getDuration() {
        KLog.logInfo(TAG, "getDuration");
        return m_cyberPlayer.getDuration();
    }

    public int getVideoHeight() {
        KLog.logInfo(TAG, "getVideoHeight");
        return m_cyberPlayer.getVideoHeight();
    }

    public int getVideoWidth() {
        KLog.logInfo(TAG, "getVideoWidth");
        return m_cyberPlayer.getVideoWidth();
    }

    /**
     * Each call creates a new player and registers this view for all eight callbacks, which the
     * on* methods below then forward.
     */
    public void init(Context context) {
        m_context = context;
        m_cyberPlayer = new CyberPlayer(context);
        m_cyberPlayer.setDisplay(this);
        m_cyberPlayer.setOnBufferingUpdateListener(this);
        m_cyberPlayer.setOnCompletionListener(this);
        m_cyberPlayer.setOnErrorListener(this);
        m_cyberPlayer.setOnInfoListener(this);
        m_cyberPlayer.setOnPreparedListener(this);
        m_cyberPlayer.setOnSeekCompleteListener(this);
        m_cyberPlayer.setOnLoopCompletionListener(this);
        m_cyberPlayer.setOnVideoSizeChangedListener(this);
    }

    public boolean isPlaying() {
        KLog.logInfo(TAG, "isPlaying");
        return m_cyberPlayer.isPlaying();
    }

    /**
     * Passes on only the percentage, and only when a buffering listener is set.
     */
    public void onBufferingUpdate(CyberPlayer player, int percent) {
        if (this.mOnBufferingUpdateListener != null) {
            this.mOnBufferingUpdateListener.onPlayingBufferCache(percent);
        }
    }

    public void onCompletion(CyberPlayer player) {
        KLog.logDebug("test", "CyberPlayer onCompletion");
        // The player is stopped before the listener runs, so the listener sees a stopped player.
        m_cyberPlayer.stop();
        if (this.mOnCompletionListener != null) {
            this.mOnCompletionListener.onCompletion();
        }
    }

    /**
     * Always returns false, whatever the listener returns.
     */
    public boolean onError(CyberPlayer player, int what, int extra) {
        if (this.mOnErrorListener != null) {
            this.mOnErrorListener.onError(what, extra);
        }
        return false;
    }

    public boolean onInfo(CyberPlayer player, int what, int extra) {
        if (this.mOnInfoListener != null) {
            this.mOnInfoListener.onInfo(what, extra);
        }
        return false;
    }

    public void onLoopCompletion(CyberPlayer player) {
        if (this.mOnLoopCompletionListener != null) {
            this.mOnLoopCompletionListener.onLoopCompletion();
        }
    }

    /**
     * Playback starts here automatically once preparation finishes, because start only calls
     * prepareAsync.
     */
    public void onPrepared(CyberPlayer player) {
        this.m_cyberPlayer.start();
        // Retries a mode that failed earlier, for example one set before the video size was known,
        // which left m_nCurScaling at -1.
        if (m_nCurScaling != m_nScalingMode) {
            this.setVideoScalingMode(m_nScalingMode);
        }
        if (this.mOnPreparedListener != null) {
            this.mOnPreparedListener.onPrepared();
        }
    }

    public void onSeekComplete(CyberPlayer player) {
        if (this.mOnSeekCompleteListener != null) {
            this.mOnSeekCompleteListener.onSeekComplete();
        }
    }

    public void onVideoSizeChanged(CyberPlayer player, int width, int height) {
        if (this.mOnVideoSizeChangedListener != null) {
            this.mOnVideoSizeChangedListener.onVideoSizeChanged(width, height);
        }
    }

    public void pause() {
        KLog.logInfo(TAG, "pause");
        m_cyberPlayer.pause();
    }

    @Override
    public void refreshScalingMode(int nSurfaceWidth, int nSurfaceHeight) {
        this.m_nSurfaceWidth = nSurfaceWidth;
        this.m_nSurfaceHeight = nSurfaceHeight;
        setVideoScalingMode_Internal(this.m_nScalingMode);
    }

    public void reset() {
        KLog.logInfo(TAG, "reset");
        m_cyberPlayer.reset();
    }

    /**
     * Calls the player's start directly, without preparing again, so it resumes a source that is
     * already prepared.
     */
    public void resume() {
        KLog.logInfo(TAG, "resume");
        m_cyberPlayer.start();
    }

    /**
     * @param nPos 指定播放位置
     * @brief 指定播放的位置
     */
    public void seekTo(int nPos) {
        KLog.logInfo(TAG, "seekTo : nPos = " + nPos);
        m_cyberPlayer.seekTo(nPos);
    }

    /**
     * @param strHeader http自定义请求头head
     * @brief 设置http自定义请求头head
     */
    public void setCustomHttpHeader(String strHeader) {
        KLog.logInfo(TAG, "setCustomHttpHeader : strHeader = " + strHeader);
        // Goes to the static CyberPlayerCore, so the header applies at that level and is not tied
        // to this view's player.
        CyberPlayerCore.setHeader(strHeader);
    }

    /**
     * @param strHeader http自定义请求头head
     * @brief 设置http自定义请求头head，与setCustomHttpHeader相同
     */
    public void setHeader(String strHeader) {
        KLog.logInfo(TAG, "setHeader : strHeader = " + strHeader);
        CyberPlayerCore.setHeader(strHeader);
    }

    public void setMute(Boolean mute) {
        m_cyberPlayer.SetMute(mute);
    }

    public void setOnCompletionListener(OnCompletionListener mOnCompletionListener) {
        this.mOnCompletionListener = mOnCompletionListener;
    }

    public void setOnErrorListener(OnErrorListener mOnErrorListener) {
        this.mOnErrorListener = mOnErrorListener;
    }

    public void setOnInfoListener(OnInfoListener mOnInfoListener) {
        this.mOnInfoListener = mOnInfoListener;
    }

    public void setOnLoopCompletionListener(OnLoopCompletionListener mOnLoopCompletionListener) {
        this.mOnLoopCompletionListener = mOnLoopCompletionListener;
    }

    public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener
                                                        mOnBufferingUpdateListener) {
        this.mOnBufferingUpdateListener = mOnBufferingUpdateListener;
    }

    public void setOnPreparedListener(OnPreparedListener mOnPreparedListener) {
        this.mOnPreparedListener = mOnPreparedListener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener mOnSeekCompleteListener) {
        this.mOnSeekCompleteListener = mOnSeekCompleteListener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener
                                                      mOnVideoSizeChangedListener) {
        this.mOnVideoSizeChangedListener = mOnVideoSizeChangedListener;
    }

    /**
     * @param strUa http自定义请求头user-agent
     * @brief 设置http自定义请求头user-agent
     */
    public void setUserAgent(String strUa) {
        KLog.logInfo(TAG, "setUserAgent : strUa = " + strUa);
        // Passed to CyberPlayerCore as a named header entry, at the same static level as
        // setHeader.
        CyberPlayerCore.setWebReferer_UserAgent("User-Agent", strUa);
    }

    /**
     * @param strVideoPath 视频的路径
     * @brief 设置视频的路径:调用该接口后需调用start开始播放
     */
    public void setVideoPath(String strVideoPath) {
        KLog.logInfo(TAG, "setVideoPath : strVideoPath = " + strVideoPath);
        // A failing data source is only printed as a stack trace; the caller gets no exception or
        // return value to check.
        try {
            m_cyberPlayer.setDataSource(strVideoPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setVideoScalingMode(int nMode) {
        KLog.logInfo(TAG, "setVideoScalingMode : nMode = " + nMode);
        // Stored before trying, so a request that cannot be applied yet is kept for onPrepared and
        // refreshScalingMode.
        m_nScalingMode = nMode;
        if (setVideoScalingMode_Internal(nMode)) {
            m_nCurScaling = nMode;
        } else {
            m_nCurScaling = -1;
        }
    }

    /**
     * @param nWidth  视屏宽
     * @param nHeight 视频高
     * @brief 设置视屏的大小
     */
    public void setVideoSize(int nWidth, int nHeight) {
        KLog.logInfo(TAG, "setVideoSize : nWidth = " + nWidth + "  nHeight=" + nHeight);
        m_cyberPlayer.setVideoSize(nWidth, nHeight);
    }

    /**
     * Starts only asynchronous preparation; playback begins in onPrepared when the player reports
     * it is ready.
     */
    public void start() {
        KLog.logInfo(TAG, "start");
        m_cyberPlayer.prepareAsync();
    }

    public void stopPlayback() {
        KLog.logInfo(TAG, "stopPlayback");
        // Same call the player receives automatically in onCompletion when playback ends.
        m_cyberPlayer.stop();
    }

    /**
     * @brief OnCompletionListener will be called when the play is over
     */
    public interface OnCompletionListener {
        void onCompletion();
    }

    /**
     * @brief OnErrorListener will be called when some error happens
     */
    public interface OnErrorListener {
        /**
         * The boolean returned here is discarded by onError, which always returns false to the
         * player.
         */
        boolean onError(int what, int extra);
    }

    /**
     * @brief OnInfoListener will be called when the player reports info
     */
    public interface OnInfoListener {
        /**
         * As with onError, onInfo discards this return value and returns false.
         */
        boolean onInfo(int what, int extra);
    }

    /**
     * @brief called when the loop playing is over
     */
    public interface OnLoopCompletionListener {
        void onLoopCompletion();
    }

    /**
     * Receives the buffering percentage that onBufferingUpdate passes on from the player.
     */
    public interface OnPlayingBufferCacheListener {
        void onPlayingBufferCache(int percent);
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    public interface OnVideoSizeChangedListener {
        /**
         * Gets the new size reported by the player; this does not on its own reapply the scaling
         * mode.
         */
        void onVideoSizeChanged(int width, int height);
    }
}
