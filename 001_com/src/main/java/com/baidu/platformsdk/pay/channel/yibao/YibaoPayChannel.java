/*
 * Drives the SMS code step of one bank card payment. bindRequest ties a request and its listeners
 * to a VerifySmsVerifyCodeDialog, and startVerify shows the dialog and starts or resumes its
 * countdown. The dialog reports back through two field listeners: requestListener flags a code
 * request, and storeListener saves the typed code and the countdown when the dialog is dismissed.
 * Send failures come in through onPhoneCodeFailed, and a rejected code comes in through
 * clearVerifyCode.
 */
package com.baidu.platformsdk.pay.channel.yibao;

import android.app.Activity;

import com.baidu.platformsdk.pay.channel.yibao.common.CashCardVerifyListener;
import com.baidu.platformsdk.pay.channel.yibao.common.OnDismissStoreInfoListener;
import com.baidu.platformsdk.pay.channel.yibao.common.OnRequestVerifyPhoneCodeListener;
import com.baidu.platformsdk.pay.channel.yibao.common.OnValidVerifyCodeListener;
import com.baidu.platformsdk.pay.coder.BankCardPayInfo;

/**
 * 银行卡支付的短信验证：为一个支付请求弹出验证码框，获取/重发验证码，提交验证码。
 * 弹框关闭时记下已输入的验证码和倒计时，同一个请求再弹框时接着倒计时。
 */
public class YibaoPayChannel {

    private final Activity activity;

    private BankCardPayInfo request;
    private CashCardVerifyListener verifyListener;
    private OnRequestVerifyPhoneCodeListener phoneCodeListener;
    private OnValidVerifyCodeListener verifyCodeListener;

    private VerifySmsVerifyCodeDialog dialog;
    /**
     * Set by requestListener. The next startVerify consumes it to start a fresh countdown rather
     * than resume a stored one.
     */
    private boolean codeRequested;

    /**
     * These fields are written only when the dialog is dismissed. startVerify resumes from them
     * only when storedRequest is the very object being shown.
     */
    private BankCardPayInfo storedRequest;
    private String storedCode;
    private int storedCountdown;
    private long storedTime;

    private final OnDismissStoreInfoListener storeListener = new OnDismissStoreInfoListener() {
        @Override
        public void onDismissStoreInfo(BankCardPayInfo card, String verifyCode, int countdown, long timeMillis) {
            storedRequest = card;
            storedCode = verifyCode;
            storedCountdown = countdown;
            storedTime = timeMillis;
        }
    };

    public YibaoPayChannel(Activity activity) {
        this.activity = activity;
    }

    /**
     * 绑定支付请求和它的监听；换了请求时重新建弹框
     */
    public void bindRequest(BankCardPayInfo request, CashCardVerifyListener verifyListener,
            OnRequestVerifyPhoneCodeListener phoneCodeListener, OnValidVerifyCodeListener verifyCodeListener) {
        this.verifyListener = verifyListener;
        this.phoneCodeListener = phoneCodeListener;
        this.verifyCodeListener = verifyCodeListener;
        // Requests are compared by reference, so an equal but distinct object still gets a new
        // dialog. Both listener fields are initializers, so they are already set before any method
        // runs.
        if (this.request != request || dialog == null) {
            this.request = request;
            // A code requested for the previous request must not start a countdown on the new
            // dialog.
            codeRequested = false;
            dialog = new VerifySmsVerifyCodeDialog(activity);
            dialog.setListeners(request, storeListener, requestListener);
            dialog.setOnValidVerifyCodeListener(verifyCodeListener);
        }
    }

    /**
     * 弹框上点了获取验证码：记下来，请求成功后 startVerify 开始倒计时
     */
    private final OnRequestVerifyPhoneCodeListener requestListener = new OnRequestVerifyPhoneCodeListener() {
        @Override
        public void onRequestVerifyPhoneCode(BankCardPayInfo card) {
            codeRequested = true;
            if (phoneCodeListener != null) {
                phoneCodeListener.onRequestVerifyPhoneCode(card);
            }
        }
    };

    /**
     * 弹出验证码框。刚发出验证码时开始倒计时；同一个请求再次弹框时，倒计时从上次关闭时记下的地方继续。
     */
    public void startVerify(BankCardPayInfo request) {
        if (dialog == null || this.request != request) {
            bindRequest(request, verifyListener, phoneCodeListener, verifyCodeListener);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // A fresh code request wins over resuming. Clearing the flag first keeps a later
        // startVerify from starting at 0 again.
        if (codeRequested) {
            codeRequested = false;
            dialog.startCountdown(dialog.getCode(), 0);
        } else if (storedRequest == request && storedCountdown > 0) {
            // Whole seconds since the dismiss, truncated. For example, stored 20 and dismissed
            // 15.8 s ago gives elapsed 15 and a start value of min(60, 35) = 35.
            int elapsed = (int) ((System.currentTimeMillis() - storedTime) / 1000);
            dialog.startCountdown(storedCode, Math.min(60, storedCountdown + elapsed));
        }
    }

    /**
     * 已有验证码时直接提交
     */
    public void pay(BankCardPayInfo request, String verifyCode, int type, CashCardVerifyListener verifyListener,
            OnRequestVerifyPhoneCodeListener phoneCodeListener, OnValidVerifyCodeListener verifyCodeListener) {
        // verifyCodeListener is called without a null check, so callers must pass one.
        bindRequest(request, verifyListener, phoneCodeListener, verifyCodeListener);
        verifyCodeListener.onValidVerifyCode(request, verifyCode);
    }

    /**
     * 服务端没有发出验证码：停止倒计时，可以再点获取
     */
    public void onPhoneCodeFailed(BankCardPayInfo request) {
        // The flag is cleared even for a request that is not the bound one, but only the bound
        // request's dialog is reset.
        codeRequested = false;
        if (dialog != null && this.request == request) {
            dialog.resetCountdown();
        }
    }

    /**
     * 获取验证码的请求没能发出
     */
    public void onPhoneCodeRequestError(BankCardPayInfo request) {
        onPhoneCodeFailed(request);
    }

    /**
     * 验证码不对：清空后重新弹框
     */
    public void clearVerifyCode() {
        // storedRequest and storedCountdown are kept, so a later startVerify for the same request
        // still resumes the countdown.
        storedCode = "";
        if (dialog != null) {
            dialog.resetCountdown();
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }
}
