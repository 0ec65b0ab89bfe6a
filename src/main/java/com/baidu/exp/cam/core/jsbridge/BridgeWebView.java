/*
 * Links page script and native code with one message channel in each direction. Native calls go
 * through dispatch, which evaluates JsBridge._receive with the JSON message. Page calls arrive
 * through the JavascriptInterface and are re-posted to the main thread before receive handles
 * them. Each side keeps its own pending-callback map keyed by ids it creates, js_N in the page and
 * native_N here, and a reply carries that id back as responseId. BridgeWebViewClient re-injects
 * the shim after every page load, because a new page starts without it.
 */
package com.baidu.exp.cam.core.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView with a message bridge. The page gets window.JsBridge (injected when a page finishes)
 * with callHandler(name, data, callback) and registerHandler(name, handler); messages are JSON
 * objects {handlerName, data, callbackId} or {responseId, responseData}, sent to the native side
 * through JsBridgeNative.send and to the page through JsBridge._receive.
 */
@SuppressLint("SetJavaScriptEnabled")
public class BridgeWebView extends WebView {
    static final String NATIVE_NAME = "JsBridgeNative";
    /**
     * The shim returns at once if window.JsBridge already exists, so a repeat injection on the
     * same page keeps its handlers and pending callbacks. It fires a JsBridgeReady event so page
     * code can wait until the bridge is present.
     */
    private static final String SHIM = "(function(){if(window.JsBridge)return;var cbs={},seq=0,handlers={};"
            + "function send(m){JsBridgeNative.send(JSON.stringify(m));}"
            + "window.JsBridge={registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){var m={handlerName:n,data:d};if(cb){m.callbackId='js_'+(++seq);cbs[m.callbackId]=cb;}send(m);},"
            + "_receive:function(m){if(m.responseId){var c=cbs[m.responseId];delete cbs[m.responseId];if(c)c(m.responseData);return;}"
            + "var h=handlers[m.handlerName];if(h)h(m.data,function(r){if(m.callbackId)send({responseId:m.callbackId,responseData:r});});}};"
            + "document.dispatchEvent(new Event('JsBridgeReady'));})();";

    /**
     * Handlers by name; registering the same name again replaces the earlier handler.
     */
    private final Map<String, JsBridgeHandler> handlers = new HashMap<>();
    /**
     * Pending native callbacks keyed by callbackId. Each entry is removed when its reply arrives;
     * one whose reply never comes stays in the map.
     */
    private final Map<String, JsResponseCallback> callbacks = new HashMap<>();
    /**
     * Used for any handlerName that has no registered handler, including a message without a name.
     */
    private JsBridgeHandler defaultHandler = new DefaultJsBridgeHandler();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only ever incremented, so the first id is native_1 and ids within one view never repeat.
     */
    private long callbackSeq;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // WebView calls JavascriptInterface methods on a background thread. The post to the main
        // looper makes the maps, the handlers and evaluateJavascript all run on the main thread.
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void send(final String message) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        receive(message);
                    }
                });
            }
        }, NATIVE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String name, JsBridgeHandler handler) {
        handlers.put(name, handler);
    }

    public void setDefaultHandler(JsBridgeHandler handler) {
        defaultHandler = handler;
    }

    /**
     * Without a callback no callbackId is sent, so the shim drops the page handler's reply. data
     * travels as a JSON string value; for example, {"a":1} arrives in the page as a string, not as
     * an object.
     */
    public void callHandler(String name, String data, JsResponseCallback callback) {
        try {
            JSONObject message = new JSONObject().put("handlerName", name).put("data", data);
            if (callback != null) {
                String id = "native_" + (++callbackSeq);
                callbacks.put(id, callback);
                message.put("callbackId", id);
            }
            // Precondition: the current page must already have the shim, otherwise
            // JsBridge._receive is undefined there and the message is lost.
            dispatch(message);
        } catch (JSONException ignored) {
        }
    }

    void injectBridge() {
        evaluateJavascript(SHIM, null);
    }

    private void dispatch(JSONObject message) {
        // JSONObject's text form is a valid JavaScript object literal, so the page receives an
        // object rather than a string it would have to parse.
        evaluateJavascript("JsBridge._receive(" + message + ");", null);
    }

    /**
     * A message with a responseId is a reply to an earlier callHandler; anything else is a request
     * from the page.
     */
    void receive(String json) {
        try {
            JSONObject message = new JSONObject(json);
            String responseId = message.optString("responseId", null);
            if (responseId != null) {
                JsResponseCallback callback = callbacks.remove(responseId);
                if (callback != null) {
                    // optString turns a non-string responseData from the page into its string
                    // form.
                    callback.onResponse(message.optString("responseData", null));
                }
                return;
            }
            final String callbackId = message.optString("callbackId", null);
            JsBridgeHandler handler = handlers.get(message.optString("handlerName"));
            if (handler == null) {
                handler = defaultHandler;
            }
            // The handler answers through this callback, which sends a reply only when the page
            // supplied a callbackId. It may be called later, but it must run on the main thread
            // because dispatch calls evaluateJavascript.
            handler.handle(message.optString("data", null), new JsResponseCallback() {
                @Override
                public void onResponse(String data) {
                    if (callbackId != null) {
                        try {
                            dispatch(new JSONObject().put("responseId", callbackId).put("responseData", data));
                        } catch (JSONException ignored) {
                        }
                    }
                }
            });
        } catch (JSONException ignored) {
        }
    }
}
