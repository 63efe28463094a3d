/*
 * Process-wide singleton that holds the current login session in memory and keeps it in step with
 * account storage in loginModule and with broadcasts sent only to the app's own package.
 * setSessionUser compares the incoming session with the current one and sends a guest-upgrade
 * broadcast, a conversion broadcast, or a plain login broadcast. Logout paths null the session and
 * broadcast a logout once. When no in-memory session exists, getUid and getUserName read
 * BDPlatformPassportContext instead. Methods that touch sessionUser or the listener are
 * synchronized on the instance; the storage delegates are not.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.LoginStateInvalidListener;

import java.lang.ref.WeakReference;
import java.util.List;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.account.coder.AutoLoginToken;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.action.ActionRunner;
import com.baidu.platformsdk.action.ProtocolAction;
import com.baidu.platformsdk.action.AccountActions;

public class LoginManager {
    /** 登录 session */
    private UserSession sessionUser;

    /**
     * initLogin passes this to loginModule, so loadAccountType must run first for a stored type to
     * take effect.
     */
    private int accountType = AccountActions.DEFAULT_ACCOUNT_TYPE;

    private BDPlatformPassportStore loginModule = new BDPlatformPassportStore();

    private ICallback<Void> changeAccountCallback;

    public ICallback<Void> getChangeAccountCallback() {
        return changeAccountCallback;
    }

    public void setChangeAccountCallback(ICallback<Void> changeAccountCallback) {
        this.changeAccountCallback = changeAccountCallback;
    }

    /**
     * The callback runs while this manager's lock is held, so other threads calling its
     * synchronized methods wait until it returns.
     */
    public synchronized void onChangeAccountResult(int resultCode, String resultDesc, Void b) {

        Log.i("Changer", "changeAccountCallback=====" + (changeAccountCallback == null));

        if (changeAccountCallback == null) {
            return;
        }

        if (changeAccountCallback != null) {
            changeAccountCallback.onCallback(resultCode, resultDesc, b);
        }
    }

    /**
     * Held weakly so the long-lived manager does not keep the listener alive; once it is
     * collected, notifications are dropped without error.
     */
    private WeakReference<LoginStateInvalidListener> invalidListenerRef;

    /**
     * Notifies only when a session exists and a listener is still reachable.
     */
    public synchronized void notifyLoginStateInvalid(Context context, String msg) {
        Log.i("GameService", "notifyLoginStateInvalid  loginUser : " + (sessionUser == null));
        if (sessionUser == null) {
            return;
        }

        Log.i("GameService",
                "LoginStateInvalid InvalidListener  : " + (invalidListenerRef == null));
        if (invalidListenerRef == null) {
            return;
        }

        LoginStateInvalidListener listener = invalidListenerRef.get();
        Log.i("GameService", "LoginStateInvalid listener  : " + (listener == null));
        if (listener != null) {
            listener.onLoginStateInvalid(context, msg);
        }
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * makes that single creation thread-safe.
     */
    private static class LoginManagerHolder {
        static LoginManager instance = new LoginManager();
    }

    private LoginManager() {

    }

    public static LoginManager getInstance() {
        return LoginManagerHolder.instance;
    }

    /**
     * Clears the in-memory session without a logout broadcast, unlike logoutAsync.
     */
    public void initLogin(Context context) {
        loginModule.init(context, accountType);
        clearSession(context);
    }

    public int loadAccountType(Context context) {
        accountType = AccountActions.getAccountType(context);
        return accountType;
    }

    public synchronized void logoutAsync(Context context) {
        clearSessionIfPresent(context);
    }

    /**
     * Broadcasts only when a session existed, so repeated logouts send a single broadcast. It
     * takes no lock itself and is called from synchronized methods.
     */
    private void clearSessionIfPresent(Context context) {
        if (sessionUser != null) {
            sessionUser = null;
            brocastLogout(context);
        }
    }

    public synchronized void setSessionUser(Context context, UserSession user) {
        boolean guest2fullMember = false;
        boolean needConverAccount = false;
        // The special broadcasts apply only when the new session has the same user id; with no
        // previous session or a different id, a plain login broadcast is sent.
        if (sessionUser != null && sessionUser.getUserId().equals(user.getUserId())) {
            // Guest upgrade: the previous session was a guest, the account matches, and the new
            // session is not a guest.
            if (sessionUser.isGuest() && sessionUser.isSameAccount(user) && !user.isGuest()) {
                guest2fullMember = true;
            } else if (sessionUser.getAccount().getAutoLoginUidType() != 0
                    && user.getAccount().getAutoLoginUidType() == 0) {
                // Conversion: the auto-login uid type goes from non-zero to zero, e.g. from 2 to
                // 0, for the same user.
                needConverAccount = true;
            }
        }

        // The session is replaced before broadcasting, so receivers that call getSessionUser see
        // the new one.
        sessionUser = user;

        if (guest2fullMember) {
            brocastGuestToFullMember(context);
        } else if (needConverAccount) {
            brocastConvertAccount(context);
        } else {
            brocastLogin(context);
        }

        // The token hook runs only for a type-0, non-guest session with a bduss token.
        if (sessionUser.getAccount().getAutoLoginUidType() == 0
                && !sessionUser.isGuest() && !TextUtils.isEmpty(sessionUser.getBdussToken())) {
            onSessionTokenSaved(context, sessionUser.getBdussToken());
        }
    }

    public void saveSession(Context context, UserSession session) {
        // The login flag records whether the storage write succeeded; the account type is saved
        // either way.
        boolean saveSuccess = saveSessionToModule(context, session);
        saveLoginFlag(context, saveSuccess);
        com.baidu.platformsdk.utils.AccountSettings.saveAccountType(context, session.getAccount().getAutoLoginUidType());
    }

    public boolean saveSessionToModule(Context context, UserSession session) {
        return loginModule.syncNewLoginUser(context, toLoginUser(session), ClientInfoProvider.getClientInfo());
    }

    /**
     * 账号文件按 LoginUser 记录：取会话里存储要用的字段（名字、自动登录凭证、游客、第三方、bduss）
     */
    private static LoginUser toLoginUser(UserSession session) {
        LoginUser user = new LoginUser();
        user.setAccountName(session.getAccountName());
        user.setAutoLoginToken(session.getAccount());
        user.setGuest(session.isGuest());
        user.setThirdParty(session.isThirdParty());
        user.setBaiduBduss(session.getBdussToken());
        return user;
    }

    /**
     * 登出广播
     */
    private static void brocastLogout(Context context) {

        Log.i("GameService", "brocastLogout :");

        Intent intent = new Intent();
        intent.setAction("com.baidu.platformsdk.intent.login");
        // Logout reuses the login action; receivers tell the two apart by result_code, -1003 here
        // and 0 for login.
        intent.putExtra("result_code", -1003);
        intent.putExtra(
                "result_desc",
                context.getString(ResourceHelper.getStringId(context, "bdp_passport_logut")));
        // setPackage limits delivery to receivers inside this app's package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 登陆成功后 的 广播
     */
    public static void brocastLogin(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.baidu.platformsdk.intent.login");
        intent.putExtra("result_code", 0);
        intent.putExtra(
                "result_desc",
                context.getString(ResourceHelper.getStringId(context, "bdp_passport_login")));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static void brocastGuestToFullMember(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.baidu.platformsdk.intent.guest2fullmember");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static void brocastConvertAccount(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.baidu.platformsdk.intent.convert2baiduaccount");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 保存登录令牌后的通知，目前为空实现
     */
    private static void onSessionTokenSaved(Context context, final String bduss) {
    }

    public synchronized boolean hasSession() {
        return sessionUser != null;
    }

    public synchronized UserSession getSessionUser() {
        return sessionUser;
    }

    /**
     * Drops the session without a logout broadcast, destroys the passport context and detaches
     * LoginManager2's session listener.
     */
    public synchronized void clearAll(Context context) {
        BDPlatformPassportContext.getInstance().destory(context);
        LoginManager2.getInstance().setSessionListener((SessionListener) null);
        if (sessionUser != null) {
            sessionUser = null;
        }
    }

    /**
     * Returns the session's login session value, not its user id. Without a session it falls back
     * to the passport context's access token.
     */
    public synchronized String getUid() {
        if (sessionUser == null) {
            // 登录由 BDPlatformPassportContext 保存时，读它的会话
            return BDPlatformPassportContext.getInstance().getAccessToken();
        }
        return sessionUser.getLoginSession();
    }

    public synchronized String getUserName() {
        if (sessionUser == null) {
            LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
            return user == null ? null : user.getAccountName();
        }
        return sessionUser.getAccountName();
    }

    public synchronized void setSessionToken(String token) {
        if (getSessionUser() != null) {
            // Does nothing without a session. The nested getSessionUser calls re-enter the lock
            // this thread already holds.
            getSessionUser().setLoginSession(token);
        }
    }

    public void scheduleRequest(Context context, AutoLoginToken credential, long delay) {
        // Passes the credential and delay to loginModule.syncAutoLoginTokenInvalid.
        loginModule.syncAutoLoginTokenInvalid(context, credential, delay);
    }

    public void cancelRequest(Context context, AutoLoginToken credential, long delay) {
        // Passes the credential and delay to loginModule.syncBdussInvalid.
        loginModule.syncBdussInvalid(context, credential, delay);
    }

    public synchronized boolean logoutAndClear(Context context) {
        // The flag is cleared before the null check, so it is false afterwards even when the
        // method returns false.
        saveLoginFlag(context, false);
        if (sessionUser == null) {
            return false;
        }

        // Sent before clearing, because clearSessionIfPresent nulls the field this call reads.
        sendLoginRequest(context, sessionUser.getLoginSession());

        clearSessionIfPresent(context);

        return true;
    }

    /**
     * 保存当前login状态
     */
    public static void saveLoginFlag(Context context, boolean isLogin) {
        com.baidu.platformsdk.utils.AccountSettings.saveLoginFlag(context, isLogin);
    }

    public synchronized boolean clearSession(Context context) {
        // Unlike the logout paths, sends no broadcast; the result tells whether a session was
        // there.
        if (sessionUser == null) {
            return false;
        }

        sessionUser = null;

        return true;
    }

    private static void sendLoginRequest(Context context, String uid) {
        AccessTokenRequest asyncTask = AccessTokenRequest.create(context, uid);

        // The null callback means the request's result is not observed here.
        ProtocolAction task = new ProtocolAction<>(context, asyncTask, null);

        ActionRunner runner = new ActionRunner(context, task);
        runner.start();
    }

    public BDPlatformPassport getCurrentAccount(Context context) {
        return loginModule.loadAutoLoginPassport(context);
    }

    public BDPlatformPassport getLastAccount(Context context) {
        // Reads the guest auto-login passport from storage.
        return loginModule.loadGuestAutoLoginPassport(context);
    }

    public List<BDPlatformPassport> getAccountList(Context context, int sortType) {
        return loginModule.loadManualLoginPassport(context, sortType);
    }

    public BDPlatformPassport getAccountInfo(Context context, AutoLoginToken credential) {
        return loginModule.getPassport(context, credential);
    }

    public void removeAccountTask(Context context, AutoLoginToken credential) {
        loginModule.deletePassport(context, credential);
    }

    public static final String SHARE_ACTION = "com.baidu.platformsdk.intent.share";

    public static final String SHARE_KEY = "com.baidu.platformsdk.intent.share.key";

    public void saveAccountField(Context context, int credentialType, String extra) {
        // Delegates to loginModule.deletePassport with the type and extra.
        loginModule.deletePassport(context, credentialType, extra);
    }

    public boolean hasAccountField(Context context, int credentialType) {
        return loginModule.existPassport(context, credentialType);
    }

    /**
     * Passing null clears the listener. Otherwise it is held weakly, so the caller must keep its
     * own strong reference for notifications to arrive.
     */
    public synchronized void setLoginStateInvalidListener(LoginStateInvalidListener invalidListener) {
        if (invalidListener == null) {
            invalidListenerRef = null;
        } else {
            invalidListenerRef = new WeakReference<>(invalidListener);
        }
    }
}
