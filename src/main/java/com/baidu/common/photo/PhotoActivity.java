/*
 * Loads the file paths of images whose bucket name equals the album extra, newest first, and shows
 * them as a three-column grid. The selection list, seeded from the intent, is the shared state:
 * taps toggle paths in it, the adapter dims selected cells, and the done button shows its size and
 * returns it. Every change to the list is followed by notifyDataSetChanged and updateDoneButton to
 * keep the grid and the button in step.
 */
package com.baidu.common.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.baidu.exp.cam.core.intentconfig.PhotoActivityConfig;
import com.baidu.iknow.imageloader.widgets.CustomImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of one album in a grid. A tap selects or deselects a photo, up to max_photo_num;
 * the button returns RESULT_OK with the selected paths under selected_photos.
 */
public class PhotoActivity extends Activity implements AdapterView.OnItemClickListener {
    private final List<String> photos = new ArrayList<String>();
    private ArrayList<String> selectedPhotos;
    private int maxPhotoNum;
    private BaseAdapter adapter;
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        ArrayList<String> selected = intent.getStringArrayListExtra(PhotoActivityConfig.SELECTED_PHOTOS);
        // A missing extra becomes an empty list, so later contains, remove and size calls never
        // meet null.
        selectedPhotos = selected != null ? selected : new ArrayList<String>();
        // 0 or less means there is no limit on the number of selected photos.
        maxPhotoNum = intent.getIntExtra(PhotoActivityConfig.MAX_PHOTO_NUM, 0);
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?",
                new String[]{intent.getStringExtra(PhotoActivityConfig.ALBUM_NAME)},
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                photos.add(cursor.getString(0));
            }
            cursor.close();
        }
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public String getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CustomImageView view = convertView != null ? (CustomImageView) convertView : new CustomImageView(PhotoActivity.this);
                // Fixed height of 240 pixels; the width fills the grid column.
                view.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
                view.setScaleType(CustomImageView.ScaleType.CENTER_CROP);
                view.loadFile(getItem(position));
                // Selected photos are drawn at half opacity. The alpha is set on every bind so
                // that recycled cells lose a stale dim.
                view.setAlpha(selectedPhotos.contains(getItem(position)) ? 0.5f : 1f);
                return view;
            }
        };
        GridView gridView = new GridView(this);
        gridView.setNumColumns(3);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        doneButton = new Button(this);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoActivityConfig.SELECTED_PHOTOS, selectedPhotos));
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(doneButton);
        // Zero height with weight 1 lets the grid take all the space below the button.
        layout.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);
        // Sets the initial label and disables the button when nothing came preselected.
        updateDoneButton();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = photos.get(position);
        // remove returns true when the path was selected, which deselects it; otherwise the path
        // is added only while the list is under the limit. Example: with max 3 and three already
        // selected, tapping a fourth photo changes nothing.
        if (!selectedPhotos.remove(path) && (maxPhotoNum <= 0 || selectedPhotos.size() < maxPhotoNum)) {
            selectedPhotos.add(path);
        }
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    private void updateDoneButton() {
        // The label is the system OK string plus the count; two selected with a limit of 9 shows
        // (2/9), and with no limit just (2).
        doneButton.setText(getString(android.R.string.ok) + " (" + selectedPhotos.size()
                + (maxPhotoNum > 0 ? "/" + maxPhotoNum : "") + ")");
        // An empty selection cannot be returned, so the button stays disabled until one photo is
        // chosen.
        doneButton.setEnabled(!selectedPhotos.isEmpty());
    }
}
