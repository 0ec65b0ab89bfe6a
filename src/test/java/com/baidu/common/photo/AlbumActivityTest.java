/*
 * Drives the album picker against a fake media store. The album list groups photos by bucket, and
 * tapping an album opens PhotoActivity for a result. The photos picked there, capped at the
 * maximum, come back through AlbumActivity as its own result.
 */
package com.baidu.common.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;

import com.baidu.exp.cam.core.intentconfig.AlbumActivityConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {
    /** The device's media store: three photos in two albums. */
    public static class Media extends ContentProvider {
        /**
         * Each row is {bucket name, file path}; Camera holds two photos and Shots holds one.
         */
        static final String[][] ROWS = {{"Camera", "/sdcard/DCIM/a.jpg"}, {"Shots", "/sdcard/Shots/b.png"}, {"Camera", "/sdcard/DCIM/c.jpg"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            for (String[] row : ROWS) {
                // With no selection every row's bucket is returned, repeats included; with a
                // selection, only rows whose bucket equals args[0] are kept.
                if (selection == null || row[0].equals(args[0])) {
                    // Returns a single column: the path when the first projected column is DATA,
                    // otherwise the bucket name.
                    c.addRow(new Object[]{projection[0].equals(MediaStore.Images.Media.DATA) ? row[1] : row[0]});
                }
            }
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void listsAlbumsAndReturnsTheSelectionUpToTheMaximum() {
        // Registered under the media store authority, so the activities' queries reach this
        // provider.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // The 1 is the selection limit that the result below is checked against: two photos are
        // tapped, but only one comes back.
        Intent intent = AlbumActivityConfig.createConfig(RuntimeEnvironment.getApplication(), null, 1).getIntent();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        AbsListView albums = (AbsListView) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, albums.getCount());
        // Three rows in two buckets give two albums, each labelled with its photo count.
        assertEquals("Camera (2)", albums.getItemAtPosition(0));

        albums.performItemClick(null, 0, 0);
        Intent photoIntent = shadowOf(album).getNextStartedActivityForResult().intent;
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, photoIntent).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) photo.findViewById(android.R.id.content)).getChildAt(0);
        // The picker's layout holds the confirm button first and the photo grid second.
        AbsListView grid = (AbsListView) layout.getChildAt(1);
        assertEquals(2, grid.getCount());
        grid.performItemClick(null, 0, 0);
        // This second tap goes past the limit of one, so only a.jpg stays selected.
        grid.performItemClick(null, 1, 1);
        ((Button) layout.getChildAt(0)).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
        Intent picked = shadowOf(photo).getResultIntent();
        assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg"), picked.getStringArrayListExtra("selected_photos"));

        // Handing the picker's result back must finish the album screen, with the same list as its
        // own result.
        shadowOf(album).receiveResult(photoIntent, Activity.RESULT_OK, picked);
        assertTrue(album.isFinishing());
        assertEquals(new ArrayList<String>(Arrays.asList("/sdcard/DCIM/a.jpg")),
                shadowOf(album).getResultIntent().getStringArrayListExtra("selected_photos"));
    }
}
