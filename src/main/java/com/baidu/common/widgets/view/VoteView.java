/*
 * Draws a horizontal progress bar: a fill whose width is progress/max of the view, a right-aligned
 * percentage, an optional tag drawable near the right edge, and centered content text that is
 * shortened in the middle when too wide. Callers change progress through updateProgress, which
 * clamps the value to [0, max] and, only when something changed and no animation is running,
 * stores the target and calls syncProgress. In ALL mode with animation on, a java.util.Timer task
 * moves progress one unit toward the target per interval from computeInterval, requests a redraw
 * through postInvalidate and stops itself once the target is reached; otherwise progress jumps to
 * the target at once. onDraw reads the shared progress, mode and visibility flags to paint
 * borders, fill, percentage, tag and content, and SavedState carries progress, target, animation
 * flag and mode across instance-state saves.
 */
package com.baidu.common.widgets.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 进度条
 * 
 */
public class VoteView extends View {
	/**动画监听器*/
	public interface AnimationListener {
		/**
		 * Called on the thread that triggered the update, before the timer takes its first step.
		 */
		void onAnimationStart(View view);

		/**
		 * Delivered through post, after the timer task finds progress equal to the target.
		 */
		void onAnimationEnd(View view);
	}

	/**
	 * Selects which visibility flags setMode turns on; only ALL lets progress changes animate.
	 */
	public enum ProgressMode {
		/**<strong>仅显示内容文字</strong><br/>(不显示进度百分比及进度背景图)*/CONTENT_ONLY,
		/**<strong>所有内容</strong><br/>(标签是否显示由其它设置单独控制)*/ALL,
	}

	/**进度完成度*/
	private int progress;
	/**总进度*/
	private int max;
	/**目标进度值*/
	private int targetProgress;
	/**动画监听器*/
	private AnimationListener animationListener;
	/**动画运行时间*/
	private int duration;
	/**标识是否以动画方式更新进度*/
	private boolean animated;
	/**动画进行时的Timer*/
	private Timer timer;
	/**简单动画TimerTask*/
	private TimerTask timerTask;
	/**显示模式*/
	private ProgressMode mode;
	/**是否正在进行动画*/
	private boolean animating;
	/**临时禁止<code>postInvalidate()</code>的方法*/
	private boolean invalidateSuppressed;

	/**画笔*/
	private TextPaint contentTextPaint, progressTextPaint;
	/**边框画笔*/
	private Paint borderLeftPaint, borderRightPaint, borderBottomPaint, borderTopPaint;
	/**
	 * Defaults to an empty ColorDrawable; drawn from the left edge with a width scaled by
	 * progress/max.
	 */
	private Drawable progressDrawable;
	/**标识是否显示进度*/
	private boolean showProgressDrawable;
	/**标识进度标签是否显示*/
	private boolean showProgressText;
	/**标识是否显示标签*/
	private boolean showTagDrawable;
	/**标识是否显示内容*/
	private boolean showContentText;
	/**进度文字的固定前缀*/
	private String progressPrefix;
	/**进度文字的固定后缀*/
	private String progressSuffix;
	/**边框颜色*/
	private int borderColor;
	/**要显示的内容文字*/
	private String contentText;
	/**进度条边框宽度*/
	private int borderLeftWidth;
	private int borderRightWidth;
	private int borderBottomWidth;
	private int borderTopWidth;
	/**内容标签的大小(px)*/
	private int contentTextSize;
	/**内容标签颜色*/
	private int contentTextColor;
	/**进度百分比颜色*/
	private int progressTextColor;
	/**进度标签的大小(px)*/
	private int progressTextSize;
	/**进度标签距右边的距离*/
	private int horizontalMargin;
	/**内容标签左侧内边距*/
	private int contentPaddingLeft;
	/**
	 * Drawn at its minimum size near the right edge when showTagDrawable is set; while null,
	 * drawTagDrawable draws nothing.
	 */
	private Drawable tagDrawable;
	/**显示标签距边距*/
	private int tagDrawablePadding;
	/**内容标签右侧内边距*/
	private int contentPaddingRight;
	/**当内容过长时在哪个位置出现省略号*/
	private TextUtils.TruncateAt contentEllipsize;
	/**内容标签(MIDDLE 模式时)的省略号*/
	private String ellipsisText;
	/**
	 * Scratch rectangle reused on each draw to measure the percentage text.
	 */
	private Rect progressTextBounds;
	/**
	 * Shared by getDisplayContent and drawContentText; drawContentText measures again after
	 * truncation, so the width it centers with is that of the shortened string.
	 */
	private Rect contentTextBounds;

