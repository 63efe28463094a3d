/*
 * Public facade of the platform SDK, reached as a single lazily created instance. Almost every
 * method forwards its arguments unchanged to BDPlatformSDKHolder and returns the holder's result,
 * so behaviour and meaning of the boolean returns live there. The class also defines the
 * result-code constants used by callbacks: login codes in the -1000s, guest conversion at -2001,
 * pay in the -3000s, bind-phone at -4001, and protocol codes at -5000 and below. login,
 * changeAccount and pay are throttled: each keeps its own static timestamp and drops a call made
 * less than one second after the last accepted one.
 */
package com.baidu.platformsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import com.baidu.platformsdk.update.GameUpdateModel;
import com.baidu.platformsdk.utils.LogUtils;

import java.util.Hashtable;

/**
 * 百度游戏开放平台SDK访问封装类，单例
 * 
 */
public final class BDPlatformSDK {

    /**
     *当前是Private构造函数
     */
    private BDPlatformSDK() {
    }

    /**
     * The holder idiom: this nested class is initialized only on the first getInstance call, and
     * JVM class initialization guarantees INSTANCE is built once without explicit locking.
     */
    private static class BDPlatformSDKInstance {
        static final BDPlatformSDK INSTANCE = new BDPlatformSDK();
    }

    public static BDPlatformSDK getInstance() {
        return BDPlatformSDKInstance.INSTANCE;
    }

    /**
     * 获取BaiduPlatformSDK的版本号
     * @return 当前的版本字串
     */
    public String getSDKVersion() {
        return BDPlatformSDKHolder.getInstance().getSDKVersion();
    }

    /**
     * 初始化SDK
     */
    public void init(Context context, BDPlatformSetting setting) {
        BDPlatformSDKHolder.getInstance().init(context, setting);
    }

    /**
     * 调试接口，供开发者做问题定位使用
     */
    public boolean debugIsExternalUrlWorking(Context context) {
        return BDPlatformSDKHolder.getInstance().debugIsExternalUrlWorking(context);
    }

    public static final String ACTION_LOGIN = "com.baidu.platformsdk.intent.login";
    public static final String EXTRA_LOGIN_RESULT_CODE = "result_code";
    public static final String EXTRA_LOGIN_RESULT_DESC = "result_desc";
    public static final int RESULT_CODE_OK = 0;
    /**
     * Integer.MIN_VALUE keeps the unknown-error code apart from every other code defined here.
     */
    public static final int RESULT_CODE_ERROR_UNKNOWN = Integer.MIN_VALUE;
    //以下错误码为网络及协议解析错误错误码
    public static final int RESULT_CODE_NET_ERROR = -1;
    public static final int RESULT_CODE_PARSE_ERROR = -2;
    /**
     * The -5000 series marks error codes, separated from the -1 and -2 network and parse failures.
     */
    public static final int RESULT_CODE_ERROR_CODE = -5000;
    public static final int RESULT_CODE_ERROR_CODE_CONTINUE = -5001;
    public static final int RESULT_CODE_ERROR_CODE_CANCEL = -5002;
    public static final int LOGIN_RESULT_CODE_SUCCESS = 0;
    /**
     * The forbidden code is positive (95), unlike the other negative login failure codes, so
     * callers cannot test failure with a sign check.
     */
    public static final int LOGIN_RESULT_CODE_FORBIDDEN = 95;
    public static final int LOGIN_RESULT_CODE_FAIL = -1001;
    public static final int LOGIN_RESULT_CODE_CANCEL = -1002;
    public static final int LOGIN_RESULT_CODE_LOGOUT = -1003;
    /**
     * BDPlatformService treats both 10002 and 10003 as anti-addiction responses that open the
     * anti-addiction dialog.
     */
    public static final int RESULT_CODE_ERROR_ANTI_ADDICTION = 10002;
    public static final int RESULT_CODE_ERROR_ANTI_ADDICTION_ = 10003;

