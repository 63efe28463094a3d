/*
 * Hands the filtered channels to the dispatcher, then reports success once through the callback
 * with code 0, if a callback is given. isAvailable only checks that a context exists.
 */
package com.baidu.platformsdk.pay.cashier.activity;

import android.content.Context;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.pay.cashier.PaymodeViewControllerDispatcher;
import com.baidu.platformsdk.pay.channel.PayChannel;

import java.util.List;

/**
 * 把过滤好的渠道交给收银台页面显示，显示后回调一次（收银台借此刷新账户部分）。
 */
public class CashierLauncher {

    /**
     * 收银台在支付页面里显示，有界面（Context）就能用
     */
    public static boolean isAvailable(Context context) {
        return context != null;
    }

    public void show(PaymodeViewControllerDispatcher dispatcher, List<PayChannel> channels, ICallback callback) {
        dispatcher.showPayChannels(channels);
        if (callback != null) {
            callback.onCallback(0, null, null);
        }
    }
}