	/**
	 * Only the Context constructor exists, so every setting comes from these defaults and the
	 * setters; mode stays null until setMode or updateProgress sets it.
	 */
	public VoteView(Context context) {
		super(context);

		animating = false;
		invalidateSuppressed = false;

		contentTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		progressTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

		borderLeftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderRightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderBottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderTopPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		contentTextBounds = new Rect();
		progressTextBounds = new Rect();

		progressDrawable = new ColorDrawable();

		// Default animation length in ms, spread over the steps by computeInterval.
		duration = 700;
		animated = false;
		targetProgress = progress = 0;
		max = 100;

		showProgressDrawable = true;
		showProgressText = true;
		showTagDrawable = false;
		showContentText = true;

		horizontalMargin = 10;
		tagDrawablePadding = 5;
		contentPaddingLeft = 5;
		contentPaddingRight = 5;

		ellipsisText = "...";
		contentEllipsize = TextUtils.TruncateAt.MIDDLE;

		progressPrefix = "";
		progressSuffix = "%";

		contentTextSize = 25;
		progressTextSize = 25;

		borderLeftWidth = borderRightWidth = borderTopWidth = borderBottomWidth = 0;

		// Colors go through the setters so the paints receive them too.
		setProgressTextColor(Color.WHITE);
		setContentTextColor(Color.BLACK);
		setBorderColor(Color.BLACK);
	}

	/**
	 * 如果当前没有正在进行的动画，将设置新的进度并在需要时开启动画<br/>
	 * <br/>
	 * 如果当前正在进行动画，则忽略本次设置<br/>
	 * 
	 * @param progress
	 *            要设置的进度
	 * @param mode
	 *            要显示的模式
	 */
	public synchronized void updateProgress(int progress, ProgressMode mode) {
		// Uses the view's current animated flag, so the value stored by an earlier call decides
		// whether this one animates.
		updateProgress(progress, mode, animated);
	}

	/**
	 * 如果当前没有正在进行的动画，将设置新的进度并在需要时开启动画<br/>
	 * <br/>
	 * 如果当前正在进行动画，则忽略本次设置<br/>
	 * 
	 * @param progress
	 *            要设置的进度
	 * @param mode
	 *            要显示的模式
	 * @param animated
	 *            是否需要动画或平滑的进行
	 */
	public synchronized void updateProgress(int progress, ProgressMode mode, boolean animated) {
		// Keeps the current tag visibility.
		updateProgress(progress, mode, animated, showTagDrawable);
	}

	/**
	 * 如果当前没有正在进行的动画，将设置新的进度并在需要时开启动画<br/>
	 * <br/>
	 * 如果当前正在进行动画，则忽略本次设置<br/>
	 * 
	 * @param progress
	 *            要设置的进度
	 * @param mode
	 *            要显示的模式
	 * @param animated
	 *            是否需要动画或平滑的进行
	 * @param showTagDrawable
	 *            是否需要显示标签
	 */
	public synchronized void updateProgress(int progress, ProgressMode mode, boolean animated, boolean showTagDrawable) {
		// While the timer task is stepping, every call is dropped, including ones that only change
		// mode or tag visibility.
		if (!animating) {
			// Clamp to [0, max]; with max 100, 150 becomes 100 and -5 becomes 0.
			if (progress < 0) {
				progress = 0;
			}
			if (progress > max) {
				progress = max;
			}

			// Compared with the current progress rather than the target; when progress, mode and
			// tag flag all match, nothing is stored or redrawn.
			if (progress != this.progress || mode != this.mode || showTagDrawable != this.showTagDrawable) {
				this.animated = animated;
				this.showTagDrawable = showTagDrawable;
				targetProgress = progress;
				// setMode runs after showTagDrawable is stored, so CONTENT_ONLY turns the tag off
				// whatever was passed.
				setMode(mode);
				syncProgress();
			}
		}
	}

