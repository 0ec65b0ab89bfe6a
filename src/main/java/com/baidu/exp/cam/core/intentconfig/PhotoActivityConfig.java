/*
 * Defines the extra keys shared by photo-picking configs and builds an intent holding an album
 * name, a photo limit and the already selected URLs. AlbumActivityConfig and
 * PhotoSelectActivityConfig reuse MAX_PHOTO_NUM and SELECTED_PHOTOS. Changing either key string
 * changes what those configs put as well.
 */
package com.baidu.exp.cam.core.intentconfig;

import android.content.Context;

import com.baidu.common.router.IntentConfig;

import java.util.ArrayList;

public class PhotoActivityConfig extends IntentConfig {

    public static final int INTENT_SELECT_PHOTO = 1;
    public static final String SELECTED_PHOTOS = "selected_photos";
    public static final String MAX_PHOTO_NUM = "max_photo_num";
    public static final String ALBUM_NAME = "ablum_name";

    public PhotoActivityConfig(Context context) {
        super(context);
    }

    public static PhotoActivityConfig createConfig(Context context, String albumName, int maxCount, ArrayList<String> selectedUrls) {
        PhotoActivityConfig config = new PhotoActivityConfig(context);
        config.getIntent().putExtra(ALBUM_NAME, albumName);
        config.getIntent().putExtra(MAX_PHOTO_NUM, maxCount);
        config.getIntent().putExtra(SELECTED_PHOTOS, selectedUrls);
        return config;
    }
}
