/*
 * Sends a shareMethod message into WebActivity's web view through the JavaScript interface that
 * BridgeWebView registers, as a page would. The main looper is drained, and the object obtained
 * from a_2.b for the activity must then hold the message's title and detail link plus the LIGHT
 * theme.
 */
package com.baidu.exp.cam.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.cloudsdk.social.share.a_2;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.core.intentconfig.WebActivityConfig;
import com.baidu.exp.cam.core.jsbridge.BridgeWebView;

import org.joor.Reflect;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    @Test
    public void shareHandlerOpensTheSharePanel() throws Exception {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, WebActivityConfig
                .createConfig(RuntimeEnvironment.getApplication(), "http://127.0.0.1/challenge").getIntent()).setup().get();
        BridgeWebView web = (BridgeWebView) activity.findViewById(R.id.webView);
        // NATIVE_NAME is read with jOOR, and the shadow returns the object registered under that
        // name.
        Object bridge = shadowOf(web).getJavascriptInterface(Reflect.onClass(BridgeWebView.class).<String>get("NATIVE_NAME"));
        Method send = bridge.getClass().getMethod("send", String.class);
        // Reflection on an object's runtime class can fail on access if that class is not public,
        // so access is forced.
        send.setAccessible(true);
        // data is itself a JSON string nested in the outer message, which is why its quotes are
        // escaped twice.
        send.invoke(bridge, "{\"handlerName\":\"shareMethod\",\"data\":\"{\\\"challengeTitle\\\":\\\"Jump\\\","
                + "\\\"challengeDetailUrl\\\":\\\"http://127.0.0.1/c/1\\\"}\"}");
        shadowOf(Looper.getMainLooper()).idle();

        a_2 panel = a_2.b(activity);
        assertEquals("Jump", panel.shownContent.title);
        assertEquals("http://127.0.0.1/c/1", panel.shownContent.linkUrl);
        assertEquals(a_2.a_3.LIGHT, panel.shownTheme);
    }
}
