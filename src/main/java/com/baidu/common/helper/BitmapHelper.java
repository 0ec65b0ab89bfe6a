/*
 * Decodes resource images without letting an out-of-memory error escape, and encodes bitmaps as
 * JPEG bytes.
 */
package com.baidu.common.helper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapHelper {
    /**
     * Null when the resource can't be decoded or memory runs out.
     */
    public static Bitmap decodeResource(Resources res, int resId) {
        try {
            return BitmapFactory.decodeResource(res, resId);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static byte[] compressToBytes(Bitmap bitmap, int quality) {
        // The bytes collect in an in-memory buffer, so nothing needs closing.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality is JPEG quality from 0 to 100; lower values give smaller output.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
