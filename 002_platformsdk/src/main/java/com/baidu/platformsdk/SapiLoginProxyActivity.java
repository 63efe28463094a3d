/*
 * Full-screen web activity that hosts a SapiWebView login proxy page and reports success to its
 * caller. show starts it for a result, passing a title and a URL. onCreate builds the title bar,
 * then initSapiSdk runs a passport action. When that action succeeds, it creates the web view,
 * adds it to the content frame and loads the proxy page 50 ms later. A successful login returns
 * RESULT_OK; a failure shows the message and finishes. The close button, or a back press with no
 * web history left, also finishes without setting a result.
 */
package com.baidu.platformsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.action.PassportInitAction;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.ActivityUtils2;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.platformsdk.widget.LoadingDialog;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.LoginResult;
import com.baidu.sapi2.utils.SapiUtils;

@SuppressLint("NewApi")
public class SapiLoginProxyActivity extends BaseActivity implements View.OnClickListener {

	protected LayoutInflater layoutInflater;
	
	private FrameLayout titleFrame;

    private FrameLayout contentFrame;

	/**
	 * Null until the passport action succeeds, which is why goBackOrFinish checks it.
	 */
	private SapiWebView webView;
	
	private ImageView backButton;
    private ImageView closeButton;
	private TextView titleView;
	private LoadingDialog loadingIndicator;

	private String actionTitle;
	private String actionUrl;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		LogUtils.debug("BaiduPlatformSDK", "SapiLoginProxyActivity onCreate");
		super.onCreate(savedInstanceState);

		// 设置窗口背景色为透明
		getWindow().setBackgroundDrawableResource(ResourceHelper.getColor(getBaseContext(), "bdp_transparent"));

        setContentView(ResourceHelper.getLayout(getBaseContext(), "bdp_paycenter_web_frame"));
		
		ActivityUtils2.setupActivity(this);
        layoutInflater = LayoutInflater.from(this);
		titleFrame = (FrameLayout) findViewById(ResourceHelper.getId(this, "bdp_paycenter_title_frame"));
		
		loadingIndicator = new LoadingDialog(this);

		// Must run before setupTitleBar, which displays actionTitle.
		readIntentExtras();
		
		int statusBarHeight = DisplayUtils.getStatusBarHeight(getBaseContext());

		setupTitleBar(statusBarHeight); // 设置TitleBar样式

		// Forces the window to fill the screen; together with overridePendingTransition(0, 0), the
		// activity opens without an animation.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		overridePendingTransition(0, 0);
		
