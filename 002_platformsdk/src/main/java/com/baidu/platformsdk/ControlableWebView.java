/*
 * Builds an in-app browser from three views stacked vertically: a WebView filling the remaining
 * height, a thin progress bar, and a bar with back, forward and reload buttons. The WebViewClient
 * callbacks drive the shared state: page start and finish flip the loading flag, swap the reload
 * image and refresh the back and forward buttons, while the chrome client feeds progress and
 * titles. sms: and wtai phone links are handled outside the WebView, and downloads go to
 * BrowserUtils. loadUrl rewrites the access token before loading. Hosts forward back presses,
 * orientation changes and destroy through the public methods.
 */
package com.baidu.platformsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.baidu.platformsdk.resource.ResourceUtils;
import com.baidu.platformsdk.utils.AccessTokenUtils;
import com.baidu.platformsdk.utils.BrowserUtils;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.utils.PhoneUtils;

/**
 * 带导航控件的内嵌浏览器
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class ControlableWebView extends LinearLayout {

    private WebView webView;

    private ImageView backButton;

    private ImageView forwardButton;

    private ImageView reloadButton;

    private LinearLayout controlBar;

    private ProgressBar progressBar;

    /**
     * True between onPageStarted and onPageFinished.
     */
    private boolean loading;

    /**
     * Starts at -1 so the first layout pass, at any real height, counts as a change.
     */
    private int lastWebViewHeight = -1;

    private OnWebViewTitleListener titleListener;

    public ControlableWebView(Activity activity) {
        super(activity);
        initViews(activity);
    }

    public ControlableWebView(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        initViews(activity);
    }

    @SuppressWarnings("deprecation")
    private void initViews(Activity activity) {

        setOrientation(LinearLayout.VERTICAL);

        // Height 0 with weight 1 lets the WebView take whatever height the progress bar and
        // control bar leave.
        LayoutParams webViewLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        webViewLP.weight = 1; // 使WebView占满剩下的空间

        webView = new WebView(activity);

        // 禁掉滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // 以下是更改页面布局的设置
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        webView.getSettings().setUseWideViewPort(true); // 设置此属性，可任意比例缩放。

        webView.getSettings().setLoadWithOverviewMode(true);
        // Starts the page at 25 percent scale, used together with the wide viewport and overview
        // mode set above.
        webView.setInitialScale(25);

        webView.getSettings().setDefaultTextEncodingName("utf-8");// 设置编码格式

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // 短信
                if (url != null && url.startsWith("sms:")) {
                    // For "sms:12345" the number is "12345"; the message body passed on stays
                    // empty.
                    String number = url.replace("sms:", "");
                    String content = "";
                    sendSms(number, content);
                    return true;
                }


                // 解决电话问题
                if (url != null && url.startsWith("wtai://wp/mc")) {
                    String[] tel = url.split(";", 2);
                    if (tel.length >= 2) {
                        PhoneUtils.dial(getContext(), tel[1]);
                    }

                    return true;
                }


                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // The reload button shows a different image while loading. The back and forward
                // state is refreshed here and on finish because the history changes as pages load.
                loading = true;
                reloadButton.setImageResource(ResourceUtils.getDrawableId(getContext(), "bdp_web_menu_bbs_4"));
                updateNavigationButtons();
                showProgressBar();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                loading = false;
                reloadButton.setImageResource(ResourceUtils.getDrawableId(getContext(), "bdp_web_menu_bbs_5"));
                updateNavigationButtons();
                hideProgressBar();
                super.onPageFinished(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress arrives as 0 to 100, matching setMax(100) on the bar.
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                if (titleListener != null) {
                    titleListener.onTitleReceive(title);
                }
            }
        });

        // OnGlobalLayoutListener监听onLayout事件
        // 如果高度发生改变，则延迟执行requestLayout
        webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Only a height change triggers work. The new height is stored first, so later
                // layout passes at the same height do not post again.
                if (lastWebViewHeight != webView.getHeight()) {
                    lastWebViewHeight = webView.getHeight();

                    // requestLayout is posted 300 ms later instead of being called inside the
                    // layout callback.
                    webView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            webView.requestLayout();
                        }
                    }, 300);
                }
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);

        // 设置内边距
        webView.setPadding(5, 5, 5, 20);
        addView(webView, webViewLP);

        // Height is 5 pixels, since LayoutParams sizes are in px.
        LayoutParams progrssbarLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 5);

        // 创建进度条
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);

        progressBar.setProgressDrawable(getContext().getResources().getDrawable(
                ResourceUtils.getDrawableId(getContext(), "bdp_web_progressbar")));

        progressBar.setMax(100);
        addView(progressBar, progrssbarLP);

        LinearLayout.LayoutParams controlBarrLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        controlBar = new LinearLayout(getContext());
        int padding = DisplayUtils.dip2px(getContext(), 0);
        controlBar.setPadding(padding, padding, padding, padding);
        controlBar.setGravity(Gravity.CENTER);
        controlBar.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "bdp_web_bg_bbs_menu"));
        addView(controlBar, controlBarrLP);

        LayoutParams controlButtonLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backButton = new ImageView(getContext());

        forwardButton = new ImageView(getContext());

        reloadButton = new ImageView(getContext());
        // Starts with the not-loading image, the same one onPageFinished sets.
        reloadButton.setImageResource(ResourceUtils.getDrawableId(getContext(), "bdp_web_menu_bbs_5"));

        controlBar.addView(backButton, controlButtonLP);
        controlBar.addView(forwardButton, controlButtonLP);
        controlBar.addView(reloadButton, controlButtonLP);

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The bar is hidden before going back or forward; the next onPageStarted shows it
                // again from 0.
                hideProgressBar();
                webView.goBack();
            }
        });

        forwardButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                hideProgressBar();
                webView.goForward();
            }
        });

        reloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Acts as a stop button during a load and as a reload button otherwise.
                if (loading) {
                    webView.stopLoading();
                } else {
                    webView.reload();
                }
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {

                // Downloads are not handled in the WebView; the URL is passed to
                // BrowserUtils.openUrl instead.
                BrowserUtils.openUrl(getContext(),url);
            }
        });

        // Sets the disabled images on both navigation buttons at start, since a new WebView has no
        // history.
        updateNavigationButtons();
    }

    private void sendSms(String number, String content) {

        // Uses the smsto: scheme with ACTION_SENDTO, so only the number goes into the Intent.
        Uri uri = Uri.parse("smsto:" + number);

        Intent it = new Intent(Intent.ACTION_SENDTO, uri);

        getContext().startActivity(it);
    }


    /**
     * web 是否回退，不能结束Activity
     *
     * @return true/false
     */
    public boolean isCanBack() {

        // Lets the host consume a back press. With history it steps back and returns true; false
        // tells the caller nothing was handled, so it can close the screen.
        if (webView.canGoBack()) {
            hideProgressBar();
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }

    private void showProgressBar() {

        // Resets to 0 so a new page does not show the previous page's progress.
        progressBar.setProgress(0);
        progressBar.setVisibility(VISIBLE);
    }

    private void hideProgressBar() {

        progressBar.setVisibility(GONE);
    }

    private void updateNavigationButtons() {

        // Each button is enabled and shown with its active image only when the WebView has history
        // in that direction.
        if (webView.canGoBack()) {
            backButton.setEnabled(true);
            backButton.setImageResource(ResourceUtils.getDrawableId(getContext(), "bdp_web_menu_bbs_0"));
        } else {
            backButton.setEnabled(false);
            backButton.setImageResource(ResourceUtils.getDrawableId(getContext(), "bdp_web_menu_bbs_0_disable"));
        }

        if (webView.canGoForward()) {
            forwardButton.setEnabled(true);
            forwardButton.setImageResource(ResourceUtils.getDrawableId(getContext(), "bdp_web_menu_bbs_1"));
        } else {
            forwardButton.setEnabled(false);
            forwardButton.setImageResource(ResourceUtils.getDrawableId(getContext(), "bdp_web_menu_bbs_1_disable"));
        }
    }

    /**
     * 屏幕方向切换时的回调
     *
     * @param orientation 新的屏幕方向
     */
    public void onOrientationChanged(int orientation) {

        // Replaces the bar's layout params: 36 dp tall in landscape, 44 dp for every other
        // orientation value.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            controlBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    DisplayUtils.dip2px(getContext(), 36)));
        } else {
            // 竖屏
            controlBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    DisplayUtils.dip2px(getContext(), 44)));
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public void loadUrl(String url) {

        // The token is substituted first, so the equality check below compares the rewritten URL.
        url = AccessTokenUtils.replaceAccessToken(getContext(), url);

        // Skips loading when the WebView is already at exactly that URL; a null current URL always
        // loads.
        if (!(webView.getUrl() != null && webView.getUrl().equals(url))) {
            webView.loadUrl(url);
        }

    }

    /**
     * 更新导航栏可见性
     *
     * @param visibility 可见性的值
     */
    public void setControlBarVisibility(int visibility) {

        controlBar.setVisibility(visibility);
    }

    /**
     * 监听内嵌浏览器title
     */
    public interface OnWebViewTitleListener {

        /**
         * Called from onReceivedTitle with each title the page reports.
         */
        void onTitleReceive(String title);
    }

    public void setOnWebViewTitleListener(OnWebViewTitleListener mTitleListener) {
        this.titleListener = mTitleListener;
    }

    /**
     * 界面销毁时移除所有子视图
     */
    public void onDestroy() {

        // Only detaches the child views from this layout.
        removeAllViews();
    }

}
