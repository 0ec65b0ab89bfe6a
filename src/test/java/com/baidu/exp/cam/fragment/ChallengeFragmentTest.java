/*
 * Drives the challenge tab of the main screen, which hosts a bridge web view. setUp places a
 * session, opens the tab and keeps the web view. The tests then check the loaded URL and its
 * cookies, call JavaScript bridge handlers as the page would, and fake a load error. Handlers are
 * invoked through the reflected send method of the interface registered as JsBridgeNative. Each
 * call idles the main looper so that started activities and view changes are visible before the
 * asserts.
 */
package com.baidu.exp.cam.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;

import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.cloudsdk.social.share.a_2;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.TestServer;
import com.baidu.exp.cam.activity.MainScrollPageActivity;
import com.baidu.exp.cam.activity.VideoDetailActivity;
import com.baidu.exp.cam.activity.UserPageActivity;
import com.baidu.exp.cam.activity.VideoRecordActivity;
import com.baidu.exp.cam.core.intentconfig.UserPageActivityConfig;
import com.baidu.exp.cam.core.intentconfig.VideoDetailActivityConfig;
import com.baidu.exp.cam.core.intentconfig.VideoRecordActivityConfig;
import com.baidu.exp.cam.core.jsbridge.BridgeWebView;
import com.baidu.exp.cam.core.support.ExpCamConfig;
import com.baidu.exp.cam.passport.view.LoginActivity;
import com.baidu.sapi2.TestSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class ChallengeFragmentTest {
    @Rule
    public TestServer env = new TestServer();
    private MainScrollPageActivity activity;
    private BridgeWebView webView;

    @Before
    public void setUp() throws Exception {
        // Placed before the activity starts, so the cookies written for the page carry this BDUSS
        // value.
        TestSession.place("501", "bd-1");
        activity = Robolectric.setupActivity(MainScrollPageActivity.class);
        activity.findViewById(R.id.challenge_button).performClick();
        // Runs the work posted by the tab switch, so the web view exists and has loaded its page
        // before findViewById.
        shadowOf(getMainLooper()).idle();
        webView = (BridgeWebView) activity.findViewById(R.id.webView);
    }

    /**
     * Builds the bridge message JSON by hand. data is embedded as a string with its double quotes
     * escaped, so JSON payloads such as the userId object reach the handler as one string field.
     * Every call uses callback id js_1.
     */
    private void call(String handler, String data) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("JsBridgeNative");
        Method send = bridge.getClass().getMethod("send", String.class);
        // Lets reflection invoke send even when the bridge class is not accessible from this
        // package.
        send.setAccessible(true);
        send.invoke(bridge, "{\"handlerName\":\"" + handler + "\",\"data\":\"" + data.replace("\"", "\\\"")
                + "\",\"callbackId\":\"js_1\"}");
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Pops the next started activity intent and fails if it targets another screen, so the handler
     * calls must be checked in the order they started activities.
     */
    private Intent nextStarted(Class<?> screen) {
        Intent intent = shadowOf(env.app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void listPageLoadsWithTheAppsCookies() {
        String url = ExpCamConfig.getHost() + "/douwan/challenge/list";
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(url);
        // Passing the cookie string as the failure message shows the whole string when either
        // value is missing.
        assertTrue(cookies, cookies.contains("BDUSS=bd-1") && cookies.contains("DW_NATIVE=android"));
    }

    @Test
    public void pageHandlersOpenScreensGoBackAndShare() throws Exception {
        // gotoDetail takes the bare id as data, while gotoUserCenter and StartRecordMethod take
        // JSON strings that the handlers parse.
        call("gotoDetail", "s7");
        assertEquals("s7", nextStarted(VideoDetailActivity.class).getStringExtra(VideoDetailActivityConfig.INPUT_VIDEO_ID));
        call("gotoUserCenter", "{\"userId\":\"10001\"}");
        assertEquals("10001", nextStarted(UserPageActivity.class).getStringExtra(UserPageActivityConfig.INPUT_USER_ID));
        call("StartRecordMethod", "{\"challengeId\":\"c1\",\"challengeTitle\":\"Jump\"}");
        assertEquals("c1", nextStarted(VideoRecordActivity.class).getStringExtra(VideoRecordActivityConfig.INPUT_CHALLENGE_ID));
        call("LoginMethod", "");
        nextStarted(LoginActivity.class);

        // Two history entries give OnBack a page to return to; the shadow then counts exactly one
        // goBack call.
        shadowOf(webView).pushEntryToHistory(ExpCamConfig.getHost() + "/douwan/challenge/list");
        shadowOf(webView).pushEntryToHistory(ExpCamConfig.getHost() + "/douwan/challenge/detail?id=c1");
        call("OnBack", "");
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        // The share handler reads the title and link from the JSON data, and the shown content
        // must also carry image data.
        call("shareMethod", "{\"challengeTitleContent\":\"Jump\",\"challengeDetailUrl\":\"http://h/c1\"}");
        ShareContent shown = a_2.b(activity).shownContent;
        assertEquals("Jump", shown.title);
        assertEquals("http://h/c1", shown.linkUrl);
        assertNotNull(shown.imageData);
    }

    @Test
    public void loadErrorShowsErrorView() {
        // Calls the client directly in page order: started, error, finished. The error view must
        // still be visible after onPageFinished, and the web view gone.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String url = webView.getUrl();
        client.onPageStarted(webView, url, null);
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", url);
        client.onPageFinished(webView, url);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.load_error).getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
    }
}
