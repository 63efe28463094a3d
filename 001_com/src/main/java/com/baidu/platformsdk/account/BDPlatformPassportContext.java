/*
 * Process-wide singleton. Changes to the in-memory user go through updateNewLoginUser, logoutUser
 * and destory. The first two announce the change, and destory stays silent. Reads and writes of
 * the user and the listeners are synchronized on the instance, while calls into the store run
 * outside that lock. Loading and existence checks re-init the store with the platform type from
 * ProtocolContext before querying it.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.LoginStateInvalidListener;
import com.baidu.platformsdk.MessageListener;
import com.baidu.platformsdk.account.coder.AutoLoginToken;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.protocol.ClientInfo;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.AccountSettings;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 登录态上下文：内存中的登录用户，以及通过 BDPlatformPassportStore 保存的账号记录。
 * 登录态的变化以包内广播通知。
 */
public class BDPlatformPassportContext {

    /**
     * The JVM initializes this nested class on the first getInstance call, so the instance is
     * created lazily and only once, even across threads.
     */
    private static class BDPlatformPassportContextHolder {
        static BDPlatformPassportContext INSTANCE = new BDPlatformPassportContext();
    }

    public static BDPlatformPassportContext getInstance() {
        return BDPlatformPassportContextHolder.INSTANCE;
    }

    /** 当前登录用户 */
    private LoginUser loginUser;

    /**
     * Created with the singleton; init is called on it again before every load or existence check
     * below.
     */
    private final BDPlatformPassportStore passportStore = new BDPlatformPassportStore();

    /**
     * Not synchronized, unlike the listeners: its getter and setter work without the instance
     * lock.
     */
    private ICallback<Void> changeAccountCallback;

    private MessageListener messageListener;

    /**
     * The registered listener is also held strongly in invalidListener, so it stays reachable
     * until it is replaced, unregistered or the context is destroyed.
     */
    private WeakReference<LoginStateInvalidListener> invalidListenerRef;

    private LoginStateInvalidListener invalidListener;

    private BDPlatformPassportContext() {
    }

    /**
     * 初始化：设定账号类型优先顺序，并清掉上次的登录用户（不发登出广播）
     */
    public void init(Context context) {
        passportStore.init(context, getUIDPreferType(context));
        // The user is cleared under the lock, after the store init, and without a logout
        // broadcast.
        synchronized (this) {
            loginUser = null;
        }
    }

    /**
     * The preference type is the uidprefertype of the settings, which the holder hands to the
     * protocol context as its platform type.
     */
    public int getUIDPreferType(Context context) {
        // The context argument is not used; the value comes only from ProtocolContext.
        return ProtocolContext.getInstance().getPlatformType();
    }

    public synchronized LoginUser getLoginUser() {
        return loginUser;
    }

    public synchronized boolean isLogined() {
        return loginUser != null;
    }

    public synchronized String getAccessToken() {
        // Returns null when logged out, so callers such as AuthenticateFlow must cope with a null
        // token.
        if (loginUser == null) {
            return null;
        }
        return loginUser.getAccessToken();
    }

    /**
     * user must be non-null. Only one broadcast is sent: guest-to-full-member when the same guest
     * account became a full member, account conversion when the uid type changed from non-zero to
     * 0, and login otherwise.
     */
    public synchronized void updateNewLoginUser(Context context, LoginUser user) {
        if (user == null) {
            return;
        }
        // Both tokens must exist for either special case; otherwise the update counts as a plain
        // login.
        boolean guest2fullMember = false;
        boolean needConvertAccount = false;
        if (loginUser != null && loginUser.getAutoLoginToken() != null
                && user.getAutoLoginToken() != null) {
            // Checked first, so a guest upgrade whose uid type also drops to 0 sends only the
            // guest-to-full-member broadcast. Example: an old token with uid type 3 and a new one
            // with type 0, not a guest upgrade, sends only the convert broadcast.
            if (loginUser.isGuest() && loginUser.isSameAutoLogin(user) && user.isNotGuest()) {
                guest2fullMember = true;
            } else if (loginUser.getAutoLoginToken().getAutoLoginUidType() != 0
                    && user.getAutoLoginToken().getAutoLoginUidType() == 0) {
                needConvertAccount = true;
            }
        }

        // Assigned before broadcasting so receivers that query the context see the new user.
        loginUser = user;

        if (guest2fullMember) {
            broadcastGuestToFullMember(context);
        } else if (needConvertAccount) {
            broadcastConvertAccount(context);
        } else {
            broadcastLogin(context);
        }
    }

    /**
     * 保存登录记录（账号历史与自动登录票据）
     */
    public boolean saveUserLoginRecord(Context context, LoginUser user) {
        // A user without an auto-login token is not stored, and the method reports false.
        if (user == null || user.getAutoLoginToken() == null) {
            return false;
        }
        // The record is stamped with ClientInfo.currentTime().
        return passportStore.syncNewLoginUser(context, user, ClientInfo.currentTime());
    }

    /**
     * 登出当前用户，有登录用户时发登出广播
     */
    public synchronized void logoutUser(Context context) {
        // Because of this guard, a second logout sends no second broadcast.
        if (loginUser != null) {
            loginUser = null;
            broadcastLogout(context);
        }
    }

    /**
     * 宿主通知登录态失效：清掉登录用户
     */
    public void setLoginStateInvalid(Context context) {
        // Takes the same path as logoutUser, so it broadcasts a logout only when someone was
        // logged in.
        logoutUser(context);
    }

