/*
 * Opens the image browser at the second of three images and checks the page shown, its loaded
 * bitmap, and that a tap closes the browser.
 */
package com.baidu.common.widgets.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.common.router.IntentRouter;
import com.baidu.exp.cam.core.intentconfig.ImageBrowserActivityConfig;
import com.baidu.sapi2.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageBrowserActivityTest {
    @Test
    public void opensAtTheGivenImageAndATapCloses() throws Exception {
        Activity caller = Robolectric.setupActivity(Activity.class);
        List<String> paths = new ArrayList<>();
        // Widths of 10, 20 and 30 let the three PNGs be told apart by bitmap width.
        for (int width = 10; width <= 30; width += 10) {
            File file = new File(caller.getFilesDir(), width + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getPath());
        }
        // Index 1 asks for the second path, the 20-pixel-wide image checked below.
        IntentRouter.runUnlessDebounced(ImageBrowserActivityConfig.createConfig(caller, 1, paths));
        Activity browser = Robolectric.buildActivity(ImageBrowserActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();

        ViewPager pager = (ViewPager) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        ImageView shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pager children are not kept in page order, so the visible page is the one whose left
            // edge matches the pager's scroll offset.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                shown = (ImageView) pager.getChildAt(i);
            }
        }
        final ImageView page = shown;
        // The image arrives later, so the test waits until it appears as a bitmap before reading
        // its width.
        TestSession.await(() -> page.getDrawable() instanceof BitmapDrawable);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(20, ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth());

        // Tapping the image itself is what finishes the browser.
        page.performClick();
        assertTrue(browser.isFinishing());
    }
}
