package com.baidu.exp.cam.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.common.photo.AlbumActivity;
import com.baidu.common.widgets.crop.CropImageActivity;
import com.baidu.exp.cam.core.R;
import com.baidu.exp.cam.core.Startup;
import com.baidu.exp.cam.core.intentconfig.PhotoSelectActivityConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhotoSelectActivityTest {
    @Test
    public void albumPhotoComesBackCroppedSquare() throws Exception {
        new Startup("main", "startup").run(RuntimeEnvironment.getApplication());
        File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = PhotoSelectActivityConfig.createPortraitConfig(RuntimeEnvironment.getApplication()).getIntent();
        PhotoSelectActivity select = Robolectric.buildActivity(PhotoSelectActivity.class, intent).setup().get();

        select.findViewById(R.id.album).performClick();
        IntentForResult album = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(AlbumActivity.class.getName(), album.intent.getComponent().getClassName());
        ArrayList<String> photos = new ArrayList<String>();
        photos.add(picked.getPath());
        shadowOf(select).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selected_photos", photos));

        IntentForResult crop = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(6709, crop.requestCode);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(select).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        File file = (File) shadowOf(select).getResultIntent().getSerializableExtra("result_photo_file");
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), size);
        assertEquals(110, size.outWidth);
        assertEquals(110, size.outHeight);
    }
}