    /**
     * 退出游戏时调用：清掉登录用户和监听，不发广播
     */
    public synchronized void destory(Context context) {
        // Only in-memory state is dropped; no store record is touched.
        loginUser = null;
        invalidListenerRef = null;
        invalidListener = null;
        changeAccountCallback = null;
        messageListener = null;
    }

    /**
     * Notifies only while a user is logged in and the listener is still reachable.
     */
    public synchronized void notifyLoginStateInvalid(Context context, String msg) {
        // The logged value is true when nobody is logged in.
        Log.i("GameService", "notifyLoginStateInvalid  loginUser : " + (loginUser == null));
        if (loginUser == null) {
            return;
        }
        if (invalidListenerRef == null) {
            return;
        }
        // Read once into a local so the null check and the call use the same object.
        LoginStateInvalidListener listener = invalidListenerRef.get();
        if (listener != null) {
            listener.onLoginStateInvalid(context, msg);
        }
    }

    /**
     * 需要重新登录（如游客升级成功后）：以字符串资源名对应的文字通知登录态失效
     */
    public void notifyLoginAgain(Context context, String msgKey) {
        // Falls back to the key itself as the message when getStringId finds no resource and
        // returns 0. Example: a key with no string resource is passed on unchanged as the text.
        String msg = msgKey;
        int resId = ResourceHelper.getStringId(context, msgKey);
        if (resId != 0) {
            msg = context.getString(resId);
        }
        notifyLoginStateInvalid(context, msg);
    }

    /**
     * null unregisters. Any other value replaces the previous listener.
     */
    public synchronized void setLoginStateInvalidListener(LoginStateInvalidListener listener) {
        // Both fields change together under the same lock.
        invalidListener = listener;
        if (listener == null) {
            invalidListenerRef = null;
        } else {
            invalidListenerRef = new WeakReference<LoginStateInvalidListener>(listener);
        }
    }

    public synchronized void setMessageListener(MessageListener listener) {
        this.messageListener = listener;
    }

    public synchronized MessageListener getMessageListener() {
        return messageListener;
    }

    /**
     * This getter and setter are not synchronized.
     */
    public ICallback<Void> getChangeAccountCallback() {
        return changeAccountCallback;
    }

    public void setChangeAccountCallback(ICallback<Void> changeAccountCallback) {
        this.changeAccountCallback = changeAccountCallback;
    }

    public static void setAutoLogin(Context context, boolean autoLogin) {
        AccountSettings.setAutoLogin(context, autoLogin);
    }

    /**
     * 标记自动登录票据失效（保留账号记录，清掉票据）
     */
    public void setAutoLoginTokenInvalid(Context context, AutoLoginToken token, ClientInfo clientInfo) {
        if (token == null) {
            return;
        }
        // The time comes from the passed ClientInfo, which must be non-null whenever the token is.
        passportStore.syncAutoLoginTokenInvalid(context, token, clientInfo.now());
    }

    /**
     * 标记 bduss 失效
     */
    public void setBdussInvalid(Context context, AutoLoginToken token, ClientInfo clientInfo) {
        if (token == null) {
            return;
        }
        passportStore.syncBdussInvalid(context, token, clientInfo.now());
    }

    public BDPlatformPassport getPassport(Context context, AutoLoginToken token) {
        return passportStore.getPassport(context, token);
    }

    public void deletePassport(Context context, AutoLoginToken token) {
        passportStore.deletePassport(context, token);
    }

    public void deletePassport(Context context, int userType, String userName) {
        // Null or empty user names are ignored without touching the store.
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        passportStore.deletePassport(context, userType, userName);
    }

    /**
     * 可自动登录的账号：先按优先顺序取，没有时取可自动登录的游客账号
     */
    public BDPlatformPassport loadAutoLoginPassport(Context context) {
        // The store is re-initialized with the current preference type before every load, so a
        // changed type takes effect here.
        passportStore.init(context, getUIDPreferType(context));
        BDPlatformPassport passport = passportStore.loadAutoLoginPassport(context);
        // Guest accounts are only a fallback, used when no account in the preference order can
        // auto-login.
        if (passport == null) {
            passport = passportStore.loadGuestAutoLoginPassport(context);
        }
        return passport;
    }

    public List<BDPlatformPassport> loadManualLoginPassport(Context context, int uidType) {
        return passportStore.loadManualLoginPassport(context, uidType);
    }

    /**
     * location: 1 internal, 2 external, 3 both
     */
    public boolean existPassport(Context context, int location) {
        // Re-initialized before the check, as in loadAutoLoginPassport.
        passportStore.init(context, getUIDPreferType(context));
        return passportStore.existPassport(context, location);
    }

    /**
     * 登录成功后的广播
     */
    public static void broadcastLogin(Context context) {
        // Public and static so code outside this class can send the login broadcast too;
        // result_code 0 means success.
        Intent intent = new Intent();
        intent.setAction("com.baidu.platformsdk.intent.login");
        intent.putExtra("result_code", 0);
        intent.putExtra("result_desc",
                context.getString(ResourceHelper.getStringId(context, "bdp_passport_login")));
        // setPackage limits delivery to receivers in the host app's own package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static void broadcastLogout(Context context) {
        // result_code -1003 marks logout on the same action that carries login results with code
        // 0.
        Intent intent = new Intent();
        intent.setAction("com.baidu.platformsdk.intent.login");
        intent.putExtra("result_code", -1003);
        intent.putExtra("result_desc",
                context.getString(ResourceHelper.getStringId(context, "bdp_passport_logut")));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Carries no extras; receivers learn the event from the action alone.
     */
    private static void broadcastGuestToFullMember(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.baidu.platformsdk.intent.guest2fullmember");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static void broadcastConvertAccount(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.baidu.platformsdk.intent.convert2baiduaccount");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
