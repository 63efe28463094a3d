/*
 * Builds and sends the Baidu-bean, QR-code and bank-card payment calls. Each public method reads
 * the access token from BDPlatformPassportContext and puts the fields into a JSONObject, often
 * through orderParams or cardParams. It then wraps that object in an AccountRequest with a command
 * id, mode 4 and a parser, and hands it to send, which runs it on an ActionRunner with the
 * callback wrapped by UICallback. When the token or a required argument is missing, nothing is
 * sent, the callback is never called and false is returned. Otherwise true is returned at once and
 * the answer arrives later through the callback.
 */
package com.baidu.platformsdk.action;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.UICallback;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.flow.PayChannelBase.QrPayOrder;
import com.baidu.platformsdk.pay.channel.yibao.common.CardNumberRules;
import com.baidu.platformsdk.pay.coder.BankCardItem;
import com.baidu.platformsdk.pay.coder.BankCardPayInfo;
import com.baidu.platformsdk.pay.coder.BeanBalanceResult;
import com.baidu.platformsdk.pay.coder.OrderStatusResult;
import com.baidu.platformsdk.pay.coder.PayCodeResponse;
import com.baidu.platformsdk.pay.model.AccountBalance;
import com.baidu.platformsdk.pay.model.CardParams;
import com.baidu.platformsdk.pay.model.ExtraParams;
import com.baidu.platformsdk.pay.model.OrderParams;
import com.baidu.platformsdk.pay.model.PayChannelInfo;
import com.baidu.platformsdk.pay.model.PayInfo;
import com.baidu.platformsdk.pay.model.PayOrder;
import com.baidu.platformsdk.pay.model.PayParams;
import com.baidu.platformsdk.pay.model.PayUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度豆订单相关请求。返回 false 表示请求未发出（如没有已登录的正式用户）。
 */
public class BaiduBeanOrderRequester {

    /** 查询余额 */
    private static final int CMD_QUERY_BALANCE = 101;
    /** 查询订单状态 */
    private static final int CMD_QUERY_ORDER_STATUS = 102;
    /** 百度豆支付 */
    private static final int CMD_BEAN_PAY = 82;
    /** 百度豆加红包支付 */
    private static final int CMD_BEAN_VOUCHER_PAY = 83;
    /** 二维码下单（支付宝扫码、微信扫码） */
    static final int CMD_QR_ORDER = 88;
    /** 银行卡：获取短信验证码 */
    static final int CMD_CARD_PHONE_CODE = 89;
    /** 银行卡：提交验证码并支付 */
    static final int CMD_CARD_PAY = 90;
    /** 银行卡：解绑 */
    static final int CMD_CARD_REMOVE_BIND = 91;
    /** 微信 App 支付的下单应答里交给微信插件的参数 */
    private static final String[] WX_APP_PAY_KEYS = {"appid", "partnerid", "prepayid", "package", "noncestr",
            "timestamp", "sign"};

    private BaiduBeanOrderRequester() {
    }

