/*
 * Wraps the DK platform SDK for the game SDK layer: it builds platform settings, runs
 * initialization, loads the float (suspend) window after login, handles account-change and
 * session-invalid events, and forwards lifecycle events. Platform results arrive in IDKSDKCallBack
 * subclasses that parse a JSON string, read a numeric state field and turn it into an IResponse
 * result code for the game. A successful init hands off to BDPHelper and starts session syncing in
 * SDKContext. Login flows then call showSuspendWindowAfterLogin or its guest variant, which fetch
 * float window data through RetryShowSuspendWindonwCallback before login success is reported.
 */
package com.baidu.gamesdk.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.bridetra.platform.DkExitListener;
import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkPlatformSettings;
import com.bridetra.platform.IDKSDKCallBack;
import com.bridetra.platform.bean.SynLoginUserInfo;
import com.bridetra.platform.view.RequestInterface;

import org.json.JSONObject;

public class DKHelper {
    private DKHelper() {
    }

    /**
     * The Constant.oldDK appid and appkey are used only when both are non-empty; if either is
     * empty, both values come from the setting, so the two sources are never mixed. Only PORTRAIT
     * maps to portrait, and every other orientation value falls to landscape.
     */
    private static DkPlatformSettings newPlatformSettings(final BDGameSDKSetting bdSdkSetting) {
        DkPlatformSettings dkPlatformSetting = new DkPlatformSettings();
        dkPlatformSetting.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
        if (TextUtils.isEmpty(Constant.oldDKAppid) || TextUtils.isEmpty(Constant.oldDKAppkey)) {
            dkPlatformSetting.setAppid(String.valueOf(bdSdkSetting.getAppID()));
            dkPlatformSetting.setAppkey(bdSdkSetting.getAppKey());
        } else {
            dkPlatformSetting.setAppid(Constant.oldDKAppid);
            dkPlatformSetting.setAppkey(Constant.oldDKAppkey);
        }

        switch (bdSdkSetting.getOrientation()) {
            case PORTRAIT:
                dkPlatformSetting.setOrient(DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT);
                break;
            default:
                dkPlatformSetting.setOrient(DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }
        return dkPlatformSetting;
    }

    /**
     * Receives the result of DkPlatform.init and reports it to the game's responder, which may be
     * null. It keeps the context and setting from init so that BDP setup can finish inside the
     * callback.
     */
    private static class DKInitCallback extends IDKSDKCallBack {
        public static DKInitCallback newInstance(final Context context,
                final BDGameSDKSetting bdSdkSetting, final IResponse<Void> cpResponser) {
            return new DKInitCallback(context, bdSdkSetting, cpResponser);
        }

        private IResponse<Void> cpResponser;
        private Context context;
        private BDGameSDKSetting bdSdkSetting;

        private DKInitCallback(final Context context,
                final BDGameSDKSetting bdSdkSetting, final IResponse<Void> cpResponser) {
            this.bdSdkSetting = bdSdkSetting;
            this.cpResponser = cpResponser;
            this.context = context;
        }

        /**
         * Session-invalid syncing starts before the game is notified, so the session controllers
         * are registered by the time the game sees code 0.
         */
        private void applySuccess() {
            SDKContext.getInstance().synSessionInvalidNotification();
            if (cpResponser != null) {
                cpResponser.onResponse(0, StringUtils.get(context, "bd_game_init_success"), null);
            }
        }

        private void applyFail() {
            if (cpResponser != null) {
                cpResponser.onResponse(-10, StringUtils.get(context, "bd_game_init_fail"), null);
            }
        }

        private void initBDPSDK() {
            BDPHelper.init(context, bdSdkSetting);
            // The cast holds because init accepts only an Activity and passes it through as this
            // context.
            RequestInterface.requestOtherData((Activity) context);
        }

        /**
         * Reads init_state from the JSON reply, and text that fails to parse or lacks the field
         * counts as failure (-10). With init_state 1, BDPHelper.init and the other-data request
         * run before applySuccess, so the game sees code 0 only after both have been called. Any
         * other value, such as 0 or 2, reports -10.
         */
        @Override
        public void onResponse(String arg0) {
            int initState;
            try {
                JSONObject object = new JSONObject(arg0);
                initState = object.getInt("init_state");
            } catch (Exception e) {
                applyFail();
                return;
            }
            switch (initState) {
                case 1:
                    initBDPSDK();
                    applySuccess();
                    break;
                default:
                    applyFail();
            }
        }
    }

    public static void initApplication(Application application) {
        DkPlatform.initApplication(application);
    }

    /**
     * Logs the platform version and then starts the platform init; the outcome reaches the game
     * only through DKInitCallback.
     */
    public static void init(Activity context, final BDGameSDKSetting bdSdkSetting,
            final IResponse<Void> cpResponser) {
        Log.i("DKPlatform", "Version: " + DkPlatform.getVersion());
        final DKInitCallback callback = DKInitCallback
                .newInstance(context, bdSdkSetting, cpResponser);
        final DkPlatformSettings dkPlatformSetting = newPlatformSettings(bdSdkSetting);
        DkPlatform.init(context, dkPlatformSetting, callback);
    }

    /**
     * Handles suspend-window events. Only state_code 2005 starts an account change through
     * BDPHelper, other codes are only logged, and a reply that fails to parse is dropped without
     * telling the game.
     */
    private static class OnChangeAccountCallback extends IDKSDKCallBack {
        private IResponse<Void> cpChangeAccountResponser;
        private Context context;

        private OnChangeAccountCallback(final Context context,
                final IResponse<Void> cpChangeAccountResponser) {
            this.context = context;
            this.cpChangeAccountResponser = cpChangeAccountResponser;
        }

        public static OnChangeAccountCallback newInstance(final Context context,
                final IResponse<Void> cpChangeAccountResponser) {
            return new OnChangeAccountCallback(context, cpChangeAccountResponser);
        }

        @Override
        public void onResponse(String arg0) {
            int stateCode;
            try {
                JSONObject object = new JSONObject(arg0);
                stateCode = object.getInt("state_code");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // 2005: account change requested from the suspend window
            if (stateCode == 2005) {
                BDPHelper.changeAccount(context, 1, cpChangeAccountResponser);
            } else {
                Log.e("dk sdk", "IDKSDKCallBack response code is : " + stateCode);
            }
        }

    }

    public static void setSuspendWindowCallback(final Context context,
            final IResponse<Void> cpChangeAccountResponser) {
        OnChangeAccountCallback callback = OnChangeAccountCallback.newInstance(
                context, cpChangeAccountResponser);
        setSuspendWindowCallback(callback);
    }

    /**
     * Installs the given callback on DkPlatform; destroy calls this with null.
     */
    public static void setSuspendWindowCallback(
            final IDKSDKCallBack changeAccountCallback) {
        DkPlatform.setDKSuspendWindowCallBack(changeAccountCallback);
    }

    /**
     * Last step of the login flow, which turns the float window result into the game's login
     * result. On code 0 it shows the welcome message and reports 0 with the login-success text. On
     * any other code it reports -21 with the incoming message, and when foreLogoutWhenFail is set
     * it logs the user out first.
     */
    public static class ShowSuspendWindonwCallback implements IResponse<Void> {
        private IResponse<Void> cpResponser;
        private Context context;
        private boolean foreLogoutWhenFail = true;

        private ShowSuspendWindonwCallback(final Context context,
                final boolean foreLogoutWhenFail,
                final IResponse<Void> cpResponser) {
            this.cpResponser = cpResponser;
            this.context = context;
            this.foreLogoutWhenFail = foreLogoutWhenFail;
        }

        public static IResponse<Void> newInstanceMustLogoutWhenFail(
                final Context context, final IResponse<Void> cpResponser) {
            return new ShowSuspendWindonwCallback(context, true, cpResponser);
        }

        /**
         * With no responder and no logout, a failure here is silent and a success only shows the
         * welcome message.
         */
        public static IResponse<Void> newInstanceDontLogoutWhenFail(
                final Context context) {
            return new ShowSuspendWindonwCallback(context, false, null);
        }

        private void applyFail(final String message) {
            if (foreLogoutWhenFail) {
                BDPHelper.logout(context);
            }
            if (cpResponser != null) {
                cpResponser.onResponse(-21, message, null);
            }
        }

        private void applySuccess() {
            BDPHelper.showWelcomeUser(context);
            if (cpResponser != null) {
                cpResponser.onResponse(0, StringUtils.get(context, "bd_game_login_success"), null);
            }
        }

        @Override
        public void onResponse(int resultCode, String message, Void data) {
            if (0 == resultCode) {
                applySuccess();
            } else {
                applyFail(message);
            }
        }
    }

    public static void closeFloatWindow() {
        DkPlatform.closeFloatWindow();
    }

    /**
     * When login relies on the DK SDK, success is reported only after the float window data loads.
     * In that branch a failure arrives as -10 from the retry callback and becomes a logout plus
     * -21 to the game. Otherwise the window loads in the background with no responder, and the
     * welcome message and code 0 are given at once.
     */
    public static void showSuspendWindowAfterLogin(final Context context,
            final IResponse<Void> cpResponser) {
        if (BDPHelper.isLoginRelayOnDKSDK(context)) {
            Log.i("Login", "synchronous load SuspendWindonw");
            refreshSuspendWindow(context, ShowSuspendWindonwCallback.newInstanceMustLogoutWhenFail(context, cpResponser));
        } else {
            Log.i("Login", "asynchronous load SuspendWindonw");
            refreshSuspendWindow(context, null);
            BDPHelper.showWelcomeUser(context);
            if (cpResponser != null) {
                cpResponser.onResponse(0, StringUtils.get(context, "bd_game_login_success"), null);
            }
        }
    }

    /**
     * Uses the same split as showSuspendWindowAfterLogin but has no game responder, so neither
     * branch reports a result and a failed load never logs the user out.
     */
    public static void showSuspendWindowAfterGuest2Fullmember(
            final Context context) {
        if (BDPHelper.isLoginRelayOnDKSDK(context)) {
            refreshSuspendWindow(context, ShowSuspendWindonwCallback.newInstanceDontLogoutWhenFail(context));
        } else {
            refreshSuspendWindow(context, null);
            BDPHelper.showWelcomeUser(context);
        }
    }

    /**
     * A null cpResponser also turns off retrying in the callback, because canRetry checks for it.
     */
    public static void refreshSuspendWindow(final Context context,
            final IResponse<Void> cpResponser) {
        DkPlatform.getFloatWindowData(RetryShowSuspendWindonwCallback
                .newInstance(context, cpResponser));
    }

    /**
     * Requests float window data and, on failure, passes itself back to getFloatWindowData while
     * canRetry allows. Reusing the same object lets retryIndex carry across attempts.
     */
    private static class RetryShowSuspendWindonwCallback extends IDKSDKCallBack {
        public static RetryShowSuspendWindonwCallback newInstance(
                final Context context, final IResponse<Void> cpResponser) {
            return new RetryShowSuspendWindonwCallback(context, cpResponser);
        }

        private static final int MAX_RETRY_COUNT = 1;
        private int retryIndex = 0;
        private IResponse<Void> cpResponser;
        private Context context;

        private RetryShowSuspendWindonwCallback(final Context context,
                final IResponse<Void> cpResponser) {
            this.context = context;
            this.cpResponser = cpResponser;
        }

        /**
         * The failure is counted before canRetry is checked. When it gives up, the responder (if
         * any) gets -10, and BDPHelper.onTag is called with 46 whether or not a responder is set.
         */
        private void applyFail(final String message) {
            ++retryIndex;
            Log.i("BDGameSDK", "DK ShowSuspendWindonw Fail " + retryIndex);
            if (!canRetry()) {
                if (cpResponser != null) {
                    cpResponser.onResponse(-10, message, null);
                }
                BDPHelper.onTag(context, 46);
            } else {
                DkPlatform.getFloatWindowData(this);
            }
        }

        /**
         * Without a responder, retrying is never attempted.
         */
        private boolean canRetry() {
            if (cpResponser == null)
                return false;
            if (retryIndex < MAX_RETRY_COUNT)
                return true;
            return false;
        }

        private void applySuccess() {
            Log.i("BDGameSDK", "DK ShowSuspendWindonw Success");
            if (cpResponser != null) {
                cpResponser.onResponse(0, null, null);
            }
        }

        /**
         * State 1021 is success. Any other state, or a reply that fails to parse, goes through
         * applyFail with the suspend-window failure text.
         */
        @Override
        public void onResponse(String arg0) {
            int stateCode;
            try {
                JSONObject object = new JSONObject(arg0);
                stateCode = object.getInt("state_code");
            } catch (Exception e) {
                e.printStackTrace();
                applyFail(StringUtils.get(context, "bd_game_login_suspend_window_fail"));
                return;
            }
            // 1021: float window data loaded
            if (stateCode == 1021) {
                applySuccess();
            } else {
                applyFail(StringUtils.get(context, "bd_game_login_suspend_window_fail"));
            }
        }
    }

    /**
     * Unregisters the suspend-window callback before closing the float window; the context
     * argument is not used.
     */
    public static void destroy(final Context context) {
        setSuspendWindowCallback(null);
        closeFloatWindow();
    }

    public static void onGameExit(final Activity activity,
            final DkExitListener exitListener) {
        DkPlatform.showExitDialog(activity, exitListener);
    }

    public static void showFloatView(Activity activity) {
        DkPlatform.showFloatView(activity);
    }

    public static SynLoginUserInfo getDKOldPrivateLoginUserInfo() {
        return DkPlatform.getAutoLoginUserInfo();
    }

    public static void getAnnouncementInfo(Activity activity) {
        DkPlatform.getAnnouncementInfo(activity);
    }

    /**
     * DK side of session syncing, created and registered by SDKContext's SessionInvalidSyner.
     * While registered it receives DkPlatform session failures and passes state_code 1004 to the
     * listener with itself as the source, so the syncer resets only the other module. Other codes
     * and replies that fail to parse are ignored.
     */
    public static class DKSessionController extends IDKSDKCallBack implements SessionController {
        private Context context;
        private SessionInvalidListener listener;

        public DKSessionController(Context context, SessionInvalidListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * The syncer calls this when the other module reported the invalid session.
         */
        @Override
        public void resetSession() {
            DkPlatform.resetLoginState();
        }

        @Override
        public void onResponse(String arg0) {
            int stateCode;
            try {
                JSONObject object = new JSONObject(arg0);
                stateCode = object.getInt("state_code");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // 1004: session invalid
            if (stateCode == 1004) {
                if (listener != null) {
                    listener.onSessionInvalid(context, this);
                }
            }
        }

        /**
         * true installs this object as the session-failed callback, and false installs null in its
         * place.
         */
        @Override
        public void register(boolean isOn) {
            if (isOn) {
                DkPlatform.setDkSessionFailedCallBack(this);
            } else {
                DkPlatform.setDkSessionFailedCallBack(null);
            }
        }

        @Override
        public String getName() {
            return "BrideTra";
        }
    }

    /**
     * Sends a broadcast with a fixed action and no extras on resume; onPause does the same with a
     * different action.
     */
    public static void onResume(Activity activity) {
        Intent dkLoginIntent = new Intent("com.bridetra.ACTION_H5_CLOSE");
        activity.sendBroadcast(dkLoginIntent);
    }

    public static void onPause(Activity activity) {
        Intent dkRetentionIntent = new Intent(
                "com.bridetra.ACTION_JUMP_HOTGAME");
        activity.sendBroadcast(dkRetentionIntent);
    }
}
