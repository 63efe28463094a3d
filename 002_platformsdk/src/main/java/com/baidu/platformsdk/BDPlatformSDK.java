/*
 * Serves as the public entry point of the game SDK: a single, lazily created instance whose
 * methods hand their arguments to BDPlatformSDKHolder.getInstance() and return whatever it
 * returns. The facade keeps no user or session state of its own. Its constants are the result
 * codes, intent actions and extra keys that callers compare against in ICallback results. Its only
 * logic is a one-second throttle on login and changeAccount kept in static timestamps, the JSON
 * wrapping in setTagRecoder, and the callback adapter in setChangeAccountListener.
 */
package com.baidu.platformsdk;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import com.baidu.platformsdk.account.PlatformConfig;
import com.baidu.platformsdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度游戏SDK统一入口，结果通过{@link ICallback}回调，相关常量参见此类。
 */
public final class BDPlatformSDK {
    // **********************************************************
    // 登录回调常量
    // **********************************************************

    /** 成功 */
    public static final int RESULT_CODE_OK = 0;

    /** 网络错误，失败 */
    public static final int RESULT_CODE_NET_ERROR = -1;

    /** json解析错误，失败 */
    public static final int RESULT_CODE_PARSE_ERROR = -2;

    /** 错误码 */
    public static final int RESULT_CODE_ERROR_CODE = -5000;

    /** 错误码：继续 */
    public static final int RESULT_CODE_ERROR_CODE_CONTINUE = -5001;

    /** 错误码：取消 */
    public static final int RESULT_CODE_ERROR_CODE_CANCEL = -5002;

    /** 未知错误 */
    public static final int RESULT_CODE_ERROR_UNKNOWN = Integer.MIN_VALUE;

    // **********************************************************
    // 登录常量
    // **********************************************************

    /** Intent登录action */
    public static final String ACTION_LOGIN = "com.baidu.platformsdk.intent.login";

    /** 登录成功 */
    public static final int LOGIN_RESULT_CODE_SUCCESS = 0;

    /** 冻结 */
    public static final int LOGIN_RESULT_CODE_FORBIDDEN = 95;

    /** 失败 */
    public static final int LOGIN_RESULT_CODE_FAIL = -1001;

    /** 取消 */
    public static final int LOGIN_RESULT_CODE_CANCEL = -1002;

    /** 登出 */
    public static final int LOGIN_RESULT_CODE_LOGOUT = -1003;

    /** 登录返回码 */
    public static final String EXTRA_LOGIN_RESULT_CODE = "result_code";

    /** 登录返回描述 */
    public static final String EXTRA_LOGIN_RESULT_DESC = "result_desc";

    // **********************************************************
    // 正式变量
    // **********************************************************

    private static class InstanceHolder {
        /**
         * The JVM runs this initializer once, when getInstance first touches InstanceHolder. The
         * singleton is therefore built lazily, and every thread sees the same instance without
         * explicit locking.
         */
        static final BDPlatformSDK instance = new BDPlatformSDK();
    }

    /**
     * 获取BDPlatformSDK实例,单例模式
     * 
     * @return BDPlatformSDK实例
     */
    public static BDPlatformSDK getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Private, so the holder's field is the only instance and code outside this class cannot call
     * new BDPlatformSDK().
     */
    private BDPlatformSDK() {
    }

    // **********************************************************
    // 正式代码
    // **********************************************************

    /**
     * 获取BDPlatformSDK版本号
     * 
     * @return BDPlatformSDK版本号
     */
    public String getSDKVersion() {
        return BDPlatformSDKHolder.getInstance().getSdkVersion();
    }

    /**
     * 初始化SDK
     * 
     * @param context
     *            Context
     * @param setting
     *            初始化配置
     */
    public void init(Context context, BDPlatformSetting setting) {
        // Forwards context and setting unchanged, with no checks here, so any handling of null
        // arguments happens in the holder.
        BDPlatformSDKHolder.getInstance().initialize(context, setting);
    }

    /**
     * 是否连通外网
     * 
     * @param context Context
     * @return {@code false}:无法连通外网
     *         {@code true}:连通外部网络
     */
    public boolean debugIsExternalUrlWorking(Context context) {
        return BDPlatformSDKHolder.getInstance().isReady(context);
    }

