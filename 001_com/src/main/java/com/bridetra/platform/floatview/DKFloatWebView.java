/*
 * Shows an H5 page under a title bar with back and close buttons, and lets the page talk to the
 * platform through a JavaScript bridge. initWithData does all the setup in one pass. It picks a
 * landscape or portrait layout, shifts it below the status bar on notched Oppo devices and wires
 * the title bar. It then configures the WebView, registers the bridge and loads the URL with a
 * Referer header and, when the URL needs login state, the encrypted payload as an "enter"
 * parameter. The chrome and view clients share mNetError and mFailUrl to switch between page,
 * loading view and error view, and keep the title text in step with the page. Back walks the
 * WebView history and falls through to close, which finishes the UI through the platform
 * controller.
 */
package com.bridetra.platform.floatview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.platformsdk.BDPlatformSDK;
import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.controllermanager.EventType;
import com.bridetra.platform.json.JSONManager;
import com.bridetra.platform.util.AES;
import com.bridetra.platform.util.Constants;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.bridetra.platform.util.Utils;
import com.bridetra.platform.view.DKBaseView;
import com.bridetra.platform.view.DialogView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网页版页面
 */

@SuppressLint({"SetJavaScriptEnabled", "HandlerLeak"})
public class DKFloatWebView extends DKBaseView implements HtmlJavascriptInterface.JsBridgeListener {

    private WebView mWebView;
    private Activity mContext;
    private LinearLayout mTitleBar;
    private TextView mTitleText;
    private ImageView mBtnClose, mBtnBack;
    // Last URL passed to onReceivedError; it stays null until an error occurs, and the retry
    // button reloads it.
    private String mFailUrl = null;
    public ScrollView mScrollView;
    private View mWebErrorView = null;
    private Button mBtnRetry;
    private DialogView mProgressDialog = null;
    // Set when an http(s) load fails and cleared only by retry; while true, full progress does not
    // make the web view visible, so the error view stays on top.
    private boolean mNetError = false;
    // Holds the encrypted H5 payload once initWithData has run; it goes to the bridge and, for
    // login-state URLs, into the initial query string.
    private String postData;

    /*
     * loading
     */
    private View toastView;
    private View mProgressTest;

    private LayoutInflater layoutInflater;

