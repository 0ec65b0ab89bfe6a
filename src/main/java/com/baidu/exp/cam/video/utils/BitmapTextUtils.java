/*
 * Draws optional white text centred over an optional background into a new ARGB bitmap, and can
 * write that bitmap to a PNG file. createTextImagePath chains the two steps: it renders with
 * createTextBitmap, then saves with saveBitmapAsPng under the directory string from
 * StoragePaths.getTempDir(). It returns the absolute path, or null when nothing was drawn or the
 * write failed.
 */
package com.baidu.exp.cam.video.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BitmapTextUtils {


    public static Bitmap createTextBitmap(int pX, int pY, Bitmap background, String text,
                                          int textSize) {

        // Null comes back only when there is neither text nor background; either one alone still
        // yields a full pX by pY bitmap.
        if (TextUtils.isEmpty(text) && background == null) {
            return null;
        }
        Bitmap tempBitmap = Bitmap.createBitmap(pX, pY, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(tempBitmap);
        if (null != background) {
            int bgwidth = background.getWidth();
            int bgHeight = background.getHeight();
            // The background is centred with integer offsets, so a 400 wide background on a 480
            // wide canvas is drawn at x 40. One larger than the canvas gets negative offsets and
            // loses equal margins on both sides.
            tempCanvas.drawBitmap(background, (pX - bgwidth) / 2, (pY - bgHeight) / 2, null);
        }
        if (!(text == null || text.equals(""))) {
            Paint tempPaint = new Paint();
            Typeface font = Typeface.DEFAULT;
            tempPaint.setTypeface(font);
            tempPaint.setAntiAlias(true);

            tempPaint.setTextSize(textSize);
            tempPaint.setColor(Color.WHITE);
            float baseline = tempPaint.getTextSize();

            // drawText takes x as the left edge and y as the baseline, so with pY 480 and textSize
            // 40 the baseline lands at y 220 and the glyphs rise above it.
            tempCanvas.drawText(text, (pX - (int) tempPaint.measureText(text)) / 2,
                    (pY - (int) baseline) / 2, tempPaint);
        }
        tempCanvas.save(Canvas.ALL_SAVE_FLAG);
        tempCanvas.restore();

        return tempBitmap;

    }

    public static String createTextImagePath(int width, int height, String text, int textSize,
                                             String outPutName) {
        return createTextImagePath(width, height, null, text, textSize, outPutName);
    }

    public static String createTextImagePath(int width, int height, Bitmap background,
                                             String text, int textSize, String outPutName) {
        String textImagePath = null;
        Bitmap textBitmap = createTextBitmap(width, height, background, text, textSize);
        if (null != textBitmap) {
            // Without a name every call writes to the same file, so a later call replaces an
            // earlier result.
            if (TextUtils.isEmpty(outPutName)) {
                outPutName = "text_tmp.png";
            }
            // The name is appended to the directory string as it is, with no separator added.
            File text_tmp = saveBitmapAsPng(textBitmap, StoragePaths.getTempDir() +
                    outPutName);
            textImagePath = text_tmp == null ? null : text_tmp.getAbsolutePath();
        }

        return textImagePath;
    }

    public static File saveBitmapAsPng(Bitmap bitmap, String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        BufferedOutputStream outputStream = null;

        ByteArrayOutputStream baos = null;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            baos = new ByteArrayOutputStream();
            // The whole PNG is built in memory first and then written in one call; PNG is
            // lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            outputStream.write(baos.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            // The image was not written, so no file is returned.
            file = null;
        } finally {
            try {
                baos.close();
                outputStream.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                // Buffered bytes are written on close, so a failure here also loses the image.
                file = null;
            }

        }
        return file;
    }
}
