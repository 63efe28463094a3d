/*
 * Runs a third-party login in an in-app WebView and returns the outcome to the starting activity.
 * showForResult passes a ThirdPartyConfig as a parcelable extra. onCreate builds the layout, reads
 * the config and loads its login URL after AccessTokenUtils rewrites it. The private WebViewClient
 * checks each page start; once a URL matches, it blanks the page, sends the query string to
 * AccountActions.thirdPartyLogin and finishes with the result code and any LoginContext or
 * LoginUser in the result intent.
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

import com.baidu.platformsdk.account.coder.LoginContext;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.account.coder.ThirdPartyConfig;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.utils.AccessTokenUtils;
import com.baidu.platformsdk.utils.BrowserUtils;
import com.baidu.platformsdk.utils.ToastUtils;

import java.net.MalformedURLException;
import java.net.URL;

public class ThirdPartyLoginActivity extends BaseActivity {

	/**
	 * Result intent keys: the code is the value from thirdPartyLogin's callback, the data the
	 * parcelable it returned.
	 */
	public static final String SET_RESULT_INTENT_KEY_RESULT_CODE = "set_result_intent_key_result_code";
	public static final String SET_RESULT_INTENT_KEY_RESULT_DATA = "set_result_intent_key_result_data";
	
	private WebView webView;
	private ProgressBar progress;
	
	private ThirdPartyConfig config;
	
	public static final void showForResult(Activity activity, int requestCode, ThirdPartyConfig config) {
		Intent intent = new Intent(activity, ThirdPartyLoginActivity.class);
		intent.putExtra("ThirdPlatformConfig", config);
		
		activity.startActivityForResult(intent, requestCode);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The views must exist and the config must be read before initView configures the WebView
        // and loads the login URL.
        setContentView(createContentView());
        initParams();
        initView();
    }

	private View createContentView() {
		RelativeLayout layout = new RelativeLayout(this);
		
		webView = new WebView(this);
		progress = new ProgressBar(this, null, android.R.attr.progressBarStyle);
		progress.setIndeterminate(true);
		progress.setVisibility(View.GONE);
		
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);		
		
		layout.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// Added after the WebView so the centred spinner draws on top of it.
		layout.addView(progress, progressParams);
		
		return layout;
	}
	
	private void initParams() {
		// With no config, or an empty login URL, initView loads nothing and the page stays blank.
		if (getIntent() != null) {
			config = getIntent().getParcelableExtra("ThirdPlatformConfig");
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setSupportZoom(true);
		// Downloads are handed to BrowserUtils instead of being loaded in the WebView.
		webView.setDownloadListener(new DownloadListener() {
			
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				BrowserUtils.openUrl(ThirdPartyLoginActivity.this, url);
			}
		});
		
		webView.setHorizontalScrollBarEnabled(true);
		webView.setVerticalScrollBarEnabled(true);
		
		webView.setWebViewClient(new WebViewClientPrivate());
		webView.requestFocus();
		if (config != null && !TextUtils.isEmpty(config.getLoginUrl())) {
			String url = AccessTokenUtils.replaceAccessToken(
					ThirdPartyLoginActivity.this, config.getLoginUrl());
			webView.loadUrl(url);
		}
	}

	private void showProgress() {
        	progress.setVisibility(View.VISIBLE);	
	}
	
	private void hideProgress() {
        	progress.setVisibility(View.GONE);
	}
	
	/**
	 * 内部WebViewClientPrivate类
	 * 
	 * <p style="color:yellow;">【功能】</p>
	 * <pre>对SSL认证的错误进行处理，并拦截第三方登录的回调地址</pre>
	 * <p style="color:yellow;">【调用方式】</p>
	 * <pre>构造初始化后，设置给WebView对象即可。</pre><br>
	 */
    private class WebViewClientPrivate extends WebViewClient {

		@Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any SSL error cancels the load instead of proceeding.
			handler.cancel();
		}
	
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			showProgress();
			// Redirects are caught at page start, before the callback page renders.
			handleLoginRedirect(url);
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			hideProgress();
			super.onPageFinished(view, url);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Defers to the default, so redirects are not overridden here and the matching happens
			// in onPageStarted.
			return super.shouldOverrideUrlLoading(view, url);
		}
		
		private boolean handleLoginRedirect(String url) {
			// Matches a prefix of the configured callback URL, or the substring oauth_verifier or
			// access_token anywhere in the URL; e.g. a URL ending in ?a=1&oauth_verifier=b matches
			// and its query a=1&oauth_verifier=b is passed on.
			if ((config != null && (url.startsWith(config.getCallbackUrl())))
					|| url.indexOf("oauth_verifier") >= 0 || url.indexOf("access_token") >= 0) {
				// Loading about:blank replaces the callback page; about:blank contains neither
				// marker, so it only matches when the callback URL itself starts that way.
				webView.loadUrl("about:blank");
				showProgress();
				try {
					URL urlParse = new URL(url);
					String query = urlParse.getQuery();
					// A URL without a query sends an empty string rather than null.
					query = TextUtils.isEmpty(query) ? "" : query;
					AccountActions.thirdPartyLogin(ThirdPartyLoginActivity.this, config.getPlatformType(), query, new ICallback<Object>() {

						@Override
						public void onCallback(int code, String msg, Object data) {
							hideProgress();
							// Codes 0, 37100, 37101 and 37103 are passed back silently; any other
							// code also shows its message.
							if (code != 0 && code != 37103 &&
									code != 37100 && code != 37101) {
								ToastUtils.show(ThirdPartyLoginActivity.this, msg);
							}
							
							Intent resultIntent = new Intent();
							resultIntent.putExtra(SET_RESULT_INTENT_KEY_RESULT_CODE, code);
							// Only LoginContext or LoginUser data is attached; any other type
							// leaves just the code.
							if (data instanceof LoginContext) {
								resultIntent.putExtra(SET_RESULT_INTENT_KEY_RESULT_DATA, (LoginContext) data);
							} else if (data instanceof LoginUser) {
								resultIntent.putExtra(SET_RESULT_INTENT_KEY_RESULT_DATA, (LoginUser) data);
							}
							// RESULT_OK is set for failures too, so callers read the code extra.
							setResult(RESULT_OK, resultIntent);
							finish();
						}
					});
				} catch (MalformedURLException e) {
					// A malformed URL only hides the spinner; the activity stays on the blank
					// page.
					e.printStackTrace();
					hideProgress();
				}

				return true;
			}
			return false;
		}
    }
}
