/*
 * Builds intents for a photo-selection flow, with one factory for each use. The default, camera
 * and album factories differ only in the int they store under PHOTO_SELECT_TYPE. The portrait and
 * single-photo factories leave that key absent; instead they set their own boolean flag and a
 * photo limit of 1 under PhotoActivityConfig's key. The SELECT_ constants form one series from 0
 * to 5, and only the first three are written by these factories.
 */
package com.baidu.exp.cam.core.intentconfig;

import android.content.Context;
import android.content.Intent;

import com.baidu.common.router.IntentConfig;
import com.baidu.exp.cam.core.R;

public class PhotoSelectActivityConfig extends IntentConfig {

    /**
     * 默认的
     */
    public static final int SELECT_TYPE_DEFAULT = 0;

    /**
     * 照相选择
     */
    public static final int SELECT_TYPE_CAMERA = 1;

    /**
     * 相册选择
     */
    public static final int SELECT_TYPE_ALBUM = 2;

    /**
     * 头像选择
     */
    public static final int SELECT_PORTRAIT = 3;

    /**
     * 文章内插入图片
     */
    public static final int SELECT_ARTICLE_PHOTO = 4;

    /**
     * 发布新帖子的照相
     */
    public static final int SELECT_ASK_FROM_CAMERA = 5;


    /**
     * Key under which createConfig, createCameraConfig and createAlbumConfig store 0, 1 or 2.
     */
    public static final String PHOTO_SELECT_TYPE = "PHOTO_SELECT_TYPE";

    /**
     * The value stored under this key is a string resource ID, an int, not text, as
     * createPortraitConfig shows.
     */
    public static final String PHOTO_SELECT_DIALOG_TITLE = "photo_select_dialog_title";

    public static final String INPUT_KEY_ARTICLE = "INPUT_KEY_ARTICLE";

    public static final String IS_MULTI_PHOTOS = "is_multi_photos";

    public static final String KEY_CROP_FLAG = "crop_flag";

    public static final String RESULT_PHOTO_FILE = "result_photo_file";

    public PhotoSelectActivityConfig(Context context) {
        super(context);
    }

    public static PhotoSelectActivityConfig createConfig(Context context) {
        PhotoSelectActivityConfig config = new PhotoSelectActivityConfig(context);

        // Writes SELECT_TYPE_DEFAULT (0) explicitly, so the key is present rather than left absent
        // as in the portrait and single-photo factories.
        config.getIntent().putExtra(PHOTO_SELECT_TYPE, SELECT_TYPE_DEFAULT);
        return config;
    }

    public static PhotoSelectActivityConfig createCameraConfig(Context context) {
        PhotoSelectActivityConfig config = new PhotoSelectActivityConfig(context);
        config.getIntent().putExtra(PHOTO_SELECT_TYPE, SELECT_TYPE_CAMERA);
        return config;
    }

    public static PhotoSelectActivityConfig createAlbumConfig(Context context) {
        PhotoSelectActivityConfig config = new PhotoSelectActivityConfig(context);
        config.getIntent().putExtra(PHOTO_SELECT_TYPE, SELECT_TYPE_ALBUM);
        return config;
    }

    /**
     * Sets the crop flag to true, a dialog title and a one-photo limit. No select type is stored.
     */
    public static PhotoSelectActivityConfig createPortraitConfig(Context context) {
        PhotoSelectActivityConfig config = new PhotoSelectActivityConfig(context);
        Intent intent = config.getIntent();
        intent.putExtra(KEY_CROP_FLAG, true);
        // The title goes in as an int resource ID, so it has to be read as an int and resolved to
        // text.
        intent.putExtra(PHOTO_SELECT_DIALOG_TITLE, R.string.change_avatar);
        intent.putExtra(PhotoActivityConfig.MAX_PHOTO_NUM, 1);
        return config;
    }

    /**
     * Sets INPUT_KEY_ARTICLE to true and limits the selection to one photo. No select type or crop
     * flag is stored.
     */
    public static PhotoSelectActivityConfig createSinglePhotoConfig(Context context) {
        PhotoSelectActivityConfig config = new PhotoSelectActivityConfig(context);
        Intent intent = config.getIntent();
        intent.putExtra(INPUT_KEY_ARTICLE, true);
        intent.putExtra(PhotoActivityConfig.MAX_PHOTO_NUM, 1);
        return config;
    }
}
