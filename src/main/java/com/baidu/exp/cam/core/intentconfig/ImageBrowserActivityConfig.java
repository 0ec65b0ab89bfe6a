/*
 * Builds an image-browser intent that carries a start index and the list of image URLs.
 */
package com.baidu.exp.cam.core.intentconfig;

import android.content.Context;
import android.content.Intent;

import com.baidu.common.router.IntentConfig;

import java.util.ArrayList;
import java.util.List;

public class ImageBrowserActivityConfig extends IntentConfig {

    public static final String INPUT_IMAGE_URLS = "image_urls";
    public static final String INPUT_IMAGE_INDEX = "image_index";

    public ImageBrowserActivityConfig(Context context) {
        super(context);
    }

    public static ImageBrowserActivityConfig createConfig(Context context, int index, List<String> images) {
        ImageBrowserActivityConfig config = new ImageBrowserActivityConfig(context);
        Intent intent = config.getIntent();
        intent.putExtra(INPUT_IMAGE_INDEX, index);
        // Copying into an ArrayList lets any List be put as a Serializable extra and keeps later
        // changes to the caller's list out of the intent. A null list throws NullPointerException
        // here.
        intent.putExtra(INPUT_IMAGE_URLS, new ArrayList<String>(images));
        return config;
    }
}
