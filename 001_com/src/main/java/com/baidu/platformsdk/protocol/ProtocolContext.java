/*
 * Keeps process-wide protocol state: the app key, platform id and type, channel, package name,
 * user id, RSA key loader and the current keep-alive task. Login-session work is delegated to the
 * BDPlatformPassportContext given to init. Because that field starts null, init must run before
 * any passport method. The error, pay-channel and activity updates each build a fresh loader per
 * call. The keep-alive task is guarded by the instance lock and is cleared by init, clearSession
 * and handleLogout.
 */
package com.baidu.platformsdk.protocol;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.platformsdk.account.BDPlatformPassport;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.account.coder.AutoLoginToken;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.config.ProductLineInfo;
import com.baidu.platformsdk.pay.channel.PayChannelConfigLoader;
import com.baidu.platformsdk.utils.LogUtils;

import java.security.interfaces.RSAPublicKey;

/**
 * 接口调用上下文环境
 */
public final class ProtocolContext {

    private static class ProtocolContextHolder {
        /**
         * Lazily created on the first getInstance call through class initialization.
         */
        static ProtocolContext INSTANCE = new ProtocolContext();
    }

    /**
     * Package-visible protocol version, 3.
     */
    static final short PROTOCOL_VERSION = 3;

    public static ProtocolContext getInstance() {
        return ProtocolContextHolder.INSTANCE;
    }

    private Context appContext;
    private String appKey;
    private String userId;
    private ProductLineInfo callback;
    private KeepAliveTask keepAliveTask;
    private RsaKeyLoader rsaKeyLoader;
    /**
     * Created in the constructor, so getPackageName can resolve a channel even before init.
     */
    private ChannelManager packageResolver;
    private int platformId;
    private int platformType;
    /**
     * Empty until setChannelId is called.
     */
    private String channelId = "";
    private String packageName;
    private BDPlatformPassportContext passportContext;
    private ProtocolContext() {
        packageResolver = new ChannelManager();
    }

    /**
     * 初始化上下文context
     */
    public void init(Context context, int platformId, String key, BDPlatformPassportContext passportContext) {

        // A null or empty key throws IllegalArgumentException after these three fields are set,
        // but before the RSA loader and passport context are assigned.
        this.platformId = platformId;
        this.appKey = key;
        this.appContext = context;
        if (TextUtils.isEmpty(this.appKey)) {
            throw new IllegalArgumentException("BaiduPlatformSDK: invalid AppKey");
        }
        this.rsaKeyLoader = new RsaKeyLoader();
        this.passportContext = passportContext;
        // The passport context must be non-null; it is initialized with the same context that init
        // received.
        this.passportContext.init(context);
        packageResolver.refreshChannel(context);
        // Re-initializing drops any previous keep-alive task.
        setKeepAliveTask(null);
    }

    public synchronized void setCallback(ProductLineInfo callback) {
        this.callback = callback;
    }

    public synchronized ProductLineInfo getCallback() {
        return this.callback;
    }

    /**
     * 获取Appcontext
     */
    public Context getContext() {
        return this.appContext;
    }

    /**
     * Logs the context's package name on every call. A name set through setPackageName wins;
     * otherwise the channel is resolved from the context.
     */
    public String getPackageName(Context context){
        Log.i("BDPlaform","getPackageName= "+context.getPackageName());
        if (!TextUtils.isEmpty(packageName)) {
            return packageName;
        }
        return packageResolver.getChannel(context);
    }

    /**
     * Also returns the package name set through setPackageName when present; otherwise it returns
     * the fixed string "13744".
     */
    public String getAppId(){
        if (!TextUtils.isEmpty(packageName)) {
            return packageName;
        }
        return "13744";
    }
    /**
     * 获取错误信息
     */
    ResultPair<Integer, String> getError(Context context, int errorId) {
        // A new loader each call, so each lookup goes through CommonErrorLoader's file lookups
        // again.
        CommonErrorLoader loader = new CommonErrorLoader();
        return loader.getError(context, errorId);
    }

    /**
     * 异步更新错误菜单数据
     */
    void updateErrorConfig(Context context, String version) {
        final CommonErrorLoader errorLoader = new CommonErrorLoader();
        errorLoader.syncErrors(context, version);
    }

    /**
     * 更新支付渠道数据
     */
    void updateChannelConfig(Context context, String payChannels) {
        final PayChannelConfigLoader pvLoader = new PayChannelConfigLoader();
        pvLoader.updateConfig(context, payChannels);
    }

    /**
     * 异步更新营销活动词条
     */
    void updateActivityConfig(Context context) {
        final ActivityConfigPreloader pvLoader = new ActivityConfigPreloader();
        pvLoader.preload(context);
    }

    /**
     * 设置渠道id
     */
    synchronized void setChannelId(Context context, String id) {
        // Synchronized with getChannelId, so readers see the last id written.
        this.channelId = id;
    }

