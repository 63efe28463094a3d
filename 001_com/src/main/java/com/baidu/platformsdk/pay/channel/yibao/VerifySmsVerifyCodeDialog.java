/*
 * Collects an SMS verification code for a bank card payment and drives the resend countdown on the
 * get-code button. Pressing pay with a non-empty code dismisses the dialog and hands the card and
 * code to the valid-code listener. Pressing get-code asks the request listener for a new SMS and
 * puts the button into its waiting state. The button's text and state come from a nested
 * weak-reference timer handler, whose start, progress and stop callbacks update the dialog. On
 * every dismissal the card, typed code, elapsed seconds and current time go to the store listener,
 * and startCountdown can later restore a code and an elapsed count.
 */
package com.baidu.platformsdk.pay.channel.yibao;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.platformsdk.account.util.WeakTimerHandler;
import com.baidu.platformsdk.pay.channel.yibao.common.OnDismissStoreInfoListener;
import com.baidu.platformsdk.pay.channel.yibao.common.OnRequestVerifyPhoneCodeListener;
import com.baidu.platformsdk.pay.channel.yibao.common.OnValidVerifyCodeListener;
import com.baidu.platformsdk.pay.coder.BankCardPayInfo;
import com.baidu.platformsdk.pay.controller.BasePayDialog;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.ResourceStrings;
import com.baidu.platformsdk.utils.ToastUtils;

public class VerifySmsVerifyCodeDialog extends BasePayDialog {
    private ImageView closeIcon;
    private Button cancelButton;
    private Button payButton;
    private Button getCodeButton;
    private EditText codeInput;

    private OnValidVerifyCodeListener validListener;

    /**
     * Set through setListeners and compared by reference in resumeCountdown and pauseCountdown, so
     * only the same card instance affects the timer.
     */
    private BankCardPayInfo bankCard;
    private OnDismissStoreInfoListener storeListener;
    private OnRequestVerifyPhoneCodeListener requestListener;

    public static final int TYPE_PRIMARY = 0;
    public static final int TYPE_SECONDARY = 1;

    public VerifySmsVerifyCodeDialog(Context context) {
        super(context);
    }

    private void init(View view) {
        closeIcon = (ImageView) view.findViewById(ResourceHelper.getViewId(context, "bdp_paycenter_dialog_iv_close"));
        cancelButton = (Button) view.findViewById(ResourceHelper.getViewId(context, "bdp_paycenter_btn_dialog_cancel"));
        payButton = (Button) view.findViewById(ResourceHelper.getViewId(context, "bdp_paycenter_btn_dialog_pay"));
        getCodeButton = (Button) view.findViewById(ResourceHelper.getViewId(context, "bdp_paycenter_btn_get_verify_code"));
        codeInput = (EditText) view.findViewById(ResourceHelper.getViewId(context, "edt_verify_code"));

        closeIcon.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);

        // When an initContentView call before inflation set autoGetCode, the dialog opens with the
        // get-code button already in its waiting state.
        if (autoGetCode) {
            beginCountdown();
        }

