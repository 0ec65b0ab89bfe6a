/*
 * Base screen for the passport activities: every setContentView call is redirected into a shared
 * base layout that holds a title bar, inflated from a ViewStub, above a content area filled from a
 * second stub. onCreate must run first because it caches the window's content frame, which
 * setContentView searches for the content stub. The title bar's back button dims while pressed and
 * sends clicks to onLeftButtonClicked, which by default ends the activity. setTitleBarVisible
 * shows or hides the bar and moves the content area's top margin to match, so it relies on
 * setContentView having run.
 */
package com.baidu.exp.cam.passport.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.exp.cam.passport.AppResources;

public class PassportTitleActivity extends Activity {

    /**
     * -1 keeps the stub's own title bar layout; any other value replaces it before the stub is
     * inflated.
     */
    private int titleBarLayoutRes = -1;

    private boolean titleBarHidden = false;

    /**
     * When true, one extra pixel is added to the content's top margin whenever the title bar is
     * visible.
     */
    private boolean hasStatusOffset = true;

    private RelativeLayout titleBar;
    private ViewGroup contentContainer;
    private FrameLayout rootFrame;

    /**
     * Shared click listener that acts only on the back button id, so subclasses change back
     * behaviour by overriding onLeftButtonClicked rather than this listener.
     */
    private View.OnClickListener leftClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == AppResources.IdRes.title_left_iv) {
                onLeftButtonClicked(v);
            }

        }
    };

    protected void setTitleResource(int resId) {
        setTitleText(getString(resId));
    }

    public void setTitleText(String title) {
        TextView tv = (TextView) findViewById(AppResources.IdRes.title_name);
        tv.setText(title);
        tv.setVisibility(View.VISIBLE);
    }

    public void setTitleBarVisible(boolean visible) {
        // Before setContentView has run, titleBar is null and the call does nothing.
        if (titleBar != null) {
            int height = (int) getResources().getDimension(
                    AppResources.Dimens.multiplex_title_bar_height);
            // Example: a 48px bar with hasStatusOffset set gives a 49px top margin; a hidden bar
            // gives 0, so the content fills the frame.
            int statusHeight = visible ? (hasStatusOffset ? 1 : 0) + height
                    : 0;
            titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.BOTTOM);
            lp.setMargins(0, statusHeight, 0, 0);
            contentContainer.setLayoutParams(lp);
        }
    }

    @Override
    public void onBackPressed() {
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached here because setContentView looks up the content stub through this frame; calling
        // setContentView before onCreate would find no frame.
        rootFrame = (FrameLayout) getWindow().getDecorView()
                .findViewById(android.R.id.content);
    }

    public void onLeftButtonClicked(View v) {
        onBackPressed();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    public void onRightButton2Clicked(View v) {

    }

    public void onRightButtonClicked(View v) {

    }

    @Override
    public void setContentView(int layoutResID) {
        // The caller's layout id is not installed as window content; the base layout is, and the
        // id is inflated into its content stub further down.
        super.setContentView(AppResources.LayoutRes.passport_base_layout);
        ViewStub stub = (ViewStub) findViewById(AppResources.IdRes.title_bar_stub);
        if (titleBarLayoutRes != -1) {
            stub.setLayoutResource(titleBarLayoutRes);
        }
        titleBar = (RelativeLayout) stub.inflate();

        ImageButton backBtn = (ImageButton) findViewById(AppResources.IdRes.title_left_iv);
        if (backBtn != null) {
            backBtn.setOnClickListener(leftClickListener);
        }

        backBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Returning false lets the click listener still receive the event; the alpha
                    // change only marks the press.
                    v.setAlpha(0.5F);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL
                        || event.getAction() == MotionEvent.ACTION_UP) {
                    v.setAlpha(1.0F);
                }
                return false;
            }
        });

        titleBar.setVisibility(titleBarHidden ? View.GONE : View.VISIBLE);
        ViewStub contentStub = (ViewStub) rootFrame
                .findViewById(AppResources.IdRes.content_view_stub);
        contentStub.setLayoutResource(layoutResID);
        contentContainer = (ViewGroup) contentStub.inflate();
        // Runs last so the top margin is computed for the freshly inflated content container.
        setTitleBarVisible(!titleBarHidden);
    }

    @Override
    public void setContentView(View view) {
        // Goes through the int overload with the empty base layout so contentContainer exists,
        // then adds the caller's view into it.
        setContentView(AppResources.LayoutRes.passport_base_empty_layout);
        contentContainer.addView(view);
    }
}
