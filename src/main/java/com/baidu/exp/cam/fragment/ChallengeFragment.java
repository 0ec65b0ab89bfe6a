/*
 * Shows a web page of challenges in a JS-bridge WebView and links it to native screens. initViews
 * sets the WebView up, writes cookies, loads the list URL on the configured host and registers
 * handlers the page calls by name for detail, user page, recording, login, back and share. The
 * page client passes an error flag from onReceivedError to onPageFinished to choose between the
 * WebView and an error view, and sets pageLoaded there. Once pageLoaded is true, cookies are
 * rewritten on each resume and after a successful bridge login.
 */
package com.baidu.exp.cam.fragment;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.common.helper.NetworkUtils;
import com.baidu.common.klog.KLog;
import com.baidu.common.router.IntentRouter;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.app.ShareHelper;
import com.baidu.exp.cam.core.KsBaseApplication;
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
import com.baidu.exp.cam.event.EventMainPageBottomBarShow;
import com.baidu.exp.cam.jsonmodel.ShareSkillJson;
import com.baidu.exp.cam.jsonmodel.StartRecordJson;
import com.baidu.exp.cam.jsonmodel.StartUserJson;
import com.baidu.exp.cam.passport.PassportManager;
import com.baidu.iknow.yap.core.EventNotifier;
import com.google.gson.Gson;

public class ChallengeFragment extends BaseFragment implements View.OnClickListener {

    private BridgeWebView webView;
    private ProgressBar progressBar;
    private View errorView;
    /**
     * Set by onReceivedError and cleared by onPageStarted; onPageFinished reads it to show the
     * WebView or the error view.
     */
    private boolean hasError;
    /**
     * The challenge list address; it must be set before syncCookies runs, which takes its host.
     */
    private String url;
    /**
     * Stored in onAttach; the bridge handlers use it for context, resources and sharing.
     */
    private Activity activity;
    /**
     * Becomes true after the first onPageFinished. It gates the cookie resync in refresh() and
     * onResume().
     */
    private boolean pageLoaded;


    /**
     * Runs from initViews, so it repeats whenever BaseFragment inflates a fresh view.
     */
    private void initWebView() {
        webView = (BridgeWebView) findView(R.id.webView);

        errorView = findView(R.id.load_error);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.logErrorMessage("jdoe", "mErrorView click");
                // Reloads the URL the WebView last tried; offline, it only shows a toast and the
                // error view stays.
                if (NetworkUtils.isNetworkConnected()) {
                    webView.loadUrl(webView.getUrl());
                } else {
                    Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Remote debugging of web contents is turned on only on KitKat or later and only when the
        // app is built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (KsBaseApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Calls super first so the bridge client's own handling runs before the view
                // switching.
                super.onPageFinished(view, url);
                // Because onPageStarted clears hasError, this reflects only errors seen during the
                // current load.
                if (!hasError) {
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
                // A showbar value of exactly 0 hides the main page bottom bar: for
                // ...list?showbar=0 it is hidden, while showbar=1 or no parameter shows it.
                String show = Uri.parse(url).getQueryParameter("showbar");
                if (!TextUtils.isEmpty(show) && show.equals("0")) {
                    EventNotifier.get(EventMainPageBottomBarShow.class).mainPageBottonBarShow(false);
                } else {
                    EventNotifier.get(EventMainPageBottomBarShow.class).mainPageBottonBarShow(true);
                }
                // Each start shows the WebView again; onPageFinished switches to the error view if
                // an error arrives meanwhile.
                webView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                hasError = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                hasError = true;
            }
        });
        progressBar = (ProgressBar) findView(R.id.activity_webview_pb);
        webView.setDefaultHandler(new DefaultJsBridgeHandler());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // The bar is hidden at 100 and otherwise made visible and set, so a new load that
                // starts below 100 brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // The host comes from ExpCamConfig.getHost(), the same value syncCookies compares against,
        // so the host check there passes for this page.
        url = ExpCamConfig.getHost() + "/douwan/challenge/list";

        // Cookies are accepted and written before loadUrl so the first request already carries
        // them.
        CookieManager.getInstance().setAcceptCookie(true);
        syncCookies();

        webView.loadUrl(url);

        webView.registerHandler("gotoDetail", new JsBridgeHandler() {
            @Override
            public void handle(String data, JsResponseCallback callback) {
                if (!TextUtils.isEmpty(data)) {
                    // The raw bridge data is passed on as the detail argument; empty data opens
                    // nothing.
                    IntentRouter.runUnlessDebounced(VideoDetailActivityConfig.createConfig(getActivity().getApplicationContext(), data));
                }
            }
        });

        webView.registerHandler("gotoUserCenter", new JsBridgeHandler() {
            @Override
            public void handle(String data, JsResponseCallback callback) {
                if (!TextUtils.isEmpty(data)) {
                    // Data is JSON whose userId selects the user page; empty data opens nothing.
                    StartUserJson startUserJson = new Gson().fromJson(data, StartUserJson.class);
                    IntentRouter.runUnlessDebounced(UserPageActivityConfig.createConfig(activity.getApplicationContext(), startUserJson.userId));
                }
            }
        });

