/*
 * Keeps a list of three fragments in one container, where index 1 is the start page, and switches
 * between them with a bottom bar. The record button and the Back key act according to currentPage,
 * the last index shown. onCreate starts location updates that store coordinates in Preferences, a
 * receiver that republishes screen on/off broadcasts to EventScreenOnOff, the post-startup service
 * and an update check. onDestroy undoes the receiver, location and update work. InnerEventHandler
 * shows or hides the bottom bar when EventMainPageBottomBarShow is raised.
 */
package com.baidu.exp.cam.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bolts.Task;
import com.baidu.common.preference.Preferences;
import com.baidu.common.event.EventHandler;
import com.baidu.common.router.IntentRouter;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.core.activity.KsTitleActivity;
import com.baidu.exp.cam.core.support.AppUpdater;
import com.baidu.exp.cam.core.support.LocationHelper;
import com.baidu.exp.cam.core.intentconfig.VideoRecordActivityConfig;
import com.baidu.exp.cam.core.user.UserManager;
import com.baidu.exp.cam.event.EventMainPageBottomBarShow;
import com.baidu.exp.cam.event.EventScreenOnOff;
import com.baidu.exp.cam.fragment.ChallengeFragment;
import com.baidu.exp.cam.fragment.MainPageFragment;
import com.baidu.exp.cam.fragment.UserSelfFragment;
import com.baidu.exp.cam.service.PostStartupService;
import com.baidu.iknow.yap.core.EventNotifier;
import com.baidu.location.BDLocation;
import com.baidu.location.c_2;

import java.util.ArrayList;

/**
 * Main page hosting the challenge, main and user fragments.
 *
 */
public class MainScrollPageActivity extends KsTitleActivity implements View.OnClickListener {
    private Button challengeButton;
    private ImageButton recordButton;
    private Button meButton;
    private TextView mainText;
    private FrameLayout contentLayout;

    private View bottomBar;

    /**
     * Package-private so MainScrollPageActivityExtraInjector can set it from "page_index";
     * onNewIntent shows this index unless it is -1.
     */
    int pageIndex = 1;
    // Receives screen on/off broadcasts
    private BroadcastReceiver screenReceiver;
    private LocationHelper locationHelper;
    private FragmentManager fragmentManager;
    /**
     * List positions 0, 1 and 2 are the tab indices used by showFragment, onClick and onKeyUp.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Updated only when showFragment finds a fragment at the index; onClick and onKeyUp branch on
     * it.
     */
    private int currentPage = 1;
    private AppUpdater appUpdater;

    /**
     * Position 1 shows both side tabs unselected, along with the record icon and record text.
     * Position 0 or 2 highlights that tab and sets the pressed record icon and the main_page
     * label. Any other value changes the record button and text but leaves the tab icons alone.
     */
    private void updateTabs(int position) {
        if (position != 1) {
            Drawable selectedTabIcon;
            Drawable unSelectedTabIcon;

            recordButton.setImageResource(R.drawable.btn_main_recodvideo_press);
            mainText.setVisibility(View.VISIBLE);
            mainText.setText(R.string.main_page);
            if (position == 0) {
                selectedTabIcon = getResources().getDrawable(R.drawable.btn_main_challenge_normal);
                unSelectedTabIcon = getResources().getDrawable(R.drawable.btn_main_me);
                // setCompoundDrawables draws with each drawable's own bounds, so the bounds must
                // be set first or the icons get no size.
                selectedTabIcon.setBounds(0, 0, selectedTabIcon.getMinimumWidth(),
                        selectedTabIcon.getMinimumHeight());
                unSelectedTabIcon.setBounds(0, 0, unSelectedTabIcon.getMinimumWidth(),
                        unSelectedTabIcon.getMinimumHeight());

                meButton.setCompoundDrawables(null, unSelectedTabIcon, null, null);
                challengeButton.setCompoundDrawables(null, selectedTabIcon, null, null);
            } else if (position == 2) {
                selectedTabIcon = getResources().getDrawable(R.drawable.btn_main_me_press);
                unSelectedTabIcon = getResources().getDrawable(R.drawable.btn_main_challenge);
                selectedTabIcon.setBounds(0, 0, selectedTabIcon.getMinimumWidth(),
                        selectedTabIcon.getMinimumHeight());
                unSelectedTabIcon.setBounds(0, 0, unSelectedTabIcon.getMinimumWidth(),
                        unSelectedTabIcon.getMinimumHeight());

                meButton.setCompoundDrawables(null, selectedTabIcon, null, null);
                challengeButton.setCompoundDrawables(null, unSelectedTabIcon, null, null);
            }
        } else {

            Drawable meTabIcon;
            Drawable challengeTabIcon;

            meTabIcon = getResources().getDrawable(R.drawable.btn_main_me);
            challengeTabIcon = getResources().getDrawable(R.drawable.btn_main_challenge);

            meTabIcon.setBounds(0, 0, meTabIcon.getMinimumWidth(),
                    meTabIcon.getMinimumHeight());
            challengeTabIcon.setBounds(0, 0, challengeTabIcon.getMinimumWidth(),
                    challengeTabIcon.getMinimumHeight());

            recordButton.setImageResource(R.drawable.btn_main_recordvideo);
            mainText.setText(R.string.main_page_recod_text);

            meButton.setCompoundDrawables(null, meTabIcon, null, null);
            challengeButton.setCompoundDrawables(null, challengeTabIcon, null, null);
        }
    }

