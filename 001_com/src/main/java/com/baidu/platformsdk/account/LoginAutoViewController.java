/*
 * Shows a loading screen while the user is signed in without typing credentials. exeAutoLogin does
 * this by replaying a stored auto-login token, and exeCloudLogin, for cloud gaming, polls for an
 * access token on a background thread. Both paths pass the server result through a
 * LoginDelayHandler, so the outcome is handled no sooner than one second after the attempt begins.
 * Depending on the result code, the screen finishes the activity with the result, starts a
 * conversion, upgrade or retry step, or falls back to the manual login screen. The pending
 * ActionHandle, the polling thread and the cloud delay handler are fields shared between these
 * steps and are cleared in onDestory, which also cancels any request still open.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.operationsdk.BDGameSDK;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.cloudGame.CloudAccountConfig;
import com.baidu.platformsdk.account.coder.LoginContext;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.account.util.AccountForbiddenProcessor;
import com.baidu.platformsdk.account.util.ForbiddenCallback;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.action.ActionHandle;
import com.baidu.platformsdk.action.PassportInitAction;
import com.baidu.platformsdk.analytics.BiRecorder;
import com.baidu.platformsdk.analytics.TagCodes;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.protocol.SdkConfig2;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.ToastUtils;

import java.util.Hashtable;

public class LoginAutoViewController extends ViewController {
    private LinearLayout lin_account;
    private TextView txt_login_type;
    private TextView txt_account;
    private TextView txt_now_logining;
    /**
     * Holds the request currently running; each login start replaces it, and cancelPendingRequest
     * cancels it from onDestory.
     */
    private ActionHandle action;
    /**
     * Used only by the cloud path; exeAutoLogin declares its own local handler, so onDestory
     * nulling this field does not touch an auto-login that is already waiting.
     */
    private LoginDelayHandler delayHandler;
    private Context mContext;

    public LoginAutoViewController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    protected View onCreateView(Activity activity) {
        mContext = activity;
        View view = LayoutInflater.from(activity).inflate(ResourceHelper.getLayoutId(activity, "bdp_view_controller_account_login_auto"),
                null);
        lin_account = (LinearLayout) view.findViewById(ResourceHelper.getViewId(activity, "lin_account"));
        txt_login_type = (TextView) view.findViewById(ResourceHelper.getViewId(activity, "txt_login_type"));
        txt_account = (TextView) view.findViewById(ResourceHelper.getViewId(activity, "txt_account"));
        txt_now_logining = (TextView) view.findViewById(ResourceHelper.getViewId(activity, "txt_now_logining"));
        return view;
    }

    @Override
    protected void onInitView(Activity activity, View view) {
    }

    public void switchToNormalLoading() {
        lin_account.setVisibility(View.INVISIBLE);
        txt_now_logining.setText(ResourceHelper.getStringId(getContext(), "bdp_account_autologin_now_loading"));
    }

    private void switchToLoginLoading() {
        lin_account.setVisibility(View.VISIBLE);
        txt_now_logining.setText(ResourceHelper.getStringId(getContext(), "bdp_account_autologin_now_logining"));
    }

    /**
     * The account row is filled only for a non-empty name. loginType 2 and 1 pick the two type
     * labels, and any other value leaves the label as it is. The given handle becomes the pending
     * action, so onDestory will cancel it.
     */
    public void switchToOldLoginLoading(int loginType, String account, ActionHandle action) {
        if (!TextUtils.isEmpty(account)) {
            lin_account.setVisibility(View.VISIBLE);
            txt_account.setText(account);
        }
        if (2 == loginType) {
            txt_login_type.setText(ResourceHelper.getStringId(getContext(), "bdp_account_autologin_type_91"));
        } else if (1 == loginType) {
            txt_login_type.setText(ResourceHelper.getStringId(getContext(), "bdp_account_autologin_type_dk"));
        }
        txt_now_logining.setText(ResourceHelper.getStringId(getContext(), "bdp_account_autologin_now_logining"));
        this.action = action;
    }

    private void switchToSSOLoginLoading() {
        int resIdFlag = ResourceHelper.getStringId(getContext(), "bdp_sso_login_title");
        lin_account.setVisibility(View.VISIBLE);
        txt_login_type.setVisibility(View.VISIBLE);
        txt_login_type.setText(resIdFlag);
        txt_account.setVisibility(View.GONE);
        txt_now_logining.setText(ResourceHelper.getStringId(getContext(), "bdp_sso_login_loading"));
    }

    /**
     * Records analytics and shows the masked account name and a type label chosen from the token's
     * uid type, with a guest label taking precedence. It then starts a guest or normal auto-login
     * request whose callback goes through the delay handler.
     */
    public void exeAutoLogin(final BDPlatformPassport result) {
        //BI-SDK 统计数据
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("actionname", "autologin");
        BiRecorder.record("sdkvdetail", params);

        ActionRecorder.getInstance(getActivity()).record("autologin");
        // Local handler captured by the request callbacks; constructing it here starts the
        // one-second clock before the request is sent.
        final LoginDelayHandler delayHandler = new LoginDelayHandler() {
            @Override
            protected void onTimeUp(int resultCode, String resultDesc, Object extra) {

                // On code 0, analytics are recorded per uid type and guest flag. Type 0 then
                // finishes with the result, and any other type hands the returned LoginUser to a
                // conversion flow.
                if (resultCode == 0) {
                    //BI-SDK 统计数据
                    Hashtable<String, String> params = new Hashtable<String, String>();
                    params.put("actionname", "autologin_success");
                    BiRecorder.record("sdkvdetail", params);
                    ActionRecorder.getInstance(getActivity()).record("autologin_success");
                    switch (result.getAutoLoginToken().getAutoLoginUidType()) {
                    case 0:
                        //BI-SDK 统计数据
                        Hashtable<String, String> params1 = new Hashtable<String, String>();
                        params1.put("actionname", "autologin_baidu_success");
                        BiRecorder.record("sdkvdetail", params1);
                        ActionRecorder.getInstance(getActivity()).record("autologin_baidu_success");
                        break;
                    case 1:
                        //BI-SDK 统计数据
                        Hashtable<String, String> params2 = new Hashtable<String, String>();
                        params2.put("actionname", "autologin_bridetra_success");
                        BiRecorder.record("sdkvdetail", params2);
                        ActionRecorder.getInstance(getActivity()).record("autologin_bridetra_success");
                        break;
                    case 2:
                        ActionRecorder.getInstance(getActivity()).record("autologin_91_success");
                        break;
                    default:
                        //BI-SDK 统计数据
                        Hashtable<String, String> params4 = new Hashtable<String, String>();
                        params4.put("actionname", "autologin_variety_success");
                        BiRecorder.record("sdkvdetail", params4);
                        ActionRecorder.getInstance(getActivity()).record("autologin_variety_success");
                        break;
                    }
                    if (result.isGuest()) {
                        //BI-SDK 统计数据
                        Hashtable<String, String> params5 = new Hashtable<String, String>();
                        params5.put("actionname", "autologin_guest_success");
                        BiRecorder.record("sdkvdetail", params5);
                        ActionRecorder.getInstance(getActivity()).record("autologin_guest_success");
                    }

                    // Only uid type 0 completes directly; for other types extra is cast to
                    // LoginUser, so their success callback must carry one.
                    if (result.getAutoLoginToken().getAutoLoginUidType() == 0) {
                        setFinishActivityCallbackResult(resultCode, resultDesc, null);
                    } else {
                        NotBaiduAccountConvert2BaiduFlow flow = new NotBaiduAccountConvert2BaiduFlow(
                                getViewControllerManager(), (LoginUser) extra);
                        flow.convert2Baidu();
                    }
                } else if (resultCode == 36100 && extra instanceof LoginContext) {
                    AccountUpgradeFlow flow = new AccountUpgradeFlow(getViewControllerManager(), (LoginContext) extra);
                    flow.showAccountStep();
                } else if (resultCode == 95) {
                    AccountForbiddenProcessor.process(getActivity(), resultDesc, new ForbiddenCallback() {
                        @Override
                        public void onCallback() {
                            showNextManulaLoginView();
                        }
                    });
                } else {
                    // For any other code, manual login opens and a toast shows the server text, or
                    // a stock failure text when that text is empty.
                    showNextManulaLoginView();
                    if (TextUtils.isEmpty(resultDesc)) {
                        ToastUtils.show(getContext(), ResourceHelper.getStringId(getContext(), "bdp_account_autologin_fail"));
                    } else {
                        ToastUtils.show(getContext(), resultDesc);
                    }
                }
            }
        };

        // 自动登录第一步,显示读条
        switchToLoginLoading();
        // Guest and non-guest accounts get the same masked name.
        if (result.isGuest()) {
            txt_account.setText(result.getObfuscatedAccountName());
        } else { // 其他账号类型自动登录
            txt_account.setText(result.getObfuscatedAccountName());
        }
        // 点本次自动登录显示登录类型
        int resIdFlag = 0;
        switch (result.getAutoLoginToken().getAutoLoginUidType()) {
        case 0:
            resIdFlag = ResourceHelper.getStringId(getContext(), "bdp_account_autologin_type_baidu");
            //BI-SDK 统计数据
            Hashtable<String, String> params1 = new Hashtable<String, String>();
            params1.put("actionname", "autologin_baidu");
            BiRecorder.record("sdkvdetail", params1);
            ActionRecorder.getInstance(getActivity()).record("autologin_baidu");
            break;
        case 1:
            resIdFlag = ResourceHelper.getStringId(getContext(), "bdp_account_autologin_type_dk");
          //BI-SDK 统计数据
            Hashtable<String, String> params2 = new Hashtable<String, String>();
            params2.put("actionname", "autologin_bridetra");
            BiRecorder.record("sdkvdetail", params2);
            ActionRecorder.getInstance(getActivity()).record("autologin_bridetra");
            break;
        case 2:
            resIdFlag = ResourceHelper.getStringId(getContext(), "bdp_account_autologin_type_91");
            ActionRecorder.getInstance(getActivity()).record("autologin_91");
            break;
        default:
          //BI-SDK 统计数据
            Hashtable<String, String> params4 = new Hashtable<String, String>();
            params4.put("actionname", "autologin_variety");
            BiRecorder.record("sdkvdetail", params4);
            ActionRecorder.getInstance(getActivity()).record("autologin_variety");
            break;
        }
        // Checked after the switch, so a guest label replaces whatever the uid type chose.
        if (result.isGuest()) {
            resIdFlag = ResourceHelper.getStringId(getContext(), "bdp_account_autologin_type_guest");
          //BI-SDK 统计数据
            Hashtable<String, String> params5 = new Hashtable<String, String>();
            params5.put("actionname", "autologin_guest");
            BiRecorder.record("sdkvdetail", params5);
            ActionRecorder.getInstance(getActivity()).record("autologin_guest");
        }
        if (resIdFlag != 0) {
            txt_login_type.setText(resIdFlag);
        }
        if (result.isGuest()) {
            // The callback may arrive before or after the one-second mark; the delay handler
            // decides whether onTimeUp runs now or later.
            action = AccountActions.guestAutoLogin(getContext(), null, result.getAutoLoginToken(),
                    new ICallback<Object>() {
                        @Override
                        public void onCallback(int resultCode, String resultDesc, Object extra) {
                            // 结果至少在开始后一秒才处理
                            delayHandler.onLoginDone(resultCode, resultDesc, extra);
                        }
                    });
        } else {
            action = AccountActions.autoLogin(getContext(), null, result.getAutoLoginToken(),
                    new ICallback<Object>() {

                        @Override
                        public void onCallback(int resultCode, String resultDesc, Object extra) {
                            // 结果至少在开始后一秒才处理
                            delayHandler.onLoginDone(resultCode, resultDesc, extra);
                        }
                    });
        }
    }

    /**
     * The manual view opens from the execute override of a PassportInitAction run through
     * AccountActions; if that action reports a pre-action failure, only a toast with its text is
     * shown.
     */
    private void showNextManulaLoginView() {
        PassportInitAction preAction = new PassportInitAction(mContext) {
            protected void onPreActionFail(Context context, int resultCode, String resultDesc) {
                ToastUtils.show(context, resultDesc);
            }
            protected void execute(Context context) {
                showManulaLoginView();
            }
        };

        AccountActions.runAction(mContext, preAction);
    }
    
    private void showManulaLoginView() {
        TagRecorder.onTag(getActivity(), TagCodes.get(2));
        // Records a tag, then opens the manual login controller through
        // showNextWithoutStackFromController with no extra data.
        showNextWithoutStackFromController(new LoginBaiduViewNewControllerFt(getViewControllerManager()), null);
    }

    @Override
    protected void onDestory() {
        super.onDestory();
        // Clearing mThread makes a running CloudRunnable fail its identity check and leave its
        // loop at the next test. Clearing delayHandler makes UI-thread posts that check it skip
        // their callback.
        mThread = null;
        delayHandler = null;
        cancelPendingRequest();
    }

    private void cancelPendingRequest() {
        if (action != null) {
            action.cancel();
            action = null;
        }
    }

    /**
     * 保证登录结果至少在创建后一秒才回调 onTimeUp
     */
    private abstract class LoginDelayHandler {
        private long timestamp;

        public LoginDelayHandler() {
            timestamp = SystemClock.elapsedRealtime();
        }

        public void onLoginDone(final int resultCode, final String resultDesc, final Object extra) {
            // The wait still needed to reach one second since construction: a result after 300 ms
            // is posted 700 ms later, while one after 1500 ms gives a negative diff and runs at
            // once.
            long diff = 1000 - (SystemClock.elapsedRealtime() - timestamp);
            if (diff > 0) {
                // new Handler() binds to the calling thread's Looper, so onLoginDone needs a
                // Looper thread; the cloud path therefore calls it from runOnUiThread.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        onTimeUp(resultCode, resultDesc, extra);
                    }
                }, diff);
            } else {
                onTimeUp(resultCode, resultDesc, extra);
            }
        }

        protected abstract void onTimeUp(int resultCode, String resultDesc, Object extra);
    }

    
    /*
     * 云游戏登录: 轮询读取 accesstoken, 取到后调用 AccountActions.cloudGameLogin() 登录
     */
    public void exeCloudLogin() {
        // Shows the login row and starts polling before recording analytics; the poll runs on its
        // own thread, so this method returns at once.
        switchToLoginLoading();
        getCloudGameUserInfo();
      //BI-SDK 统计数据
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("actionname", "cloud_login");
        BiRecorder.record("sdkvdetail", params);

        ActionRecorder.getInstance(getActivity()).record("cloud_login");
    }

    /**
     * Poll budget: each pass adds 3000 and the loop gives up once the value reaches 6000.
     */
    private int mTimer = 0;

    /**
     * Keeps CloudRunnable's loop going; cleared when a token is found or the budget runs out, and
     * set again before a retry.
     */
    private boolean flag = true;

    private String mAccessToken;

    /**
     * Counts -1001 results in a row; at 2 the cloud path gives way to manual login, and every
     * other outcome resets it to 0.
     */
    private int FAIL_COUNT;

    /**
     * 云游戏登录轮询线程
     */
    private volatile Thread mThread;

    /**
     * Builds the cloud delay handler and starts the first poll thread; retries reuse this handler
     * and start a new thread.
     */
    private void getCloudGameUserInfo() {
        delayHandler = new LoginDelayHandler() {
            @Override
            protected void onTimeUp(int resultCode, String resultDesc, Object extra) {
                // Success finishes the activity with the result and resets the failure count.
                if (resultCode == 0) {
                    FAIL_COUNT = 0;
                    setFinishActivityCallbackResult(resultCode, resultDesc, null);
                } else if (resultCode == -1001) {
                    // 失败两次或重新授权失败时转为手动登录
                    FAIL_COUNT++;
                    // The first -1001 sets FAIL_COUNT to 1 and retries after requestAuth. A second
                    // -1001 reaches 2, turns cloud phone login off in SdkConfig2 and opens manual
                    // login.
                    if (FAIL_COUNT >= 2) {
                        SdkConfig2.setCloudPhoneLogin(false);
                        showNextManulaLoginView();
                        FAIL_COUNT = 0;
                        return;
                    }

                    // A false return from requestAuth also leaves the cloud path at once, without
                    // waiting for a second failure.
                    boolean result = BDGameSDK.getInstance(mContext).requestAuth();
                    if (!result) {
                        SdkConfig2.setCloudPhoneLogin(false);
                        showNextManulaLoginView();
                        FAIL_COUNT = 0;
                        return;
                    }
                    // flag and mTimer are reset before the new thread starts, so it gets a fresh
                    // budget; assigning mThread stops any older loop at its identity check.
                    flag = true;
                    mTimer = 0;
                    mThread = new Thread(new CloudRunnable());
                    mThread.start();
                    LogUtils.info("BaiduPlatformSDK",
                            "cloud game :" + getContext().getString(ResourceHelper.getStringId(getContext(), "bdp_get_userinfo_fail")));
                } else {
                    // Any other code shows a toast and finishes the activity with the error, with
                    // no retry.
                    FAIL_COUNT = 0;
                    if (TextUtils.isEmpty(resultDesc)) {
                        ToastUtils.show(getContext(), ResourceHelper.getStringId(getContext(), "bdp_get_userinfo_fail"));
                    } else {
                        ToastUtils.show(getContext(), resultDesc);
                    }
                    LogUtils.info("BaiduPlatformSDK",
                            "cloud game :" + getContext().getString(ResourceHelper.getStringId(getContext(), "bdp_get_userinfo_fail")));
                    setFinishActivityCallbackResult(resultCode, resultDesc, null);
                }

            }
        };
        mThread = new Thread(new CloudRunnable());
        mThread.start();

    }

    private class CloudRunnable implements Runnable {
        @Override
        public void run() {
            // Runs while flag is set and this thread is still mThread, so replacing or nulling
            // mThread ends the loop.
            while (flag && mThread == Thread.currentThread()) {
                // Passes that begin at 0 and 3000 poll for the token, and the pass at 6000 reports
                // -1001 on the UI thread. With a 2 s sleep after each pass, the timeout fires
                // about 4 s after start.
                if (mTimer >= 6000) {
                    flag = false;
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (delayHandler != null) {
                                delayHandler.onLoginDone(-1001,
                                        getContext().getString(
                                                ResourceHelper.getStringId(getContext(), "bdp_get_userinfo_fail")),
                                        null);
                            }
                            Hashtable<String, String> params = new Hashtable<String, String>();
                            params.put("actionname", "cloud_login_failed");
                            BiRecorder.record("sdkvdetail", params);

                            ActionRecorder.getInstance(getActivity()).record("cloud_login_failed");
                        }
                    });
                } else {
                    // Reads the shared static token; an empty value just leads to another pass.
                    mAccessToken = CloudAccountConfig.accessToken;
                    if (!TextUtils.isEmpty(mAccessToken)) {
                        flag = false;
                        // Finding a token clears flag, so the loop ends after this pass's sleep.
                        // The login callback is posted to the UI thread because the delay handler
                        // builds its Handler on the thread that calls it.
                        action = AccountActions.cloudGameLogin(getContext(), mAccessToken, new ICallback<Object>() {

                            @Override
                            public void onCallback(final int resultCode, final String resultDesc, final Object extra) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (delayHandler != null) {
                                            delayHandler.onLoginDone(resultCode, resultDesc, extra);
                                        }
                                    }
                                });
                            }
                        });
                        //BI-SDK 统计数据
                        Hashtable<String, String> params = new Hashtable<String, String>();
                        // Success analytics are recorded as soon as the request is sent, before
                        // its result is known.
                        params.put("actionname", "cloud_login_success");
                        BiRecorder.record("sdkvdetail", params);

                        Hashtable<String, String> params1 = new Hashtable<String, String>();
                        params1.put("actionname", "login_success");
                        BiRecorder.record("sdkvdetail", params1);

                        ActionRecorder.getInstance(getActivity()).record("cloud_login_success");
                        ActionRecorder.getInstance(getActivity()).record("login_success");
                    }
                    LogUtils.info("BaiduPlatformSDK", "cloud game accesstoken:" + CloudAccountConfig.accessToken);
                }
                // Added on every pass, including the timeout and token passes, after which flag
                // stops the loop.
                mTimer += 3000;
                try {
                    // An interrupt is only printed; the loop then goes on with its normal checks.
                    Thread.sleep(2 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
