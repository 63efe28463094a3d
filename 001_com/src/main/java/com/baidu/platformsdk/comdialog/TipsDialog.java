/*
 * Reuses the exit-payment dialog's layout as a general prompt. Title and content go to the parent
 * setters, and both buttons are routed to one OnTipsClickListener. Confirm and cancel differ in
 * who closes the dialog.
 */
package com.baidu.platformsdk.comdialog;

import android.content.Context;
import android.view.View;

import com.baidu.platformsdk.pay.controller.ExitPayCenterDialog;

/**
 * 带标题、内容、确定和取消的提示框。外观与放弃支付的提示框相同，只是按钮交给 OnTipsClickListener。
 */
public class TipsDialog extends ExitPayCenterDialog {

    public interface OnTipsClickListener {
        void onConfirm();

        void onCancel();
    }

    public TipsDialog(Context context) {
        super(context);
    }

    public void setTipsTitle(String title) {
        setTipTitle(title);
    }

    public void setTipsContent(String content) {
        setTipContent(content);
    }

    /**
     * 确定先关闭提示框再回调；取消只回调，由调用方决定是否关闭
     */
    public void setOnTipsClickListener(final OnTipsClickListener listener) {
        // dismiss runs before onConfirm, so the dialog is already closed when the listener runs;
        // with a null listener the button still closes it.
        setEnsureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        // Cancel leaves the dialog open for the caller to close through close(); with a null
        // listener the button does nothing.
        setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void close() {
        dismiss();
    }
}