    public DKFloatWebView(Activity context) {
        super(context);
        this.mContext = context;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private View.OnClickListener closeButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Closing goes through the platform's UI controller; any exception from that chain
                // is printed and swallowed. back() and closeView() both end here through
                // mBtnClose.performClick().
                DKPlatformInternal.getInstance().getControllerManager().getUIController().finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener backButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            back();
        }
    };

    private String operateUrl;

    @SuppressLint("NewApi")
    @Override
    public void initWithData(Object obj) {
        // obj is the page URL; a null obj leaves operateUrl unchanged, and a null or empty URL
        // means no page is loaded below.
        if (obj != null) {
            operateUrl = (String) obj;
        }

        // The JSON payload is immediately replaced by its AES-encrypted form, so every later use
        // sees only the encrypted string.
        postData = JSONManager.getJsonBuilder().buildH5Data();
        AES aes = new AES();
        postData = aes.aesEncrypt(postData);
        // The landscape layout is used only when the platform is horizontal and
        // Constants.screen_landscape_flag equals 1; every other combination, including horizontal
        // with another flag value, falls back to dk_floatview_h5.
        if (DKPlatformInternal.getInstance().isHorizontalScreen()) {
            if (Constants.screen_landscape_flag == 1) {
                mShowView = (ViewGroup) View.inflate(
                        mContext,
                        ResourceUtil.getLayoutId(mContext, "dk_floatview_landscape_h5"),
                        null);
            } else {
                mShowView = (ViewGroup) View.inflate(
                        mContext,
                        ResourceUtil.getLayoutId(mContext, "dk_floatview_h5"),
                        null);
            }

        } else {
            mShowView = (ViewGroup) View.inflate(
                    mContext,
                    ResourceUtil.getLayoutId(mContext, "dk_floatview_h5"),
                    null);
        }
        // On notched Oppo devices the whole view is given MATCH_PARENT size and a top margin equal
        // to the status bar height, pushing content below the notch.
        if (Utils.hasNotchInOppo(mContext)) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.topMargin = Utils.getStatusHeight(mContext);
            mShowView.setLayoutParams(params);
        }
        mTitleBar = (LinearLayout) findViewById(ResourceUtil.getId(mContext, "dk_layout_prefecture_header"));
        mTitleText = (TextView) mTitleBar.findViewById(ResourceUtil.getId(mContext, "dk_tv_title"));
        // This default title is shown until the page reports its own title through onReceivedTitle
        // or onPageFinished.
        mTitleText.setText(getString("dk_float_view_title"));
        mBtnClose = (ImageView) mTitleBar.findViewById(ResourceUtil.getId(mContext, "dk_payment_iv_close"));
        mBtnClose.setOnClickListener(closeButtonOnClickListener);

        mBtnBack = (ImageView) mTitleBar.findViewById(ResourceUtil.getId(mContext, "dk_iv_payment_back"));
        mBtnBack.setOnClickListener(backButtonOnClickListener);

        mProgressTest = findViewById(ResourceUtil.getId(mContext, "float_web_view_loading"));


        mScrollView = (ScrollView) findViewById(ResourceUtil.getId(mContext, "dk_scrollview"));


        toastView = layoutInflater.inflate(ResourceUtil.getLayoutId(mContext, "dk_floatview_custom_toast"), null);
        mWebErrorView = (LinearLayout) findViewById(ResourceUtil.getId(mContext, "dk_layout_net_error"));
        mBtnRetry = (Button) findViewById(ResourceUtil.getId(mContext, "dk_btn_retry"));
        mBtnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry hides the error view and clears the flag first, so the reload's progress
                // callback at 100 can make the web view visible again.
                mWebErrorView.setVisibility(View.GONE);
                mNetError = false;
                if (mFailUrl != null) {
                    mWebView.loadUrl(mFailUrl);
                }
            }
        });

        mWebView = (WebView) findViewById(ResourceUtil.getId(mContext, "float_web_view"));
        // Remote debugging of the page is on only when the app's FLAG_DEBUGGABLE bit is set.
        mWebView.setWebContentsDebuggingEnabled((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript must be enabled for the page to call the bridge object registered below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        String userAgent = webSettings.getUserAgentString();
        StringBuffer uAgent = new StringBuffer(userAgent);
        //在原始UserAgent基础上添加自定义UserAgent
        uAgent.append(" BaiduMgame/4.4.4");
        webSettings.setUserAgentString(uAgent.toString());
        userAgent = webSettings.getUserAgentString();

        // Registered before the first loadUrl so the initial page already sees the object under
        // the name BaiDuMobileGameJsBridge; it gets the encrypted payload and this view as its
        // listener.
        mWebView.addJavascriptInterface(new HtmlJavascriptInterface(mContext, mWebView, postData, this),
                "BaiDuMobileGameJsBridge");
        if (!TextUtils.isEmpty(operateUrl)) {
            try {
                StringBuffer sUrl = new StringBuffer(operateUrl);
                // For login-state URLs the encrypted payload is URL-encoded as UTF-8 and appended
                // as "&enter=...", so "base?x=1" becomes "base?x=1&enter=<encoded>"; the Referer
                // header still carries the plain operateUrl. Any exception here is printed and
                // nothing is loaded.
                if (Utils.isNeedLoginState(operateUrl)) {
                    sUrl.append("&enter=" + URLEncoder.encode(postData, "UTF-8"));
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("Referer", operateUrl);
                mWebView.loadUrl(sUrl.toString(), map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A null title keeps the current text; onPageFinished later overwrites it with the
                // finished page's title.
                if (title != null) {
                    mTitleText.setText(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The loading view is hidden as soon as progress passes 85, before the page is
                // complete; the GONE check avoids repeated visibility changes.
                if (newProgress > 85) {
                    if (mProgressTest != null) {
                        if (mProgressTest.getVisibility() != View.GONE) {
                            mProgressTest.setVisibility(View.GONE);
                        }
                    }
                }
                // The web view is shown only at full progress and only if no network error was
                // recorded for this load.
                if (newProgress == 100) {
                    if (mWebView != null) {
                        if (mWebView.getVisibility() != View.VISIBLE) {
                            if (!mNetError) {
                                mWebView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                CookieManager.getInstance().getCookie(url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                // A null page title becomes an empty string, so the bar is cleared rather than
                // keeping the previous page's title.
                if (title == null) {
                    title = "";
                }
                mTitleText.setText(title);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                mFailUrl = failingUrl;
                // Failures on non-http(s) URLs return early and leave the page as it is; for
                // http(s) failures the cache is cleared, the web view hidden and the error view
                // shown with its retry button.
                if (!mFailUrl.startsWith("http") && !mFailUrl.startsWith("https")) {
                    return;
                } else {
                    mNetError = true;
                    if (mWebView != null) {
                        mWebView.clearCache(true);
                    }
                    view.setVisibility(View.GONE);
                    if (mWebErrorView != null) {
                        if (mWebErrorView.getVisibility() != View.VISIBLE) {
                            mWebErrorView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith("http") || !url.startsWith("https")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        // A URL is only handed to another app when an installed activity can
                        // handle it and its prefix is one of the schemes the SDK reports as
                        // supported.
                        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                            String supportScheme = BDPlatformSDK.getInstance().getSupportScheme(mContext);
                            if (!TextUtils.isEmpty(supportScheme)) {
                                // 支持的 scheme 以 # 分隔
                                String[] params = supportScheme.split("#");
                                if (params != null && params.length > 0) {
                                    for (int i = 0; i < params.length; i++) {
                                        String param = params[i];
                                        if (!TextUtils.isEmpty(param)) {
                                            if (url.startsWith(param)) {
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                mContext.startActivity(intent);
                                                return true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // No handler, no configured schemes or no matching prefix returns false so
                        // the web view loads the URL itself; any exception from parsing or
                        // launching does the same.
                        return false;
                    } catch (Exception e) {
                        return false;
                    }
                } else {
                    // The URL is loaded manually with itself as the Referer, and returning true
                    // stops WebView from loading it a second time.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("Referer", url);
                    view.loadUrl(url, map);
                }
                return true;
            }

            @SuppressLint("NewApi")
            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                if (handler != null) {
                    // Cancelling aborts the load on any certificate error instead of proceeding.
                    handler.cancel();
                }
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view,
                                                  HttpAuthHandler handler, String host, String realm) {
                handler.useHttpAuthUsernamePassword();
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        });
    }

    @Override
    protected void setViewType() {

    }

    @Override
    public void updateWithData(EventType eventType, Object obj) {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onError(EventType eventType, int error) {

    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * 设置title
     *
     * @param title
     */
    @Override
    public void setTitle(String title) {
        // An empty or null title is ignored, and a call before initWithData has created the title
        // text does nothing.
        if (!TextUtils.isEmpty(title)) {
            if (mTitleText != null) {
                mTitleText.setText(title);
            }
        }
    }

    /**
     * 返回,如果不能在返回上一页则关闭当前页
     */
    public void back() {
        // Goes back one page while history allows; on the first page it behaves like the close
        // button, finishing the whole UI. Before initWithData has run it does nothing.
        if (mWebView != null) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                mBtnClose.performClick();
            }
        }
    }

    /**
     * 关闭视图
     */
    @Override
    public void closeView() {
        // Delegates to the close button's listener, so closing always goes through the UI
        // controller; it is a no-op before the title bar is wired.
        if (mBtnClose != null) {
            mBtnClose.performClick();
        }
    }

    @Override
    public void onDestroy() {
        if (mProgressDialog != null) {
            mProgressDialog = null;
        }
    }

    public void uploadCallback(String type) {
    }


    @Override
    public void onPause() {
        if (mWebView != null) {
            if (!TextUtils.isEmpty(mWebView.getUrl()) && mWebView.getUrl().contains("certification")) {
                super.onPause();
            } else {
                super.onPause();
            }
        }
    }

}
