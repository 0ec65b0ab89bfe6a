/*
 * Round-trips messages through BridgeWebView's JavaScript interface in both directions.
 * sendFromPage acts as the page: it calls the injected object's send with a JSON message and
 * drains the main looper. A native handler receives the data, and its answer is evaluated as
 * script carrying a responseId equal to the page's callbackId. A native callHandler then emits
 * script with callbackId native_1. A page reply naming that id reaches the callback, with
 * responseData passed through as a string.
 */
package com.baidu.exp.cam.core.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewTest {
    private static void sendFromPage(BridgeWebView webView, String json) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface(BridgeWebView.NATIVE_NAME);
        Method send = bridge.getClass().getMethod("send", String.class);
        // Forces access in case the injected object's runtime class is not public.
        send.setAccessible(true);
        send.invoke(bridge, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messagesReachHandlersAndAnswersReachCallbacks() throws Exception {
        // A bare Activity is enough to host the view.
        BridgeWebView webView = new BridgeWebView(Robolectric.setupActivity(Activity.class));
        final List<String> received = new ArrayList<>();
        webView.registerHandler("gotoDetail", new JsBridgeHandler() {
            @Override
            public void handle(String data, JsResponseCallback callback) {
                received.add(data);
                callback.onResponse("opened");
            }
        });

        sendFromPage(webView, "{\"handlerName\":\"gotoDetail\",\"data\":\"s1\",\"callbackId\":\"js_1\"}");
        assertEquals("[s1]", received.toString());
        // The shadow records the last script given to evaluateJavascript, which is where the
        // bridge's reply to the page appears.
        String reply = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(reply, reply.contains("\"responseId\":\"js_1\"") && reply.contains("\"responseData\":\"opened\""));

        webView.callHandler("ShareSkill", "", new JsResponseCallback() {
            @Override
            public void onResponse(String data) {
                received.add(data);
            }
        });
        // The first native call in a fresh view gets the id native_1.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"callbackId\":\"native_1\""));
        sendFromPage(webView, "{\"responseId\":\"native_1\",\"responseData\":\"{\\\"title\\\":\\\"t\\\"}\"}");
        // The callback receives the responseData text exactly as sent, still as JSON text rather
        // than a parsed object.
        assertEquals("[s1, {\"title\":\"t\"}]", received.toString());
    }
}
