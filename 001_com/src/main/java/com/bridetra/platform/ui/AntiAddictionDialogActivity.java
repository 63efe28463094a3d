/*
 * Shows a square dialog that cannot be dismissed with Back, loading the page named by the URL_KEY
 * extra into a WebView with encrypted public parameters appended as an "enter" query value. A
 * JavaScript bridge lets the page show toasts, close the dialog, open links or apps, exit the
 * process or upgrade a guest account. A static flag blocks a second dialog while one exists:
 * onCreate sets it and onDestroy clears it. Results return through setCancelResult, and a local
 * broadcast, registered in onCreate and unregistered in onDestroy, can close the dialog from
 * elsewhere.
 */
package com.bridetra.platform.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.BDPlatformService;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.BaseActivity;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.BDNoProguard;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.utils.ToastUtils;
import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.json.JSONManager;
import com.bridetra.platform.util.AES;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AntiAddictionDialogActivity extends BaseActivity implements BDNoProguard{

    private WebView mWebView;

    private TextView mBdp_web_view_loading;

    private LinearLayout mBdp_layout_net_error;
    
    /**
     * Intent extra holding the page URL; onCreate loads it and isAntiAddictionPage reads it again
     * to compare origins with the current page.
     */
    public static final String URL_KEY = "URL_KEY";

    /**
     * Holds the encrypted public parameters after onCreate; appended to the first URL and returned
     * by getPublicParameter.
     */
    private String postData;

    /** 正在加载的页面：onPageStarted 写入，JS 桥接线程读取 */
    private volatile String pageUrl;
    
    private AuthenticationBroadcast mBroadcast;
    /**
     * Static, so it is shared by every instance in the process; a launch while it is true finishes
     * at once with code -5002.
     */
    private static boolean isCreated = false;

    public static boolean isCreated() {
        return isCreated;
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 11 ){
            setFinishOnTouchOutside(false);
        }
        
        // Registered before the early-return checks, so even an instance that finishes immediately
        // has a registration for onDestroy to remove.
        mBroadcast = new AuthenticationBroadcast(this);
        IntentFilter filter = new IntentFilter();

        filter.addAction(AuthenticationBroadcast.BROADCAST_ACTION_NAME_CHANGE);
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcast, filter);
        
        final String url = getIntent().getStringExtra(URL_KEY);

        // A missing URL returns -5001 "continue" before any layout is set; mWebView stays null, so
        // onDestroy leaves the static flag alone.
        if (url == null) {
            setCancelResult(-5001, "continue", null);
            finish();
            return;
        }

        // A duplicate instance finishes without touching isCreated, because the live instance
        // still owns it.
        if (isCreated) {
            setCancelResult(-5002, "cancel", null);
            finish();
            return;
        }

        isCreated = true;

        BDPlatformService.setAntiAddictionDialogCreat(true);

        this.setContentView(ResourceHelper.getLayoutId(this,
                "bdp_view_controller_account_anti_addiction_h5"));

        screenOrientationPadding();

        // Built as plain text, then replaced by its encrypted form, so later readers of postData
        // see only the encrypted value.
        postData = JSONManager.getJsonBuilder().buildH5Data();
        
        AES aes = new AES();
        postData = aes.aesEncrypt(postData);
        
        mWebView = (WebView) findViewById(ResourceHelper.getId(this, "webView"));
        mWebView.setHorizontalScrollBarEnabled(false);// 水平不显示
        mBdp_layout_net_error = (LinearLayout) findViewById(ResourceHelper.getId(this,
                "bdp_layout_net_error"));
        mBdp_web_view_loading = (TextView) findViewById(ResourceHelper.getId(this,
                "bdp_web_view_loading"));

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);// 设置支持javascript脚本
        settings.setAppCacheEnabled(true); //是否使用缓存
        settings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        settings.setCacheMode(WebSettings.LOAD_DEFAULT); //设置 缓存模式
        settings.setLoadWithOverviewMode(true);
        //设置此属性，可任意比例缩放。大视图模式
        settings.setUseWideViewPort(true);
        
        JSBridge jsbridge = new JSBridge();
        // Page scripts reach the JSBridge methods under this global name; such calls run on a
        // WebView background thread, not the UI thread.
        mWebView.addJavascriptInterface(jsbridge, "BaiDuMobileGameJsBridge");
        
        
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // Hides the loading text once progress passes 85 of 100, without waiting for the
                // page to complete.
                if (progress  > 85 && mBdp_web_view_loading != null 
                		&&  mBdp_web_view_loading.getVisibility() != View.GONE) {
                	mBdp_web_view_loading.setVisibility(View.GONE);
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String urle, Bitmap favicon) {
            	pageUrl = urle;
            	if (urle.startsWith("http") && urle.startsWith("https")){
            		super.onPageStarted(view, urle, favicon);
            		mBdp_web_view_loading.setVisibility(View.VISIBLE);
            	}
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, final String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Swaps the WebView for the error panel; the close and retry listeners are
                // attached again on each error.
                mBdp_layout_net_error.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                mBdp_web_view_loading.setVisibility(View.GONE);
                final Button button = (Button) mBdp_layout_net_error
                        .findViewById(ResourceHelper.getId(AntiAddictionDialogActivity.this, "bdp_btn_retry"));
                ImageView imageView = (ImageView) findViewById(ResourceHelper.getId(AntiAddictionDialogActivity.this, "imgClose"));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mBdp_layout_net_error.setVisibility(View.GONE);
                        mWebView.setVisibility(View.VISIBLE);
                        // Retries the failing URL without the Referer header that the first load
                        // sent.
                        mWebView.loadUrl(failingUrl);
                    }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urle) {
            	// Returning false lets the WebView load every navigation itself, so pageUrl
            	// follows links opened inside the page.
            	return false;
            }

            @SuppressLint("NewApi")
            @Override
            public void onReceivedSslError(WebView view,
                    SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                if (handler != null) {
                    // Cancelling aborts the load on any certificate error, which leads to the
                    // error panel.
                    handler.cancel();
                }
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view,
                    HttpAuthHandler handler, String host, String realm) {
                // Answers HTTP auth challenges with credentials the WebView has already stored.
                handler.useHttpAuthUsernamePassword();
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        });

        if (!TextUtils.isEmpty(url)) {
            try {
                StringBuffer sb = new StringBuffer(url);

                // Checks both the ASCII and the full-width question mark. For example, ".../p"
                // becomes ".../p?&enter=X", while ".../p?a=1" becomes ".../p?a=1&enter=X", where X
                // is postData URL-encoded as UTF-8.
                if (!url
                        .contains("?") && !url.contains("？")) {
                    sb.append("?&enter=" + URLEncoder.encode(postData, "UTF-8"));
                } else {
                    sb.append("&enter=" + URLEncoder.encode(postData, "UTF-8"));
                }

                Map<String, String> extraHeaders = new HashMap<String, String>();
                // The Referer is the bare URL, without the enter parameter.
                extraHeaders.put("Referer", url);
                mWebView.loadUrl(sb.toString(), extraHeaders);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    
    /**
     * The result code is always RESULT_OK; callers tell outcomes apart by the code and description
     * extras.
     */
    private void setCancelResult(int code, String desc, Parcelable extraData) {
        Intent intent = new Intent();
        intent.putExtra("intent_key_callback_result_code", code);
        intent.putExtra("intent_key_callback_result_desc", desc);
        intent.putExtra("intent_key_callback_extradata", extraData);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * 正在加载的页面与本窗口打开的 URL 协议、主机相同时才为 true
     */
    private boolean isAntiAddictionPage() {
        // Reads the volatile field once, so the empty check and the parse below use the same
        // value.
        String page = pageUrl;
        if (TextUtils.isEmpty(page)) {
            return false;
        }
        Uri uri = Uri.parse(getIntent().getStringExtra(URL_KEY));
        Uri pageUri = Uri.parse(page);
        return uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(pageUri.getScheme())
                && uri.getHost() != null && uri.getHost().equalsIgnoreCase(pageUri.getHost());
    }
    
    /**
     * 按屏幕方向设置窗口为正方形大小
     */
    private void screenOrientationPadding() {
        // The window becomes a square whose side is 64dp less than the screen width in portrait or
        // the screen height in landscape. For example, a 1080px-wide portrait screen at density 3
        // gives 1080 - 192 = 888px. Any other orientation value leaves the side at 0.
        int orientation = DisplayUtils
                .getOrientation(getBaseContext());
        int padding = DisplayUtils.dip2px(getBaseContext(), 64.0F);
        int height = 0;
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            height = DisplayUtils.getScreenWidth(AntiAddictionDialogActivity.this)
                    - padding;

        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            height = DisplayUtils.getScreenHeight(
                    AntiAddictionDialogActivity.this)
                    - padding;
        }
        getWindow().setLayout(height, height);
    }
    

    @Override
    public void onBackPressed() {
        // Back does nothing; the dialog closes through the bridge, the close icon shown after an
        // error, the broadcast, or a successful guest upgrade.
        return;
    }
    
    public class JSBridge implements BDNoProguard{
        
        /**
         * 显示 Toast
         * @param toastMsg
         */
        @JavascriptInterface
        public void showToast(final String toastMsg) {
            if (TextUtils.isEmpty(toastMsg)) {
                return;
            }

            ToastUtils.show(AntiAddictionDialogActivity.this, toastMsg);
        }
        
        /**
         * 关闭本 Activity
         */
        @JavascriptInterface
        public void closeFloatView() {
            // Reports the same -5002 "cancel" result as a duplicate launch.
            setCancelResult(-5002, "cancel", null);
            AntiAddictionDialogActivity.this.finish();

        }
        
        /**
         * 返回公共参数
         * @return
         */
        @JavascriptInterface
        public String getPublicParameter() {
            // Falls back to the unencrypted builder output only when postData is null.
            return postData != null ? postData : JSONManager.getJsonBuilder().buildH5Data();
        }
        
        /**
         * 打开 Url
         */
        @JavascriptInterface
        synchronized public void openUrl(final String clientParams) {
            // Ignores requests unless the current page shares scheme and host with the opening
            // URL. The synchronized methods lock the bridge object, so openUrl, exitApp and
            // guestToFullMember run one at a time.
            if (!isAntiAddictionPage()) {
                return;
            }
            try {
                JSONObject params = new JSONObject(clientParams);
                // optInt returns 0 when "type" is missing, so such a request takes the app-launch
                // branch. optString returns an empty string when "url" is missing.
                int type = params.optInt("type");
                String url = params.optString("url");
                switch (type) {
                case 0:
                    // Opens a fixed package through its launch intent if it is installed;
                    // otherwise it shows a long toast asking the user to install it.
                    boolean qqInstall = com.bridetra.platform.util.Utils.isInstall(AntiAddictionDialogActivity.this, "com.tencent.mobileqq");
                    if (qqInstall) {
                        Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
                        startActivity(intent);
                    } else {
                        Toast.makeText(AntiAddictionDialogActivity.this, "请安装QQ客户端", Toast.LENGTH_LONG).show();
                    }
                    break;
                case 1:
                    try {
                        // Finishes the current UI controller first; a failure here is only logged
                        // and does not stop the container from opening.
                        DKPlatformInternal.getInstance().getControllerManager().getUIController().finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Opens the container activity with function code 10001, adding the URL only
                    // when one was given.
                    Intent intent = new Intent(AntiAddictionDialogActivity.this, DKContainerActivity.class);
                    intent.putExtra("function_code", 10001);
                    if (!TextUtils.isEmpty(url)) {
                        intent.putExtra("dk_operate_url", url);
                    }
                    DKPlatformInternal.getInstance().getControllerManager()
                            .invokeActivity(AntiAddictionDialogActivity.this, intent, null);
                    break;
                case 2:
                    // 2"浏览器":打开系统自带的浏览器访问相应网页
                	Intent actionIntent = new Intent();
                	actionIntent.setAction("android.intent.action.VIEW");
                	actionIntent.setData(Uri.parse(url));
                	AntiAddictionDialogActivity.this.startActivity(actionIntent);
                	break;
                case 3:
                	Uri uri = Uri.parse(url);
                	Intent it = new Intent(Intent.ACTION_VIEW, uri);
                	AntiAddictionDialogActivity.this.startActivity(it);
                	break;
                default:
                    break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        /**
         * 退出 APP
         */
        @JavascriptInterface
        synchronized public void exitApp() {
            if (!isAntiAddictionPage()) {
                return;
            }
            // Ends the process only after the same origin check used by openUrl.
            killProgress();
        }
        
        @JavascriptInterface
        synchronized public void guestToFullMember() {
        	//玩家快捷登录的逻辑判断
        	final BDPlatformUser sUser = BDPlatformSDK.getInstance().getLoginUserInternal(AntiAddictionDialogActivity.this);
        	if (sUser != null) {
        		if (sUser.isGuest()) {
        			BDPlatformSDK.getInstance().guestToFullMember(DKPlatformInternal.getInstance().getSDKContext(), new ICallback<Void>() {

						@Override
						public void onCallback(int resultCode, String resultDesc, Void extraData) {
							if (resultCode == 0) {
								BDPlatformPassportContext.getInstance().notifyLoginAgain(AntiAddictionDialogActivity.this, "bdp_account_login_again");
								AntiAddictionDialogActivity.this.finish();
							}
						}
        				
        			}, 0);
        		}
        	}
        }
    }
    
	public void killProgress() {
        // Sends the user to the home screen first, so the launcher is showing when the process is
        // killed.
        Intent in = new Intent(Intent.ACTION_MAIN);
        in.addCategory(Intent.CATEGORY_HOME);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(in);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mWebView is non-null only in the instance that passed both checks and set the flag, so
        // only that instance clears it.
        if (mWebView != null) {
            isCreated = false;
            BDPlatformService.setAntiAddictionDialogCreat(false);
        }
        // Balances the registration at the top of onCreate, which happens for every instance,
        // including ones finished early.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcast);
    }
    
    public static class AuthenticationBroadcast extends BroadcastReceiver {
        public static final String BROADCAST_ACTION_NAME_CHANGE = "broadcast_action_NAME_change";
    	
    	/**
    	 * A weak reference lets the activity be collected even if the receiver outlives it.
    	 */
    	private final WeakReference<AntiAddictionDialogActivity> mWeakReference;

        public AuthenticationBroadcast(AntiAddictionDialogActivity context) {
            super();
            mWeakReference = new WeakReference<AntiAddictionDialogActivity>(context);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
        	// Returns without doing anything once the activity has been collected.
        	if (mWeakReference == null || mWeakReference.get() == null) {
        		return ;
        	}
        	
        	// Closes the dialog with the same -5002 result as a bridge close.
        	mWeakReference.get().setCancelResult(-5002, "cancel", null);
        	mWeakReference.get().finish();
        }
    }
}