        webView.registerHandler("StartRecordMethod", new JsBridgeHandler() {

            @Override
            public void handle(String data, JsResponseCallback callback) {
                // JSON data ties the recorder to a challenge by id and title; empty data opens the
                // recorder with no challenge.
                if (!TextUtils.isEmpty(data)) {
                    StartRecordJson startRecordJson = new Gson().fromJson(data, StartRecordJson.class);
                    IntentRouter.runUnlessDebounced(VideoRecordActivityConfig.createConfig(activity.getApplicationContext(), startRecordJson.challengeId, startRecordJson.challengeTitle));

                } else {
                    IntentRouter.runUnlessDebounced(VideoRecordActivityConfig.createConfig(activity.getApplicationContext()));
                }
            }
        });


        webView.registerHandler("LoginMethod", new JsBridgeHandler() {

            @Override
            public void handle(String data, final JsResponseCallback callback) {
                // Replies to the page with the string true or false once login ends; the page may
                // pass no callback, hence the null checks.
                UserManager.getInstance().login(activity.getApplicationContext(), new UserManager.LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        // Rewrites cookies, including the session value, so later page requests
                        // see the new login; refresh skips this until the first page has finished.
                        refresh();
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
            public void handle(String data, JsResponseCallback callback) {
                // With no web history this does nothing.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });

        webView.registerHandler("shareMethod", new JsBridgeHandler() {

            @Override
            public void handle(String data, JsResponseCallback callback) {
                // The JSON supplies the share text and link, and the app icon is decoded as the
                // share image.
                ShareSkillJson shareSkillJson = new Gson().fromJson(data, ShareSkillJson.class);
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_app);
                ShareHelper.shareImage(activity, shareSkillJson.challengeTitleContent, shareSkillJson.challengeDetailUrl, bitmap);
            }
        });
    }

    /**
     * Writes cookies only for the configured API host. The layout values let the page size itself,
     * e.g. 1920 high, minus a 132 px title, minus 25 dp at density 3 (75 px), gives height=1713.
     */
    private void syncCookies() {
        String host = Uri.parse(url).getHost();
        String domain = Uri.parse(ExpCamConfig.getHost()).getHost();
        // A null host, as when the URL cannot be parsed, or a host other than the configured one,
        // writes no cookies.
        if (host != null && host.equals(domain)) {
            StringBuilder sb = new StringBuilder();
            if (!CommonUtils.isEmpty(host)) {
                // The built request cookie leads the string; the layout pairs appended below each
                // start with a semicolon so the split below separates them too.
                sb.append(NetRequestHandler.buildCookie());
                DisplayMetrics dm = KsBaseApplication.getInstance().getResources().getDisplayMetrics();
                int titleHeight = KsBaseApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.ds88);
                // The 25 dp bottom gap is converted to pixels for the current density.
                int bottomHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, dm);
                int width = dm.widthPixels;
                int height = (dm.heightPixels - titleHeight - bottomHeight);
                sb.append(";width=" + width).append(";titleHeight=" + titleHeight);
                sb.append(";height=" + height).append(";DW_NATIVE=android");
                // One cookie per pair: a cookie string carries only its first name=value.
                for (String pair : sb.toString().split(";")) {
                    CookieManager.getInstance().setCookie(host, pair + ";path=/;domain=" + domain + ";");
                }

                // The session value is set on its own so the HttpOnly flag applies only to it,
                // which keeps it out of document.cookie for page scripts.
                CookieManager.getInstance().setCookie(host, "BDUSS" + "="
                        + PassportManager.getInstance().getBduss()
                        + ";path=/;" + "domain=" + domain + ";" + "HttpOnly");
            }
        }
    }




    @Override
    protected int getLayoutId() {
        return R.layout.fragment_challenge;
    }

    /**
     * Only the cookies are rewritten; the page itself is not reloaded.
     */
    public void refresh() {
        if (UserManager.getInstance().isLoggedIn() && pageLoaded) {
            syncCookies();
        }
    }

    /**
     * Both delegate to the WebView and assume initViews has run, since webView is null before
     * that.
     */
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    protected void initViews(ViewGroup container, Bundle savedInstanceState) {
        // BaseFragment calls this only when it inflates a new view, so a reused view keeps its
        // loaded page.
        initWebView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onResume() {
        super.onResume();
        // The WebView is paused and resumed with the fragment; the null check covers a resume
        // before any view was built.
        if (webView != null) {
            webView.onResume();
        }
        // Rewrites cookies on return so changes made elsewhere, such as a new login, reach the
        // page; before the first finish, initWebView's own sync is left to stand.
        if (pageLoaded) {

            syncCookies();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }
}