	public int getDuration() {
		return duration;
	}

	public int getMax() {
		return max;
	}

	/**
	 * 获取动画运行结束与开始的监听器
	 * 
	 * @return 动画监听器
	 */
	public AnimationListener getOnAnimationListener() {
		return animationListener;
	}

	public int getProgress() {
		return progress;
	}

	public int getTargetProgress() {
		return targetProgress;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancels the timer so it stops stepping progress and posting redraws once the view leaves
		// the window.
		stopAnimation();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The drawing order sets stacking: borders first, then the fill, then percentage and tag
		// over it, with content text on top.
		drawBorders(canvas);

		if (showProgressDrawable) {
			drawProgressDrawable(canvas);
		}

		if (showProgressText) {
			drawProgressText(canvas);
		}

		if (showTagDrawable) {
			drawTagDrawable(canvas);
		}

		if (showContentText && contentText != null) {
			drawContentText(canvas);
		}
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		if (widthSpecMode == MeasureSpec.AT_MOST) {
			// Under AT_MOST the offered width wins unless the minimum plus padding is larger.
			width = Math.max(getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight(), width);
		}

		if (heightSpecMode != MeasureSpec.EXACTLY) {
			// Height is padding plus the larger text size, capped at the offered size under AT_MOST.
			int largerFontSize = Math.max(contentTextSize, progressTextSize);
			// e.g. with no minimum or padding and text sizes 25 and 30, the height is 30.
			if (heightSpecMode == MeasureSpec.AT_MOST) {
				height =
					Math.min(getSuggestedMinimumHeight() + getPaddingTop() + getPaddingBottom() + largerFontSize, height);
			} else {
				height =
					getSuggestedMinimumHeight() + getPaddingTop() + getPaddingBottom() + largerFontSize;
			}
		}

		setMeasuredDimension(width, height);
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		final SavedState ss = (SavedState)state;

		super.onRestoreInstanceState(ss.getSuperState());
		// Progress is restored directly, then setProgress asks for the saved target, so with
		// animation on in ALL mode the bar animates again from the saved value to the target.
		progress = ss.progress;
		animated = ss.animated;
		if (ss.mode != null) {
			setMode(ss.mode);
		}
		setProgress(ss.targetProgress);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();
		final SavedState ss = new SavedState(superState);

		// Stopping here leaves animating false and the timer released, so the saved progress is
		// the value where stepping halted.
		stopAnimation();

		ss.progress = progress;
		ss.targetProgress = targetProgress;
		ss.animated = animated;
		ss.mode = mode;

		return ss;
	}

	@Override
	public void postInvalidate() {
		// Redraw requests from the timer task pass through here and are dropped while
		// invalidateSuppressed is true.
		if (!invalidateSuppressed) {
			super.postInvalidate();
		}
	}

