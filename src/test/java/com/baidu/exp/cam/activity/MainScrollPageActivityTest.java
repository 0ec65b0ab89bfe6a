/*
 * Tests the main scrolling page against a per-test server: the record button's login gate, the
 * bottom bar hiding on its event and returning on back, the update dialog for a newer offer, and a
 * location fix being stored. setUp clears the updater and location singletons, so each test's
 * activity builds new ones, and tearDown removes the offer property so later tests see no offer.
 * Every launch idles the main looper so work posted during creation has run before any assertion.
 */
package com.baidu.exp.cam.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.clientupdate.ClientUpdater;
import com.baidu.common.preference.Preferences;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.TestServer;
import com.baidu.exp.cam.core.support.LocationHelper;
import com.baidu.exp.cam.event.EventMainPageBottomBarShow;
import com.baidu.exp.cam.passport.view.LoginActivity;
import com.baidu.iknow.yap.core.EventNotifier;
import com.baidu.sapi2.TestSession;

import org.joor.Reflect;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScrollPageActivityTest {
    @Rule
    public TestServer env = new TestServer();

    @Before
    public void setUp() throws Exception {
        // Clearing the static instances makes the next getInstance build new ones inside this
        // test's application.
        Reflect.onClass(ClientUpdater.class).set("instance", null);
        Reflect.onClass(LocationHelper.class).set("instance", null);
        // The test clock starts on the epoch day, when a stored time of 0 reads as a dialog shown today.
        ShadowSystemClock.advanceBy(Duration.ofDays(2));
    }

    @After
    public void tearDown() {
        System.clearProperty(ClientUpdater.OFFER_PROPERTY);
    }

    private MainScrollPageActivity launch() {
        MainScrollPageActivity activity = Robolectric.setupActivity(MainScrollPageActivity.class);
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private String nextStarted() {
        // Returns the class of the next started activity not yet taken, so each call checks one
        // start in order; if nothing was started, getNextStartedActivity returns null and this
        // throws NullPointerException.
        return shadowOf(env.app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void recordButtonOpensRecorderWhenLoggedInElseLogin() {
        MainScrollPageActivity activity = launch();
        activity.findViewById(R.id.record_button).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted());

        // Only the session is placed this time, and the second click on the same activity must now
        // open the recorder.
        TestSession.place("501", "bd-1");
        activity.findViewById(R.id.record_button).performClick();
        assertEquals(VideoRecordActivity.class.getName(), nextStarted());
    }

    @Test
    public void bottomBarHidesOnItsEventAndBackFromChallengesRestoresIt() {
        MainScrollPageActivity activity = launch();
        View bar = activity.findViewById(R.id.bottom_bar_rl);
        View content = activity.findViewById(R.id.mian_content);
        // The challenges tab is opened first, because the back step below checks the return from
        // it.
        activity.findViewById(R.id.challenge_button).performClick();
        EventNotifier.get(EventMainPageBottomBarShow.class).mainPageBottonBarShow(false);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, bar.getVisibility());
        // With the bar gone, the content's bottom margin drops to 0; after back it returns to the
        // ds110 dimension in pixels.
        assertEquals(0, ((RelativeLayout.LayoutParams) content.getLayoutParams()).bottomMargin);

        // onKeyUp is called directly rather than by dispatching a key event, so only the
        // activity's own back handling runs.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(activity.getResources().getDimensionPixelOffset(R.dimen.ds110),
                ((RelativeLayout.LayoutParams) content.getLayoutParams()).bottomMargin);
    }

    @Test
    public void newerOfferShowsUpdateDialog() throws Exception {
        File offer = File.createTempFile("offer", ".json");
        // The offer file named by the property has versionCode 2 and a changelog, and the dialog's
        // message is expected to be that changelog text.
        Files.write(offer.toPath(), "{\"versionCode\":2,\"changelog\":\"faster\",\"url\":\"x.apk\"}".getBytes(StandardCharsets.UTF_8));
        System.setProperty(ClientUpdater.OFFER_PROPERTY, offer.getPath());
        launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("faster", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void locationFixLandsInPreferences() {
        launch();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        // The fix is stamped with the test clock, which setUp moved two days past the epoch.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) env.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(getMainLooper()).idle();
        // The keys are read exactly as the page stores them, "latitude" and "lontitude"; the 1e-9
        // tolerance allows only for double rounding.
        assertEquals(39.9, Preferences.getDouble("latitude", 0), 1e-9);
        assertEquals(116.4, Preferences.getDouble("lontitude", 0), 1e-9);
    }
}
