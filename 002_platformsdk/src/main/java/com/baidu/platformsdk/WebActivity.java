/*
 * Shows a titled web page in a full-screen transparent activity. show() packs a title and URL into
 * the intent; onCreate reads them, inflates the title bar for the current orientation, adds a
 * ControlableWebView to the content frame and loads the URL 50 ms later on the main thread.
 * Orientation changes rebuild the title bar and pass the new orientation to the web view. Close
 * always finishes, while back finishes only when the web view reports it cannot go back.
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

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.ActivityUtils2;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.utils.AccessTokenUtils;

@SuppressLint("NewApi")
public class WebActivity extends LoginWatchActivity implements View.OnClickListener {

    private static final String TAG = "WebActivity";

    private static final String EXTRA_TITLE = "TITLE";
    private static final String EXTRA_URL = "URL";
    protected LayoutInflater layoutInflater;
    private FrameLayout titleFrame;
    private FrameLayout contentFrame;
    private ControlableWebView webView;
    private ImageView backButton;
    private ImageView closeButton;
    private TextView titleText;
    /**
     * Both stay empty strings when the intent lacks the extra or it is empty.
     */
    private String title = "";
    private String url = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawableResource(ResourceHelper.getColor(getBaseContext(), "bdp_transparent"));
        setContentView(ResourceHelper.getLayout(getBaseContext(), "bdp_paycenter_web_frame"));
        ActivityUtils2.initActivity(this);
        layoutInflater = LayoutInflater.from(this);
        titleFrame = (FrameLayout) findViewById(ResourceHelper.getId(this, "bdp_paycenter_title_frame"));
        // Created before the orientation is passed to it and before addWebView places it in the
        // content frame.
        webView = new ControlableWebView(this);
        readIntentExtras();
        int currentOrientation = DisplayUtils.getOrientation(getBaseContext());
        setupTitleBar(currentOrientation);
        webView.onOrientationChanged(currentOrientation);
        addWebView();
        loadUrlDelayed();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Zero arguments turn off the enter and exit animations for this transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int currentOrientation = DisplayUtils.getOrientation(getBaseContext());
        setupTitleBar(currentOrientation);
        webView.onOrientationChanged(currentOrientation);
    }

    private void readIntentExtras() {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }
        LogUtils.debug(TAG, "mTitle :" + this.title + " ,mUrl :" + this.url);
    }
    private void setupTitleBar(int orientation) {
        int titleid = ResourceHelper.getLayout(this, "bdp_paycenter_title_web");
        // Clearing the frame before inflating keeps a single title bar, and the buttons and title
        // text are looked up again so the fields always point at the current views.
        titleFrame.removeAllViews();
        titleFrame.addView(layoutInflater.inflate(titleid, null), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        backButton = (ImageView) findViewById(ResourceHelper.getId(getBaseContext(), "bdp_paycenter_btn_back"));
        closeButton = (ImageView) findViewById(ResourceHelper.getId(getBaseContext(), "bdp_paycenter_iv_close"));
        titleText = (TextView) findViewById(ResourceHelper.getId(getBaseContext(), "bdp_paycenter_tv_title"));
        titleText.setText(title);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void addWebView() {
        contentFrame = (FrameLayout) findViewById(ResourceHelper.getId(getBaseContext(), "bdp_paycenter_content_frame"));
        contentFrame.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void loadUrlDelayed() {
        // The URL is loaded 50 ms later on the main looper rather than directly in onCreate.
        Handler handler = new Handler(this.getMainLooper());
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                LogUtils.debug(TAG, "load url :" + url);
                webView.loadUrl(AccessTokenUtils.replaceAccessToken(WebActivity.this, url));
            }
        }, 50);
    }

    public void onClick(View v) {
        if (v == closeButton) {
            finish();
        } else if (v == backButton) {
            if (!webView.isCanBack()) {
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The web view is destroyed only when the pause comes from finishing, so leaving the app
        // keeps the page alive.
        if (this.isFinishing()) {
            webView.onDestroy();
        }
    }

    public static void show(Context ctx, String title, String url) {
        Intent showREchargeIntent = new Intent(ctx, WebActivity.class);
        // Null arguments are left out of the intent, so the activity falls back to an empty title
        // or URL.
        if (title != null) {
            showREchargeIntent.putExtra(EXTRA_TITLE, title);
        }
        if (url != null) {
            url = AccessTokenUtils.replaceAccessToken(ctx, url);
            showREchargeIntent.putExtra(EXTRA_URL, url);
        }
        // Needed because ctx may be a non-Activity context, which cannot start an activity without
        // a new task.
        showREchargeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(showREchargeIntent);
    }

    @Override
    public ViewControllerManager getViewControllerManager() {
        // This activity uses no view controller manager, so callers get null.
        return null;
    }
}