    /**
     * 当前支付用户；未登录时为 null
     */
    public static PayUser getPayUser(Context context) {
        // All three checks are needed because PayUser takes its uid from the auto-login token and
        // also needs the access token. A user without an auto-login token, or with an empty access
        // token, counts as not logged in.
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null || user.getAutoLoginToken() == null || TextUtils.isEmpty(user.getAccessToken())) {
            return null;
        }
        return new PayUser(user.getAutoLoginToken().getAutoLoginUid(), user.getPreferredName(),
                user.getAccessToken());
    }

    /**
     * 查询百度豆余额，beans 为本次要用的豆数
     */
    public static boolean queryBalance(Context context, long beans, ICallback<BeanBalanceResult> callback) {
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        // Only the token is checked here, not the logged-in user object, so the call goes out
        // whenever the passport context holds a non-empty token.
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        JSONObject params = new JSONObject();
        // The keys are constants, so these puts are not expected to throw. A failure is only
        // logged, and the request is still sent with whatever fields were set.
        try {
            params.put("AccessToken", accessToken);
            params.put("Beans", beans);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(context, AccountRequest.create(context, CMD_QUERY_BALANCE, 4, params,
                new AccountRequest.Parser<BeanBalanceResult>() {
                    @Override
                    public BeanBalanceResult parse(int resultCode, JSONObject data) throws JSONException {
                        // On a failure code this returns null, which skips getLong; getLong would
                        // throw on a missing field. On success both BalanceAmount and
                        // ExchangeRatio are required, and a missing one raises JSONException.
                        if (resultCode != 0) {
                            return null;
                        }
                        AccountBalance balance = new AccountBalance(data.getLong("BalanceAmount"),
                                data.getLong("ExchangeRatio"));
                        return new BeanBalanceResult(balance);
                    }
                }), callback);
        return true;
    }

    /**
     * 查询订单状态
     */
    public static boolean queryOrderStatus(Context context, String orderSerial,
            ICallback<OrderStatusResult> callback) {
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        // An empty order serial also stops the call, because the server query is keyed on it.
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(orderSerial)) {
            return false;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", accessToken);
            params.put("OrderSerial", orderSerial);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(context, AccountRequest.create(context, CMD_QUERY_ORDER_STATUS, 4, params,
                new AccountRequest.Parser<OrderStatusResult>() {
                    @Override
                    public OrderStatusResult parse(int resultCode, JSONObject data) {
                        // data can be null even on success, so both conditions are checked before
                        // OrderStatusResult.parse reads it.
                        if (resultCode != 0 || data == null) {
                            return null;
                        }
                        return OrderStatusResult.parse(data);
                    }
                }), callback);
        return true;
    }

    /**
     * 百度豆支付，应答带服务端订单号
     */
    public static boolean requestBaiduBeanPay(Context context, PayChannel channel, PayOrder payOrder,
            OrderParams orderParams, ExtraParams extraParams, ICallback<PayCodeResponse> callback) {
        // Both bean pay calls go through requestBeanPay and differ only in the command id.
        return requestBeanPay(context, CMD_BEAN_PAY, channel, payOrder, orderParams, extraParams, callback);
    }

    /**
     * 百度豆加红包（看点券）支付，红包编号在 orderParams 里
     */
    public static boolean requestBaiduBeanVoucherPay(Context context, PayChannel channel, PayOrder payOrder,
            OrderParams orderParams, ExtraParams extraParams, ICallback<PayCodeResponse> callback) {
        return requestBeanPay(context, CMD_BEAN_VOUCHER_PAY, channel, payOrder, orderParams, extraParams, callback);
    }

    private static boolean requestBeanPay(Context context, int command, PayChannel channel, PayOrder payOrder,
            OrderParams orderParams, ExtraParams extraParams, ICallback<PayCodeResponse> callback) {
        // A null channel gives a null pay code, which orderParams sends as an empty string.
        JSONObject params = orderParams(channel == null ? null : channel.getPayCode(), payOrder, extraParams);
        // A null result means there is no access token or no payOrder.
        if (params == null) {
            return false;
        }
        try {
            // CouponId is always present, and is an empty string when orderParams or its coupon id
            // is null.
            params.put("CouponId", orderParams == null || orderParams.getCouponId() == null
                    ? "" : orderParams.getCouponId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(context, AccountRequest.create(context, command, 4, params,
                new AccountRequest.Parser<PayCodeResponse>() {
                    @Override
                    public PayCodeResponse parse(int resultCode, JSONObject data) {
                        // The response is built whenever data is present, whatever the result
                        // code. optString gives an empty order id when OrderId is absent.
                        return data == null ? null : new PayCodeResponse(data.optString("OrderId"));
                    }
                }), callback);
        return true;
    }

    /**
     * 支付宝扫码下单，应答带二维码链接
     */
    public static boolean requestAliQrCode(Context context, PayChannel payConfig, PayParams qrParams,
            OrderParams orderParams, ExtraParams extraParams, PayOrder payOrder, ICallback<QrPayOrder> callback) {
        JSONObject params = orderParams(payConfig == null ? null : payConfig.getPayCode(), payOrder, extraParams);
        if (params == null) {
            return false;
        }
        // This shares command 88 and qrParser with requestOrder; only the fields in params differ.
        send(context, AccountRequest.create(context, CMD_QR_ORDER, 4, params, qrParser()), callback);
        return true;
    }

    /**
     * 微信扫码下单，带上微信插件和微信的版本
     */
    public static boolean requestOrder(Context context, PayParams payParams, String payType, String productId,
            String extInfo, PayOrder orderInfo, String wxPluginSdkVer, String wxPluginVer, String wxVer,
            ICallback<QrPayOrder> callback) {
        // payType is used directly as the pay code here, in place of a PayChannel.
        JSONObject params = orderParams(payType, orderInfo, new ExtraParams(null, extInfo, null));
        if (params == null) {
            return false;
        }
        try {
            // JSONObject.put with a null value removes the key, so a null version is simply left
            // out of the request.
            params.put("WxPluginSdkVer", wxPluginSdkVer);
            params.put("WxPluginVer", wxPluginVer);
            params.put("WxVer", wxVer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(context, AccountRequest.create(context, CMD_QR_ORDER, 4, params, qrParser()), callback);
        return true;
    }

    /**
     * 二维码链接和订单号；微信 App 支付（WeixinWallet）的应答还带微信插件的参数
     */
    private static AccountRequest.Parser<QrPayOrder> qrParser() {
        return new AccountRequest.Parser<QrPayOrder>() {
            @Override
            public QrPayOrder parse(int resultCode, JSONObject data) throws JSONException {
                // Without data there is no order. Otherwise a missing QrUrl or OrderId becomes an
                // empty string through optString.
                if (data == null) {
                    return null;
                }
                QrPayOrder order = new QrPayOrder(data.optString("QrUrl"), data.optString("OrderId"));
                // prepayid marks a WeChat App pay answer. The listed keys are copied into a fresh
                // object, missing ones as empty strings, and passed on as one JSON string. For
                // example, an answer with prepayid but no sign yields sign as "".
                if (data.has("prepayid")) {
                    JSONObject appPayParams = new JSONObject();
                    for (String key : WX_APP_PAY_KEYS) {
                        appPayParams.put(key, data.optString(key));
                    }
                    order.setAppPayParams(appPayParams.toString());
                }
                return order;
            }
        };
    }

    /**
     * 储蓄卡：为这个支付请求获取短信验证码
     */
    public static boolean requestPhoneCode(Context context, BankCardPayInfo request,
            PayChannel<? extends CardNumberRules> channel, PayInfo payInfo, ICallback<Void> callback) {
        // Passing null as verifyCode leaves VerifyCode out, and that absence is what separates
        // this request from the submit step.
        JSONObject params = cardParams(channel, request, null);
        if (params == null) {
            return false;
        }
        // The answer carries nothing to return, so the shared no-op parser is used and the request
        // result is null.
        send(context, AccountRequest.create(context, CMD_CARD_PHONE_CODE, 4, params, AccountRequest.<Void>none()),
                callback);
        return true;
    }

    /**
     * 储蓄卡：提交短信验证码并支付。360101 为验证码不对。
     */
    public static boolean submitVerifyCode(Context context, PayChannel<? extends CardNumberRules> channel,
            PayChannelInfo payChannel, BankCardPayInfo request, String verifyCode, PayOrder payOrder,
            PayParams payParams, PayInfo payInfo, ICallback<Void> callback) {
        // The same card fields as requestPhoneCode are sent, now with the code, so both steps
        // describe the same order and card.
        JSONObject params = cardParams(channel, request, verifyCode);
        if (params == null) {
            return false;
        }
        try {
            // ProductName is put as returned, so a null name leaves the key out. The other three
            // fields fall back to empty strings.
            params.put("ProductName", payOrder == null ? "" : payOrder.getProductName());
            params.put("CouponId", payChannel == null || payChannel.getCouponId() == null ? "" : payChannel.getCouponId());
            params.put("ExtInfo", payInfo == null || payInfo.getExtInfo() == null ? "" : payInfo.getExtInfo());
            params.put("CallbackExtra", payInfo == null || payInfo.getCallbackExtra() == null
                    ? "" : payInfo.getCallbackExtra());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(context, AccountRequest.create(context, CMD_CARD_PAY, 4, params, AccountRequest.<Void>none()), callback);
        return true;
    }

    /**
     * 解绑一张已绑定的银行卡
     */
    public static boolean removeBindCard(Context context, PayChannel channel, BankCardItem card,
            ICallback<Void> callback) {
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        // A null card stops the call, because the bind id comes from it.
        if (TextUtils.isEmpty(accessToken) || card == null) {
            return false;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", accessToken);
            params.put("PayCode", channel == null ? "" : channel.getPayCode());
            // A null bind id leaves the key out, since put with null removes it.
            params.put("BindId", card.getBindId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(context, AccountRequest.create(context, CMD_CARD_REMOVE_BIND, 4, params, AccountRequest.<Void>none()),
                callback);
        return true;
    }

    /**
     * 银行卡请求的字段：渠道编码、订单号、金额、卡的参数（已绑定的卡是绑定编号），verifyCode 不为 null 时带上验证码
     */
    static JSONObject cardParams(PayChannel channel, BankCardPayInfo request, String verifyCode) {
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken) || request == null) {
            return null;
        }
        // card may be null, and then every card field is sent empty. CardNo and Phone are put as
        // returned, so a null value drops the key. The other card fields are mapped from null to
        // "".
        CardParams card = request.getCard();
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", accessToken);
            params.put("PayCode", channel == null ? "" : channel.getPayCode());
            params.put("CooperatorOrderSerial", request.getCooperatorOrderSerial());
            params.put("PayAmount", request.getPayAmount());
            params.put("CardNo", card == null ? "" : card.getCardNo());
            params.put("Phone", card == null ? "" : card.getPhone());
            params.put("IdCardNo", card == null || card.getIdCardNo() == null ? "" : card.getIdCardNo());
            params.put("RealName", card == null || card.getRealName() == null ? "" : card.getRealName());
            params.put("ValidDate", card == null || card.getValidDate() == null ? "" : card.getValidDate());
            params.put("Cvv", card == null || card.getCvv() == null ? "" : card.getCvv());
            params.put("BindId", card == null || card.getBindId() == null ? "" : card.getBindId());
            // Only the submit step passes a code. An empty string is still sent, because only null
            // is skipped.
            if (verifyCode != null) {
                params.put("VerifyCode", verifyCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 下单的公共字段；没有登录票据时为 null
     */
    private static JSONObject orderParams(String payCode, PayOrder payOrder, ExtraParams extraParams) {
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        // A payOrder is required because the amounts, serial and product name all come from it.
        if (TextUtils.isEmpty(accessToken) || payOrder == null) {
            return null;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", accessToken);
            params.put("PayCode", payCode == null ? "" : payCode);
            params.put("CooperatorOrderSerial", payOrder.getCooperatorOrderSerial());
            params.put("OrderAmount", payOrder.getAmount());
            params.put("PayAmount", payOrder.getPayAmount());
            params.put("ProductName", payOrder.getProductName());
            params.put("Ratio", payOrder.getRatio());
            String extInfo = extraParams == null ? null : extraParams.getExtInfo();
            // ExtInfo is taken from extraParams first, then from payOrder, then set to an empty
            // string. For example, a null extraParams ExtInfo with a payOrder ExtInfo of "a" gives
            // "a".
            params.put("ExtInfo", extInfo == null ? (payOrder.getExtInfo() == null ? "" : payOrder.getExtInfo()) : extInfo);
            String callbackExtra = extraParams == null ? null : extraParams.getCallbackExtra();
            // CallbackExtra comes only from extraParams; payOrder is never consulted for it.
            params.put("CallbackExtra", callbackExtra == null ? "" : callbackExtra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    static <T> void send(Context context, AccountRequest<T> request, ICallback<T> callback) {
        // The callback is wrapped by UICallback before the action is built, so results reach it
        // through the wrapper. A new ActionRunner is started for each call and no handle is
        // returned, so callers cannot cancel a request sent from here.
        ProtocolAction<T> action = new ProtocolAction<T>(context, request, UICallback.wrap(callback));
        new ActionRunner(context, action).start();
    }
}
