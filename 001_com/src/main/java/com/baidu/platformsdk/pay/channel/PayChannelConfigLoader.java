/*
 * Keeps the channel configuration sent during handshake as one JSON string in private shared
 * preferences, so PayChannelHelper can parse it when the live channel request fails.
 */
package com.baidu.platformsdk.pay.channel;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 握手时下发的渠道配置（与渠道列表应答同样的 JSON），存在本地；渠道列表请求失败时用它。
 */
public class PayChannelConfigLoader {

    private static final String PREFS = "bdp_pay_channel_config";
    private static final String KEY_CONFIG = "pay_channels";

    public void updateConfig(Context context, String payChannels) {
        if (context == null || payChannels == null) {
            return;
        }
        // apply() writes asynchronously. A null context or string leaves the stored value as it
        // was.
        prefs(context).edit().putString(KEY_CONFIG, payChannels).apply();
    }

    static String getConfig(Context context) {
        return prefs(context).getString(KEY_CONFIG, null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
