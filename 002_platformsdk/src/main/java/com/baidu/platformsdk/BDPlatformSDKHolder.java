/*
 * Gives the game a single entry point into the platform SDK's account, login, binding and
 * statistics features. `initialize` must run first: it stores the setting and contexts, configures
 * `LoginManager2`, `SdkEnvironment` and `SsoRequest`, and starts the `TagRecorder`, `StatService`
 * and `ActionRecorder` services. Most UI actions start `AssistActivity` after registering a
 * `CallbackInvoker` through the static `AssistActivity.setInvoker`. The invoker pairs the caller's
 * callback with the activity class to show, so it has to be set before `startActivity`, and a
 * later launch replaces it. Account queries read the current session from the `LoginManager`
 * singleton and return null or false when there is none.
 */
package com.baidu.platformsdk;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.common.util.CommonParam;
import com.baidu.platformsdk.analytics.Tag;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.account.AccountApi;
import com.baidu.platformsdk.account.BindMobileUser;
import com.baidu.platformsdk.account.ChannelIdReader;
import com.baidu.platformsdk.account.LoginAccount;
import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.account.LoginManager2;
import com.baidu.platformsdk.account.RealNameAuthInfo;
import com.baidu.platformsdk.account.SdkEnvironment;
import com.baidu.platformsdk.account.SdkSettings;
import com.baidu.platformsdk.account.SessionListener;
import com.baidu.platformsdk.account.SsoRequest;
import com.baidu.platformsdk.account.UserSession;
import com.baidu.platformsdk.utils.ApplicationInitializer;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.utils.StringResUtil;
import com.baidu.platformsdk.utils.ToastUtils;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatService;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public final class BDPlatformSDKHolder {
    private BDPlatformSetting setting;
    private Context appContext;

    public static final int AUTH_RESULT_CODE_IGNORE = 0;
    public static final int AUTH_RESULT_CODE_CANCEL = 1;

    /**
     * Holder-class singleton: the JVM creates `INSTANCE` when `SingletonHolder` is first
     * initialized, on the first `getInstance` call, and class initialization makes that creation
     * happen once even across threads.
     */
    private static class SingletonHolder {
        static final BDPlatformSDKHolder INSTANCE = new BDPlatformSDKHolder();
    }

    /**
     * Compares against `PERMISSION_GRANTED` and only writes a log line on denial; it never throws,
     * so initialization carries on without the permission.
     */
    private static void checkPermission(Context context, String permission) {
        if (PackageManager.PERMISSION_GRANTED != context.checkCallingOrSelfPermission(permission))
            LogUtils.info("BaiduPlatformSDK", "Permission: " + permission + " DENIED");
    }

    /**
     * Checks these ten permissions one by one, so every missing permission gets its own "DENIED"
     * log entry.
     */
    private static void checkRequiredPermissions(Context context) {
        checkPermission(context, Manifest.permission.SEND_SMS);
        checkPermission(context, Manifest.permission.ACCESS_WIFI_STATE);
        checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE);
        checkPermission(context, Manifest.permission.READ_PHONE_STATE);
        checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        checkPermission(context, Manifest.permission.INTERNET);
        checkPermission(context, Manifest.permission.GET_TASKS);
        checkPermission(context, Manifest.permission.CHANGE_NETWORK_STATE);
        checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        checkPermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW);
    }

    private static void verifyAssetData(Context context) {
        /**
         * 资源文件
         */
        final String assetDataFile = "data.bin";
        // Opens the asset only to prove that it exists and closes it straight away; a missing file
        // turns the `IOException` into a `RuntimeException` that names the asset.
        AssetManager assetManager = context.getAssets();
        try {
            InputStream dataStream = assetManager.open(assetDataFile);
            closeQuietly(dataStream);
        } catch (IOException e) {
            throw new RuntimeException("please check this file in assets: " + assetDataFile);
        }
    }

    private static void closeQuietly(InputStream is) {
        // Accepts a null stream, and prints a failure to close instead of rethrowing it.
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    protected static BDPlatformSDKHolder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    protected String getSdkVersion() {

        // The same literal is passed to `ActionRecorder` in `initialize`, so both version strings
        // need changing together.
        return "4.1.0";
    }

    protected void initialize(Context context, BDPlatformSetting setting) {
        // The steps below run in order: the setting is stored and permissions are logged, then
        // login configuration, then environment URLs, then statistics.
        Log.d("GameService", "Uidprefertype =" + setting.getUidprefertype());
        this.appContext = context;
        this.setting = setting;
        checkRequiredPermissions(context);
        // `LoginManager2` gets the app ID, key and the `LoginManager` singleton before the
        // channel, package name and UID preference type are set on it.
        LoginManager2.getInstance().init(context, setting.getAppID(), setting.getAppKey(), LoginManager.getInstance());
        LoginManager2.getInstance().setChannel(setting.getChannel());
        LoginManager2.getInstance().setPackageName(context.getPackageName());
        LoginManager2.getInstance().setUidPreferType(setting.getUidprefertype());

        // domain and orientation are assigned before resetUrls is called.
        SdkEnvironment.domain = setting.getDomain();
        LogUtils.info("BaiduPlatformSDK",
            "The status is: " + (SdkEnvironment.domain == BDPlatformSetting.Domain.DOMAIN_DEBUG ? "debug" : "online"));
        SdkEnvironment.orientation = setting.getOrientation();
        SdkEnvironment.resetUrls();
        SdkEnvironment.userAgent = null;
        // The SSO request type is the app ID as a decimal string; for example, app ID 12345 gives
        // "12345".
        SsoRequest.requestType = String.valueOf(setting.getAppID());
        LoginActivity.ressetAliveFlag();

        TagRecorder.init(context);
        LogUtils.info("BaiduPlatformSDK", "Version: " + getSdkVersion());

        // Kept in a static field so that `startLogin` and `modifyPassword` can launch activities
        // from this context when `useGameServerContext` is on.
        mGameServerContext = context;
        StatService.setContext(context);
        // If `startStatService` throws `MtaSDkException`, `ActionRecorder.start` is skipped, but
        // the "init" event below is still sent.
        try {
            StatService.startStatService(context, SdkEnvironment.APP_KEY, "3.3.1");
            StringBuffer buffer = new StringBuffer();
            buffer.append("4.1.0");
            ActionRecorder.getInstance(context).start(getDeviceInfo(context), SdkEnvironment.APP_KEY, buffer.toString());
        } catch (MtaSDkException e) {
            e.printStackTrace();
        }
        ActionRecorder.getInstance(context).onEvent("init");
    }

    protected boolean isReady(Context context) {
        // True once `initialize` has stored a setting; the context argument is not used.
        return setting != null;
    }

    protected void reportEvent(Context context, JSONObject jsonObject) {
        // Records analytics tag 72 with the caller's JSON attached as extended data.
        TagRecorder.onTag(context, Tag.create(72).withExtendJson(jsonObject));
    }

    protected void startConcertAction(Context context, final ICallback<Void> callback) {
        // An "intent_key_action" of 0 selects the first concert step; `startSecondConcert` sends 1
        // to the same `ConcertActivity`.
        Intent intent = new Intent(context, AssistActivity.class);
        intent.putExtra("intent_key_action", 0);
        AssistActivity.setInvoker(new CallbackInvoker(callback, ConcertActivity.class));
        context.startActivity(intent);
    }

    protected void startAutoLogin(Context context, final ICallback<Void> callback) {
        Intent intent = new Intent(context, AssistActivity.class);
        // With "bundle_key_autologin" set to true, `LoginActivity` tries to log in with no user
        // input.
        intent.putExtra("bundle_key_autologin", true);
        AssistActivity.setInvoker(new CallbackInvoker(callback, LoginActivity.class));
        context.startActivity(intent);
    }

    protected void startAuthenticate(Context context, boolean checkWayLogin, final ICallback<Void> callback) {
        Intent intent = new Intent(context, AssistActivity.class);
        intent.putExtra("intent_key_is_check_way_login", checkWayLogin);
        AssistActivity.setInvoker(new CallbackInvoker(callback, AuthenticateActivity.class));
        context.startActivity(intent);
    }

    /**
     * Returns false at once, without calling the callback, when there is no callback or no
     * session. Otherwise the answer comes later, through the real-name-auth request.
     */
    protected boolean queryUid(Context context, final ICallback<Integer> callback) {
        if (callback == null) {
            return false;
        }
        UserSession session = LoginManager.getInstance().getSessionUser();
        if (session == null) {
            return false;
        }
        AccountApi.requestRealNameAuth(context, session.getUid(), "0", new ICallback<RealNameAuthInfo>() {
            @Override
            public void onCallback(int resultCode, String desc, RealNameAuthInfo r) {
                if (resultCode == 0) {
                    try {
                        // The auth state string becomes the integer passed on; for example, a
                        // state of "1" gives `onCallback(0, desc, 1)`. A non-numeric or null
                        // state, or a null result, throws and is reported as -2 below.
                        int uid = Integer.valueOf(r.getState());
                        callback.onCallback(resultCode, desc, uid);
                    } catch (Exception e) {
                        callback.onCallback(-2, null, null);
                    }
                } else {
                    // A failed request passes its own code and description through with -1 as the
                    // value.
                    callback.onCallback(resultCode, desc, -1);
                }
            }
        });
        return true;

    }

    protected void startSecondConcert(Context context, final ICallback<Void> callback) {
        Intent intent = new Intent(context, AssistActivity.class);
        intent.putExtra("intent_key_action", 1);
        AssistActivity.setInvoker(new CallbackInvoker(callback, ConcertActivity.class));
        context.startActivity(intent);
    }

    /**
     * Static, and written by `initialize`; it stays null until then.
     */
    public static Context mGameServerContext;

    protected void startLogin(Context context, final ICallback<Void> callback) {
        // The branch using `mGameServerContext` adds no extra flags. The branch using the caller's
        // context adds `FLAG_ACTIVITY_NEW_TASK` (Android requires it when the context is not an
        // `Activity`) and marks the launch as an account change.
        if (mGameServerContext != null && useGameServerContext) {
            Intent intent = new Intent(mGameServerContext, AssistActivity.class);
            intent.putExtra("bundle_key_autologin", false);

            AssistActivity.setInvoker(new CallbackInvoker(callback, LoginActivity.class));
            mGameServerContext.startActivity(intent);
        } else {
            Intent intent = new Intent(context, AssistActivity.class);
            intent.putExtra("bundle_key_autologin", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("bundle_key_changeaccount_flag", true);
            AssistActivity.setInvoker(new CallbackInvoker(callback, LoginActivity.class));
            context.startActivity(intent);
        }
    }

    protected boolean isLoggedIn(Context context) {
        return LoginManager.getInstance().hasSession();
    }

    protected String getAccessToken(Context context) {
        UserSession session = LoginManager.getInstance().getSessionUser();
        if (session != null) {
            return session.getAccessToken();
        }
        return null;
    }

    protected String getUserId(Context context) {
        UserSession session = LoginManager.getInstance().getSessionUser();
        if (session != null) {
            return session.getUid();
        }
        return null;
    }

    protected boolean checkSdkSupport(Context context) {
        return AccountApi.isSdkSupported(context);
    }

    protected String getDeviceInfo(Context context) {
        // Loads the channel ID reader before asking it for the device ID; the result is passed to
        // `ActionRecorder` in `initialize`.
        ChannelIdReader reader = new ChannelIdReader();
        reader.load(context);
        return reader.getDeviceId(context);
    }

    protected BDPlatformUser getCurrentUser(Context context) {
        // A null context falls back to the context saved by `initialize`. The session is converted
        // to a platform user using the application context.
        Context ctx = context;
        if (ctx == null) {
            ctx = appContext; // use global context instead
        }
        UserSession session = LoginManager.getInstance().getSessionUser();
        if (session != null) {
            return session.toPlatformUser(ctx.getApplicationContext());
        } else {
            return null;
        }
    }

    protected boolean startUpgradeVisitor(Context context, final ICallback<Void> callback, int upgradeType) {
        BDPlatformUser user = getCurrentUser(context);
        // Only guest users can be upgraded; the upgrade type is passed to `VisitorBindActivity` as
        // "UPGRADE_TYPE".
        if (user != null && user.isGuest()) {
            Intent intent = new Intent(context, AssistActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("UPGRADE_TYPE", upgradeType);
            AssistActivity.setInvoker(new CallbackInvoker(callback, VisitorBindActivity.class));
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    protected boolean startVisitorBind(Context context, final ICallback<Void> callback) {
        BDPlatformUser user = getCurrentUser(context);
        // Binding is offered only to signed-in users who are not guests and not already of type
        // Baidu.
        if (user != null && !user.isGuest() && user.getUserType() != BDPlatformUser.UserType.Baidu) {
            Intent intent = new Intent(context, AssistActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AssistActivity.setInvoker(new CallbackInvoker(callback, VisitorBindActivity.class));
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    protected boolean modifyPassword(Context context) {
        BDPlatformUser user = getCurrentUser(context);
        // Guests, third-party users and the case with no stored login account are refused with
        // false.
        if (user == null || user.isGuest() || user.isThirdPartyUser()) {
            return false;
        }
        LoginAccount account = AccountApi.getLoginAccount();
        if (account == null) {
            return false;
        }
        // Accounts for which `isSapiAccount()` is true return here. Without a BDUSS token they
        // only get a hint toast; with one they get `SapiWebActivityNew` in mode 0. Either way the
        // result is true.
        if (account.isSapiAccount()) {
            UserSession session = LoginManager.getInstance().getSessionUser();
            if (session == null || TextUtils.isEmpty(session.getBdussToken())) {
                ToastUtils.show(context, StringResUtil.getString(context, "bdp_hint_modify_pass"));
            } else {
                SapiWebActivityNew.show(context, 0);
            }
            return true;
        }

        // With no saved server context, or with `useGameServerContext` off, the screen is started
        // from the caller's context and needs `FLAG_ACTIVITY_NEW_TASK`.
        if (mGameServerContext == null || !useGameServerContext) {
            if (account.isSapiAccount()) {
                SapiWebActivityNew.show(context, 0);
            } else {
                Log.i("CallBackActivity", "modifyPassword：native ");
                Intent intent = new Intent(context, AssistActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("bundle_key_user", account);
                // No callback is attached, so the caller is not told how the password change
                // ended.
                AssistActivity.setInvoker(new CallbackInvoker(null, ModifyPasswordActivity.class));
                context.startActivity(intent);
            }
            return true;
        }
        if (account.isSapiAccount()) {
            SapiWebActivityNew.show(mGameServerContext, 0);
        } else {
            Log.i("CallBackActivity", "modifyPassword： BDPlatformSDKHolder.mGameServerContext ");
            Intent intent = new Intent(mGameServerContext, AssistActivity.class);
            intent.putExtra("bundle_key_user", account);
            AssistActivity.setInvoker(new CallbackInvoker(null, ModifyPasswordActivity.class));
            mGameServerContext.startActivity(intent);
        }
        return true;
    }

    /**
     * Instance flag, false by default; while false, `startLogin` and `modifyPassword` launch from
     * the caller's context.
     */
    boolean useGameServerContext = false;

    protected boolean onDownloadToggle(boolean if_start, int flag, String id, String name, final Context context,
                                       final ICallback<Void> callback) {
        // Only logs the flag; the other arguments are ignored, and the method always reports true.
        Log.i("GameService", "downOnOff== " + flag);
        return true;
    }

    protected boolean hasBoundPhone(Context context) {
        return AccountApi.hasBoundPhone(context);
    }

    /**
     * Needs a non-guest user whose phone is already bound. Baidu users also need a BDUSS token and
     * go to the Sapi web flow with action 2; other users go to the native `BindPhoneActivity`.
     */
    protected boolean rebindMobile(Context context, final ICallback<Void> callback) {
        BDPlatformUser user = getCurrentUser(context);
        if (user == null || user.isGuest()) {
            return false;
        }

        BindMobileUser bindMobileUser = AccountApi.getBindMobileUser(context);
        if (bindMobileUser == null) {
            return false;
        }

        if (!bindMobileUser.isMobileBound()) {
            return false;
        }

        if (bindMobileUser.isBaiduUser()) {
            UserSession session = LoginManager.getInstance().getSessionUser();
            if (session == null || TextUtils.isEmpty(session.getBdussToken())) {
                ToastUtils.show(context, StringResUtil.getString(context, "bdp_hint_rebind_mobile"));
                return false;
            }
            return startSapiAction(context, 2, callback);
        } else {
            return startBindPhone(context, bindMobileUser, callback);
        }
    }

    /**
     * The mirror of `rebindMobile`: it requires the phone to be unbound, and sends Baidu users to
     * Sapi action 1.
     */
    protected boolean bindMobile(Context context, final ICallback<Void> callback) {
        BDPlatformUser user = getCurrentUser(context);
        if (user == null || user.isGuest()) {
            return false;
        }

        BindMobileUser bindMobileUser = AccountApi.getBindMobileUser(context);
        if (bindMobileUser == null) {
            return false;
        }

        if (bindMobileUser.isMobileBound()) {
            return false;
        }

        if (bindMobileUser.isBaiduUser()) {
            UserSession session = LoginManager.getInstance().getSessionUser();
            if (session == null || TextUtils.isEmpty(session.getBdussToken())) {
                ToastUtils.show(context, StringResUtil.getString(context, "bdp_hint_bind_mobile"));
                return false;
            }
            return startSapiAction(context, 1, callback);
        } else {
            return startBindPhone(context, bindMobileUser, callback);
        }
    }

    /**
     * Same checks as `bindMobile`, but it takes no callback; Baidu users get `SapiWebActivityNew`
     * in mode 1 directly, without going through `AssistActivity`.
     */
    protected boolean bindMobileSimple(Context context) {
        BDPlatformUser user = getCurrentUser(context);
        if (user == null || user.isGuest()) {
            return false;
        }

        BindMobileUser bindMobileUser = AccountApi.getBindMobileUser(context);
        if (bindMobileUser == null) {
            return false;
        }

        if (bindMobileUser.isMobileBound()) {
            return false;
        }

        if (bindMobileUser.isBaiduUser()) {
            UserSession session = LoginManager.getInstance().getSessionUser();
            if (session == null || TextUtils.isEmpty(session.getBdussToken())) {
                ToastUtils.show(context, StringResUtil.getString(context, "bdp_hint_bind_mobile"));
                return false;
            }
            SapiWebActivityNew.show(context, 1);
            return true;
        } else {
            return startBindPhone(context, bindMobileUser, null);
        }
    }

    protected boolean changeBindPhone(Context context) {
        Log.i("GameService", "BDPlatformSDKHolder.changeBindPhoneNum");

        // Same checks as `rebindMobile`, but without a callback; Baidu users open
        // `SapiWebActivityNew` in mode 2 directly.
        BDPlatformUser user = getCurrentUser(context);
        if (user == null || user.isGuest()) {
            return false;
        }

        BindMobileUser bindMobileUser = AccountApi.getBindMobileUser(context);
        if (bindMobileUser == null) {
            return false;
        }

        if (!bindMobileUser.isMobileBound()) {
            return false;
        }
        Log.i("GameService", "BDPlatformSDKHolder==user.isBaiduUser()" + bindMobileUser.isBaiduUser());
        if (bindMobileUser.isBaiduUser()) {
            UserSession session = LoginManager.getInstance().getSessionUser();
            if (session == null || TextUtils.isEmpty(session.getBdussToken())) {
                ToastUtils.show(context, StringResUtil.getString(context, "bdp_hint_rebind_mobile"));
                return false;
            }
            SapiWebActivityNew.show(context, 2);
            return true;

        } else {
            return startBindPhone(context, bindMobileUser, null);
        }
    }

    /**
     * Always returns true. `BindPhoneActivity` reads the user from `BUNDLE_KEY_USER` and picks a
     * change, confirm or fresh-bind screen from that user's state.
     */
    private boolean startBindPhone(Context context, BindMobileUser user, final ICallback<Void> callback) {
        Log.i("GameService", "BDPlatformSDKHolder.BindPhoneActivity");
        Intent intent = new Intent(context, AssistActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(BindPhoneActivity.BUNDLE_KEY_USER, user);
        AssistActivity.setInvoker(new CallbackInvoker(callback, BindPhoneActivity.class));
        context.startActivity(intent);

        return true;
    }

    private boolean startSapiAction(Context context, int action, final ICallback<Void> callback) {
        Intent intent = new Intent(context, AssistActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The callers pass 1 to bind and 2 to rebind a phone; the value travels as the "ACTION"
        // extra.
        intent.putExtra("ACTION", action);
        AssistActivity.setInvoker(new CallbackInvoker(callback, SapiWebActivityNew.class));
        context.startActivity(intent);

        return true;
    }

    protected void logout(Context context) {
        // Full teardown: clears all login data, resets the login alive flag, destroys the tag
        // recorder and resets the environment. `clearAccount` clears only the session.
        LoginManager.getInstance().clearAll(context);
        LoginActivity.ressetAliveFlag();
        TagRecorder.destroy();
        SdkEnvironment.resetAll();
    }

    protected void clearAccount(Context context) {
        LoginManager.getInstance().clearSession(context);
    }

    protected void setLoginStateListener(LoginStateInvalidListener callback) {
        LoginManager.getInstance().setLoginStateInvalidListener(callback);
    }

    protected void fetchUserInfo(Context context, ICallback<Void> callback) {
        AccountApi.fetchUserInfo(context, callback);
    }

    protected void setDebugMode(Context context, boolean isDebugMode) {
        // The debug flag is persisted through `LoginManager.saveLoginFlag` rather than kept in
        // this object.
        LoginManager.saveLoginFlag(context, isDebugMode);
    }

    protected void setServerUrls(String session_secret, String session_token) {
        // Despite the method's name, it stores the session secret and token in `SdkEnvironment`.
        SdkEnvironment.sessionSecret = session_secret;
        SdkEnvironment.sessionToken = session_token;
    }

    protected void reportTag(Context context, int tag) {
        TagRecorder.onTag(context, Tag.create(tag));
    }

    protected boolean isDataReady(Context context) {
        return SdkSettings.getInstance().isReady();
    }

    protected void initApplication(Application application) {
        ApplicationInitializer.getInstance().init(application);
    }

    public void setChangeAccountListener(final ICallback<Void> callback) {
        // Wraps the caller's callback and forwards the result code, description and argument to it
        // unchanged.
        LoginManager.getInstance().setChangeAccountCallback(new ICallback<Void>() {
            @Override
            public void onCallback(int resultCode, String desc, Void arg) {
                callback.onCallback(resultCode, desc, arg);
            }
        });
    }

    public String getCuid(Context ctx) {
        // Never returns null: both an exception from `getCUID` and a null result become an empty
        // string.
        String info = "";
        try {
            info = CommonParam.getCUID(ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null) {
            info = "";
        }
        return info;
    }

    protected SessionListener getPlatformConfig() {
        // Returns the session listener held by `LoginManager2`, or null when none is set.
        SessionListener mConfig = LoginManager2.getInstance().getSessionListener();
        if (mConfig != null) {
            return mConfig ;
        } else {
            return null;
        }
    }

    protected BDPlatformSetting getSetting() {
        return setting;
    }
}