    /**
     * 启动登录，一秒内的重复调用将被忽略
     */
    public void login(final Context context, final ICallback<Void> callback) {
        // elapsedRealtime is monotonic since boot, so wall-clock changes do not affect the
        // throttle. For example, an accepted call at 5000 ms blocks a call at 5600 ms (600 <
        // 1000), while a call at 6000 ms passes. A dropped call never invokes its callback.
        long nowTime = SystemClock.elapsedRealtime();
        if (nowTime - lastLoginTime < 1000) {
            LogUtils.logDebug("BaiduPlatformSDK", "login too often");
            return;
        }
        // Only accepted calls move the timestamp, so a burst of dropped calls does not extend the
        // one-second window.
        lastLoginTime = nowTime;
        BDPlatformSDKHolder.getInstance().login(context, callback);
    }

    /**
     * A static per-process field, separate from the changeAccount and pay timestamps, so a recent
     * login does not block those calls.
     */
    private static long lastLoginTime = 0;

    /**
     * 记录打点标签，出现异常时仅打印堆栈
     */
    public void setTagRecoder(Context context, String tag, Hashtable<String, String> map) {
        // Any Exception from the recorder is caught and printed, so the caller never sees a
        // failure.
        try {
            BDPlatformSDKHolder.getInstance().setTagRecorder(context, tag, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 查询登录用户的实名认证状态
     */
    public boolean queryLoginUserAuthenticateState(Context context,
            ICallback<Integer> callback) {
        return BDPlatformSDKHolder.getInstance()
                .queryLoginUserAuthenticateState(context, callback);
    }

    /**
     * 实名认证
     */
    public void Authenticate(Activity activity, ICallback<Void> callback) {
        BDPlatformSDKHolder.getInstance().Authenticate(activity, callback);
    }

    /**
     * 获取游戏更新信息
     */
    public boolean queryGameUpdateInfo(Context context,
            ICallback<GameUpdateModel> callback) {
        return BDPlatformSDKHolder.getInstance().queryGameUpdateInfo(context,
                callback);
    }

    /**
     * 切换账号，一秒内的重复调用将被忽略
     */
    public void changeAccount(Context context,
            final ICallback<Void> callback) {
        // Same one-second throttle as login, but with its own timestamp. A dropped call returns
        // silently without calling back.
        long nowTime = SystemClock.elapsedRealtime();
        if (nowTime - lastChangeAccountTime < 1000) {
            LogUtils.logDebug("BaiduPlatformSDK", "changeAccount too often");
            return;
        }
        lastChangeAccountTime = nowTime;
        BDPlatformSDKHolder.getInstance().changeAccount(context, callback);
    }

    private static long lastChangeAccountTime = 0;

    /**
     * 清除日志文件
     */
    public void removeLogFile() {
        LogUtils.deleteSdLog();
    }

    /**
     * Pay results use the -3000s: cancel, fail, and submit (-3003), with 0 for success.
     */
    public final static int PAY_RESULT_CODE_SUCCESS = 0;
    public final static int PAY_RESULT_CODE_CANCEL = -3001;
    public final static int PAY_RESULT_CODE_FAIL = -3002;
    public final static int PAY_RESULT_CODE_SUBMIT = -3003;

    /**
     * 判断当前用户是否已登录
     */
    public boolean isLogined(Context context) {
        return BDPlatformSDKHolder.getInstance().isLogined(context);
    }

    /**
     * 获取登录用户的uid
     */
    public String getLoginUid(Context context) {
        return BDPlatformSDKHolder.getInstance().getLoginUid(context);
    }

    /**
     * 获取登录用户的access_token
     */
    public String getLoginAccessToken(Context context) {
        return BDPlatformSDKHolder.getInstance().getLoginAccessToken(context);
    }

    /**
     * 注销用户登录
     */
    public boolean logout(Context context) {
        return BDPlatformSDKHolder.getInstance().logout(context);
    }

    /**
     * 支付，一秒内的重复调用将被忽略并返回false
     */
    public boolean pay(Context context, final PayOrderInfo orderInfo,
            String extInfo, final ICallback<PayOrderInfo> callback) {
        // Unlike login and changeAccount, a throttled pay call reports the drop by returning
        // false, so the caller can tell it was ignored.
        long nowTime = SystemClock.elapsedRealtime();
        if (nowTime - lastPayTime < 1000) {
            LogUtils.logDebug("BaiduPlatformSDK", "pay too often");
            return false;
        }
        lastPayTime = nowTime;
        return BDPlatformSDKHolder.getInstance().pay(context, orderInfo,
                extInfo, callback);
    }

    private static long lastPayTime = 0;

    /**
     * 查询支付订单状态
     */
    public boolean queryPayOrderStatus(Context context, String orderNo,
            ICallback<OrderStatus> callback) {
        return BDPlatformSDKHolder.getInstance().queryPayOrderStatus(context,
                orderNo, callback);
    }

    public String getChannel(Context context) {
        return BDPlatformSDKHolder.getInstance().getChannel(context);
    }

    /**
     * 获取登录用户信息，供SDK内部使用
     */
    public BDPlatformUser getLoginUserInternal(Context context) {
        return BDPlatformSDKHolder.getInstance().getLoginUserInternal(context);
    }

    /**
     * Guest conversion and Baidu-account conversion share the same codes, 0 for success and -2001
     * for cancel, so the codes alone cannot tell the two flows apart.
     */
    public static final String ACTION_GUEST2FULLMEMBER = "com.baidu.platformsdk.intent.guest2fullmember";
    public static final String ACTION_CONVERT2BAIDUACCOUNT = "com.baidu.platformsdk.intent.convert2baiduaccount";

    public static final int GUEST_TO_MEMBER_RESULT_CODE_SUCCESS = 0;
    public static final int GUEST_TO_MEMBER_RESULT_CODE_CANCEL = -2001;
    public static final int CONVERT_TO_BAIDU_ACCOUNT_SUCCESS = 0;
    public static final int CONVERT_TO_BAIDU_ACCOUNT_CANCEL = -2001;

    /**
     * 游客转正
     */
    public boolean guestToFullMember(Context context,
            ICallback<Void> callback, int flag) {
        // The flag is passed through unchanged; its meaning is decided by the holder.
        return BDPlatformSDKHolder.getInstance().guestToFullMember(context,
                callback, flag);
    }

    /**
     * 转换为百度账号
     */
    public boolean convertToBaiduAccount(Context context,
            ICallback<Void> callback) {
        return BDPlatformSDKHolder.getInstance().convertToBaiduAccount(
                context, callback);
    }

    /**
     * 修改密码
     */
    public boolean modifyPassword(Context context) {
        return BDPlatformSDKHolder.getInstance().modifyPassword(context);
    }

    /**
     * 显示悬浮窗
     */
    public void showFloatWindow(boolean isDrag, int flag, String platformId,
            String gameId, Context context, ICallback<Void> callback) {
        // All six arguments reach the holder in the same order they arrive here.
        BDPlatformSDKHolder.getInstance().showFloatWindow(isDrag, flag,
                platformId, gameId, context, callback);
    }

    /**
     * 是否绑定手机号
     */
    public boolean hasBindPhoneNum(Context context) {
        return BDPlatformSDKHolder.getInstance().hasBindPhoneNum(context);
    }

    /**
     * 绑定手机号
     */
    public boolean bindPhoneNumChange(Context context, ICallback<Void> callback) {
        return BDPlatformSDKHolder.getInstance().bindPhoneNumChange(context,
                callback);
    }

    /**
     * 绑定手机号
     */
    public boolean bindPhoneNum(Context context, ICallback<Void> callback) {
        return BDPlatformSDKHolder.getInstance()
                .bindPhoneNum(context, callback);
    }

    /**
     * 绑定手机号
     */
    public boolean bindPhoneNum(Context context) {
        return BDPlatformSDKHolder.getInstance().bindPhoneNum(context);
    }

    /**
     * 修改手机号
     */
    public boolean changeBindPhoneNum(Context context) {
        return BDPlatformSDKHolder.getInstance().changeBindPhoneNum(context);
    }

    /**
     * 查询百度豆余额
     */
    public boolean queryBaiduBeanBalance(Context context, long timestamp,
            ICallback<Double> callback) {
        // The caller-supplied timestamp is forwarded as is, with no check here.
        return BDPlatformSDKHolder.getInstance().queryBaiduBeanBalance(context, timestamp,
                callback);
    }

    /**
     * 打开百度豆消费明细
     */
    public boolean enterBaiduBeanConsumeDetailedList(final Context context) {
        return BDPlatformSDKHolder.getInstance()
                .enterBaiduBeanConsumeDetailedList(context);
    }

    /**
     * 打开消费明细
     */
    public boolean enterConsumeDetailedList(final Context context) {
        return BDPlatformSDKHolder.getInstance().enterConsumeDetailedList(
                context);
    }

    /**
     * 销毁
     */
    public void destory(Context context) {
        BDPlatformSDKHolder.getInstance().destory(context);
    }

    /**
     * 设置登录状态为无效
     */
    public void setLoginStateInvalid(Context context) {
        BDPlatformSDKHolder.getInstance().setLoginStateInvalid(context);
    }

    /**
     * 设置登录状态失效监听器
     */
    public void setLoginStateInvalidListener(
            LoginStateInvalidListener listener) {
        BDPlatformSDKHolder.getInstance().setLoginStateInvalidListener(
                listener);
    }

    /**
     * 设置平台消息监听器
     */
    public void setMessageListener(MessageListener listener) {
        BDPlatformSDKHolder.getInstance().setMessageListener(listener);
    }

    /**
     * 清除登录用户的自动登录标记
     */
    public void eraseLoginUserAutoLoginSign(Context context,
            ICallback<Void> callback) {
        BDPlatformSDKHolder.getInstance().eraseLoginUserAutoLoginSign(context,
                callback);
    }

    /**
     * Forwards the auto-login choice to the holder, which stores and uses it.
     */
    public void setAutoLogin(Context context, boolean autoLogin) {
        BDPlatformSDKHolder.getInstance().setAutoLogin(context, autoLogin);
    }
    
    public void setBridetraOldToken(String ouid, String token) {
        BDPlatformSDKHolder.getInstance().setBridetraOldToken(ouid, token);
    }

    /**
     * Bind-phone results use 0 for success and -4001 for failure.
     */
    public static final int BIND_PHONE_RESULT_CODE_SUCCESS = 0;
    public static final int BIND_PHONE_RESULT_CODE_FAIL = -4001;

    /**
     * 打点
     */
    public void onTag(Context context,int tag){
        BDPlatformSDKHolder.getInstance().onTag(context,tag);
    }

    public void mtaRecord(Context context, String ev) {
        BDPlatformSDKHolder.getInstance().mtaRecord(context, ev);
    }
    
    /**
     * 是否依赖多酷SDK登录
     */
    public boolean isLoginRelayOnDKSDK(Context context) {
        return BDPlatformSDKHolder.getInstance().isLoginRelayOnDKSDK(context);
    }
    
    /**
     * 在Application中调用，为SDK提供Application上下文
     */
    public void initApplication(Application application) {
        BDPlatformSDKHolder.getInstance().initApplication(application);
    }
    
    /**
     * 设置切换帐号监听器
     */
    public void setChangeAccountListener(final ICallback<Void> callback) {
        // The caller's callback is wrapped in a new ICallback that forwards all three values
        // unchanged, so the holder never holds the caller's object directly.
        BDPlatformSDKHolder.getInstance().setChangeAccountListener(
                new ICallback<Void>() {
                    @Override
                    public void onCallback(int resultCode, String resultDesc,
                            Void value) {
                        callback.onCallback(resultCode, resultDesc, value);
                    }
                });
    }
    
    public String getCuid(Context context) {
        return BDPlatformSDKHolder.getInstance().getCuid(context);
    }
    
    public String getSupportScheme(Context context) {
        return BDPlatformSDKHolder.getInstance().getSupportScheme(context);
    }
    
    public static String getDeviceID(Context context) {
        // getInstance is called only for its side effects and its result is discarded, before the
        // static device-ID lookup runs.
        BDPlatformSDKHolder.getInstance();
        return BDPlatformSDKHolder.getDeviceID(context);
    }
    
    public static String getOaid(Context context) {
        // Same pattern as getDeviceID: the instance call runs first, then the static lookup.
        BDPlatformSDKHolder.getInstance();
        return BDPlatformSDKHolder.getOaid(context);
    }
}
