/*
 * Wraps every subclass layout in a shared frame with an inflatable title bar and swipe-back
 * support. setContentView loads the base layout and inflates the title bar from its stub, using a
 * custom layout if setLayoutResources chose one. It then wires the title clicks to overridable
 * handlers, inflates the subclass layout into the content stub and offsets it below the bar.
 * onCreate must run first, because it creates the swipe helper and finds the window content frame,
 * and setContentView needs both. Swipe gestures start disabled.
 */
package com.baidu.exp.cam.core.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.widgets.swipe.SwipeBackHelper;
import com.baidu.common.widgets.swipe.SwipeBackLayout;
import com.baidu.exp.cam.core.R;
import com.baidu.exp.cam.core.view.ButtonTouchListener;

public abstract class KsTitleActivity extends KsBaseActivity implements SwipeBackLayout.SwipeListener {
    private ViewGroup contentContainer;
    private FrameLayout contentFrame;
    private Button rightButton;
    private RelativeLayout titleBar;
    private ImageView leftIcon;

    private ImageView rightIcon;

    private SwipeBackHelper swipeHelper;

    /**
     * -1 keeps the stub's default title-bar layout; setLayoutResources stores another id before
     * setContentView reads it.
     */
    private int titleLayoutRes = -1;
    private boolean titleHidden = false;

    /**
     * One listener serves all three title views and dispatches on view id to the matching
     * overridable handler; any other id is ignored.
     */
    private View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.title_left_iv) {
                onLeftIvClicked(view);
            } else if (id == R.id.title_right_btn) {
                onRightBtnClicked(view);
            } else if (id == R.id.title_right_iv) {
                onRightIvClicked(view);
            }
        }
    };

    /**
     * The title-bar layout is stored first because setContentView reads it while inflating the
     * stub.
     */
    protected void setLayoutResources(int contentLayoutRes, int titleBarLayoutRes) {
        titleLayoutRes = titleBarLayoutRes;
        setContentView(contentLayoutRes);
    }

    @Override
    public void onScrollOverThreshold() {

    }

    @Override
    public void onEdgeTouch(int edgeFlag) {

    }

    @Override
    public void onScrollStateChange(int state, float scrollPercent) {

    }

    /**
     * The flag is inverted because the layout's setter enables rather than disables; it needs the
     * swipe helper built in onCreate.
     */
    public void setGestureDisabled(boolean disabled) {
        getSwipeBackLayout().setEnableGesture(!disabled);
    }

    protected void setTitleResource(int titleResId) {
        setTitleText(getString(titleResId));
    }

    /**
     * Needs the title bar inflated by setContentView, otherwise findViewById returns null here.
     */
    public void setTitleText(String title) {
        TextView titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Shown: the content is laid out full size with a top margin of the ds88 dimension so it sits
     * under the bar. Hidden: the bar is GONE and the margin is 0. Before setContentView titleBar
     * is null and nothing happens.
     */
    public void setTitleBarShown(boolean shown) {
        if (titleBar != null) {
            Resources res = getResources();
            int margin = (int) res.getDimension(R.dimen.ds88);
            if (!shown) {
                margin = 0;
            }
            titleBar.setVisibility(shown ? View.VISIBLE : View.GONE);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
            lp.setMargins(0, margin, 0, 0);
            contentContainer.setLayoutParams(lp);
        }
    }

    /**
     * Needs setContentView to have run; it also makes the button visible so the text appears.
     */
    public void setRightButtonText(String title) {
        rightButton.setText(title);
        rightButton.setVisibility(View.VISIBLE);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeHelper.getSwipeBackLayout();
    }

    @Override
    public void onBackPressed() {
        // Back pops the top fragment while the back stack has one; otherwise it closes the screen.
        boolean popsFragment = getSupportFragmentManager().getBackStackEntryCount() > 0;
        // The back-stack count is read before super, because super may pop an entry and change it.
        super.onBackPressed();
        if (!popsFragment) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate and before any setContentView call, so getSwipeBackLayout
        // and setGestureDisabled work there.
        swipeHelper = new SwipeBackHelper(this);
        swipeHelper.onActivityCreate();

        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();

        // Kept so setContentView can look up the content stub inside the window's content area.
        contentFrame = (FrameLayout) decorView.findViewById(android.R.id.content);
    }

    /**
     * The default left-icon action goes back, following the onBackPressed rules.
     */
    public void onLeftIvClicked(View view) {
        onBackPressed();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeHelper.onPostCreate();
    }

    /**
     * Empty hooks; subclasses override them to react to the right button or right icon.
     */
    public void onRightBtnClicked(View view) {

    }

    public void onRightIvClicked(View view) {
    }

    @Override
    public void setContentView(int layoutResId) {
        // Whatever id is passed, the window gets base_layout, and the id is only inflated into its
        // content stub; each call replaces the whole hierarchy, so the stubs are fresh every time.
        super.setContentView(R.layout.base_layout);

        ViewStub titleStub = (ViewStub) findViewById(R.id.title_bar_stub);
        if (titleLayoutRes != -1) {
            titleStub.setLayoutResource(titleLayoutRes);
        }
        titleBar = (RelativeLayout) titleStub.inflate();

        // Only the right button gets this touch listener; the two icons get click handling only.
        ButtonTouchListener titleTouchListener = new ButtonTouchListener();

        leftIcon = (ImageView) findViewById(R.id.title_left_iv);
        leftIcon.setOnClickListener(titleClickListener);

        rightButton = (Button) findViewById(R.id.title_right_btn);
        rightButton.setOnClickListener(titleClickListener);
        rightButton.setOnTouchListener(titleTouchListener);

        rightIcon = (ImageView) findViewById(R.id.title_right_iv);
        rightIcon.setOnClickListener(titleClickListener);

        titleBar.setVisibility(titleHidden ? View.GONE : View.VISIBLE);

        ViewStub contentStub = (ViewStub) contentFrame.findViewById(R.id.content_view_stub);
        contentStub.setLayoutResource(layoutResId);
        contentContainer = (ViewGroup) contentStub.inflate();

        // Runs after contentContainer is set, because setTitleBarShown changes its layout params.
        setTitleBarShown(!titleHidden);

        // Swipe-back starts off; a subclass calls setGestureDisabled(false) to allow it.
        setGestureDisabled(true);
    }

    @Override
    public void setContentView(View view) {
        // Builds the base frame around an empty layout, then adds the given view to that layout's
        // root container.
        setContentView(R.layout.passport_base_empty_layout);
        contentContainer.addView(view);
    }
}
