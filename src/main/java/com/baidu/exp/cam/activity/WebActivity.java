/*
 * Hosts a BridgeWebView that loads the page given in the "url" extra and lets that page drive
 * native screens through named JS bridge handlers: user page, recording, login, back, video detail
 * and sharing. For pages on the app's own host, it writes session and screen-size cookies into
 * CookieManager at three points: before the first load, on each resume once a page has finished,
 * and after a login started from the page. A loadFailed flag is reset when a page starts and set
 * on an error. When the page finishes, that flag decides whether the web view or the retry view is
 * shown.
 */
package com.baidu.exp.cam.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.cloudsdk.social.a.b_2;
import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.cloudsdk.social.share.a_2;
import com.baidu.common.helper.AppInfo;
import com.baidu.common.helper.NetworkUtils;
import com.baidu.common.router.IntentRouter;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.core.intentconfig.UserPageActivityConfig;
import com.baidu.exp.cam.core.intentconfig.VideoDetailActivityConfig;
import com.baidu.exp.cam.core.intentconfig.VideoRecordActivityConfig;
import com.baidu.exp.cam.core.jsbridge.BridgeWebView;
import com.baidu.exp.cam.core.jsbridge.BridgeWebViewClient;
import com.baidu.exp.cam.core.jsbridge.DefaultJsBridgeHandler;
import com.baidu.exp.cam.core.jsbridge.JsBridgeHandler;
import com.baidu.exp.cam.core.jsbridge.JsResponseCallback;
import com.baidu.exp.cam.core.net.NetRequestHandler;
import com.baidu.exp.cam.core.support.CommonUtils;
import com.baidu.exp.cam.core.support.ExpCamConfig;
import com.baidu.exp.cam.core.user.UserManager;
import com.baidu.exp.cam.jsonmodel.ShareSkillJson;
import com.baidu.exp.cam.jsonmodel.StartRecordJson;
import com.baidu.exp.cam.jsonmodel.StartUserJson;
import com.baidu.exp.cam.passport.PassportManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class WebActivity extends Activity implements View.OnClickListener {

    BridgeWebView webView;
    ProgressBar progressBar;
    View errorView;

    String url;
    /**
     * Reset in onPageStarted, set in onReceivedError, and read in onPageFinished. It depends on
     * WebView calling these in that order for a single load.
     */
    boolean loadFailed;

    /**
     * Set after the first page finishes, whether it failed or not. Until then, onResume and
     * syncCookiesIfLoggedIn skip the cookie sync that onCreate already did.
     */
    private boolean pageLoaded;

    /**
     * The share content is the challenge title, its text and its detail URL from the page's JSON.
     * QQFRIEND, WEIXIN and SINAWEIBO are the b_2 entries passed along, and the window's decor view
     * is handed over with the content.
     */
    private void share(ShareSkillJson shareSkillJson) {
        List<b_2> shareMediaList = new ArrayList<>();
        shareMediaList.add(b_2.QQFRIEND);
        shareMediaList.add(b_2.WEIXIN);
        shareMediaList.add(b_2.SINAWEIBO);
        ShareContent content = new ShareContent(shareSkillJson.challengeTitle, shareSkillJson.challengeTitleContent, shareSkillJson.challengeDetailUrl);
        com.baidu.cloudsdk.social.share.b_2.a(this).a(shareMediaList);
        a_2.b(this).a(
                getWindow().getDecorView(),
                content,
                a_2.a_3.LIGHT,
                null);
    }



    private void syncCookies() {
        // Without a url there is no host to match, so nothing is written.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String host = Uri.parse(url).getHost();
        String domain = Uri.parse(ExpCamConfig.getHost()).getHost();
        // Cookies go only to a page whose host equals the host part of ExpCamConfig.getHost(). Any
        // other site gets none of them.
        if (host != null && host.equals(domain)) {
            StringBuilder builder = new StringBuilder();
            if (!CommonUtils.isEmpty(host)) {
                builder.append(NetRequestHandler.buildCookie());
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int titleHeight = getResources().getDimensionPixelOffset(R.dimen.ds88);
                // The status bar height is not measured but taken as 25 dp. Example: on a 1080 x
                // 1920 screen at density 3 with titleHeight 132 px, the status bar is 75 px and
                // height = 1920 - 132 - 75 = 1713.
                int statusBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25.0f, dm);
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels - titleHeight - statusBarHeight;
                builder.append(";width=" + screenWidth)
                        .append(";titleHeight=" + titleHeight)
                        .append(";height=" + screenHeight)
                        .append(";DW_NATIVE=android");
                // One cookie per pair: a cookie string carries only its first name=value.
                for (String pair : builder.toString().split(";")) {
                    CookieManager.getInstance().setCookie(host, pair + ";path=/;domain=" + domain + ";");
                }
                // BDUSS is written on its own with HttpOnly, so unlike the pairs above it is not
                // readable from page scripts.
                CookieManager.getInstance().setCookie(host, "BDUSS=" + PassportManager.getInstance().getBduss() + ";path=/;domain=" + domain + ";HttpOnly");
            }
        }
    }

    public void syncCookiesIfLoggedIn() {
        if (UserManager.getInstance().isLoggedIn() && pageLoaded) {
            syncCookies();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_more) {
            // Share data is requested from the page in two ways. One is a direct call to the
            // page's ShareSkill function. The other is a bridge call whose JSON reply is parsed
            // into ShareSkillJson and shared.
            webView.loadUrl("javascript:ShareSkill()");
            webView.callHandler("ShareSkill", "", new JsResponseCallback() {
                @Override
                public void onResponse(String s) {
                    ShareSkillJson shareSkillJson = new Gson().fromJson(s,ShareSkillJson.class );
                    share(shareSkillJson);
                }
            });
        }
        if (v.getId() == R.id.top_back) {
            // Back walks the web history first and closes the screen only at the start of that
            // history. onKeyDown and the OnBack handler behave the same way.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        url = getIntent().getStringExtra("url");
        webView = (BridgeWebView) findViewById(R.id.webView);
        errorView = findViewById(R.id.load_error);
        findViewById(R.id.top_back).setOnClickListener(this);
        findViewById(R.id.top_more).setOnClickListener(this);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkConnected()) {
                    // Retry reloads the web view's current URL rather than the url extra, and does
                    // so only when a network is connected.
                    webView.loadUrl(webView.getUrl());
                } else {
                    Toast.makeText(WebActivity.this,R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // setWebContentsDebuggingEnabled exists only from KitKat on. Debugging is turned on only
        // for debuggable builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(AppInfo.isDebuggable());
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new BridgeWebViewClient(webView) {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!loadFailed) {
                    webView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                } else {
                    webView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
                pageLoaded = true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                webView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                loadFailed = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadFailed = true;
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.activity_webview_pb);
        webView.setDefaultHandler(new DefaultJsBridgeHandler());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value shows it again, so it reappears for
                // each new load.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

        });

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        CookieManager.getInstance().setAcceptCookie(true);
        // Cookies are synced before loadUrl so that the page's first request already carries them.
        syncCookies();

        if (!CommonUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            // Without a url there is nothing to show, so the activity finishes.
            finish();
        }

        webView.registerHandler("gotoUserCenter", new JsBridgeHandler() {
            @Override
            public void handle(String dataFromJS, JsResponseCallback callback) {
                // Empty data is ignored. Otherwise the userId from the JSON opens the user page.
                if (!TextUtils.isEmpty(dataFromJS)) {
                    StartUserJson startUserJson = new Gson().fromJson(dataFromJS, StartUserJson.class);
                    IntentRouter.runUnlessDebounced(UserPageActivityConfig.createConfig(WebActivity.this, startUserJson.userId));
                }
            }
        });

        webView.registerHandler("StartRecordMethod", new JsBridgeHandler() {
            @Override
            public void handle(String dataFromJS, JsResponseCallback callback) {
                // With data, the recording screen gets the challenge id and title from it. Without
                // data, it opens with no challenge.
                if (!TextUtils.isEmpty(dataFromJS)) {
                    StartRecordJson startRecordJson = new Gson().fromJson(dataFromJS, StartRecordJson.class);
                    IntentRouter.runUnlessDebounced(VideoRecordActivityConfig.createConfig(WebActivity.this, startRecordJson.challengeId, startRecordJson.challengeTitle));
                } else {
                    IntentRouter.runUnlessDebounced(VideoRecordActivityConfig.createConfig(WebActivity.this));
                }
            }
        });

        webView.registerHandler("LoginMethod", new JsBridgeHandler() {
            @Override
            public void handle(String dataFromJS, final JsResponseCallback callback) {
                // The page receives "true" or "false" through the callback. On success, cookies
                // are refreshed first when a page has finished loading, so the page's next request
                // carries the new BDUSS.
                UserManager.getInstance().login(WebActivity.this, new UserManager.LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        syncCookiesIfLoggedIn();
                        if (callback != null) {
                            callback.onResponse("true");
                        }
                    }

                    @Override
                    public void onLoginFailure() {
                        if (callback != null) {
                            callback.onResponse("false");
                        }
                    }
                });
            }
        });

        webView.registerHandler("OnBack", new JsBridgeHandler() {
            @Override
            public void handle(String dataFromJS, JsResponseCallback callback) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        webView.registerHandler("gotoDetail", new JsBridgeHandler() {
            @Override
            public void handle(String dataFromJS, JsResponseCallback callback) {
                if (!TextUtils.isEmpty(dataFromJS)) {
                    // The raw bridge string is passed to the detail screen as it stands, without
                    // JSON parsing, and the application context is used to build the config.
                    IntentRouter.runUnlessDebounced(VideoDetailActivityConfig.createConfig(getApplicationContext(), dataFromJS));
                }
            }
        });

        webView.registerHandler("shareMethod", new JsBridgeHandler() {
            @Override
            public void handle(String dataFromJS, JsResponseCallback callback) {
                // Parses the same ShareSkillJson format as the top_more reply, so both share paths
                // end in share.
                ShareSkillJson shareSkillJson = new Gson().fromJson(dataFromJS, ShareSkillJson.class);
                share(shareSkillJson);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back is consumed only when the web view has history. Otherwise the default
        // handling closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }

        // Skipped on the first resume after onCreate, because onCreate has just synced and no page
        // has finished yet.
        if (pageLoaded) {
            syncCookies();
        }
    }

}
