/*
 * Checks that saveBitmapAsPng returns null when the target's parent folder does not exist.
 */
package com.baidu.exp.cam.video.utils;

import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BitmapTextUtilsTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void imageNotWrittenGivesNoFile() {
        Bitmap image = BitmapTextUtils.createTextBitmap(480, 480, null, "Hi", 24);
        // TemporaryFolder creates only its root, so writing into the absent "missing" subfolder
        // fails.
        assertNull(BitmapTextUtils.saveBitmapAsPng(image, new File(dir.getRoot(), "missing/text_tmp.png").getPath()));
    }
}
