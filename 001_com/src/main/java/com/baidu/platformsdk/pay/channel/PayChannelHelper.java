/*
 * Loads cashier data through the account protocol and decides which channels fit an order amount.
 * Each request is built by AccountRequest.create with a parser that runs only on success. send
 * then wraps the callback with UICallback and starts a ProtocolAction through ActionRunner.
 * loadPayChannels falls back to the locally stored handshake config, parsed by the same
 * parseChannels. The rule methods compare amounts in cents against a PayChannel's limits and
 * quota.
 */
package com.baidu.platformsdk.pay.channel;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.UICallback;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.action.AccountRequest;
import com.baidu.platformsdk.action.ActionRunner;
import com.baidu.platformsdk.action.ProtocolAction;
import com.baidu.platformsdk.pay.coder.PayModeInfo;
import com.baidu.platformsdk.pay.model.PayOrder;
import com.baidu.platformsdk.pay.model.PayResultCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收银台的数据加载（账户信息、渠道列表）和渠道规则：单笔上下限、限额渠道的剩余额度、停用。
 * 金额都以分计，订单金额为 0（非定额）时不按金额过滤。
 */
public class PayChannelHelper {

    /** 收银台信息（账户部分） */
    static final int CMD_PAY_MODE_INFO = 80;
    /** 渠道列表 */
    static final int CMD_PAY_CHANNELS = 81;
    /** 支付接口的请求方式 */
    private static final int MODE = 4;

    /**
     * 加载渠道列表。请求失败而本地有握手时下发的渠道配置时，用本地配置。
     */
    public static void loadPayChannels(final Context context, final ICallback<PayChannelResult> callback) {
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        // Without a token nothing is sent, and the caller hears CODE_TOKEN_INVALID straight away
        // on the calling thread.
        if (TextUtils.isEmpty(accessToken)) {
            callback.onCallback(PayResultCode.CODE_TOKEN_INVALID, null, null);
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", accessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(context, AccountRequest.create(context, CMD_PAY_CHANNELS, MODE, params,
                new AccountRequest.Parser<PayChannelResult>() {
                    @Override
                    public PayChannelResult parse(int resultCode, JSONObject data) throws JSONException {
                        // Treating missing data as an empty object yields a result with no
                        // channels rather than null, so a successful answer never triggers the
                        // local fallback.
                        return resultCode == 0 ? parseChannels(orEmpty(data)) : null;
                    }
                }), new ICallback<PayChannelResult>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, PayChannelResult result) {
                // Any failure or null result first tries the locally stored config, and a usable
                // local config is reported as success with code 0.
                if (resultCode != 0 || result == null) {
                    PayChannelResult local = loadLocalChannels(context);
                    if (local != null) {
                        callback.onCallback(0, null, local);
                        return;
                    }
                    // A zero code with a null result becomes Integer.MIN_VALUE, so the caller
                    // never sees success together with a null result.
                    callback.onCallback(resultCode == 0 ? Integer.MIN_VALUE : resultCode, resultDesc, null);
                    return;
                }
                callback.onCallback(0, resultDesc, result);
            }
        });
    }

    private static PayChannelResult loadLocalChannels(Context context) {
        String config = PayChannelConfigLoader.getConfig(context);
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        try {
            // A stored string that is not valid JSON is treated as no config.
            return parseChannels(new JSONObject(config));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * PayChannels[]、DefaultPayCode、CurrentPayCode。默认渠道从列表里拿出来单独放。
     */
    static PayChannelResult parseChannels(JSONObject data) throws JSONException {
        PayChannelResult result = new PayChannelResult();
        String defaultCode = data.optString("DefaultPayCode", "");
        String currentCode = data.optString("CurrentPayCode", "");
        JSONArray array = data.optJSONArray("PayChannels");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                PayChannel channel = PayChannel.parse(item);
                // The current channel is not removed from the list, so the same object can be both
                // current and default, or both current and listed.
                if (channel.getPayCode().equals(currentCode)) {
                    result.setCurrentChannel(channel);
                }
                // Only the first channel matching DefaultPayCode is taken out; a later duplicate
                // goes into the list. Example: codes A, B, A with DefaultPayCode A give default A
                // and list B, A.
                if (result.getDefaultChannel() == null && channel.getPayCode().equals(defaultCode)) {
                    result.setDefaultChannel(channel);
                } else {
                    result.getChannelList().add(channel);
                }
            }
        }
        return result;
    }

    /**
     * 加载收银台信息：号币余额、红包、看点券
     */
    public static void loadPayModeInfo(Context context, PayOrder order, ICallback<PayModeInfo> callback) {
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            callback.onCallback(PayResultCode.CODE_TOKEN_INVALID, null, null);
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", accessToken);
            // order must not be null, since its fields are read before anything is sent.
            params.put("OrderAmount", order.getAmount());
            params.put("CooperatorOrderSerial", order.getCooperatorOrderSerial());
            params.put("ProductName", order.getProductName());
            params.put("Ratio", order.getRatio());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(context, AccountRequest.create(context, CMD_PAY_MODE_INFO, MODE, params,
                new AccountRequest.Parser<PayModeInfo>() {
                    @Override
                    public PayModeInfo parse(int resultCode, JSONObject data) {
                        return resultCode == 0 ? PayModeInfo.parse(orEmpty(data)) : null;
                    }
                }), callback);
    }

    /** 成功答复没有数据部分时按空对象解析 */
    private static JSONObject orEmpty(JSONObject data) {
        return data == null ? new JSONObject() : data;
    }

    public static <T> void send(Context context, AccountRequest<T> request, ICallback<T> callback) {
        ProtocolAction<T> action = new ProtocolAction<T>(context, request, UICallback.wrap(callback));
        new ActionRunner(context, action).start();
    }

    public static boolean isLimitedChannel(Context context, PayChannel channel) {
        return channel.isLimited();
    }

    /**
     * 停用的渠道和单笔上限低于订单金额的渠道不显示
     */
    public static boolean isChannelShown(Context context, PayChannel channel, long amount) {
        if (channel.isDisabled()) {
            return false;
        }
        // Only the disabled state and the upper limit are checked here, not the lower limit.
        // Example: amount 500 with UpperLimit 300 is hidden, the same amount with UpperLimit 0 is
        // shown, and amount 0 is always shown for an enabled channel.
        return amount <= 0 || channel.getUpperLimit() <= 0 || amount <= channel.getUpperLimit();
    }

    /**
     * 限额渠道：金额要在上下限内，并且不超过剩余额度
     */
    public static boolean isLimitedChannelAvailable(Context context, PayChannel channel, long amount) {
        if (!isAmountSupported(context, channel, amount)) {
            return false;
        }
        // Example: amount 1000, LowerLimit 100, UpperLimit 0 and QuotaLeft 800 gives false; the
        // same with QuotaLeft -1 gives true.
        return channel.getQuotaLeft() < 0 || amount <= channel.getQuotaLeft();
    }

    public static boolean isAmountSupported(Context context, PayChannel channel, long amount) {
        // A non-positive amount means the order has no fixed amount, so every channel passes
        // regardless of limits.
        if (amount <= 0) {
            return true;
        }
        if (amount < channel.getLowerLimit()) {
            return false;
        }
        return channel.getUpperLimit() <= 0 || amount <= channel.getUpperLimit();
    }

    public static boolean isQuotaExhausted(Context context, PayChannel channel) {
        // Only exactly 0 counts as exhausted; -1 means unlimited.
        return channel.getQuotaLeft() == 0;
    }

    public static boolean isChannelDisabled(Context context, PayChannel channel) {
        return channel.isDisabled();
    }
}
