/*
 * Static public entry points for payment, authorization, version queries and plugin updates, each
 * forwarding its arguments unchanged to PluginHandler, together with the result codes the
 * callbacks receive. Pay and auth codes share the values 0 to 3, so a code means success, submit,
 * failure or cancel only together with the operation that produced it, while update results use 0
 * and 1.
 */
package com.baidu.platformsdk.wxpay;

import android.app.Activity;
import android.content.Context;

import com.baidu.platformsdk.wxpay.impl.PluginHandler;

/**
 * 百度微信Android插件对外提供的接口
 * 
 */
public class BDPWXPaySDK {

    public static final int SDK_VERSION = 1;
    public static final int APP_VERSION = 1;

    /**
     * 支付成功
     */
    public static final int RESULT_CODE_PAY_SUCCESS = 0;
    /**
     * 支付提交
     */
    public static final int RESULT_CODE_PAY_SUBMIT = 1;
    /**
     * 支付失败
     */
    public static final int RESULT_CODE_PAY_FAILED = 2;
    /**
     * 取消支付
     */
    public static final int RESULT_CODE_PAY_CANCEL = 3;

    /**
     * 认证成功
     */
    public static final int RESULT_CODE_AUTH_SUCCESS = 0;
    /**
     * 认证提交
     */
    public static final int RESULT_CODE_AUTH_SUBMIT = 1;
    /**
     * 认证失败
     */
    public static final int RESULT_CODE_AUTH_FAILED = 2;
    /**
     * 取消认证
     */
    public static final int RESULT_CODE_AUTH_CANCEL = 3;

    /**
     * 更新成功
     */
    public static final int RESULT_CODE_UPDATE_SUCCESS = 0;
    /**
     * 更新失败
     */
    public static final int RESULT_CODE_UPDATE_FAILED = 1;

    /**
     * 查询百度微信插件版本
     * 
     * @param context The activity's context
     * @return The BDPWXPayVersion instance.
     */
    public static BDPWXPayVersion getBDPWXPayVersion(Context context) {
        // Every method here is a one-line delegation, so behavior, threading and error handling
        // all come from PluginHandler.
        return PluginHandler.getBDPWXPayVersion(context);
    }

    /**
     * 微信支付
     * 
     * @param activity The game's activity.
     * @param params 支付参数
     * @param callback See {@code IPayCallback}
     */
    public static void pay(Activity activity, String params, IPayCallback callback) {
        PluginHandler.pay(activity, params, callback);
    }

    /**
     * 微信认证登录
     * 
     * @param activity The game's activity.
     * @param params The params used by the plugin to get info from intent.
     * @param callback See <code>IAuthCallback</code>
     */
    public static void auth(Activity activity, String params, IAuthCallback callback) {
        PluginHandler.auth(activity, params, callback);
    }

    /**
     * QQ认证登录
     * 
     * @param activity The game's activity.
     * @param params The params used by the plugin to get info from intent.
     * @param callback See <code>IAuthCallback</code>
     */
    public static void qqAuth(Activity activity, String params, IAuthCallback callback) {
        // Uses the same callback type as auth; among the activities shown, only QQAuthActivity
        // passes a non-null token to it.
        PluginHandler.qqAuth(activity, params, callback);
    }

    /**
     * 更新百度微信插件
     * 
     * @param context The activity's context
     * @param updateWay 更新方式
     * @param params 更新参数
     * @param callback See {@code IPayCallback}
     */
    public static void updateApp(Context context, int updateWay, String params, IPayCallback callback) {
        PluginHandler.updateApp(context, updateWay, params, callback);
    }
}
