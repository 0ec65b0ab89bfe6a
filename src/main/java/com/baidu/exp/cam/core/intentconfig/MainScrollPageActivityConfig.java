/*
 * Builds an intent that carries a page index for a scrolling page host.
 */
package com.baidu.exp.cam.core.intentconfig;

import android.content.Context;

import com.baidu.common.router.IntentConfig;

public class MainScrollPageActivityConfig extends IntentConfig {

    public static final  String INPUT_PAGE_INDEX = "page_index";
    /**
     * The constructor is private, so every instance comes from createConfig and always carries a
     * page index.
     */
    private MainScrollPageActivityConfig(Context context) {
        super(context);
    }

    public static final int INDEX_CHALLENGE_PAGE = 0;
    public static final int INDEX_MAIN_PAGE = 1;
    public static final int INDEX_USER_SELF_PAGE = 2;

    public static MainScrollPageActivityConfig createConfig(Context context, int pageIndex) {
        MainScrollPageActivityConfig config = new MainScrollPageActivityConfig(context);
        // The index is not range-checked. The three INDEX_ constants cover 0 to 2.
        config.getIntent().putExtra(INPUT_PAGE_INDEX, pageIndex);
        return config;
    }
}
