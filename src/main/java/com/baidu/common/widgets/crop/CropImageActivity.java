/*
 * Does all its work synchronously in onCreate and shows no UI. It decodes the source, cuts a
 * centred region, scales it to the limits, writes a JPEG, sets the result and finishes, and any
 * exception along the way gives a cancelled result.
 */
package com.baidu.common.widgets.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the source image around its centre (square when asked), scales it down to the size
 * limit and writes it as JPEG to the output Uri. RESULT_OK carries the output Uri; an unreadable
 * source or output gives RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getData();
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        int maxX = getIntent().getIntExtra(ImageCropper.EXTRA_MAX_X, 0);
        int maxY = getIntent().getIntExtra(ImageCropper.EXTRA_MAX_Y, 0);
        try {
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                // decodeStream returns null for undecodable data; getWidth then throws, and the
                // catch turns that into RESULT_CANCELED.
                bitmap = BitmapFactory.decodeStream(in);
            }
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            if (getIntent().getBooleanExtra(ImageCropper.EXTRA_SQUARE, false)) {
                // Both sides become the shorter one, so 4000x3000 gives 3000x3000.
                w = h = Math.min(w, h);
            }
            // The offsets centre the region; for 4000x3000 squared, x starts at 500 and y at 0.
            Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
            // Each positive limit gives a ratio and the smaller one wins, so both sides fit, while
            // a limit of 0 means none. Example: 3000x3000 with max 600x400 gives scale 0.1333 and
            // a 400x400 result.
            float scale = Math.min(maxX > 0 ? (float) maxX / w : 1f, maxY > 0 ? (float) maxY / h : 1f);
            // Only downscales; images already within the limits keep their size.
            if (scale < 1f) {
                cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
            }
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