    /**
     * 获取渠道id
     */
    public synchronized String getChannelId() {
        return this.channelId;
    }

    /**
     * Logs platformType next to the passport's preference; only the passport value is returned.
     */
    public int getUidPreferType(Context context) {
        Log.i("BDPlaform","BDPlatformType: "+platformType +"_"+ passportContext.getUIDPreferType(context));
        return passportContext.getUIDPreferType(context);
    }

    /**
     * 获取AppKey
     */
    public String getAppKey() {
        return this.appKey;
    }

    /**
     * 获取平台id
     */
    public int getPlatformId() {
        return this.platformId;
    }

    /**
     * 设置packageName
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 设置平台类型
     */
    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    /**
     * 获取平台类型
     */
    public int getPlatformType() {
        return this.platformType;
    }

    /**
     * This and the next two methods lock the instance, keeping task reads and writes consistent
     * across threads.
     */
    public synchronized KeepAliveTask getKeepAliveTask() {
        return this.keepAliveTask;
    }

    public synchronized void setKeepAliveTask(KeepAliveTask task) {
        this.keepAliveTask = task;
    }

    public synchronized boolean hasNoKeepAliveTask() {
        return this.keepAliveTask == null;
    }

    /**
     * 标记 auto token 失效
     */
    public void markAutoLoginTokenInvalid(Context context, AutoLoginToken keepAliveToken) {
        passportContext.setAutoLoginTokenInvalid(context, keepAliveToken, ClientInfo.getInstance());
    }

    /**
     * 标记bduss失效
     */
    public void markBdussInvalid(Context context, AutoLoginToken keepAliveToken) {
        passportContext.setBdussInvalid(context, keepAliveToken, ClientInfo.getInstance());
    }

    public BDPlatformPassport getPassport(Context context, AutoLoginToken token) {
        return passportContext.getPassport(context, token);
    }

    public void deletePassport(Context context, AutoLoginToken token) {
        passportContext.deletePassport(context, token);
    }

    public void checkLoginUser(Context context) {
        LoginUser loginUser = passportContext.getLoginUser();
    }

    /**
     * 清空登录记录
     */
    void clearSession(Context context) {
        clearAndReset(context);
    }

    /**
     * Order: notify the session clear, drop the keep-alive task, then log the passport user out.
     */
    private void clearAndReset(Context context) {
        AppStateUtils.onSessionCleared(context);
        setKeepAliveTask(null);
        logoutPassport(context);
    }

    /**
     * Only logs the time and stores the task, replacing any earlier one; hasNoKeepAliveTask then
     * returns false.
     */
    public void startKeepAlive(Context context, KeepAliveTask task) {
        LogUtils.logDebug(ProtocolContext.class.getSimpleName(),
                "start keep alive:" + SystemClock.elapsedRealtime());
        setKeepAliveTask(task);
    }

    /**
     * Always runs the full clearAndReset, whatever resultCode or login state is.
     */
    void handleLogout(Context context, int resultCode) {
        if (passportContext.isLogined()) {
        }
        clearAndReset(context);
    }

    /**
     * Unlike handleLogout, this logs out the passport user but keeps the keep-alive task and sends
     * no session-cleared notification.
     */
    void handleLoginRefresh(Context context, int resultCode) {
        if (passportContext.isLogined()) {
        }
        logoutPassport(context);
    }

    private void logoutPassport(Context context) {
        passportContext.logoutUser(context);
    }

    /**
     * 更新登录成功后相关信息
     */
    public void updateLoginUser(Context context, LoginUser user) {
        // With a null user the logged-in notification is skipped, but null is still passed to
        // updateNewLoginUser.
        if (user != null) {
            LogUtils.logDebug(ProtocolContext.class.getSimpleName(),
                    "start keep alive:" + SystemClock.elapsedRealtime());
            AppStateUtils.onUserLoggedIn(context);

        }
        passportContext.updateNewLoginUser(context, user);
    }

    public void saveLoginRecord(Context context, LoginUser user) {
        passportContext.saveUserLoginRecord(context, user);
    }

    /**
     * 获取rsa公钥
     */
    public RSAPublicKey getRsaPublicKey(Context context) {
        // Created on demand, so this works before init too.
        if (this.rsaKeyLoader == null) {
            this.rsaKeyLoader = new RsaKeyLoader();
        }
        return this.rsaKeyLoader.getPublicKey(context);
    }

    /**
     * 保存RSA公钥
     */
    void saveRsaKey(Context context, String key) {
        // Requires init or an earlier getRsaPublicKey to have created rsaKeyLoader.
        this.rsaKeyLoader.savePublicKey(context, key);
    }

    void notifyLoginInvalid(Context context, String keepAliveResponse) {
        Log.i("GameService","ProtocolContext LoginStateInvalid");
        passportContext.notifyLoginStateInvalid(context, keepAliveResponse);
    }

    /**
     * Stored separately from the passport context and set only through setUserId.
     */
    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
