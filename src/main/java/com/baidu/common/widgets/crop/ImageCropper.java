/*
 * Fluent builder over one Intent: of sets the source and output, withSize and asSquare add
 * optional extras, and start launches CropImageActivity for a result. getOutput reads the written
 * Uri back from the result intent.
 */
package com.baidu.common.widgets.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Builds the request for CropImageActivity: source in the data Uri, output Uri, size limit and
 * square aspect. The result comes back to onActivityResult under REQUEST_CROP.
 */
public class ImageCropper {
    public static final int REQUEST_CROP = 6709;
    /**
     * Package-private keys that CropImageActivity reads with the defaults 0 and false.
     */
    static final String EXTRA_MAX_X = "max_x";
    static final String EXTRA_MAX_Y = "max_y";
    static final String EXTRA_SQUARE = "square";

    private final Intent intent = new Intent();

    private ImageCropper(Uri source, Uri destination) {
        intent.setData(source);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
    }

    public static ImageCropper of(Uri source, Uri destination) {
        return new ImageCropper(source, destination);
    }

    /**
     * A dimension of 0 or less leaves that side unlimited.
     */
    public ImageCropper withSize(int width, int height) {
        intent.putExtra(EXTRA_MAX_X, width);
        intent.putExtra(EXTRA_MAX_Y, height);
        return this;
    }

    public ImageCropper asSquare() {
        intent.putExtra(EXTRA_SQUARE, true);
        return this;
    }

    public void start(Activity activity) {
        // The target class is set only here, so the builder needs no Context until launch.
        intent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }
}
