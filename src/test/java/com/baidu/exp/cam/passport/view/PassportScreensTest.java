/*
 * Tests the login screens with the session helper and the test server. openLogin starts a login
 * through UserManager with a callback that records each outcome in order, then builds the started
 * LoginActivity from that intent. The page's authorization listener and its social login handler
 * are reached through private fields of the passport page's web view, so tests can fire success,
 * failure and social results as the page would. The other tests cover the phone binding and user
 * name screens.
 */
package com.baidu.exp.cam.passport.view;

import com.baidu.exp.cam.TestServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.exp.cam.R;
import com.baidu.exp.cam.core.user.UserManager;
import com.baidu.exp.cam.passport.callback.AuthRequestListener;
import com.baidu.sapi2.TestSession;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.enums.SocialType;

import org.joor.Reflect;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PassportScreensTest {
    @Rule
    public TestServer env = new TestServer();
    /**
     * Records callback results in call order. Tests compare its string form, so one success and
     * nothing else reads as [success].
     */
    private final List<String> outcomes = new ArrayList<>();

    private LoginActivity openLogin() {
        UserManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserManager.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                outcomes.add("success");
            }

            @Override
            public void onLoginFailure() {
                outcomes.add("failure");
            }
        });
        // login only starts an activity; building LoginActivity from the captured intent gives the
        // screen the same extras.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, started);
        // setup runs the activity through create, start and resume, so the passport page and its
        // web view exist before the tests reach their fields.
        return controller.setup().get();
    }

    private static AuthorizationListener pageListener(LoginActivity activity) {
        return Reflect.on(activity).field("passportPage").call("getWebView").field("authorizationListener").get();
    }

    @Test
    public void loginSuccessFetchesUserAndClosesScreen() throws Exception {
        LoginActivity activity = openLogin();
        // Placed before onSuccess so that the user fetch that follows finds a session for uid 900.
        TestSession.place("900", "bduss-900");
        pageListener(activity).onSuccess();
        // The screen finishes only after the user fetch completes, so waiting on isFinishing also
        // waits for the stored user.
        TestSession.await(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals("[success]", outcomes.toString());
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals("user1", UserManager.getInstance().getUser().userName);

        // logout takes effect at once, and no wait is needed before isLoggedIn reports false.
        UserManager.getInstance().logout();
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void loginFailureShowsMessageAndStaysLoggedOut() throws Exception {
        LoginActivity activity = openLogin();
        // Only the message text is checked: it must reach the toast, the screen stays open and no
        // user is stored.
        pageListener(activity).onFailed(7, "wrong password");
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void socialLoginFailureResultShowsMessage() {
        LoginActivity activity = openLogin();
        android.os.Handler social = Reflect.on(activity).field("passportPage").call("getWebView").field("socialLoginHandler").get();
        // The message what is QQ's type. The handler starts the social login screen for a result,
        // and the asserts expect 1 in its social_type extra.
        social.handleMessage(android.os.Message.obtain(social, SocialType.QQ.getType()));
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(1, started.getIntExtra("social_type", 0));

        // Feeds back a result with code 1002 and a result_msg extra. The message must be toasted
        // and no user stored.
        shadowOf(activity).receiveResult(started, 1002, new Intent().putExtra("result_msg", "denied"));
        assertEquals("denied", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void phoneBindSubmitsTheCodeAfterRequestingIt() {
        List<String> calls = new ArrayList<>();
        // Replaces the manager's private listener, so phone and code submissions are recorded in
        // calls and not sent.
        Reflect.on(com.baidu.exp.cam.passport.PassportManager.getInstance()).set("authRequestListener", new AuthRequestListener() {
            @Override
            public void requestAuth(String phone, PassportView view) {
                calls.add("code for " + phone);
            }

            @Override
            public void requestAuthWithExtra(String phone, String code, PassportView view) {
                calls.add("bind " + phone + " with " + code);
            }
        });
        PhoneBindActivity activity = Robolectric.buildActivity(PhoneBindActivity.class).setup().get();
        EditText box = activity.findViewById(R.id.input_box);
        box.setText("13800000000");
        // The first submit sends only the phone number and switches the box hint to the code
        // prompt. The second submit then sends the phone and the code together.
        activity.findViewById(R.id.submit_button).performClick();
        assertEquals(activity.getString(R.string.input_code_hint), box.getHint().toString());
        box.setText("123456");
        activity.findViewById(R.id.submit_button).performClick();
        // Cleared before the final assert, so the shared singleton does not carry this listener
        // into later tests.
        Reflect.on(com.baidu.exp.cam.passport.PassportManager.getInstance()).set("authRequestListener", null);
        assertEquals("[code for 13800000000, bind 13800000000 with 123456]", calls.toString());
    }

    @Test
    public void fillUnameRefusesBadNamesAndShowsNetworkTip() throws Exception {
        FillUnameActivity activity = Robolectric.buildActivity(FillUnameActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.username);
        // Done starts disabled while the name box is empty.
        assertFalse(activity.findViewById(R.id.done).isEnabled());

        // An all-digit name is refused with the name-limit alert.
        name.setText("12345");
        activity.findViewById(R.id.done).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.sapi_username_limit), shadowOf(alert).getMessage().toString());

        // A valid name goes to the server. The failure is reported in error_text, and Done is
        // enabled again so the user can retry.
        name.setText("abc_1");
        activity.findViewById(R.id.done).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.sapi_network_fail), ((TextView) activity.findViewById(R.id.error_text)).getText().toString());
        assertTrue(activity.findViewById(R.id.done).isEnabled());
    }
}