        // storeInfo runs on every dismissal, whether it comes from close, cancel or a successful
        // pay.
        setOnDismissListener(new OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                storeInfo();
            }
        });
    }

    private void storeInfo(){
        if (storeListener != null) {
            storeListener.onDismissStoreInfo(bankCard, getCode(), getCountdown(), System.currentTimeMillis());
        }
    }

    public void setOnValidVerifyCodeListener(OnValidVerifyCodeListener listener) {
        validListener = listener;
    }

    public void setListeners(BankCardPayInfo card, OnDismissStoreInfoListener store, OnRequestVerifyPhoneCodeListener request) {
        bankCard = card;
        storeListener = store;
        requestListener = request;
    }

    @Override
    protected boolean isCancelableOutside() {
        return false;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        View contentView = inflater.inflate(ResourceHelper.getLayoutId(context, "bdp_paycenter_layout_dialog_bank_card_verify_phoneno"), null);
        init(contentView);
        return contentView;
    }


    /**
     * initContentView sets this to true only when it is called before the views exist, since
     * getCodeButton is still null then; resetCountdown clears it.
     */
    private boolean autoGetCode = false;
    private ResetPhoneVerifyCodeGettingHandler countdownHandler;
    /**
     * The elapsed seconds last reported by the timer; it is zero after the timer resets the
     * button.
     */
    private int countdown;

    public void initContentView(){
        if (getCodeButton != null){
            autoGetCode = false;
        } else {
            autoGetCode = true;
        }
    }

    /**
     * 开始倒计时方法
     *
     * @param smsVerifyCode 短信验证码
     * @param countdown     已计时秒数
     */
    public void startCountdown(String smsVerifyCode, int countdown) {
        if (countdownHandler != null) {
            countdownHandler.stop();
        }
        if (codeInput != null) {
            codeInput.setText(smsVerifyCode);
        }
        countdownHandler = new ResetPhoneVerifyCodeGettingHandler(this);
        // The argument counts seconds already elapsed out of 60. At exactly 60 the new handler is
        // created but not started; otherwise it starts from that value. For example, 45 leaves 15
        // seconds on the button once progress is reported.
        if (countdown != 60) {
            countdownHandler.setStartCount(countdown);
            countdownHandler.start();
        }
    }

    public void resetCountdown() {
        if (codeInput != null) {
            codeInput.setText("");
        }
        autoGetCode = false;
        if (countdownHandler != null) {
            countdownHandler.stop();
        }
    }

    public int getCountdown() {
        return countdown;
    }


    public String getCode() {
        // Returns the trimmed input. It needs the content view, because codeInput is only assigned
        // during inflation.
        return codeInput.getText().toString().trim();
    }

    @Override
    public void onClick(final View v) {
        v.setClickable(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setClickable(true);
            }
        }, 1000);

        if (v == closeIcon || v == cancelButton) {
            dismiss();
        } else if (v == payButton) {
            // An empty or whitespace-only code shows a toast and keeps the dialog open.
            if (TextUtils.isEmpty(getCode())) {
                ToastUtils.show(getContext(), ResourceStrings.getString(getContext(), "bdp_verify_code_null"));
                return;
            }
            if (validListener != null) {
                // With no valid-code listener the press does nothing. Otherwise the dialog is
                // dismissed, which stores its state, before the listener receives the code.
                dismiss();
                validListener.onValidVerifyCode(bankCard, getCode());
            }
        } else if (v == getCodeButton) {
            if (countdownHandler != null) {
                countdownHandler.stop();
            }
            if (requestListener != null) {
                requestListener.onRequestVerifyPhoneCode(bankCard);
            }

            // A new handler replaces the old one and only shows the waiting state. In this class,
            // only startCountdown and resumeCountdown call start on the timer.
            beginCountdown();
        }
    }

    private void beginCountdown(){
        countdownHandler = new ResetPhoneVerifyCodeGettingHandler(this);
        countdownHandler.showGettingIfAlive();
    }

    public void resumeCountdown(BankCardPayInfo card){
        if (countdownHandler != null && card == bankCard) {
            countdownHandler.start();
        }
    }

    public void pauseCountdown(BankCardPayInfo card){
        if (countdownHandler != null && card == bankCard) {
            countdownHandler.stop();
        }
    }

    /**
     * This static nested class reaches the dialog only through the base class's weak reference, so
     * the handler itself holds no strong reference to the dialog.
     */
    private static class ResetPhoneVerifyCodeGettingHandler extends WeakTimerHandler<VerifySmsVerifyCodeDialog> {

        public ResetPhoneVerifyCodeGettingHandler(VerifySmsVerifyCodeDialog target) {
            super(target);
        }

        protected void showGetting(VerifySmsVerifyCodeDialog dialog) {
            dialog.getCodeButton
                    .setText(ResourceHelper.getStringId(dialog.getContext(), "bdp_account_bind_phone_verifycode_getting"));
            dialog.getCodeButton.setEnabled(false);
        }

        protected void updateCountdown(VerifySmsVerifyCodeDialog dialog, int countdown) {
            dialog.countdown = countdown;
            // While the count is under 60 and the dialog is showing, the button shows the
            // remaining seconds; for example, 20 elapsed gives 40. Reaching 60, or the dialog
            // being hidden, stops the timer.
            if (countdown < 60 && dialog.isShowing()) {
                dialog.getCodeButton
                        .setText(dialog.context
                                .getString(ResourceHelper.getStringId(dialog.context,
                                        "bdp_account_bind_phone_verifycode_reget"),
                                        60 - countdown));
            } else {
                this.stop();
            }
        }

        protected void resetGetCode(VerifySmsVerifyCodeDialog dialog) {
            dialog.countdown = 0;
            dialog.getCodeButton
                    .setText(ResourceHelper.getStringId(dialog.context, "bdp_account_bind_phone_verifycode_get"));
            dialog.getCodeButton.setEnabled(true);
            // Dropping the dialog's reference makes resumeCountdown and pauseCountdown do nothing
            // until a new handler is created.
            dialog.countdownHandler = null;
        }

        protected void showGettingIfAlive() {
            VerifySmsVerifyCodeDialog dialog = wInstance.get();
            // Does nothing if the dialog has already been garbage-collected.
            if (dialog == null) {
                return;
            }
            showGetting(dialog);
        }


        @Override
        protected void onStop(VerifySmsVerifyCodeDialog target) {
            resetGetCode(target);
        }

        @Override
        protected void onProcess(VerifySmsVerifyCodeDialog target, int countdown) {
            updateCountdown(target, countdown);
        }

        @Override
        protected void onStart(VerifySmsVerifyCodeDialog target) {
            showGetting(target);
        }
    }

}
