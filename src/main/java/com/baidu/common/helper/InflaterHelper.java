/*
 * Wraps layout inflation in a process-wide singleton that retries failures. inflate tries up to
 * RESOURCE_LOAD_MAX_TRY_COUNT times and calls onAppMemoryLow between failed attempts, so the
 * executor given to register can free memory. The last failure is rethrown.
 */
package com.baidu.common.helper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class InflaterHelper {

    public static final int RESOURCE_LOAD_MAX_TRY_COUNT = 3;

    private static InflaterHelper instance = new InflaterHelper();

    private LowMemoryExecutor mLowMemoryExecutor;

    private InflaterHelper() {}

    public static InflaterHelper getInstance() {
        return instance;
    }

    /**
     * 获取LayoutInflater
     */
    private LayoutInflater getLayoutInflater(Context context) {
        if (context == null) {
            return null;
        }
        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	/**
	 * 有try catch, 
     * @return true表示执行没有异常，false表示出现异常，无法完成
	 */
	public boolean checkToSetContentView(Activity activity, int layoutId) {
		// In debuggable builds the exception propagates; otherwise any Throwable, errors included,
		// is caught and reported as false.
		if (AppInfo.isDebuggable()) {
			activity.setContentView(layoutId);
		} else {
			try {
				activity.setContentView(layoutId);
			} catch (Throwable t) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 有try catch
	 */
	public View inflate(Context context, int resource, ViewGroup root) {
		View view = null;
		if (context != null) {
			// With a count of 3, attempts 0 and 1 call onAppMemoryLow on a RuntimeException or
			// OutOfMemoryError, and attempt 2 rethrows; a null context skips the loop and returns
			// null.
			for (int i = 0; i < RESOURCE_LOAD_MAX_TRY_COUNT; i++) {
				try {
					// With a non-null root, LayoutInflater attaches the view and returns root
					// rather than the inflated view.
					view = getLayoutInflater(context).inflate(resource, root);
					return view;
				} catch (RuntimeException e) {
					if (i == RESOURCE_LOAD_MAX_TRY_COUNT - 1){
						throw e;
					}
                    //帮助通知释放内存
		            onAppMemoryLow();
				} catch (OutOfMemoryError oome) {
					if (i == RESOURCE_LOAD_MAX_TRY_COUNT - 1){
						throw oome;
					}
                    //帮助通知释放内存
		            onAppMemoryLow();
				}
			}
		}
		return view;
	}

	/**
	 * 有try catch
	 */
	public View inflate(Context context, int resource, ViewGroup root, boolean attachToRoot) {
		View view = null;
		if (context != null) {
			for (int i = 0; i < RESOURCE_LOAD_MAX_TRY_COUNT; i++) {
				try {
					view = getLayoutInflater(context).inflate(resource, root, attachToRoot);
					return view;
				} catch (RuntimeException e) {
					if (i == RESOURCE_LOAD_MAX_TRY_COUNT - 1){
						throw e;
					}
                    //帮助通知释放内存
		            onAppMemoryLow();
				} catch (OutOfMemoryError oome) {
					if (i == RESOURCE_LOAD_MAX_TRY_COUNT - 1){
						throw oome;
					}
                    //帮助通知释放内存
		            onAppMemoryLow();
				}
			}
		}
		return view;
	}

	/**
	 * 帮助清理内存
	 */
	public void onAppMemoryLow() {
        if (mLowMemoryExecutor != null) {
            mLowMemoryExecutor.execute();
        }
	}

	public void register(LowMemoryExecutor executor) {
        // Holds a single executor; a new call replaces the previous one and null disables the
        // callback.
        mLowMemoryExecutor = executor;
	}

	public interface LowMemoryExecutor {

		void execute();

	}


}