		initSapiSdk();
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int statusBarHeight = DisplayUtils.getStatusBarHeight(getBaseContext());
		// Rebuilds the title bar so the inflated layout matches the new configuration.
		setupTitleBar(statusBarHeight); // 设置TitleBar样式
	}
	
	private void readIntentExtras() {
		actionTitle = getIntent().getStringExtra(EXTRA_ACTION_TITLE);
		actionUrl = getIntent().getStringExtra(EXTRA_ACTION_URL);
	}
	
	// 设置TitleBar相关属性配置
	private void setupTitleBar(int statusBarHeight) {
		int layoutResourceId = ResourceHelper.getLayout(this, "bdp_paycenter_title_web");
		// Cleared first so repeated calls replace the title view instead of stacking copies; the
		// button fields and listeners are then bound again to the new views.
		titleFrame.removeAllViews();
		titleFrame.addView(layoutInflater.inflate(layoutResourceId, null), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		backButton = (ImageView) findViewById(ResourceHelper.getId(getBaseContext(), "bdp_paycenter_btn_back")); // 返回按钮
        closeButton = (ImageView) findViewById(ResourceHelper.getId(getBaseContext(), "bdp_paycenter_iv_close")); // 关闭按钮
		titleView = (TextView) findViewById(ResourceHelper.getId(getBaseContext(), "bdp_paycenter_tv_title")); // 标题文本框
		titleView.setText(actionTitle);

		backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
	}
	
	
	private void initSapiSdk() {
		LogUtils.debug("BaiduPlatformSDK", "SapiLoginProxyActivity initSapi");
		
		PassportInitAction callback = new PassportInitAction(this) {

			@Override
			protected void onPreActionFail(Context context, int resultCode, String resultDesc) {
				ToastUtils.show(context, resultDesc);
				loadingIndicator.dismiss();
			}

			@Override
			protected void execute(Context context) {
				initWebView();
				attachWebView();
				loadProxyPage();
				loadingIndicator.dismiss();
			}
		};

		// The loading dialog is shown before the action and dismissed on both its failure and its
		// success path.
		loadingIndicator.loadStatusShow(null);
		AccountActions.runPassportAction(this, callback);
	}
	
	private void initWebView() {
		LogUtils.debug("BaiduPlatformSDK", "SapiLoginProxyActivity initSapiWebView");
		
		webView = new SapiWebView(this);
		//进度条
		ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		// Horizontal progress bar 2 dp high, placed at position 0,0 inside the web view.
		AbsoluteLayout.LayoutParams layoutparams=new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT,SapiUtils.dip2px(this, 2),0,0);
		progressBar.setLayoutParams(layoutparams);
		webView.setProgressBar(progressBar);
		
		//onBack后的回调
		webView.setOnBackCallback(new SapiWebView.OnBackCallback() {
			@Override
			public void onBack() {
				goBackOrFinish();
			}
			
		});
		//onFinish后的回调
		webView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
			public void onFinish() {
				finish();
			}
			
		});
	}
	
	private void attachWebView() {
		contentFrame = (FrameLayout) findViewById(ResourceHelper.getId(getBaseContext(), "bdp_paycenter_content_frame")); 
		contentFrame.addView(webView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	private void loadProxyPage() {
		LogUtils.debug("BaiduPlatformSDK", "SapiLoginProxyActivity startLoad()");

		// Posted to the main looper 50 ms later, so the web view call runs on the main thread
		// after attachWebView has added the view.
		Handler mHandler = new Handler(getMainLooper());
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				webView.loadLoginProxy(new SapiCallback<LoginResult>() {

					@Override
					public void onStart() {
						// The loading dialog follows the page request: shown on start and
						// dismissed on finish.
						loadingIndicator.loadStatusShow(null);
					}

					@Override
					public void onFinish() {
						loadingIndicator.dismiss();
					}

					@Override
					public void onSuccess(LoginResult result) {
						handleSuccess(result);
					}

					public void handleSuccess(LoginResult result) {
						// Only this path sets RESULT_OK; every other exit leaves the activity's
						// default result.
						setResult(RESULT_OK);
						finish();
					}

					public void handleFailure(LoginResult result) {
						LogUtils.debug("BaiduPlatformSDK", "SapiLoginProxyActivity onFailure");
						// Shows the message from the SAPI result, then closes the proxy activity.
						ToastUtils.show(SapiLoginProxyActivity.this, result.getResultMsg());
						finish();
					}

					@Override
					public void onFailure(LoginResult result) {
						handleFailure(result);
					}

				}, actionUrl);
			}
		}, 50);
	}
	
	public void onClick(View v) {
		// Close always finishes; back first walks the web history.
		if (v == closeButton) {
			finish();
		} else if(v == backButton) {
			goBackOrFinish();
		}
	}
	
	private void goBackOrFinish() {
		// Before the web view exists, back finishes at once.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	public static final String EXTRA_ACTION_TITLE = "EXTRA_ACTION_TITLE";
	public static final String EXTRA_ACTION_URL = "EXTRA_ACTION_URL";

	/**
	 * The caller's onActivityResult receives RESULT_OK under requestCode only when the proxy login
	 * succeeds.
	 */
	public static void show(Activity ctx, String actionTitle, String actionUrl, int requestCode) {
		Intent statusIntent = new Intent(ctx, SapiLoginProxyActivity.class);
		statusIntent.putExtra(EXTRA_ACTION_TITLE, actionTitle);
		statusIntent.putExtra(EXTRA_ACTION_URL, actionUrl);
		ctx.startActivityForResult(statusIntent, requestCode);
	}

}
