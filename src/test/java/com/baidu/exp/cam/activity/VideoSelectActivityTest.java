/*
 * Checks that the video picker lists a single entry out of two and passes that entry to the cut
 * screen. Videos is registered under the MediaStore authority and answers every query with two
 * fixed rows. One is a 3000 ms entry, the other a 12000 ms entry at a temp file the test creates.
 * Robolectric builds the provider from its class, so the temp path reaches it through the static
 * longPath.
 */
package com.baidu.exp.cam.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.baidu.exp.cam.R;
import com.baidu.exp.cam.core.intentconfig.VideoCutActivityConfig;
import com.baidu.exp.cam.core.intentconfig.VideoSelectActivityConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoSelectActivityTest {
    /**
     * Must be set before the activity queries the provider, because query reads it on every call.
     */
    static String longPath;

    public static class Videos extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns are _ID, DATA, DISPLAY_NAME, DURATION, WIDTH and HEIGHT, in the order
            // the rows below fill them.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.DURATION, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT});
            cursor.addRow(new Object[]{1L, "/sdcard/short.mp4", "short.mp4", 3000L, 640, 480});
            cursor.addRow(new Object[]{2L, longPath, "long.mp4", 12000L, 1280, 720});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The type and write methods return null or 0, so query is the only source of data.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void listsLongVideosAndOpensTheCutScreen() throws Exception {
        File video = File.createTempFile("long", ".mp4");
        longPath = video.getPath();
        // Replaces whatever answers the MediaStore authority for this test with Videos.
        Robolectric.setupContentProvider(Videos.class, MediaStore.AUTHORITY);
        Intent intent = VideoSelectActivityConfig.createConfig(RuntimeEnvironment.getApplication(), "c7").getIntent();
        VideoSelectActivity activity = Robolectric.buildActivity(VideoSelectActivity.class, intent).setup().get();

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.video_file_rv);
        // Polls up to 100 times with 20 ms sleeps, about 2 seconds in all. A timeout is not
        // reported here; the item count assertion below catches it.
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());

        // Clicks the preview image of the one listed row.
        list.getChildAt(0).findViewById(R.id.video_preview_iv).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoCutActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(longPath, next.getStringExtra(VideoCutActivityConfig.INPUT_VIDEO_PATH));
        // The 12000 ms comes from the provider row, and the challenge id "c7" given to the
        // picker's intent is passed on unchanged.
        assertEquals(12000L, next.getLongExtra(VideoCutActivityConfig.INPUT_VIDEO_DURATION, 0));
        assertEquals("c7", next.getStringExtra(VideoCutActivityConfig.INPUT_CHALLENGE_ID));
    }
}
