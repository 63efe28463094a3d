/*
 * Shows a confirmation dialog for leaving the pay center, with a title, a message, and ensure and
 * cancel buttons, built through its Builder. Each setter stores its value and applies it at once
 * if the views exist. init applies the stored values when createContentView inflates the layout at
 * dialog creation, so setters called before or after show both take effect. The width is fixed
 * because isFixedWidth returns true.
 */
package com.baidu.platformsdk.pay.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceHelper;

/**
 * @Title: ExitPayCenterDialog
 * @Package com.baidu.platformsdk.pay.controller
 */
public class ExitPayCenterDialog extends PayCenterDialog {

    private TextView titleView, contentView;
    private View ensureButton, cancelButton;
    private String tipTitle, tipContent;
    private View.OnClickListener ensureListener, cancelListener;

    public ExitPayCenterDialog(Context context) {
        super(context);
    }

    /**
     * Runs from createContentView during dialog creation; a null field leaves the layout's own
     * text or no click listener.
     */
    private void init(View view) {
        titleView = (TextView) view.findViewById(ResourceHelper.getId(context, "bdp_paycenter_tv_dialog_tip_tip"));
        contentView = (TextView) view.findViewById(ResourceHelper.getId(context, "bdp_paycenter_tv_dialog_is_give_up_pay"));
        ensureButton = view.findViewById(ResourceHelper.getId(context, "bdp_paycenter_btn_dialog_ensure"));
        cancelButton = view.findViewById(ResourceHelper.getId(context, "bdp_paycenter_btn_dialog_cancel"));
        if (tipTitle != null) {
            titleView.setText(tipTitle);
        }
        if (tipContent != null) {
            contentView.setText(tipContent);
        }
        if (ensureListener != null) {
            ensureButton.setOnClickListener(ensureListener);
        }

        if (cancelListener != null) {
            cancelButton.setOnClickListener(cancelListener);
        }
    }

    /**
     * Before the views exist titleView is null, and the value waits for init.
     */
    public void setTipTitle(String tipTitle) {
        this.tipTitle = tipTitle;
        if (titleView != null)
            titleView.setText(this.tipTitle);
    }

    public void setTipContent(String tipContent) {
        this.tipContent = tipContent;
        if (contentView != null)
            contentView.setText(this.tipContent);
    }

    public void setEnsureListener(View.OnClickListener ensureListener) {
        this.ensureListener = ensureListener;
        if (ensureButton != null)
            ensureButton.setOnClickListener(this.ensureListener);
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        if (cancelButton != null)
            cancelButton.setOnClickListener(this.cancelListener);
    }

    /**
     * 支付提示界面构建类
     */
    public static class Builder {
        /**
         * Each Builder wraps one dialog created up front, so build returns the same instance every
         * time and later Builder calls still change it.
         */
        private ExitPayCenterDialog dialog;

        public Builder(Context context) {
            dialog = new ExitPayCenterDialog(context);
        }

        public Builder setTipsTitle(String tipTitle) {
            dialog.setTipTitle(tipTitle);
            return this;
        }

        public Builder setTipsContent(String tipContent) {
            dialog.setTipContent(tipContent);
            return this;
        }

        public Builder setEnsureListener(View.OnClickListener ensureListener) {
            dialog.setEnsureListener(ensureListener);
            return this;
        }

        public Builder setCancelListener(View.OnClickListener cancelListener) {
            dialog.setCancelListener(cancelListener);
            return this;
        }

        public ExitPayCenterDialog build() {
            return dialog;
        }
    }


    @Override
    protected View createContentView(LayoutInflater layoutInflater) {
        // Inflated without a parent; PayCenterDialog sets it as the window content after
        // onInitView.
        View view = layoutInflater.inflate(ResourceHelper.getLayout(context, "bdp_paycenter_layout_dialog_close"), null);
        init(view);
        return view;
    }

    @Override
    protected boolean isFixedWidth() {
        return true;
    }
}