    /**
     * An index outside 0 to 2, for example a pageIndex taken from the intent, makes fragments.get
     * throw IndexOutOfBoundsException.
     */
    private synchronized void showFragment(int index) {
        Fragment fragment;
        FragmentTransaction transaction;
        if (fragments.get(index) == null) {
            // nothing todo
        } else {
            currentPage = index;
            // A fragment not yet attached simply replaces whatever the container holds.
            if (fragments.get(index).isAdded() == false) {
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.mian_content, fragments.get(index));
                transaction.commit();
            } else {
                // If the fragment is already attached, all three are rebuilt and the new one at
                // the index goes into the container. Tapping the me tab twice therefore shows a
                // fresh UserSelfFragment the second time, and the old instances are no longer kept
                // in the list.
                fragments.clear();
                fragment = new ChallengeFragment();
                fragments.add(fragment);
                fragment = new MainPageFragment();
                fragments.add(fragment);
                fragment = new UserSelfFragment();
                fragments.add(fragment);
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.mian_content, fragments.get(index));
                transaction.commit();
            }
        }
        // The tabs are redrawn even when the null branch showed nothing.
        updateTabs(index);
    }

    private c_2 locationListener = new c_2() {
        @Override
        public void a(BDLocation result) {
            // 167 is treated as a failed location result
            if (result == null || result.f() == 167) {
                return;
            }
            // Later readers of these preferences must use these key strings exactly as spelled.
            Preferences.put("latitude", result.b());
            Preferences.put("lontitude", result.c());
        }
    };

    private void initViews() {
        contentLayout = (FrameLayout) findViewById(R.id.mian_content);
        bottomBar = findViewById(R.id.bottom_bar_rl);
        mainText = (TextView) findViewById(R.id.main_text);
        findViewById(R.id.challenge_button).setOnClickListener(this);
        findViewById(R.id.record_button).setOnClickListener(this);
        findViewById(R.id.me_button).setOnClickListener(this);

        meButton = (Button) findViewById(R.id.me_button);
        challengeButton = (Button) findViewById(R.id.challenge_button);
        recordButton = (ImageButton) findViewById(R.id.record_button);
    }

    /**
     * Init three fragments.
     */
    private void initFragments() {
        // Clearing first keeps the list at exactly three entries if this runs again.
        fragments.clear();
        Fragment fragment;
        fragment = new ChallengeFragment();
        fragments.add(fragment);
        fragment = new MainPageFragment();
        fragments.add(fragment);
        fragment = new UserSelfFragment();
        fragments.add(fragment);
        // Assigned here, before any showFragment call, because showFragment uses it to begin
        // transactions.
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction;
        // Only the main page fragment is attached at startup, matching currentPage's default of 1;
        // the other two are attached on demand by showFragment.
        if (fragments.get(1).isAdded() == false) {
            transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.mian_content, fragments.get(1));
            transaction.commit();
        }
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public EventHandler createLifecycleHelper() {
        return new InnerEventHandler(this);
    }

    class InnerEventHandler extends EventHandler implements EventMainPageBottomBarShow {
        public InnerEventHandler(Context context) {
            super(context);
        }
        @Override
        public void mainPageBottonBarShow(boolean show) {
            if (show) {
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                // The margin reserves room for the bar; hiding sets it to 0 so the content can use
                // that space.
                params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.ds110);
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                params.bottomMargin = 0;
                bottomBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_button:
                showFragment(2);
                break;
            case R.id.challenge_button:
                showFragment(0);
                break;
            case R.id.record_button:
                // On the main page the button records a video, or starts login when no user is
                // logged in; on any other page it returns to the main page.
                if (currentPage == 1) {
                    if (UserManager.getInstance().isLoggedIn()) {
                        IntentRouter.runUnlessDebounced(VideoRecordActivityConfig.createConfig(this));
                    } else {
                        UserManager.getInstance().loginPassport(MainScrollPageActivity.this);
                    }
                } else {
                    // Return to the main page fragment
                    showFragment(1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_scroll_page);
        setTitleBarShown(false);
        locationHelper = LocationHelper.getInstance();
        // Paired with unregisterListener and stop in onDestroy, so updates run only while this
        // activity exists.
        locationHelper.registerListener(locationListener);
        locationHelper.start();
        screenReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Every other action allowed by the filter, which is ACTION_SCREEN_ON, is reported
                // as true.
                if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                    EventNotifier.get(EventScreenOnOff.class).onScreenChange(false);
                } else {
                    EventNotifier.get(EventScreenOnOff.class).onScreenChange(true);
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, filter);

        // The callable returns null only because Task.call needs a return value; nothing reads the
        // result.
        Task.call(() -> {
            Intent serviceIntent = new Intent(MainScrollPageActivity.this, PostStartupService.class);
            startService(serviceIntent);
            return null;
        });

        // User info is fetched only for a logged-in user.
        if (UserManager.getInstance().isLoggedIn()) {
            UserManager.getInstance().fetchUserInfo();
        }
        initViews();
        initFragments();
        // The same instance checks for an update here and is cancelled in onDestroy.
        appUpdater = new AppUpdater();
        appUpdater.checkUpdate(this, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        // Removes the listener before stopping so it gets no further results once this activity is
        // gone.
        locationHelper.unregisterListener(locationListener);
        locationHelper.stop();
        appUpdater.cancelUpdate(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the challenge page, Back first steps back inside the fragment; only when it can
            // go no further does it switch to the main page.
            if (currentPage == 0) {
                // The cast holds because index 0 always holds a ChallengeFragment, possibly a new
                // one rebuilt by showFragment.
                ChallengeFragment fragment =
                        (ChallengeFragment) fragments.get(0);
                if (fragment.canGoBack()) {
                    fragment.goBack();
                    return true;
                } else {
                    showFragment(1);
                    // Re-shows the bar and its margin in case mainPageBottonBarShow(false) hid
                    // them while on the challenge page.
                    EventNotifier.get(EventMainPageBottomBarShow.class).mainPageBottonBarShow(true);
                    return true;
                }
            } else if (currentPage == 2) {
                // Back from the user page returns to the main page rather than leaving.
                showFragment(1);
                return true;
            } else {
                // Back on the main page, or on any other currentPage value, closes the activity.
                finish();
                return true;
            }
        }

        // Keys other than Back take the default handling.
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("tag", "new intent");
        // pageIndex is set only by the injector; it keeps its default of 1, the main page, unless
        // "page_index" changed it.
        if (pageIndex != -1) {
            showFragment(pageIndex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
