/*
 * Full-screen page that shows a URL in a ControlableWebView under a title bar with back and close
 * buttons. show() packs the title and the token-substituted URL into a new-task intent. onCreate
 * reads them back, builds the title bar and web view for the current display width, attaches the
 * view and schedules the load. Configuration changes rebuild the title bar and reset the web view
 * mode for the new width. The web view is released when the activity pauses while finishing.
 */
package com.baidu.platformsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.widget.ControlableWebView;
import com.baidu.platformsdk.utils.AccessTokenUtils;
import com.baidu.platformsdk.utils.ActivityUtils2;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.utils.LogUtils;

@SuppressLint("NewApi")
public class WebActivity extends LoginWatchActivity implements View.OnClickListener {
	private static final String TAG = "WebActivity";

	/**
	 * Intent extra keys shared by show() and initParams().
	 */
	private static final String TITLE = "TITLE";
	private static final String URL = "URL";

	/**
	 * These empty defaults stay when an extra is missing or empty.
	 */
	private String mTitle = "";
	private String mUrl = "";

	private FrameLayout mTitleFrame;

	private FrameLayout mContentFrame;
	protected LayoutInflater mInflater;
	private ImageView mBackIv;
	private ImageView mCloseIv;
	private TextView mTitleTv;
	private ControlableWebView mCtrlWebView;

	/**
	 * A null title or URL is simply left out of the intent. FLAG_ACTIVITY_NEW_TASK lets callers
	 * start it from a non-activity context.
	 */
	public static void show(Context ctx, String title, String url) {
		Intent intent = new Intent(ctx, WebActivity.class);
		if (title != null) {
			intent.putExtra(TITLE, title);
		}
		if (url != null) {
			intent.putExtra(URL, AccessTokenUtils.replaceAccessToken(ctx, url));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setBackgroundDrawableResource(ResourceHelper.getColor(getBaseContext(), "bdp_transparent"));
		setContentView(ResourceHelper.getLayout(getBaseContext(), "bdp_paycenter_web_frame"));
		ActivityUtils2.setupActivity(this);
		mInflater = LayoutInflater.from(this);

		mTitleFrame = (FrameLayout) findViewById(ResourceHelper.getId(this, "bdp_paycenter_title_frame"));

		// Created before initTitle and attachWebViewContent, because setMode and the content frame
		// both need it.
		mCtrlWebView = new ControlableWebView(this);
		initParams();
		int displayWidth = DisplayUtils.getDisplayWidth(getBaseContext());
		initTitle(displayWidth);
		// setMode gets the same width as the title bar, so both follow the current display.
		mCtrlWebView.setMode(displayWidth);
		attachWebViewContent();
		startLoad();

		// The layout is forced to fill the screen after content setup, and the zero transition
		// suppresses the open animation.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		overridePendingTransition(0, 0);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int displayWidth = DisplayUtils.getDisplayWidth(getBaseContext());
		initTitle(displayWidth);
		mCtrlWebView.setMode(displayWidth);
	}

	private void initParams() {
		String title = getIntent().getStringExtra(TITLE);
		if (!TextUtils.isEmpty(title)) {
			mTitle = title;
		}
		String url = getIntent().getStringExtra(URL);
		if (!TextUtils.isEmpty(url)) {
			mUrl = url;
		}
		LogUtils.logDebug(TAG, "mTitle :" + mTitle + " ,mUrl :" + mUrl);
	}

	/**
	 * Rebuilds the title bar on each call: old views are removed, a fresh layout is inflated, and
	 * the back, close and title views are looked up again so the fields point at the new
	 * instances.
	 */
	private void initTitle(int displayWidth) {
		int layout = ResourceHelper.getLayout(this, "bdp_paycenter_title_web");
		mTitleFrame.removeAllViews();
		mTitleFrame.addView(mInflater.inflate(layout, null), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mBackIv = (ImageView) findViewById(ResourceHelper.getId(getBaseContext(), "bdp_paycenter_btn_back"));
		mCloseIv = (ImageView) findViewById(ResourceHelper.getId(getBaseContext(), "bdp_paycenter_iv_close"));
		mTitleTv = (TextView) findViewById(ResourceHelper.getId(getBaseContext(), "bdp_paycenter_tv_title"));
		mTitleTv.setText(mTitle);
		mBackIv.setOnClickListener(this);
		mCloseIv.setOnClickListener(this);
	}

	private void attachWebViewContent() {
		mContentFrame = (FrameLayout) findViewById(ResourceHelper.getId(getBaseContext(), "bdp_paycenter_content_frame"));
		mContentFrame.addView(mCtrlWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * The load is posted 50 ms later on the main looper. The token is substituted again at that
	 * point, so the URL carries the token value current at load time.
	 */
	private void startLoad() {
		Handler h = new Handler(getMainLooper());
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				LogUtils.logDebug(TAG, "load url :" + mUrl);
				mCtrlWebView.loadWebUrl(AccessTokenUtils.replaceAccessToken(WebActivity.this, mUrl));
			}
		}, 50);
	}

	@Override
	public void onClick(View v) {
		// Close always finishes. Back first lets the web view handle it and finishes only when
		// handleBack returns false.
		if (v == mCloseIv) {
			finish();
		} else if (v == mBackIv) {
			if (!mCtrlWebView.handleBack()) {
				finish();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Released only when finishing, so a paused but live page keeps its web view.
		if (isFinishing()) {
			mCtrlWebView.release();
		}
	}

	@Override
	public ViewControllerManager getViewControllerManager() {
		return null;
	}
}
