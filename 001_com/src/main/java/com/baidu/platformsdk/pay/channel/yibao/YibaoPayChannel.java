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

    private BankCardPayInfo storedRequest;
    private String storedCode;
    private int storedCountdown = 60;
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
        if (this.request != request || dialog == null) {
            this.request = request;
            dialog = new VerifySmsVerifyCodeDialog(activity);
            dialog.setListeners(request, storeListener, phoneCodeListener);
            dialog.setOnValidVerifyCodeListener(verifyCodeListener);
        }
    }

    /**
     * 弹出验证码框；验证码已发出，倒计时从上次记下的地方继续
     */
    public void startVerify(BankCardPayInfo request) {
        if (dialog == null || this.request != request) {
            bindRequest(request, verifyListener, phoneCodeListener, verifyCodeListener);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        if (storedRequest == request) {
            int elapsed = (int) ((System.currentTimeMillis() - storedTime) / 1000);
            dialog.startCountdown(storedCode, Math.min(60, storedCountdown + elapsed));
        } else {
            dialog.startCountdown("", 0);
        }
    }

    /**
     * 已有验证码时直接提交
     */
    public void pay(BankCardPayInfo request, String verifyCode, int type, CashCardVerifyListener verifyListener,
            OnRequestVerifyPhoneCodeListener phoneCodeListener, OnValidVerifyCodeListener verifyCodeListener) {
        bindRequest(request, verifyListener, phoneCodeListener, verifyCodeListener);
        verifyCodeListener.onValidVerifyCode(request, verifyCode);
    }

    /**
     * 服务端没有发出验证码：停止倒计时，可以再点获取
     */
    public void onPhoneCodeFailed(BankCardPayInfo request) {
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
        storedCode = "";
        if (dialog != null) {
            dialog.resetCountdown();
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }
}
