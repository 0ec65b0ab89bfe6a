/*
 * Pages through full-screen guide images in a ViewPager and then opens the main page. The adapter
 * decodes every bitmap once, up front, and reuses one ImageView per page, adding and removing the
 * same views as the pager asks. Only the last image listens for touches. A press that both starts
 * and ends in its lower part opens the main page at INDEX_MAIN_PAGE and finishes this activity.
 */
package com.baidu.exp.cam.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.common.event.EventHandler;
import com.baidu.common.helper.BitmapHelper;
import com.baidu.common.router.IntentRouter;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.core.activity.KsBaseActivity;
import com.baidu.exp.cam.core.intentconfig.MainScrollPageActivityConfig;

/**
 * Guide pages leading to the main page.
 *
 */
public class AppGuideActivity extends KsBaseActivity {

    private ViewPager pager;
    /**
     * Drawable ids in page order; the array length sets the number of pages.
     */
    private int[] guideImages;

    @Override
    public EventHandler createLifecycleHelper() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_guide);
        guideImages = new int[]{R.drawable.bg_guide_1, R.drawable.bg_guide_2, R.drawable.bg_guide_3};
        initPager();
    }

    private void initPager() {
        pager = (ViewPager) findViewById(R.id.app_guide_pager);
        pager.setAdapter(new GuidePagerAdapter(this, guideImages));
    }

    private class GuidePagerAdapter extends PagerAdapter implements View.OnTouchListener {
        private ImageView[] pageViews;

        public GuidePagerAdapter(Context context, int[] guideImages) {
            // All bitmaps are decoded here, in the constructor, so every page's image stays in
            // memory while the adapter lives.
            pageViews = new ImageView[guideImages.length];
            for (int i = 0; i < pageViews.length; i++) {
                Bitmap bm = BitmapHelper.decodeResource(getResources(), guideImages[i]);
                pageViews[i] = new ImageView(context);
                pageViews[i].setImageBitmap(bm);
                pageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
                // Only the last page gets the touch listener, so the earlier pages cannot start
                // the main page.
                if (i == guideImages.length - 1) {
                    pageViews[i].setOnTouchListener(this);
                }
            }
        }

        @Override
        public int getCount() {
            return pageViews.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view itself is returned as the page key, which isViewFromObject then matches by
            // identity.
            container.addView(pageViews[position]);
            return pageViews[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached; it stays in pageViews so a later instantiateItem can add
            // it again.
            container.removeView((ImageView)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Carries gesture state from ACTION_DOWN to ACTION_UP across separate onTouch calls.
         */
        private boolean startedAtBottom = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float yVal = event.getY();
            // For a view 1200 px high the threshold is 792, so a touch at y=900 counts as the
            // lower part and one at y=500 does not.
            if (v.getHeight() * 0.66 < yVal) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startedAtBottom = true;
                        break;
                    // Only a release in the lower part, after a press there with no event in the
                    // upper part between them, launches the main page.
                    case MotionEvent.ACTION_UP:
                        if (startedAtBottom) {
                            IntentRouter.runUnlessDebounced(MainScrollPageActivityConfig.createConfig(
                                    AppGuideActivity.this, MainScrollPageActivityConfig.INDEX_MAIN_PAGE));
                            // Finishing takes the guide out of the back stack, so Back from the
                            // main page does not return here.
                            finish();
                        }
                        break;
                }
            } else {
                // Any event in the upper part, a move included, clears the flag. A press dragged
                // upward and then released low therefore does nothing.
                startedAtBottom = false;
            }
            // Consuming every event, ACTION_DOWN included, is what makes the view receive the
            // later events of the same gesture.
            return true;
        }
    }


}
