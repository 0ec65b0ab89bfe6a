/*
 * Injects the bridge shim each time the owning BridgeWebView finishes loading a page, so every new
 * page gets window.JsBridge. The shim's own guard makes a repeat injection on the same page
 * harmless.
 */
package com.baidu.exp.cam.core.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Injects the page side of the bridge whenever a page finishes loading.
 */
public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.injectBridge();
    }
}
