/*
 * Returns a copy of a Bitmap in its own config, or ARGB_8888 when that is unknown. Returns null
 * for a null or recycled bitmap, or when the copy runs out of memory.
 */
package com.baidu.exp.cam.video.utils;

import android.graphics.Bitmap;

public class BitmapUtils {
	public static Bitmap copyBitmap(Bitmap bitmap, boolean mutable) {
		Bitmap result = null;
		if (bitmap != null && !bitmap.isRecycled()) {
			Bitmap.Config config = bitmap.getConfig();
			if (config == null) {
				config = Bitmap.Config.ARGB_8888;
			}
			try {
				result = bitmap.copy(config, mutable);
			} catch (OutOfMemoryError e) {
			}
		}
		return result;
	}
}
