/*
 * Shows the URLs from the intent in a ViewPager, one image view per page. Each page's view is
 * created when the pager asks for it and removed when the pager drops the page, and a tap on any
 * image finishes the activity.
 */
package com.baidu.common.widgets.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.exp.cam.core.intentconfig.ImageBrowserActivityConfig;
import com.baidu.iknow.imageloader.widgets.CustomImageView;

import java.util.ArrayList;

/**
 * Pages through the images of image_urls, starting at image_index. A tap closes it.
 */
public class ImageBrowserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> urls = getIntent().getStringArrayListExtra(ImageBrowserActivityConfig.INPUT_IMAGE_URLS);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing URL extra gives zero pages instead of a null dereference.
                return urls != null ? urls.size() : 0;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the view itself, so identity comparison matches a page
                // to its view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                CustomImageView view = new CustomImageView(ImageBrowserActivity.this);
                view.load(urls.get(position));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The pager expects instantiateItem to add the page to the container itself.
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Views are dropped, not recycled, as pages leave the pager's offscreen range.
                container.removeView((View) object);
            }
        });
        // Set after setAdapter, because the pager clamps the index to the adapter's page range; an
        // out-of-range index lands on the first or last page.
        pager.setCurrentItem(getIntent().getIntExtra(ImageBrowserActivityConfig.INPUT_IMAGE_INDEX, 0));
        setContentView(pager);
    }
}
