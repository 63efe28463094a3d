/*
 * Public static entry point of the SDK. Each method delegates to the DKPlatformInternal singleton,
 * which is captured once when the class loads, or to Utils. Deprecated methods either forward to
 * their replacement or do nothing.
 */
package com.bridetra.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.bridetra.platform.bean.SynLoginUserInfo;
import com.bridetra.platform.floatview.DKFloatMessageWindow;
import com.bridetra.platform.util.DkNoProguard;
import com.bridetra.platform.util.Utils;

public class DkPlatform implements DkNoProguard {

    private static DKPlatformInternal mDkPlatformInternal;

    static {
        // Fetched once at class load, so every static method shares this instance.
        mDkPlatformInternal = DKPlatformInternal.getInstance();
    }

    /**
     * 使用时请先对DK平台进行初始化
     *
     * @param settings     初始化平台时需要传递的参数
     * @param onInitlistener 必须
     */

    public static void init(Activity context, DkPlatformSettings settings, IDKSDKCallBack onInitlistener) {
        // onInitlistener receives the outcome of initialisation from the internal implementation.
        mDkPlatformInternal.init(context, settings, onInitlistener);
    }

    public static void initApplication(Application applicaiton) {
        mDkPlatformInternal.initApplication(applicaiton);
    }

    /**
     * 弹出退出程序对话框
     *
     * @param activity 弹出退出程序对话框的context
     * @param listener 退出游戏回调DkExitListener
     */

    public static void showExitDialog(Activity activity, DkExitListener listener) {
        mDkPlatformInternal.showExitDialog(activity, listener);

    }

    /**
     * 显示/隐藏悬浮窗
     */
    @Deprecated
    public static void showSuspendWindow(IDKSDKCallBack onDkSDKSupportForAPI) {
        // Does not show or hide anything now; it only refreshes the float window data through
        // getFloatWindowData.
        getFloatWindowData(onDkSDKSupportForAPI);
    }

    /**
     * 刷新悬浮窗数据信息
     */
    public static void getFloatWindowData(IDKSDKCallBack onDkSDKSupportForAPI) {
        mDkPlatformInternal.getFloatWindowData(onDkSDKSupportForAPI);
    }

    /**
     * Empty body, so calling it has no effect.
     */
    @Deprecated
    public static void setSuspensionWindowVisibility(boolean visibility) {

    }


    /**
     * 获取公告信息
     */

    public static void getAnnouncementInfo(Context ctx) {
        mDkPlatformInternal.getAnnouncement(ctx);
    }

    /**
     * 通过协议调起数据中心界面或者充值界面
     *
     * @param context         请使用当前Activity
     * @param intent          要调起的界面
     * @param onExchangeBack 界面状态返回
     */
    public static void invokeActivity(Context context, Intent intent, IDKSDKCallBack onExchangeBack) {
        mDkPlatformInternal.invokeActivity(context, intent, onExchangeBack);
    }

    /**
     * 关闭悬浮窗
     */
    @Deprecated
    public static void closeSuspenstWindow() {

    }

    public static void closeFloatWindow() {
        try {
            // If this call throws, the second window is not closed, and any exception is
            // swallowed, so the caller never sees a failure.
            mDkPlatformInternal.closeFloatWindow();
            DKFloatMessageWindow.getInstance().closeFloatWindow();
        } catch (Exception e) {
        }
    }

    /**
     * Activity Pause调用
     *
     * @param adPageListener call back close event
     */
    public static void pause(DkPageCallbackListener.AdPageListener adPageListener) {
        // Forwards the listener, whose onComplete runs after the ad dialog is cancelled.
        mDkPlatformInternal.pause(adPageListener);
    }

    /**
     * 关闭广告页
     *
     * @param adPageListener call back close event
     */

    public static void closeAdView(DkPageCallbackListener.AdPageListener adPageListener) {
        mDkPlatformInternal.closeAdView(adPageListener);
    }

    /**
     * 设置切换用户时回调
     */
    public static void setDKSuspendWindowCallBack(IDKSDKCallBack onLoginProcessListener) {
        // The parameter is named onLoginProcessListener, but it is passed to
        // setDKSuspendWindowCallBack.
        mDkPlatformInternal.setDKSuspendWindowCallBack(onLoginProcessListener);
    }

    /**
     * 会话失效时回调
     */
    public static void setDkSessionFailedCallBack(IDKSDKCallBack onLoginProcessListener) {
        mDkPlatformInternal.setDkSessionFailedCallBack(onLoginProcessListener);
    }

    /**
     * 重置登录状态
     */
    public static void resetLoginState() {
        mDkPlatformInternal.resetLoginState();
    }

    public static String getVersion() {
        return mDkPlatformInternal.getVersion();
    }

    public static void startSuspensionView() {
        mDkPlatformInternal.startSuspensionView();
    }

    /**
     * Uses Utils rather than the activity counter kept by DkActivityLifeCycleCallback.
     */
    public static boolean isAppOnForeground(Context mContext) {
        return Utils.isAppOnForeground(mContext);
    }

    /**
     * Static accessors on DKPlatformInternal, not calls through the cached instance.
     */
    public static SynLoginUserInfo getSyncLoginUserInfo() {
        return DKPlatformInternal.getSyncLoginUserInfo();
    }

    public static SynLoginUserInfo getAutoLoginUserInfo() {
        return DKPlatformInternal.getAutoLoginUserInfo();
    }

    public static void showFloatView(Activity activity) {
        mDkPlatformInternal.showFloatView(activity);
    }

}
