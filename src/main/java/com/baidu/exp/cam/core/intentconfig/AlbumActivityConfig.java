/*
 * Builds an album intent using PhotoActivityConfig's keys for the selected URLs and the photo
 * limit. The receiver therefore reads both under the same names as a photo config.
 */
package com.baidu.exp.cam.core.intentconfig;

import android.content.Context;

import com.baidu.common.router.IntentConfig;

import java.util.ArrayList;

public class AlbumActivityConfig extends IntentConfig {

    public AlbumActivityConfig(Context context) {
        super(context);
    }

    public static AlbumActivityConfig createConfig(Context context, ArrayList<String> selectedUrls,
            int maxCount) {
        AlbumActivityConfig config = new AlbumActivityConfig(context);
        // The list is put as a Serializable extra, so a null list is stored as a null extra.
        config.getIntent().putExtra(PhotoActivityConfig.SELECTED_PHOTOS, selectedUrls);
        config.getIntent().putExtra(PhotoActivityConfig.MAX_PHOTO_NUM, maxCount);
        return config;
    }
}
