/*
 * Queries the media store for every image's bucket name, newest first, counts the images per
 * bucket and lists the buckets as name (count) rows. A tap sends that bucket name, the photo limit
 * and the current selection to the photo screen under a request code. When that screen returns OK,
 * its result intent is passed on unchanged as this activity's result and the activity closes.
 */
package com.baidu.common.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.common.router.IntentRouter;
import com.baidu.exp.cam.core.intentconfig.PhotoActivityConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's photo albums (media store buckets) with their photo counts. A tap opens
 * PhotoActivity for that album; its selection is handed back as this screen's result.
 */
public class AlbumActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Bucket names in row order, so a tapped position maps back to its name.
     */
    private final List<String> albums = new ArrayList<String>();
    private ArrayList<String> selectedPhotos;
    private int maxPhotoNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the caller sent no selection; it is passed on as is.
        selectedPhotos = getIntent().getStringArrayListExtra(PhotoActivityConfig.SELECTED_PHOTOS);
        maxPhotoNum = getIntent().getIntExtra(PhotoActivityConfig.MAX_PHOTO_NUM, 0);
        // LinkedHashMap keeps buckets in first-seen order, which under the date-descending sort
        // puts the album holding the newest image first.
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                // Example: three images in Camera and one in Screenshots give the rows Camera (3)
                // and Screenshots (1).
                counts.put(name, counts.containsKey(name) ? counts.get(name) + 1 : 1);
            }
            cursor.close();
        }
        List<String> labels = new ArrayList<String>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            albums.add(e.getKey());
            labels.add(e.getKey() + " (" + e.getValue() + ")");
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PhotoActivityConfig config = PhotoActivityConfig.createConfig(this, albums.get(position), maxPhotoNum, selectedPhotos);
        config.setIntentAction(1);
        config.setRequestCode(PhotoActivityConfig.INTENT_SELECT_PHOTO);
        IntentRouter.runUnlessDebounced(config);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or any other request code leaves this screen open so the user can pick another
        // album.
        if (requestCode == PhotoActivityConfig.INTENT_SELECT_PHOTO && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
