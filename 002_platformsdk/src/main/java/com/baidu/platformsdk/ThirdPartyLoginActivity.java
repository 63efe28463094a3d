/*
 * Runs a third-party login page in a full-screen WebView and turns the authorization redirect into
 * an SDK login result. A caller starts it through showForResult with a ThirdPartyConfig; onCreate
 * builds the views, reads that config back from the intent and then loads its URL.
 * AuthWebViewClient checks each page start, and when a URL marks the end of authorization it
 * passes the query string to AccountActions.loginByThirdParty. That call's callback writes the
 * outcome into the result intent and finishes the activity. The spinner shows while pages or the
 * login request are in flight.
 */
package com.baidu.platformsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.account.SessionInfo;
import com.baidu.platformsdk.account.ThirdPartyConfig;
import com.baidu.platformsdk.account.UserSession;
import com.baidu.platformsdk.utils.BrowserUtils;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.platformsdk.utils.AccessTokenUtils;

import java.net.MalformedURLException;
import java.net.URL;

public class ThirdPartyLoginActivity extends BaseActivity {
    /**
     * Extra keys of the result intent: the result code is always put, the data only for a
     * SessionInfo or UserSession payload.
     */
    public static final String SET_RESULT_INTENT_KEY_RESULT_CODE = "set_result_intent_key_result_code";
    public static final String SET_RESULT_INTENT_KEY_RESULT_DATA = "set_result_intent_key_result_data";

    private WebView webView;
    private ProgressBar progressBar;
    private ThirdPartyConfig config;

    /**
     * The extra key must match the one readConfigFromIntent reads; the outcome reaches the
     * caller's onActivityResult under requestCode.
     */
    public static final void showForResult(Activity activity, int requestCode, ThirdPartyConfig config) {
        Intent intent = new Intent(activity, ThirdPartyLoginActivity.class);
        intent.putExtra("ThirdPlatformConfig", config);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(createContentView());

        // Must precede configureWebView, which reads config to decide what to load.
        readConfigFromIntent();

        configureWebView();
    }

    private View createContentView() {
        // The WebView fills the layout and the spinner is added after it, centered, so it draws on
        // top.
        RelativeLayout rl = new RelativeLayout(this);

        // web view
        webView = new WebView(this);

        // progress bar
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyle);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);

        RelativeLayout.LayoutParams progressParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressParam.addRule(RelativeLayout.CENTER_IN_PARENT);

        rl.addView(webView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        rl.addView(progressBar, progressParam);

        return rl;
    }

    private void readConfigFromIntent() {
        if (getIntent() != null) {
            // config stays null when the extra is absent, and configureWebView then loads nothing.
            config = (ThirdPartyConfig) getIntent().getParcelableExtra("ThirdPlatformConfig");
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setSupportZoom(true);

        // Downloads are not handled in the WebView; their URL is handed to BrowserUtils.openUrl
        // instead.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                BrowserUtils.openUrl(ThirdPartyLoginActivity.this, url);
            }
        });

        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);

        // track webview redirect
        webView.setWebViewClient(new AuthWebViewClient());

        webView.requestFocus();

        // With no config or an empty URL the page stays blank; otherwise the URL goes through
        // AccessTokenUtils.replaceAccessToken first.
        if (config != null && !TextUtils.isEmpty(config.getUrl())) {
            webView.loadUrl(AccessTokenUtils.replaceAccessToken(this, config.getUrl()));
        }
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private class AuthWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // reject pages with invalid certificates
            handler.cancel();
        }

        /**
         * Redirect detection runs at page start, so the callback URL is caught before its content
         * loads; the boolean from handleAuthRedirect is ignored here.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showProgress();
            handleAuthRedirect(url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideProgress();
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * A URL ends authorization when it starts with the configured callback or contains
         * oauth_verifier or access_token; only then is the login started and true returned.
         */
        private boolean handleAuthRedirect(String url) {
            if ((config != null && url.startsWith(config.getCallback()))
                    || url.indexOf("oauth_verifier") >= 0
                    || url.indexOf("access_token") >= 0) {
                // auth ok
                webView.loadUrl("about:blank");
                // After the callback page is swapped for a blank one, the spinner stays up while
                // the SDK login runs.
                showProgress();
                try {
                    URL reqUrl = new URL(url);
                    // getQuery gives the part after '?', for example oauth_verifier=x&state=y; a
                    // URL without a query passes an empty string instead of null.
                    String args = reqUrl.getQuery();

                    if (TextUtils.isEmpty(args))
                        args = "";

                    AccountActions.loginByThirdParty(ThirdPartyLoginActivity.this, config.getType(), args,
                            new ICallback<Object>() {
                                @Override
                                public void onCallback(int nResultCode, String resultDesc, Object data) {
                                    hideProgress();

                                    // Code 0 and the codes 37100, 37101 and 37103 are reported
                                    // without a toast; any other code shows resultDesc.
                                    if (nResultCode != 0 && nResultCode != 37103 && nResultCode != 37100
                                            && nResultCode != 37101) {
                                        ToastUtils.show(ThirdPartyLoginActivity.this, resultDesc);
                                    }

                                    Intent setResultIntent = new Intent();
                                    setResultIntent.putExtra(SET_RESULT_INTENT_KEY_RESULT_CODE, nResultCode);
                                    if (data instanceof SessionInfo) {
                                        setResultIntent.putExtra(SET_RESULT_INTENT_KEY_RESULT_DATA, (SessionInfo) data);
                                    } else if (data instanceof UserSession) {
                                        setResultIntent.putExtra(SET_RESULT_INTENT_KEY_RESULT_DATA, (UserSession) data);
                                    }
                                    // RESULT_OK is set even for failed logins, so the caller must
                                    // read the code extra to tell success from failure.
                                    setResult(RESULT_OK, setResultIntent);

                                    finish();
                                }
                            });
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    hideProgress();
                }

                return true;
            }
            return false;
        }
    }
}
