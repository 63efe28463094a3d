/*
 * Shows a payment web page and turns marked navigation URLs into pay results. The page URL must be
 * given through setPendingUrl before the view is initialised, because onInitView loads it once,
 * after configuring the WebView. CustomWebClient checks each navigation for the BDP_91_SDK_ACTION=
 * marker, parses the action and its arguments, and passes a BDPPayResult's code and message to the
 * PayResultListener. CustomWebChromeClient drives the loading view from page progress. Load errors
 * swap the page for a retry screen that reloads currentUrl, and the back key reports
 * PAY_RESULT_BACK_PRESSED.
 */
package com.baidu.platformsdk.pay.channel.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.result.PayResultListener;
import com.baidu.platformsdk.pay.widget.PayCenterLoadingView;
import com.baidu.platformsdk.utils.AccessTokenUtils;
import com.baidu.platformsdk.utils.BrowserUtils;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.ResourceStrings;

import java.net.URLDecoder;
import java.util.HashMap;

@SuppressLint("SetJavaScriptEnabled")
public class WebPayViewController extends ViewController {
    private static final String ACTION_PREFIX = "BDP_91_SDK_ACTION=";
    private static final String ACTION_PAY_RESULT = "BDPPayResult";
    private static final String KEY_RESULT = "Result";
    private static final String KEY_MESSAGE = "Message";
    /**
     * These are result values the listener may see. Whatever integer the page sends in Result is
     * passed through unchanged, and 1000 is used only by the back key.
     */
    public final static int PAY_RESULT_CANCEL = 0;
    public final static int PAY_RESULT_PENDING_QUERY = 1;
    public final static int PAY_RESULT_BACK_PRESSED = 1000;

    private WebView webView;
    private PayCenterLoadingView loadingView;
    // 当前url
    private String currentUrl;
    private PayResultListener payResultListener;

    /**
     * Held until onInitView; a value set after that point is never loaded.
     */
    private String pendingUrl;

    public WebPayViewController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    protected View onCreateView(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View rootView = inflater.inflate(ResourceHelper.getLayoutId(activity, "bdp_paycenter_layout_webpay"),
                null);
        webView = (WebView) rootView.findViewById(ResourceHelper
                .getViewId(activity, "bdp_paycenter_layout_web"));
        loadingView = (PayCenterLoadingView) rootView.findViewById(ResourceHelper
                .getViewId(activity, "bdp_paycenter_loading_bar"));
        return rootView;
    }

    @Override
    protected void onInitView(Activity activity, View view) {
        super.onInitView(activity, view);
        configureWebView();
        // 错误页点击重试按钮
        loadingView.setOnRetryListener(new PayCenterLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // 在失败界面，点击重新加载
                reloadCurrentUrl();
                loadingView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        });

