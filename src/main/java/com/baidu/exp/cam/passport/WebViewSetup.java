/*
 * Attaches shared loading decorations to a SapiWebView: a thin horizontal progress bar, a
 * no-network page whose button opens system Settings, and a timeout page whose button reloads.
 * setUp applies all three in that order, and each helper can also be called on its own.
 */
package com.baidu.exp.cam.passport;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.utils.L;

/**
 * 设置WebView的头部进度条，无网络，加载超时
 *
 */
public class WebViewSetup {
    
    // 设置WebView的头部进度条，无网络，加载超时
    public static void setUp(Context context, SapiWebView webView) {
        addProgressBar(context, webView);
        addNetworkUnavailableView(context, webView);
        addLoadingTimeoutView(context, webView);
    }
    
    
    // 添加网络不可用
    public static void addNetworkUnavailableView(final Context context, SapiWebView webView) {
        // Inflated with a null parent, so the layout root's own layout params are not applied at
        // inflation time.
        View networkUnavailable = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(AppResources.LayoutRes.layout_sapi_network_unavailable, null);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                // NEW_TASK is needed because the context may not be an Activity;
                // RESET_TASK_IF_NEEDED resets the Settings task when Android finds it needs
                // resetting.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(intent);
            }
        };
        networkUnavailable.findViewById(AppResources.IdRes.btn_network_settings).setOnClickListener(listener);
        webView.setNoNetworkView(networkUnavailable);
    }
    
    
    // 添加请求超时
    public static void addLoadingTimeoutView(Context context, final SapiWebView webView) {
        final View loadingView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(AppResources.LayoutRes.layout_sapi_loading_timeout, null);
        loadingView.findViewById(AppResources.IdRes.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posted to the web view's message queue, so hiding the timeout view and reloading
                // both run on the UI thread after the click handler returns.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // INVISIBLE hides the timeout view but keeps its layout space, unlike
                        // GONE.
                        loadingView.setVisibility(View.INVISIBLE);
                        webView.reload();
                    }
                });
            }
        });
        webView.setTimeoutView(loadingView);
    }
    
    // 添加一个进度条
    public static void addProgressBar(Context context, SapiWebView webView) {
        try {
            ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            // Width fills the parent, height is a fixed 4 pixels, and the bar sits at x 0, y 0 in
            // absolute layout terms.
            progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 4, 0, 0));
            webView.setProgressBar(progressBar);
        } catch (Throwable throwable) {
            // Any Throwable, errors included, is only logged, so the web view still works without
            // a progress bar.
            L.e(throwable);
        }
    }
}