    // **********************************************************
    // 登录
    // **********************************************************

    private static long lastLoginTime = 0;
    /**
     * 登录，1秒内的重复调用将被忽略
     * 
     * @param context
     *            调起activity
     * @param callback
     *            接受登录结果回调监听器
     */
    public void login(final Context context, ICallback<Void> callback) {
        // elapsedRealtime counts milliseconds since boot and does not move when the wall clock is
        // changed, so clock adjustments cannot skew the throttle below.
        long current = SystemClock.elapsedRealtime();
        // Example: an accepted call at 5000 ms sets lastLoginTime to 5000. A call at 5600 gives
        // 600 < 1000 and is dropped, while one at 6000 gives exactly 1000 and proceeds. On the
        // first call lastLoginTime is 0, so it passes once the device has been up at least one
        // second.
        if (current - lastLoginTime < 1000) {
            LogUtils.log("BaiduPlatformSDK","login too often");
            // A dropped call returns without invoking the callback, so a caller waiting on it gets
            // no result for that attempt.
            return;
        }
        // Only accepted calls move the timestamp, so the one-second window counts from the last
        // login that actually started, not from the last attempt.
        lastLoginTime = current;
        BDPlatformSDKHolder.getInstance().startConcertAction(context, callback);
    }

    /**
     * 事件记录
     * 
     * @param context
     *            Context
     * @param event
     *            事件名
     * @param properties
     *            事件属性
     */
    public void setTagRecoder(Context context, String event, JSONObject properties) {
        // putOpt does nothing when the value is null, so a null event or properties simply leaves
        // that key out of the JSON passed on.
        JSONObject json = new JSONObject();
        try {
            json.putOpt("event", event);
            json.putOpt("properties", properties);
            // The holder is reached only after both keys are set. If a JSONException is thrown,
            // the catch prints the stack trace and nothing is rethrown to the caller.
            BDPlatformSDKHolder.getInstance().reportEvent(context, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询当前登录用户的认证状态
     * 
     * @param context
     *            调起activity
     * @param callback
     *            接受查询结果回调监听器
     */
    public boolean queryLoginUserAuthenticateState(final Context context, ICallback<Integer> callback) {

        // Returns the holder's boolean directly; the ICallback<Integer> is passed through
        // unchanged to receive the queried state.
        return BDPlatformSDKHolder.getInstance().queryUid(context, callback);
    }

    /** 游客成为正式用户 */
    public static final String ACTION_GUEST2FULLMEMBER = "com.baidu.platformsdk.intent.guest2fullmember";

    /** 见{@link #ACTION_GUEST2FULLMEMBER}
     */
    public static final int GUEST_TO_MEMBER_RESULT_CODE_SUCCESS = 0;

    /** 见{@link #ACTION_GUEST2FULLMEMBER}
     */
    public static final int GUEST_TO_MEMBER_RESULT_CODE_CANCEL = -2001;
    

    /** 上次切换账号时间 */
    private static long lastChangeAccountTime = 0;
    /**
     * 注销再登录，1秒内的重复调用将被忽略
     * 
     * @param context
     *            调起activity
     * @param callback
     *            接受登录结果回调监听器
     */
    public void changeAccount(Context context, ICallback<Void> callback) {
        long current = SystemClock.elapsedRealtime();
        // Uses its own timestamp, separate from lastLoginTime, so a changeAccount right after
        // login is not throttled. The same one-second rule applies, and a dropped call likewise
        // gets no callback.
        if (current - lastChangeAccountTime < 1000) {
            LogUtils.log("BaiduPlatformSDK","changeAccount too often");
            return;
        }
        lastChangeAccountTime = current;
        BDPlatformSDKHolder.getInstance().startSecondConcert(context, callback);
    }

    /**
     * 判断是否登录
     * <p>
     * 
     * @return true 已登录 false 未登录
     */
    public boolean isLogined(Context context) {
        return BDPlatformSDKHolder.getInstance().isLoggedIn(context);
    }

    /**
     * 获取登录用户的Uid
     * 
     * @param context
     *            调起activity
     * @return 登录用户的唯一标识
     */
    public String getLoginUid(Context context) {
        return BDPlatformSDKHolder.getInstance().getAccessToken(context);

    }

    /**
     * 获取登录的AccessToken
     * 
     * @return AccessToken
     */
    public String getLoginAccessToken(Context context) {
        return BDPlatformSDKHolder.getInstance().getUserId(context);
    }

    /**
     * 登出
     * 
     * @param context
     *            调起activity
     * @return 操作结果
     */
    public boolean logout(Context context) {
        return BDPlatformSDKHolder.getInstance().checkSdkSupport(context);
    }

    /**
     * 获取渠道号
     * <p/>
     * 
     * @param context
     * @return 渠道号
     */
    public String getChannel(Context context) {
        return BDPlatformSDKHolder.getInstance().getDeviceInfo(context);
    }

    /**
     * 获取当前登录百度用户信息
     * 
     * @param context
     *            调起activity
     * @return 当前登录用户
     */
    public BDPlatformUser getLoginUserInternal(Context context) {
        return BDPlatformSDKHolder.getInstance().getCurrentUser(context);
    }

    /* **********************游客相关*********************** */

    /**
     * 游客升级为百度正式账户
     * 
     * @param context
     *            调起activity
     * @param callback
     *            游客升级结果接口
     * @param type
     *            类型
     */
    public boolean guestToFullMember(Context context, ICallback<Void> callback, int type) {
        return BDPlatformSDKHolder.getInstance().startUpgradeVisitor(context, callback, type);
    }

    /** 绑定百度游客 */
    public static final String ACTION_CONVERT2BAIDUACCOUNT = "com.baidu.platformsdk.intent.convert2baiduaccount";

    /** 绑定百度游客 */
    public static final int CONVERT_TO_BAIDU_ACCOUNT_SUCCESS = 0;

    /** 绑定百度游客取消 */
    public static final int CONVERT_TO_BAIDU_ACCOUNT_CANCEL = -2001;
    /**
     * 游客登录状态下切换到百度账号
     * 
     * @param context
     *            调起activity
     * @param callback
     *            结果接口
     */
    public boolean convertToBaiduAccount(Context context, ICallback<Void> callback) {
        return BDPlatformSDKHolder.getInstance().startVisitorBind(context, callback);
    }

    /**
     * 拉起修改密码页面
     * 
     * @param context
     *            调起activity
     */
    public boolean modifyPassword(Context context) {
        return BDPlatformSDKHolder.getInstance().modifyPassword(context);
    }

    /**
     * 显示浮窗
     */
    public void showFloatWindow(boolean isAidlStart, int downOnOff, String url, String buildH5, Context context,
            ICallback<Void> callback) {
        // All six arguments are forwarded in the same order to the holder's onDownloadToggle, so
        // any change to this signature must keep that order matched.
        BDPlatformSDKHolder.getInstance().onDownloadToggle(isAidlStart, downOnOff, url, buildH5, context, callback);
    }

    // **********************************************************
    // 绑定手机号
    // **********************************************************

    /** 检测当前用户是否有绑定手机号 */
    public boolean hasBindPhoneNum(Context context) {
        return BDPlatformSDKHolder.getInstance().hasBoundPhone(context);
    }

    /**
     * 修改绑定手机号
     * 
     * @param context
     *            调起activity
     * @param callback
     *            结果回调
     */
    public boolean bindPhoneNumChange(Context context, ICallback<Void> callback) {
        return BDPlatformSDKHolder.getInstance().rebindMobile(context, callback);
    }

    /** 绑定手机号成功 */
    public static final int BIND_PHONE_RESULT_CODE_SUCCESS = 0;

    /** 绑定手机号失败 */
    public static final int BIND_PHONE_RESULT_CODE_FAIL = -4001;

    /**
     * 百度帐户绑定手机号
     * 
     * @param context
     *            调起activity
     * @param callback
     *            BIND_PHONE_RESULT_CODE_SUCCESS成功，
     *            BIND_PHONE_RESULT_CODE_FAIL失败
     */
    public boolean bindPhoneNum(Context context, ICallback<Void> callback) {
        return BDPlatformSDKHolder.getInstance().bindMobile(context, callback);
    }

    /** 游戏绑定手机号简单 */
    public boolean bindPhoneNum(Context context) {
        return BDPlatformSDKHolder.getInstance().bindMobileSimple(context);
    }

    /** 游戏修改绑定手机号简单 */
    public boolean changeBindPhoneNum(Context context) {
        return BDPlatformSDKHolder.getInstance().changeBindPhone(context);
    }

    /**
     * SDK销毁，释放资源
     */
    public void destory(Context context) {
        BDPlatformSDKHolder.getInstance().logout(context);
    }

    /**
     * 将登录状态置为失效
     */
    public void setLoginStateInvalid(Context context) {
        BDPlatformSDKHolder.getInstance().clearAccount(context);
    }

    /**
     * 设置登录状态失效的监听
     * 
     * @param loginStateInvalidListener
     *            监听
     * @see LoginStateInvalidListener
     */
    public void setLoginStateInvalidListener(LoginStateInvalidListener loginStateInvalidListener) {
        BDPlatformSDKHolder.getInstance().setLoginStateListener(loginStateInvalidListener);
    }

    /**
     * 清空当前登录用户的自动登录标记位
     * 
     * @param context
     *            上下文
     * @param callback
     *            清空自动登录标记位结果的监听器
     */
    public void eraseLoginUserAutoLoginSign(Context context, ICallback<Void> callback) {
        BDPlatformSDKHolder.getInstance().fetchUserInfo(context, callback);
    }

    /**
     * 设置是否自动登录
     * 
     * @param context
     *            上下文
     * @param enable
     *            是否开启
     */
    public void setAutoLogin(Context context, boolean enable) {
        BDPlatformSDKHolder.getInstance().setDebugMode(context, enable);
    }

    /**
     * 设置多酷老sdk的账号名和token
     * 
     * @param accountName
     *            账号名
     * @param token
     *            token
     */
    public void setBridetraOldToken(String accountName, String token) {
        BDPlatformSDKHolder.getInstance().setServerUrls(accountName, token);
    }

    /**
     * 事件打点
     * 
     * @param tagID
     *            打点事件码
     */
    public void onTag(Context context, int tagID) {
        // Event codes such as the int constants declared in BDGameTag are passed through
        // unchanged, together with the context.
        BDPlatformSDKHolder.getInstance().reportTag(context, tagID);
    }

    /**
     * 登录是否依赖多酷SDK
     */
    public boolean isLoginRelayOnDKSDK(Context context) {
        return BDPlatformSDKHolder.getInstance().isDataReady(context);
    }

    /**
     * 初始化application
     * 
     * @param application
     */
    public void initApplication(Application application) {
        BDPlatformSDKHolder.getInstance().initApplication(application);
    }

    public void setChangeAccountListener(final ICallback<Void> callback) {
        // A raw anonymous ICallback wraps the caller's typed listener. Because the captured
        // callback is called without a check, it must be non-null by the time the holder fires, or
        // dispatchCallback throws NullPointerException.
        BDPlatformSDKHolder.getInstance().setChangeAccountListener(new ICallback() {
           private void dispatchCallback(int resultCode, String resultDesc, Void data) {
               callback.onCallback(resultCode,resultDesc,data);
           }
            @Override
            public void onCallback(int i, String s, Object o) {
                // Void has no public constructor, so in practice only null passes this cast; a
                // non-null data object throws ClassCastException here before the caller's callback
                // runs.
                dispatchCallback(i,s,(Void)o);
            }
        });
    }

    public String getCuid(Context context) {
        return BDPlatformSDKHolder.getInstance().getCuid(context);
    }

    public PlatformConfig getSessionToken() {
        // Returns whatever the holder currently holds, with no caching here, so each call reflects
        // the holder's state at that moment.
        return BDPlatformSDKHolder.getInstance().getPlatformConfig();
    }

    public BDPlatformSetting getBDPlatformSetting() {
        return BDPlatformSDKHolder.getInstance().getSetting();
    }
}
