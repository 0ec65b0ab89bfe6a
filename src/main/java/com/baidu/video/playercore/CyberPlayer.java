/*
 * Wraps two playback engines, Android's MediaPlayer and CyberPlayerCore, behind one API and picks
 * one on every call by the decode mode field. The constructor builds both engines and registers
 * this object as their listener. Engine callbacks therefore come back here and are passed to the
 * client's listeners with the wrapper as source. Playback calls such as setDataSource, setDisplay,
 * prepare, start, seekTo and the getters go to the selected engine only, so setDecodeMode must
 * come before them; reset and release act on both engines. Times from MediaPlayer are divided by
 * 1000 and seek targets multiplied by 1000, while the core gets and gives them unchanged.
 */
package com.baidu.video.playercore;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.baidu.common.klog.KLog;

import java.io.IOException;
import java.nio.ByteBuffer;

public class CyberPlayer implements MediaPlayer.OnBufferingUpdateListener,MediaPlayer.OnCompletionListener, 
MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, 
MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, 
CyberPlayerCore.OnBufferingUpdateListener, CyberPlayerCore.OnCompletionListener, 
CyberPlayerCore.OnErrorListener, CyberPlayerCore.OnInfoListener, CyberPlayerCore.OnPreparedListener, 
CyberPlayerCore.OnSeekCompleteListener, CyberPlayerCore.OnVideoSizeChangedListener, 
SurfaceHolder.Callback, CyberPlayerCore.OnGotImageListener, CyberPlayerCore.OnLoopCompletionListener{

	public interface OnBufferingUpdateListener { // 填充更新监听器
		void onBufferingUpdate(CyberPlayer cyberPlayer, int percent);
	}

	public interface OnCompletionListener { // 播放完成监听器
		void onCompletion(CyberPlayer cyberPlayer);
	}

	public interface OnErrorListener { // 错误处理监听器
		boolean onError(CyberPlayer cyberPlayer, int what, int extra);
	}
	
	
	public interface OnInfoListener { // 信息处理监听器
		boolean onInfo(CyberPlayer cyberPlayer, int what, int extra);
	}

	public interface OnLoopCompletionListener { // 循环完成监听器
        void onLoopCompletion(CyberPlayer cyberPlayer);
    }

	public interface OnPreparedListener { // 准备监听器
		void onPrepared(CyberPlayer cyberPlayer);
	}

	public interface OnSeekCompleteListener { // 跳至完成监听器
		void onSeekComplete(CyberPlayer cyberPlayer);
	}
	
	public interface OnVideoSizeChangedListener { // 视频流大小改变监听器
		void onVideoSizeChanged(CyberPlayer cyberPlayer, int width, int height);
	}
	

	/**
	 * Unlike the other listener types, this one receives the CyberPlayerCore that produced the
	 * frame, not the wrapper, because OnGotImage passes its arguments through unchanged.
	 */
	public interface OnGotImageListener {
		void OnGotImage(CyberPlayerCore cPlayerCore, ByteBuffer cBuffer, int nSize, int nTimeStamp);
	}

	/**
	 * Value 0 routes calls to android.media.MediaPlayer and 1 to CyberPlayerCore; setDecodeMode
	 * accepts only these two.
	 */
	public final static int DECODE_HW = 0;
	public final static int  DECODE_SW = 1;
	/**
	 * Codes 1, 100, 200 and 700 to 802 equal android.media.MediaPlayer's error and info constants.
	 * The callbacks below pass what and extra through unchanged, so a client can compare them with
	 * these fields whichever engine reported.
	 */
	public final static int MEDIA_ERROR_INVALID_INPUTFILE = 302; // 输入错误
	public final static int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200; // 播放不支持
	public final static int MEDIA_ERROR_NO_INPUTFILE = 301; // 没有输入
	public final static int MEDIA_ERROR_NO_SUPPORTED_CODEC = 303;
	public final static int MEDIA_ERROR_SERVER_DIED = 100; // 服务终止
	public final static int MEDIA_ERROR_SET_VIDEOMODE = 304; // 设置视频模式错误
	public final static int MEDIA_ERROR_UNKNOWN = 1;
	public final static int MEDIA_INFO_BAD_INTERLEAVING = 800; // 音视频交错错误
	public final static int MEDIA_INFO_BUFFERING_END = 702; // 缓冲结束
	public final static int MEDIA_INFO_BUFFERING_START = 701; // 缓冲开始
	public final static int MEDIA_INFO_METADATA_UPDATE = 802; // 元数据更新信息
	public final static int MEDIA_INFO_NOT_SEEKABLE = 801; // 无法追踪时间点
	public final static int MEDIA_INFO_UNKNOWN = 1;
	public final static int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700; // 视频流落后
	private String TAG = "CyberPlayer";
	private boolean mAutoVCT = true;
	private OnBufferingUpdateListener mOnBufferingUpdateListener;
	private OnCompletionListener mOnCompletionListener;
	private OnErrorListener mOnErrorListener;
	private OnInfoListener mOnInfoListener;
	private OnPreparedListener mOnPreparedListener;
	private OnSeekCompleteListener mOnSeekCompleteListener;
	private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
	private CyberPlayerCore corePlayer = null;
	/**
	 * Starts in the software engine, so a client that never calls setDecodeMode uses
	 * CyberPlayerCore.
	 */
	private int mDecodeMode = DECODE_SW;
	private MediaPlayer mediaPlayer = null;
	private OnGotImageListener mOnGotImageListener;
	private OnLoopCompletionListener mOnLoopCompletionListener; // 循环完成监听器
	private boolean mSniffing = false;
	private Context mContext = null;
	private SurfaceHolder mHolder = null; // holder whose callbacks setDisplay registered in mode 0

	/**
	 * Both engines exist from construction on, although only one serves calls at a time, which is
	 * why reset and release handle both. MediaPlayer gets no image or loop listener, so those two
	 * events only ever come from the core.
	 */
	public CyberPlayer(Context context) {
		this.mContext = context;
		if (this.corePlayer == null) {
			this.corePlayer = new CyberPlayerCore(context);
			this.corePlayer.setOnBufferingUpdateListener(this);
			this.corePlayer.setOnCompletionListener(this);
			this.corePlayer.setOnErrorListener(this);
			this.corePlayer.setOnInfoListener(this);
			this.corePlayer.setOnPreparedListener(this);
			this.corePlayer.setOnSeekCompleteListener(this);
			this.corePlayer.setOnVideoSizeChangedListener(this);
			this.corePlayer.setOnGotImageListener(this);
			this.corePlayer.setOnLoopCompletionListener(this);
		}
		if (this.mediaPlayer == null) {
			this.mediaPlayer = new MediaPlayer();
			this.mediaPlayer.setOnBufferingUpdateListener(this);
			this.mediaPlayer.setOnCompletionListener(this);
			this.mediaPlayer.setOnErrorListener(this);
			this.mediaPlayer.setOnInfoListener(this);
			this.mediaPlayer.setOnPreparedListener(this);
			this.mediaPlayer.setOnSeekCompleteListener(this);
			this.mediaPlayer.setOnVideoSizeChangedListener(this);
		}
	}

	public void AddEffections(int nType, String strParam){
		KLog.logInfo(TAG, "AddEffections nType="+nType+"strParam"+strParam);
		if(null != this.corePlayer)
			this.corePlayer.AddEffection(nType, strParam);
	}

	/**
	 * Forwards a frame from the core; with no listener set, the frame is dropped after logging.
	 */
	@Override
	public void OnGotImage(CyberPlayerCore cPlayerCore, ByteBuffer cBuffer,
			int nSize, int nTimeStamp) {
		KLog.logInfo(TAG, "OnGotImage");
		if (null != this.corePlayer && null != this.mOnGotImageListener)
			this.mOnGotImageListener.OnGotImage(cPlayerCore, cBuffer, nSize,
					nTimeStamp);
	}

	public void ResetEffection(){
		KLog.logInfo(TAG, "ResetEffection");
		if(this.corePlayer != null)
			this.corePlayer.ResetEffection();
	}

	/**
	     * 设置视频是否静音
	     * @param mute 是否静音
	     */
	    public void SetMute(Boolean mute) {
	        // Goes to the core whatever the decode mode; MediaPlayer is not touched.
	        corePlayer.SetMute(mute);
	    }

	/**
	 * Writes a public field on the core directly, in either decode mode.
	 */
	public void SetSaveFlag(boolean bSaveFlag) {
		KLog.logInfo(TAG, "SetSaveFlag bSave="+bSaveFlag);
		if(null != this.corePlayer){
			this.corePlayer.m_bSaveToFile = bSaveFlag;
		}
	}

	public int getCurrentDecodeMode() {
		return this.mDecodeMode;
	}

	/**
	 * MediaPlayer reports milliseconds and the result is integer-divided to seconds, e.g. 2999 ms
	 * gives 2, while the core value is returned as is. Returns 0 when the selected engine is null.
	 */
	public int getCurrentPosition() {
		if (this.mDecodeMode == DECODE_HW) {
			if (this.mediaPlayer != null) {
				return this.mediaPlayer.getCurrentPosition() / 1000;
			}
		} else if (this.corePlayer != null) {
			return this.corePlayer.getCurrentPosition();
		}
		return 0;
	}

	/**
	 * Same unit rule as getCurrentPosition: 125400 ms from MediaPlayer becomes 125.
	 */
	public int getDuration() {
		if (this.mDecodeMode == DECODE_HW) {
			if (this.mediaPlayer != null) {
				return this.mediaPlayer.getDuration() / 1000;
			}
		} else if (this.corePlayer != null) {
			return this.corePlayer.getDuration();
		}
		return 0;
	}

	/**
	 * Reads only the engine of the current mode and returns 0 if that engine is null;
	 * getVideoWidth follows the same pattern.
	 */
	public int getVideoHeight() {
		if (this.mDecodeMode == DECODE_HW) {
			if (this.mediaPlayer != null) {
				return this.mediaPlayer.getVideoHeight();
			}
		} else if (this.corePlayer != null) {
			return this.corePlayer.getVideoHeight();
		}
		return 0;
	}

	public int getVideoWidth() {
		if (this.mDecodeMode == DECODE_HW) {
			if (this.mediaPlayer != null) {
				return this.mediaPlayer.getVideoWidth();
			}
		} else if (this.corePlayer != null) {
			return this.corePlayer.getVideoWidth();
		}
		return 0;
	}

	public boolean isPlaying() {
		if (this.mDecodeMode == DECODE_HW) {
			if (this.mediaPlayer != null) {
				return this.mediaPlayer.isPlaying();
			}
		} else if (this.corePlayer != null) {
			return this.corePlayer.isPlaying();
		}
		return false;
	}

	/**
	 * Each callback pair below forwards identically for both engines, so the client listener
	 * cannot tell which engine fired.
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (this.mOnBufferingUpdateListener != null) {
			this.mOnBufferingUpdateListener.onBufferingUpdate(this, percent);
		}
	}

	@Override
	public void onBufferingUpdate(CyberPlayerCore p, int percent) {
		if (this.mOnBufferingUpdateListener != null) {
			this.mOnBufferingUpdateListener.onBufferingUpdate(this, percent);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (this.mOnCompletionListener != null) {
			this.mOnCompletionListener.onCompletion(this);
		}
	}

	@Override
	public void onCompletion(CyberPlayerCore p) {
		if (this.mOnCompletionListener != null) {
			this.mOnCompletionListener.onCompletion(this);
		}
	}

	/**
	 * Returns false when no listener is set. For MediaPlayer, a false return makes it call
	 * onCompletion, which then reaches the client's completion listener.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (this.mOnErrorListener != null) {
			return this.mOnErrorListener.onError(this, what, extra);
		}
		return false;
	}

	@Override
	public boolean onError(CyberPlayerCore p, int what, int extra) {
		if (this.mOnErrorListener != null) {
			return this.mOnErrorListener.onError(this, what, extra);
		}
		return false;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int whatInfo, int extra) {
		if (this.mOnInfoListener != null) {
			return this.mOnInfoListener.onInfo(this, whatInfo, extra);
		}
		return false;
	}

	@Override
	public boolean onInfo(CyberPlayerCore p, int whatInfo, int extra) {
		if (this.mOnInfoListener != null) {
			return this.mOnInfoListener.onInfo(this, whatInfo, extra);
		}
		return false;
	}

	@Override
	public void onLoopCompletion(CyberPlayerCore p) {
		if(this.mOnLoopCompletionListener != null) {
			this.mOnLoopCompletionListener.onLoopCompletion(this);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (this.mOnPreparedListener != null) {
			this.mOnPreparedListener.onPrepared(this);
		}
	}

	@Override
	public void onPrepared(CyberPlayerCore p) {
		if (this.mOnPreparedListener != null) {
			this.mOnPreparedListener.onPrepared(this);
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (this.mOnSeekCompleteListener != null) {
			this.mOnSeekCompleteListener.onSeekComplete(this);
		}
	}

	@Override
	public void onSeekComplete(CyberPlayerCore p) {
		if (this.mOnSeekCompleteListener != null) {
			this.mOnSeekCompleteListener.onSeekComplete(this);
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if (this.mOnVideoSizeChangedListener != null) {
			this.mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height);
		}
	}
	
	@Override
	public void onVideoSizeChanged(CyberPlayerCore p, int width, int height) {
		if (this.mOnVideoSizeChangedListener != null) {
			this.mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height);
		}
	}

	public void pause() {
		if (this.mDecodeMode == DECODE_HW) {
			if (this.mediaPlayer != null) {
				this.mediaPlayer.pause();
			}
		} else if (this.corePlayer != null) {
			this.corePlayer.pause();
		}
	}

	public void prepare() throws IOException {
		if (this.mDecodeMode == DECODE_HW) {
			if (this.mediaPlayer != null) {
				this.mediaPlayer.prepare();
			}
		} else if (this.corePlayer != null) {
			this.corePlayer.prepare();
		}
	}

	/**
	 * Completion arrives through onPrepared, which both engines deliver to this object and onward
	 * to the client listener.
	 */
	public void prepareAsync() {
		if (this.mDecodeMode == DECODE_HW) {
			if (this.mediaPlayer != null) {
				this.mediaPlayer.prepareAsync();
			}
		} else if (this.corePlayer != null) {
			this.corePlayer.prepareAsync();
		}
	}

	/**
	 * Acts on both engines regardless of mode, because both were created in the constructor. The
	 * surface callback of mode 0 is removed, so a later surface no longer reaches MediaPlayer.
	 */
	public void release() {
		if (this.mHolder != null) {
			this.mHolder.removeCallback(this);
		}
		if (this.mediaPlayer != null) {
			this.mediaPlayer.release();
		}
		if (this.corePlayer != null) {
			this.corePlayer.release();
		}
	}

	/**
	 * Resets both engines regardless of mode, so it also clears a source set on the engine that is
	 * not selected. Unlike release, it leaves the surface callback registered.
	 */
	public void reset() {
		if (this.mediaPlayer != null) {
			this.mediaPlayer.reset();
		}
		if (this.corePlayer != null) {
			this.corePlayer.reset();
		}
	}

	/**
	 * The argument goes to the core unchanged but is multiplied by 1000 for MediaPlayer, so
	 * seekTo(5) seeks MediaPlayer to 5000 ms, matching the division in getCurrentPosition. An
	 * argument above 2147483 overflows the int product.
	 */
	public void seekTo(int msec) {
		if (this.mDecodeMode == DECODE_HW) {
			if (this.mediaPlayer != null) {
				this.mediaPlayer.seekTo(msec * 1000);
			}
		} else if (this.corePlayer != null) {
			this.corePlayer.seekTo(msec);
		}
	}

	/**
	 * Only stores the flag and always reports false.
	 */
	public boolean setAutoVideoCloudTranscoding(boolean automode) {
		this.mAutoVCT = automode;
		return false;
	}

	/**
	 * The source reaches only the engine of the current mode; changing the mode afterwards leaves
	 * the newly selected engine without a source.
	 */
	public void setDataSource(String uriString) throws IOException {
		if (this.mDecodeMode == DECODE_HW) {
			if (this.mediaPlayer != null) {
				this.mediaPlayer.setDataSource(uriString);
			}
		} else if (this.corePlayer != null) {
			this.corePlayer.setDataSource(uriString);
		}
	}

	/**
	 * Only validates and stores the value; nothing already set on either engine is moved. Any
	 * other value, e.g. 2, returns false and keeps the old mode.
	 */
	public boolean setDecodeMode(int decodeMode) {
		if ((decodeMode != DECODE_HW) && (decodeMode != DECODE_SW)) {
			return false;
		}
		this.mDecodeMode = decodeMode;
		return true;
	}

	/**
	 * In mode 0 this registers for surface callbacks, and MediaPlayer gets the holder in
	 * surfaceCreated; a surface that already exists is handed over here at once.
	 */
	public void setDisplay(CyberPlayerSurface sh) {
		if (this.mDecodeMode == DECODE_HW) {
			if (this.mediaPlayer != null) {
				sh.getHolder().addCallback(this);
				this.mHolder = sh.getHolder();
				// A surface created before this call has already fired surfaceCreated, so without
				// this check it would never reach MediaPlayer.
				if (this.mHolder.getSurface() != null && this.mHolder.getSurface().isValid()) {
					this.mediaPlayer.setDisplay(this.mHolder);
				}
			}
		} else if (this.corePlayer != null) {
			// In mode 1 the core takes the surface view itself and no callback is registered here,
			// so surfaceCreated is not reached through this path.
			this.corePlayer.setDisplay(sh);
		}
	}

	/**
	 * Ignored in mode 0. The header goes to a static method of CyberPlayerCore rather than to
	 * corePlayer; the null check only gates the call.
	 */
	public void setHeader(String head) {
		if (this.mDecodeMode == DECODE_HW) {
			return;
		}
		if (this.corePlayer != null) {
			CyberPlayerCore.setHeader(head);
		}
	}
	
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		this.mOnBufferingUpdateListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		this.mOnCompletionListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		this.mOnErrorListener = listener;
	}
	
	public void setOnGotImageListener(OnGotImageListener listener) {
		this.mOnGotImageListener = listener;
	}

	public void setOnInfoListener(OnInfoListener listener) {
		this.mOnInfoListener = listener;
	}
	
	public void setOnLoopCompletionListener(OnLoopCompletionListener listener) {
		this.mOnLoopCompletionListener = listener;
	}
	
	public void setOnPreparedListener(OnPreparedListener listener) {
		this.mOnPreparedListener = listener;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		this.mOnSeekCompleteListener = listener;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		this.mOnVideoSizeChangedListener = listener;
	}
	
	/**
	 * Ignored in mode 0; only the core receives a requested size.
	 */
	public void setVideoSize(int width, int height) {
		if (this.mDecodeMode == DECODE_HW) {
			return;
		}
		if (this.corePlayer != null) {
			this.corePlayer.setVideoSize(width, height);
		}
	}
	
	public void start() {
		if (this.mDecodeMode == DECODE_HW) {
			if (this.mediaPlayer != null) {
				this.mediaPlayer.start();
			}
		} else if (this.corePlayer != null) {
			this.corePlayer.start();
		}
	}

	public void stop() {
		if (this.mDecodeMode == DECODE_HW) {
			if (this.mediaPlayer != null) {
				this.mediaPlayer.stop();
			}
		} else if (this.corePlayer != null) {
			this.corePlayer.stop();
		}
	}

	/**
	 * These three SDK queries return constants: no update available, and null for both information
	 * and URL.
	 */
	public static boolean isSDKUpateAvailable(String md5) {
		return false;
	}

	public static String getLocalSDKInformation() {
		return null;
	}
	
	public static String getSDKUpdateURL(String md5) {
		return null;
	}
	
	/**
	 * Package-private pass-through to the core's static setter; it needs no instance.
	 */
	static void setNativeLibsDirectory(String arg) {
		CyberPlayerCore.setNativeLibsDirectory(arg);
	}

	/**
	 * Size and format changes are not forwarded to either engine.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/**
	 * Reached only through the callback that setDisplay registers in mode 0 until release, and it
	 * always targets mediaPlayer.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.mediaPlayer.setDisplay(holder);
	}

	/**
	 * Nothing is cleared here: mHolder and the display given to MediaPlayer stay as set until
	 * release.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