        // Loads the URL that setPendingUrl stored, now that the WebView exists and its clients are
        // installed.
        loadWebUrl(pendingUrl);
    }

    private void configureWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setSupportZoom(true);

        webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);

        // Downloads are not handled inside the WebView; the link is handed to
        // BrowserUtils.openUrl.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                BrowserUtils.openUrl(getActivity(), url);
            }
        });
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setWebChromeClient(new CustomWebChromeClient());
        webView.setWebViewClient(new CustomWebClient());
        webView.requestFocus();
    }

    /**
     * 自定义WebViewClient对网页进行定制
     *
     */
    private class CustomWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading a marked URL.
            if (interceptResult(url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时停止加载
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // 在load error的时候，显示一个可以reload的界面
            loadingView.showError();
            webView.setVisibility(View.GONE);
            webView.clearView();
            // about:blank is loaded directly rather than through loadWebUrl, so currentUrl is
            // unchanged and a retry reloads the page that failed.
            webView.loadUrl("about:blank");
        }

        /**
         * 判断是否为拦截的结果页面，如果是则回调支付结果，否则继续加载
         *
         * @param url
         * @return 继续加载URL:false， 停止加载URL: true
         */
        private boolean interceptResult(String url) {
            // Any URL containing the marker is consumed, even when its action is not BDPPayResult,
            // and the listener is called only for BDPPayResult. For example,
            // "...?BDP_91_SDK_ACTION=BDPPayResult&Result=1&Message=ok" gives the action
            // BDPPayResult, Result "1" and Message "ok", so onResult(1, "ok") is called.
            if (url.indexOf(ACTION_PREFIX) != -1) {
                String eventUrl = url.substring(url.indexOf(ACTION_PREFIX));
                Pair<String, HashMap<String, String>> eventMap = parseActionUrl(eventUrl);
                // 如果是支付结果行为,则回调结果
                if (eventMap.first.equals(ACTION_PAY_RESULT)) {
                    String resultStr = eventMap.second.get(KEY_RESULT);
                    String message = eventMap.second.get(KEY_MESSAGE);
                    try {
                        LogUtils.logDebug(getClass().getSimpleName(), "interceptResult url:" + eventUrl);
                        // A missing or non-numeric Result makes Integer.valueOf throw
                        // NumberFormatException, so nothing is reported, but the URL is still
                        // consumed.
                        int result = Integer.valueOf(resultStr);
                        if (payResultListener != null) payResultListener.onResult(result, message);
                    } catch (NumberFormatException e) {
                        // Do nothing.
                    }
                }
                // 拦截到结果后，不向下执行
                return true;
            }
            return false;
        }

        private Pair<String, HashMap<String, String>> parseActionUrl(String eventUrl) {
            // The text after the marker is split on "&". The first piece is the action name, and
            // each later piece is split at its first "=" into a URL-decoded name and value. Pieces
            // without "=" are dropped, and a repeated name keeps its last value. For example,
            // "Message=a%3Db" gives Message "a=b".
            StringBuffer actionJson = new StringBuffer(eventUrl);
            actionJson.delete(0, ACTION_PREFIX.length());
            String[] actionJsons = actionJson.toString().split("&");
            String actionName = "";
            HashMap<String, String> args = new HashMap<String, String>(2);
            if (actionJsons.length > 0) {
                actionName = actionJsons[0];
                for (int i = 1; i < actionJsons.length; i++) {
                    String[] nameValue = actionJsons[i].split("=", 2);
                    if (nameValue.length == 2) {
                        args.put(URLDecoder.decode(nameValue[0]), URLDecoder.decode(nameValue[1]));
                    }
                }
            }
            return new Pair<String, HashMap<String, String>>(actionName, args);
        }
    }

    /**
     * 自定义WebChromeClient对网页加载进度进行跟踪
     *
     */
    private class CustomWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 如果错误界面已经显示，不再显示loading
            if (loadingView.isErrorShown())
                return;
            // Progress 0 changes nothing, 1 to 99 shows loading, and 100 hides loading and makes
            // the WebView visible again, which an error may have hidden.
            if ((newProgress > 0) && (newProgress < 100)) {
                loadingView.showLoading();
            } else if (newProgress == 100) {
                loadingView.hideLoading();
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }
    }

    /**
     * 载入页面
     *
     * @param url
     */
    protected void loadWebUrl(String url) {
        // The URL is passed through AccessTokenUtils.replaceAccessToken first, and the result is
        // both loaded and kept as currentUrl.
        String replacedURL = AccessTokenUtils.replaceAccessToken(getContext(), url);
        LogUtils.logDebug(getClass().getSimpleName(), "loadWebUrl :" + replacedURL);
        // Before onCreateView the WebView is null and this call does nothing, not even saving
        // currentUrl, so the first URL is given through setPendingUrl instead.
        if (webView != null) {
            currentUrl = replacedURL;
            webView.loadUrl(replacedURL);
        }
    }

    /**
     * 重新载入
     */
    private void reloadCurrentUrl() {
        loadWebUrl(currentUrl);
    }

    public void setOnPayResultListener(PayResultListener payResultListener) {
        this.payResultListener = payResultListener;
    }

    @Override
    public boolean onBackPressed() {
        // 点击物理返回键
        if (payResultListener != null)
            payResultListener.onResult(PAY_RESULT_BACK_PRESSED, ResourceStrings.getString(getContext(),"bdp_passport_pay_cancel"));
        return true;
    }

    public void setPendingUrl(String url) {
        pendingUrl = url;
    }
}