	/**
	 * The same color goes to all four edge paints.
	 */
	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
		borderLeftPaint.setColor(this.borderColor);
		borderRightPaint.setColor(this.borderColor);
		borderBottomPaint.setColor(this.borderColor);
		borderTopPaint.setColor(this.borderColor);
	}

	/**
	 * A null text makes onDraw skip the content; no redraw is requested here.
	 */
	public void setContentText(String contentText) {
		this.contentText = contentText;
	}

	public void setContentTextColor(int contentTextColor) {
		this.contentTextColor = contentTextColor;

		contentTextPaint.setColor(this.contentTextColor);
	}

	public void setContentTextSize(int contentTextSize) {
		this.contentTextSize = contentTextSize;

		contentTextPaint.setTextSize(this.contentTextSize);
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setIsShowTagDrawable(boolean showTagDrawable) {
		this.showTagDrawable = showTagDrawable;
	}

	/**
	 * The current progress is not clamped again; only later updateProgress calls clamp to the new
	 * max.
	 */
	public void setMax(int max) {
		this.max = max;
	}

	public void setMode(ProgressMode mode) {
		this.mode = mode;

		switch (this.mode) {
		case CONTENT_ONLY: {
			showProgressText = showProgressDrawable = showTagDrawable = false;
			showContentText = true;
			break;
		}
		case ALL: {
			// showTagDrawable must be set manually
			showProgressText = showProgressDrawable = showContentText = true;
			break;
		}
		}
	}

	public void setOnAnimationListener(AnimationListener animationListener) {
		this.animationListener = animationListener;
	}

	public synchronized void setProgress(int progress) {
		// Goes through updateProgress with the current mode and animated flag, so it is ignored
		// during an animation.
		updateProgress(progress, mode);
	}

	public void setProgressDrawable(Drawable progressDrawable) {
		this.progressDrawable = progressDrawable;
	}

	public void setProgressTextColor(int progressTextColor) {
		this.progressTextColor = progressTextColor;

		progressTextPaint.setColor(this.progressTextColor);
	}

	public void setProgressTextSize(int progressTextSize) {
		this.progressTextSize = progressTextSize;

		progressTextPaint.setTextSize(this.progressTextSize);
	}

	public void setTagDrawable(Drawable tagDrawable) {
		this.tagDrawable = tagDrawable;
	}

	/**
	 * 绘制进度条边框
	 * 
	 * @param canvas
	 */
	private void drawBorders(Canvas canvas) {
		final int measuredWidth = getMeasuredWidth();
		final int measuredHeight = getMeasuredHeight();

		// Each width field only decides whether its edge is drawn; the lines run along the view's
		// outer edges using the edge paints.
		if (borderLeftWidth > 0) {
			canvas.drawLine(0, 0, 0, measuredHeight, borderLeftPaint);
		}
		if (borderRightWidth > 0) {
			canvas.drawLine(measuredWidth, 0, measuredWidth, measuredHeight, borderRightPaint);
		}
		if (borderBottomWidth > 0) {
			canvas.drawLine(0, measuredHeight, measuredWidth, measuredHeight, borderBottomPaint);
		}
		if (borderTopWidth > 0) {
			canvas.drawLine(0, 0, measuredWidth, 0, borderTopPaint);
		}
	}

	/**
	 * 计算每两次动画TimerTask执行之间的时间间隔
	 * 
	 * @return 以毫秒为单位的时间间隔
	 */
	private int computeInterval() {
		// The interval is the total duration split over the remaining steps, e.g. 700 ms from 0 to
		// 100 gives 7 ms per step.
		// Decreases are timed per step the same way, and an interval below 1 ms is raised to 1,
		// which the timer needs.
		int interval = 0;

		// With nothing left to step, the whole duration becomes the period; the task's first,
		// immediate run finds the target reached.
		if (targetProgress - progress == 0) {
			interval = duration;
		} else {
			int steps = targetProgress - progress;
			// e.g. from 30 down to 0: 700 / -30 = -23, made positive as 23 ms; 700 ms over 1000
			// steps gives 0, raised to 1.
			interval = Math.max(1, Math.abs(duration / steps));
		}

		return interval;
	}

	/**
	 * 绘制标签
	 * 
	 * @param canvas
	 */
	private void drawTagDrawable(Canvas canvas) {
		if (tagDrawable != null) {
			final int width = tagDrawable.getMinimumWidth();
			final int height = tagDrawable.getMinimumHeight();
			// Right-aligned: with width 300, margin 10, padding 5 and a 20 px drawable, left is
			// 265; top centers the drawable vertically.
			final int left = getMeasuredWidth() - horizontalMargin - tagDrawablePadding - width;
			final int top = (getMeasuredHeight() - height) / 2;

			tagDrawable.setBounds(left, top, width + left, height + top);
			tagDrawable.draw(canvas);
		}
	}

	/**
	 * 获得实际要显示的文字
	 * 
	 * @return 过长时按省略方式截断后的内容文字
	 */
	private String getDisplayContent() {
		String displayContent = contentText;

		if (contentEllipsize != null) {
			// Starts from the measured width and, in ALL mode, subtracts room on both sides so the
			// centered text clears the percentage: width 400, no tag, margin 10 and paddings 5
			// give 370; a 20 px tag with padding 5 gives 400 - 70 - 10 = 320.
			int maxTextWidth = getMeasuredWidth();

			if (mode == ProgressMode.ALL) {
				if (showTagDrawable) {
					maxTextWidth -=
						(horizontalMargin + tagDrawablePadding + tagDrawable.getMinimumWidth()) * 2 + contentPaddingLeft
							+ contentPaddingRight;
				} else {
					maxTextWidth -= horizontalMargin * 2 + contentPaddingLeft + contentPaddingRight;
				}
			}

			// contentText is non-null here: onDraw draws content text only when it is set.
			contentTextPaint.getTextBounds(contentText, 0, contentText.length(), contentTextBounds);

			// Text narrower than the limit is returned whole.
			if (contentTextBounds.width() < maxTextWidth) {
				displayContent = contentText;

			} else {
				final int textLen = contentText.length();
				// e.g. 10 characters give midPos 6.
				final int midPos = textLen / 2 + 1;

				int pos = 0, offset = 0;
				StringBuilder text = new StringBuilder(contentText);

				if (contentEllipsize == TextUtils.TruncateAt.MIDDLE) {
					// alternately widen the replaced range to the right and to the left
					int step = text.length() % 2 == 0 ? 1 : 0;

					// step starts at 1 for even lengths, so the first widening goes left; for odd
					// lengths it starts at 0, so it goes right. For 10 characters the cut range
					// grows 5–6, 4–6, 4–7, 3–7.
					int i = 0;
					// Each pass rebuilds from the full contentText before replacing, so only the
					// latest range is cut, and it measures again into contentTextBounds, which
					// this test reads; the loop ends once the text fits or pos would reach 0.
					while (contentTextBounds.width() > maxTextWidth && (pos = midPos - offset - 1) > 0) {

						int endPos = midPos + i;
						// Also stops when the right end of the range would reach the end of the
						// text.
						if (endPos < contentText.length()) {
							text.replace(0, text.length(), contentText);
							text.replace(pos, endPos, ellipsisText);
							contentTextPaint.getTextBounds(text.toString(), 0, text.toString().length(),
								contentTextBounds);

							if (step % 2 == 0) {
								i++;
							} else {
								offset++;
							}
							step++;

						} else {
							break;
						}
					}
				}

				// For truncation modes other than MIDDLE the builder still holds the whole text,
				// so it is returned unshortened.
				displayContent = text.toString();
			}
		}

		return displayContent;
	}

	/**
	 * 绘制内容文字
	 * 
	 * @param canvas
	 */
	private void drawContentText(Canvas canvas) {
		String displayContent = getDisplayContent();
		// Measures the possibly shortened string so horizontal centering uses its own width.
		contentTextPaint.getTextBounds(displayContent, 0, displayContent.length(), contentTextBounds);
		Paint.FontMetrics fontMetrics = contentTextPaint.getFontMetrics();
		// Centers the font's top-to-bottom box vertically: height 50, top -24 and bottom 6 give
		// (50 - 30) / 2 + 24 = 34.
		float baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;

		canvas.drawText(displayContent, (getMeasuredWidth() - contentTextBounds.width()) / 2.0F, baseline,
			contentTextPaint);
	}

	/**
	 * 停止动画并释放定时器相关的资源
	 */
	private void stopAnimation() {
		if (timerTask != null) {
			// A cancelled java.util.Timer cannot take new tasks, so the timer is nulled and
			// startAnimation creates a fresh one.
			timerTask.cancel();
		}

		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}

		// Clearing this lets updateProgress accept new values again.
		animating = false;
	}

	/**
	 * 绘制进度文字
	 * 
	 * @param canvas
	 */
	private void drawProgressText(Canvas canvas) {
		StringBuilder displayText = new StringBuilder();
		// Integer percent of max, rounded down: progress 1 of max 3 shows 33.
		displayText.append(progressPrefix).append(String.format("%d", progress * 100 / max)).append(progressSuffix);

		String displayString = displayText.toString();
		progressTextPaint.getTextBounds(displayString, 0, displayString.length(), progressTextBounds);
		Paint.FontMetrics fontMetrics = progressTextPaint.getFontMetrics();
		float baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;

		// Right-aligned so the text ends horizontalMargin from the right edge.
		canvas.drawText(displayString, getMeasuredWidth() - horizontalMargin - progressTextBounds.width(), baseline,
			progressTextPaint);
	}

	/**
	 * 开始进行动画
	 */
	private void startAnimation() {
		animating = true;

		if (animationListener != null) {
			animationListener.onAnimationStart(this);
		}

		if (timer == null) {
			// Reused if still present; stopAnimation nulls it after cancelling.
			timer = new Timer();
		}
		int interval = computeInterval();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer thread; the check comes one interval after the last step, so
				// the end callback follows the final frame by one period.
				if (progress == targetProgress) {
					stopAnimation();

					if (animationListener != null) {
						// Posted so the end callback runs on the view's UI thread rather than the
						// timer thread.
						post(new Runnable() {
							@Override
							public void run() {
								animationListener.onAnimationEnd(VoteView.this);
							}
						});
					}

				} else {
					if (targetProgress > progress) {
						// One unit per run, so an animation takes |target - progress| steps.
						progress++;
					} else {
						progress--;
					}

					// postInvalidate is used because this runs off the UI thread.
					postInvalidate();
				}
			}
		};
		// With delay 0 the first step happens at once, then one every interval ms.
		timer.schedule(timerTask, 0, interval);
	}

	private void drawProgressDrawable(Canvas canvas) {
		if (progressDrawable != null) {
			// The fill width scales with progress: width 300, progress 40 and max 100 give 120.
			final int progressWidth = getMeasuredWidth() * progress / max;
			progressDrawable.setBounds(0, 0, progressWidth, getMeasuredHeight());

			// On platforms before Honeycomb a ColorDrawable is drawn under a clip to the progress
			// rectangle, so its fill stays within progressWidth.
			if (progressDrawable instanceof ColorDrawable && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				canvas.save();
				canvas.clipRect(0, 0, progressWidth, getMeasuredHeight());
				progressDrawable.draw(canvas);
				canvas.restore();

			} else {
				progressDrawable.draw(canvas);
			}
		}
	}

	/**
	 * 按当前的显示模式将进度同步到目标进度<br/>
	 * <br/>
	 * <code>ALL</code> 模式且需要动画时开启动画，否则立即设置并重绘
	 */
	private void syncProgress() {
		// Only ALL mode animates; CONTENT_ONLY, which hides the fill and percentage, jumps
		// straight to the target.
		if (mode == ProgressMode.ALL) {
			if (animated) {
				startAnimation();

			} else {
				progress = targetProgress;
				postInvalidate();
			}

		} else if (mode == ProgressMode.CONTENT_ONLY) {
			progress = targetProgress;
			postInvalidate();
		}
	}

	/** 保存需要记忆的内容 */
	private static class SavedState extends BaseSavedState {
		/**
		 * Required by Parcelable to rebuild the state from a parcel.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};

		private int progress, targetProgress;
		private boolean animated, suppressed;
		private ProgressMode mode;

		/**
		 * Reads the fields in the order writeToParcel writes them: two ints, two bytes, then the
		 * mode.
		 */
		private SavedState(Parcel in) {
			super(in);

			progress = in.readInt();
			targetProgress = in.readInt();
			animated = in.readByte() != 0;
			suppressed = in.readByte() != 0;
			mode = (ProgressMode)in.readSerializable();
		}

		private SavedState(Parcelable baseState) {
			super(baseState);
		}

		@Override
		public void writeToParcel(@NonNull Parcel dest, int flags) {
			super.writeToParcel(dest, flags);

			dest.writeInt(progress);
			dest.writeInt(targetProgress);
			dest.writeByte((byte)(animated ? 1 : 0));
			dest.writeByte((byte)(suppressed ? 1 : 0));
			// The enum is written as a Serializable; a null mode comes back as null, which
			// onRestoreInstanceState checks.
			dest.writeSerializable(mode);
		}
	}
}
