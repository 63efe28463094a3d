/*
 * Three-state view: hidden, loading with a spinner, or error with a message and a retry button.
 * All three children are created in code, and only their visibility changes. showLoading and
 * showError each set every child's visibility, and errorShown records whether the error state is
 * on. The retry button switches back to loading before it calls the listener.
 */
package com.baidu.platformsdk.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 支付中心内容区的加载条：加载中显示转圈，失败时显示错误文字和一个按钮（默认"重试"）。
 */
public class PayCenterLoadingView extends LinearLayout {

    public interface OnRetryListener {
        void onRetry();
    }

    private ProgressBar progressBar;
    private TextView errorView;
    private Button retryButton;
    private OnRetryListener onRetryListener;
    private boolean errorShown;

    public PayCenterLoadingView(Context context) {
        super(context);
        init(context);
    }

    public PayCenterLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        errorView = new TextView(context);
        errorView.setGravity(Gravity.CENTER);
        retryButton = new Button(context);
        // Uses the app's string resource when there is one and the literal fallback otherwise;
        // setBtnText can replace the text later.
        retryButton.setText(getStringOr(context, "bdp_paycenter_retry", "Retry"));
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click does nothing and the error stays on screen.
                if (onRetryListener != null) {
                    // Switching to loading first means that a listener which fails at once can
                    // call showError, and the error state then wins.
                    showLoading();
                    onRetryListener.onRetry();
                }
            }
        });
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(errorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(retryButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        errorView.setVisibility(GONE);
        retryButton.setVisibility(GONE);
    }

    private static String getStringOr(Context context, String name, String fallback) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? fallback : context.getString(id);
    }

    public void showLoading() {
        errorShown = false;
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
        retryButton.setVisibility(GONE);
    }

    public void hideLoading() {
        errorShown = false;
        // Only the container is hidden, and the children keep their last visibility until the next
        // show call resets them.
        setVisibility(GONE);
    }

    public void showError() {
        showError(null);
    }

    public void showError(String message) {
        errorShown = true;
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        // A null message shows empty text, and the retry button still appears.
        errorView.setText(message == null ? "" : message);
        errorView.setVisibility(VISIBLE);
        retryButton.setVisibility(VISIBLE);
    }

    public boolean isErrorShown() {
        return errorShown;
    }

    public void setBtnText(String text) {
        retryButton.setText(text);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.onRetryListener = listener;
    }
}
