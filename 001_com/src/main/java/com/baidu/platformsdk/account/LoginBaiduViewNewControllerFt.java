/*
 * Runs a login screen that swaps one content panel among an account login view, a phone login
 * view, a list of third-party options, a username registration view and a download page for the
 * com.kk.bridetra app. Each switch method sets the title, the back and close buttons, isCanBack
 * and current_login_type, then refills linView. The click listeners and onBackPressed read
 * current_login_type to choose analytics events and the page to return to. Logins go through
 * AccountActions callbacks: success finishes the activity or hands the LoginUser to
 * NotBaiduAccountConvert2BaiduFlow, code 95 goes to AccountForbiddenProcessor, and other codes
 * show a toast. onInitView must run before any switch method, because it creates the
 * sub-controllers whose views are shown.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.account.controller.LoginDKPhoneNewController;
import com.baidu.platformsdk.account.AccountLoginView;
import com.baidu.platformsdk.account.controller.LoginThirdpartyItemController;
import com.baidu.platformsdk.account.controller.LoginWanKeDownloadControllerFt;
import com.baidu.platformsdk.account.download.LoginDownloadManager;
import com.baidu.platformsdk.account.util.AccountForbiddenProcessor;
import com.baidu.platformsdk.account.util.ApkFileUtils;
import com.baidu.platformsdk.account.util.AppInstallUtils;
import com.baidu.platformsdk.account.util.ForbiddenCallback;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.analytics.BiRecorder;
import com.baidu.platformsdk.analytics.PerformanceTag;
import com.baidu.platformsdk.analytics.TagCodes;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.kkauth.AuthResultCallback;
import com.baidu.platformsdk.kkauth.KKAuthLauncher;
import com.baidu.platformsdk.protocol.ConstantSetting;
import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.platformsdk.widget.ConfirmDialog;
import com.baidu.platformsdk.account.widget.ConfirmDialog2;
import com.baidu.platformsdk.wxpay.BDPWXPaySDK;
import com.baidu.platformsdk.wxpay.IAuthCallback;
import com.baidu.platformsdk.wxpay.IPayCallback;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Hashtable;

/**
 * Implements SapiLoginResultListener so that SapiWebActivityNew, opened with this controller as
 * listener, reports its result to onCallback(int, String, Object).
 */
public class LoginBaiduViewNewControllerFt extends ViewController implements
        SapiLoginResultListener {
    /**
     * Shown only on pages that set isCanBack to true, which are the registration and download
     * pages.
     */
    private FrameLayout flBack; // 返回
    private TextView txtTitle;
    private ImageView imgClose;
    /**
     * The single content container: every switch method clears it and adds exactly one sub-view,
     * and its height is set from mLayoutParams or mSmallLayoutParams.
     */
    private LinearLayout linView;

    /**
     * When false, onBackPressed returns false so the caller handles the back key. Only the
     * registration and download pages set it to true.
     */
    private boolean isCanBack; // 是否可以返回
    private String Login_list;
    /**
     * The sub-controllers are created together in onInitView. The switch methods only attach their
     * views, so calling a switch method before onInitView would dereference null.
     */
    private LoginThirdpartyItemController loginThirdpartyItemController;
    private LoginDKPhoneNewController loginDKPhoneNewController;
    /**
     * Compared with ConstantSetting.getLoginPageType() in onInitView to choose the first page
     * shown.
     */
    private final String PHONE_LOGIN_PAGE_TAG = "0";
    private final String Third_PARTY_LOGIN_PAGE_TAG = "1";
    private LoginWanKeDownloadControllerFt loginWanKeDownloadController;
    private RegisterBridetraByUsernameViewController dkRegByUserNameController;
    private AccountLoginView dkLoginController;

    /**
     * Hidden by the registration page and made visible again by onBackPressed whenever a back step
     * is allowed.
     */
    private LinearLayout ll_other_login;

    public LoginBaiduViewNewControllerFt(ViewControllerManager controllerManager) {
        super(controllerManager);
    }

    /**
     * Inflates the layout by resource name through ResourceHelper and caches the header and
     * container views. The install receiver is registered here and unregistered in onDestory, so
     * those two calls form a pair.
     */
    @Override
    protected View onCreateView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(
                ResourceHelper.getLayoutId(activity,
                        "bdp_view_controller_account_login_baidu_new_ft"), null);
        flBack = (FrameLayout) view.findViewById(ResourceHelper.getId(activity, "fl_back"));
        txtTitle = (TextView) view.findViewById(ResourceHelper.getId(activity, "txtTitle"));
        imgClose = (ImageView) view.findViewById(ResourceHelper.getId(activity, "imgClose"));
        linView = (LinearLayout) view.findViewById(ResourceHelper.getId(activity, "linView"));
        ll_other_login = (LinearLayout) view.findViewById(ResourceHelper.getId(activity, "ll_other_login"));
        registerInstallReceiver();
        return view;
    }

    @Override
    protected void onResume(boolean activated, Bundle data) {
        // Only an activated resume triggers the orientation handler; a resume without activation
        // leaves the layout unchanged.
        if (activated) {
            onScreenOrientationChanged();
        }
    }

    /**
     * Full panel height of 205dp, converted to pixels for the device. It is used by every page
     * except the third-party list, which may use the smaller one.
     */
    private LinearLayout.LayoutParams mLayoutParams; // 正常状态布局
    /**
     * Reduced panel height of 146dp, used by the third-party list when neither option flag holds a
     * real value.
     */
    private LinearLayout.LayoutParams mSmallLayoutParams; // 小尺寸布局

    /**
     * Records the entry event, builds both height settings and every sub-controller, and only then
     * picks the first page. The order matters because the switch methods attach views that these
     * controllers provide.
     */
    @Override
    protected void onInitView(Activity activity, View view) {
        Hashtable argHashTable = new Hashtable();
        argHashTable.put("actionname", "variety_login");
        argHashTable.put("msg", ConstantSetting.getInstance().getLoginMsg());
        BiRecorder.record("sdkvdetail", argHashTable);
        ActionRecorder.getInstance(getActivity()).record("variety_login");

        mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(getContext(), 205)); // 正常状态布局参数
        mSmallLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getContext(), 146)); // 小尺寸布局参数
        loginThirdpartyItemController = new LoginThirdpartyItemController(this);
        loginDKPhoneNewController = new LoginDKPhoneNewController(this, false);
        loginWanKeDownloadController = new LoginWanKeDownloadControllerFt(this, false);
        // The two-argument constructor in startPluginDownload later replaces this instance.
        downloadManager = new LoginDownloadManager(getContext()); // gives the save paths their context
        dkRegByUserNameController = new RegisterBridetraByUsernameViewController(
                this, false);
        dkLoginController = new AccountLoginView(this, false);
        // Clears the container so that, with an empty or unknown page type, the panel stays empty
        // and current_login_type keeps its initial value 0.
        linView.removeAllViews();
        String switchplatform = ConstantSetting.getInstance().getLoginPageType();
        // Tag "0" opens phone login and "1" opens the third-party list. Any other value adds no
        // page.
        if (TextUtils.isEmpty(switchplatform) == false) {
            if (TextUtils.equals(switchplatform, PHONE_LOGIN_PAGE_TAG)) {
                switchToBridetraPhoneLogin();
            } else if (TextUtils.equals(switchplatform, Third_PARTY_LOGIN_PAGE_TAG)) {
                switchToThirdpartyLogin();
            }
        }


        // Back button: the registration page (type 2) and the download page (type 6) each log
        // their own back event, and then the shared onBackPressed chooses the page to return to.
        flBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (current_login_type == 2) {
                    Hashtable argHashTable = new Hashtable();
                    argHashTable.put("actionname", "register_bridetra_back");
                    BiRecorder.record("sdkvdetail", argHashTable);
                    ActionRecorder.getInstance(getActivity()).record("register_bridetra_back");
                } else if (current_login_type == 6) {
                    Hashtable argHashTable = new Hashtable();
                    argHashTable.put("actionname", "login_kk_install_back");
                    BiRecorder.record("sdkvdetail", argHashTable);
                    ActionRecorder.getInstance(getActivity()).record("login_kk_install_back");
                }
                onBackPressed();
            }
        });

        // Close button: the phone page (type 4) and the account page (type 1) log a close event,
        // and then the activity is finished from any page. The button is invisible on the other
        // pages.
        imgClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (current_login_type == 4) {
                    Hashtable argHashTable = new Hashtable();
                    argHashTable.put("actionname", "login_duokuphone_off");
                    BiRecorder.record("sdkvdetail", argHashTable);
                    ActionRecorder.getInstance(getActivity()).record("login_duokuphone_off");
                } else if (1 == current_login_type) {
                    Hashtable argHashTable = new Hashtable();
                    argHashTable.put("actionname", "login_bridetra_off");
                    BiRecorder.record("sdkvdetail", argHashTable);
                    ActionRecorder.getInstance(getActivity()).record("login_bridetra_off");
                }
                finishActivityFromController();
            }
        });
    }

    /**
     * Records a tag before switching, so the tag fires only when the account page is chosen
     * through this entry point and not when onBackPressed returns to it.
     */
    public void selectBrideTraLogin() {
        TagRecorder.onTag(getActivity(), TagCodes.of(5));
        switchToBridetraLogin();
    }

    /**
     * Public entry point for the QQ flow; all checks happen in startQqLogin.
     */
    public void selectQqLogin() {
        startQqLogin();
    }

    /**
     * Public entry point for the Weixin flow; all checks happen in startWxLogin.
     */
    public void selectWxLogin() {
        startWxLogin();
    }

    /**
     * Logs the click, then starts the external authorization. The result arrives asynchronously in
     * the callback below.
     */
    public void selectWkLogin() {
        Hashtable argHashTable = new Hashtable();
        argHashTable.put("actionname", "login_kk_click");
        BiRecorder.record("sdkvdetail", argHashTable);
        ActionRecorder.getInstance(getActivity()).record("login_kk_click");
        // On code 0 the returned string is exchanged through loginByKKCode. On code 1 it is shown
        // as a message if com.kk.bridetra is installed with a version code above 1; otherwise the
        // download page opens. Any other code is ignored.
        KKAuthLauncher.authLogin(this.getActivity(), "bridetra2019", "super", "code", new AuthResultCallback() {
            @Override
            public void onCallback(int i, final String s) {
                switch (i) {
                    case 0:
                        // The code is exchanged only while getActivity still returns an activity,
                        // so a result that arrives after the screen has closed is dropped.
                        if (null != LoginBaiduViewNewControllerFt.this && null != LoginBaiduViewNewControllerFt.this.getActivity()) {
                            AccountActions.loginByKKCode(getContext(), s, new ICallback<Object>() {

                                @Override
                                public void onCallback(int resultCode, String resultDesc, Object returnContent) {
                                    LogUtils.logDebug("result", "resultCode===" + resultCode);
                                    LogUtils.logDebug("result", "resultDesc===" + resultDesc);
                                    if (null == LoginBaiduViewNewControllerFt.this) {
                                        return;
                                    }
                                    loadStatusHide();
                                    if (resultCode == 0) {
                                        Hashtable argHashTable = new Hashtable();
                                        argHashTable.put("actionname", "login_kk_success");
                                        BiRecorder.record("sdkvdetail", argHashTable);

                                        Hashtable argHashTable2 = new Hashtable();
                                        argHashTable2.put("actionname", "login_success");
                                        BiRecorder.record("sdkvdetail", argHashTable2);
                                        ActionRecorder.getInstance(getActivity()).record("login_kk_success");
                                        ActionRecorder.getInstance(getActivity()).record("login_success");

                                        // 登录成功
                                        new NotBaiduAccountConvert2BaiduFlow(
                                                getViewControllerManager(),
                                                (LoginUser) returnContent).convert2Baidu();
                                    } else if (resultCode == 95) {
                                        AccountForbiddenProcessor.handle(getContext(), resultDesc, new ForbiddenCallback() {
                                            @Override
                                            public void onCallback() {
                                            }
                                        });
                                    } else {
                                        ToastUtils.show(getContext(), resultDesc);
                                    }
                                }
                            });
                        }
                        break;
                    case 1:
                        if (null != LoginBaiduViewNewControllerFt.this) {
                            if (AppInstallUtils.isInstalled(getContext(), "com.kk.bridetra")) {
                                // Version code 1 or lower counts as too old. For example, version
                                // 1 shows the low-version message and opens the download page,
                                // while version 2 shows the returned text.
                                if (AppInstallUtils.getVersionCode(getContext(), "com.kk.bridetra") > 1) {
                                    ToastUtils.showMessage(getContext(), s);
                                } else {
                                    ToastUtils.showMessage(getContext(), "玩刻版本过低");
                                    selectWankeDownload();
                                }
                            } else {
                                selectWankeDownload();
                            }
                        }

                        break;
                }

            }
        });
    }

    /**
     * Logs the click and opens SapiWebActivityNew in mode 6 with this controller as listener, so
     * the outcome comes back through onCallback(int, String, Object).
     */
    private void switchToBaiduLogin() {
        Hashtable argHashTable = new Hashtable();
        argHashTable.put("actionname", "login_baidu_click");
        BiRecorder.record("sdkvdetail", argHashTable);
        ActionRecorder.getInstance(getActivity()).record("login_baidu_click");
        SapiWebActivityNew.show(getActivity(), 6, this);
    }

    /**
     * Shows a loading state and exchanges a token through AccountActions.loginByBaiduToken. Each
     * result first records performance tag 204 with success state resultCode == 0 and hides the
     * loading state.
     */
    private void doBaiduTokenLogin(String token) {
        loadStatusShow(ResourceHelper.getStringId(getContext(), "bdp_dialog_loading_login"));

        AccountActions.loginByBaiduToken(getContext(), token, new ICallback<Object>() {

            @Override
            public void onCallback(int resultCode, String resultDesc,
                                   Object returnContent) {
                // 性能
                TagRecorder.onTag(getContext(), PerformanceTag.create(204)
                        .withState(resultCode == 0 ? true : false));
                loadStatusHide();
                // Success finishes the activity with result 0 and the bdp_passport_login string as
                // its description.
                if (resultCode == 0) { // 登录成功
                    Context c = getContext();
                    setFinishActivityCallbackResult(0,
                            c.getString(ResourceHelper.getStringId(c, "bdp_passport_login")), null);
                } else if (resultCode == 95) {
                    AccountForbiddenProcessor.handle(getActivity(), resultDesc, new ForbiddenCallback() {
                        @Override
                        public void onCallback() {
                            refreshController();
                        }
                    });
                } else {
                    ToastUtils.show(getContext(), resultDesc);
                    refreshController();
                }
            }
        });
    }

    /**
     * Public wrapper that lets other components open the web login page.
     */
    public void selectToBaiduLogin() {
        switchToBaiduLogin();
    }

    /**
     * Returns false only when isCanBack is false; otherwise it consumes the key even for a type
     * with no target page. The target pages all reset isCanBack to false, so for example
     * registration (type 2) goes back to phone login (type 4), and a second back press then
     * returns false.
     */
    @Override
    public boolean onBackPressed() {
        if (isCanBack) {
            // Restores the other-login row and the close button that the registration page hid,
            // before the target page sets its own close visibility.
            if (ll_other_login != null) {
                ll_other_login.setVisibility(View.VISIBLE);
                imgClose.setVisibility(View.VISIBLE);
            }
            switch (current_login_type) {
                case 1:
                    switchToBridetraLogin();
                    return true;
                case 2:
                    switchToBridetraPhoneLogin();
                    return true;
                case 4:
                    switchToBridetraPhoneLogin();
                    return true;
                case 6:
                    // Leaving the download page stops the running download before the third-party
                    // list replaces it.
                    if (loginWanKeDownloadController != null) {
                        loginWanKeDownloadController.stopDownload();
                    }
                    switchToThirdpartyLogin();
                    return true;
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Public entry point, also used by the KK auth callback when the app is missing or too old.
     */
    public void selectWankeDownload() {
        switchToWankeDownload();
    }


    /**
     * Download page: back is allowed, close is hidden and current_login_type becomes 6. That type
     * value is what lets installWkSucceed and the back button act on this page.
     */
    private void switchToWankeDownload() {
        if (linView != null) {
            linView.setLayoutParams(mLayoutParams);
        }
        getViewControllerManager().hideSoftInput();
        isCanBack = true;
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(ResourceHelper.getStringId(getContext(), "bdp_account_login"));
        flBack.setVisibility(View.VISIBLE);
        imgClose.setVisibility(View.INVISIBLE);

        linView.removeAllViews();
        current_login_type = 6;
        // Checks whether an APK already sits at the download save path, so the controller can
        // build its view for either the existing file or a new download.
        Boolean isExists = isApkExists(LoginDownloadManager.getWkSavePath());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A new view is created on each visit, unlike the other pages, which reuse their
        // controller's view.
        linView.addView(loginWanKeDownloadController.createView(isExists), param);

        Hashtable argHashTable = new Hashtable();
        argHashTable.put("actionname", "login_kk_install");
        BiRecorder.record("sdkvdetail", argHashTable);
        ActionRecorder.getInstance(getActivity()).record("login_kk_install");
    }

    /**
     * Account login page (type 1): close is visible, back is hidden, and isCanBack is false so the
     * back key falls through to the caller.
     */
    private void switchToBridetraLogin() {
        if (linView != null) {
            linView.setLayoutParams(mLayoutParams);
        }
        getViewControllerManager().hideSoftInput();
        isCanBack = false;
        txtTitle.setText(ResourceHelper.getStringId(getContext(),
                "bdp_account_user_login"));
        txtTitle.setVisibility(View.VISIBLE);
        flBack.setVisibility(View.INVISIBLE);
        imgClose.setVisibility(View.VISIBLE);
        linView.removeAllViews();
        linView.addView(dkLoginController.getView());
        current_login_type = 1;

        Hashtable argHashTable = new Hashtable();
        argHashTable.put("actionname", "login_bridetra");
        BiRecorder.record("sdkvdetail", argHashTable);
        ActionRecorder.getInstance(getActivity()).record("login_bridetra");
    }

    /**
     * 手机登录
     */
    private void switchToBridetraPhoneLogin() {
        Hashtable argHashTable = new Hashtable();
        argHashTable.put("actionname", "variety_login_duokuphone");
        BiRecorder.record("sdkvdetail", argHashTable);
        ActionRecorder.getInstance(getActivity()).record("variety_login_duokuphone");
        if (linView != null) {
            linView.setLayoutParams(mLayoutParams);
        }
        getViewControllerManager().hideSoftInput();
        isCanBack = false;
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(ResourceHelper.getStringId(getContext(),
                "bdp_account_login_by_phone"));
        flBack.setVisibility(View.INVISIBLE);
        imgClose.setVisibility(View.VISIBLE);

        linView.removeAllViews();
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linView.addView(loginDKPhoneNewController.getView(), param);
        current_login_type = 4;

        argHashTable = new Hashtable();
        argHashTable.put("actionname", "login_duokuphone");
        BiRecorder.record("sdkvdetail", argHashTable);
        ActionRecorder.getInstance(getActivity()).record("login_duokuphone");
    }

    /**
     * 互联登录
     */
    private void switchToThirdpartyLogin() {
        if (TextUtils.isEmpty(ConstantSetting.getInstance().getFirstOptionFlag())
                && TextUtils.isEmpty(ConstantSetting.getInstance().getSecondOptionFlag())) {
            linView.setLayoutParams(mSmallLayoutParams);
        } else {
            if (TextUtils.equals(ConstantSetting.getInstance().getFirstOptionFlag(), "0")
                    && TextUtils.isEmpty(ConstantSetting.getInstance().getSecondOptionFlag())) {
                linView.setLayoutParams(mSmallLayoutParams);
            } else if (TextUtils.equals(ConstantSetting.getInstance().getSecondOptionFlag(), "0")
                    && TextUtils.isEmpty(ConstantSetting.getInstance().getFirstOptionFlag())) {
                linView.setLayoutParams(mSmallLayoutParams);
            } else if (TextUtils.equals(ConstantSetting.getInstance().getFirstOptionFlag(), "0")
                    && TextUtils.equals(ConstantSetting.getInstance().getSecondOptionFlag(), "0")) {
                linView.setLayoutParams(mSmallLayoutParams);
            } else {
                linView.setLayoutParams(mLayoutParams);
            }
        }
        getViewControllerManager().hideSoftInput();
        isCanBack = false;
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(ResourceHelper.getStringId(getContext(), "bdp_account_login"));
        flBack.setVisibility(View.INVISIBLE);
        // Both header buttons are hidden here and type -1 matches no case in onBackPressed or the
        // click listeners, so this page has no back target.
        imgClose.setVisibility(View.INVISIBLE);

        linView.removeAllViews();
        linView.addView(loginThirdpartyItemController.getView());
        current_login_type = -1;
    }

    /**
     * Public entry point that other components can use to return to the third-party list.
     */
    public void selectToThirdpartyLogin() {
        switchToThirdpartyLogin();
    }

    /**
     * Public entry point that shows the phone login page.
     */
    public void selectToPhoneLogin() {
        switchToBridetraPhoneLogin();
    }

    /**
     * 用户名注册切换
     */
    private void switchToRegBridetraByUsername() {
        if (linView != null) {
            linView.setLayoutParams(mLayoutParams);
        }
        getViewControllerManager().hideSoftInput();
        isCanBack = true;
        txtTitle.setText(ResourceHelper.getStringId(getContext(), "bdp_account_register"));
        txtTitle.setVisibility(View.VISIBLE);
        flBack.setVisibility(View.VISIBLE);
        imgClose.setVisibility(View.INVISIBLE);

        linView.removeAllViews();
        linView.addView(dkRegByUserNameController.getView());
        current_login_type = 2;
        // Hidden after the view swap; onBackPressed makes it visible again before switching pages.
        ll_other_login.setVisibility(View.INVISIBLE);

        Hashtable argHashTable = new Hashtable();
        argHashTable.put("actionname", "register_bridetra ");
        BiRecorder.record("sdkvdetail", argHashTable);
        ActionRecorder.getInstance(getActivity()).record("register_bridetra ");
    }

    public void selectToRegBridetraByUsername() {
        switchToRegBridetraByUsername();
    }

    /**
     * Passes the dialog text and button label straight to show91HintDialog.
     */
    public void selectTo91(String text, String okBtnValue) {
        show91HintDialog(text, okBtnValue);
    }

    /**
     * Guest login: logs the start, shows a loading state and calls AccountActions.loginAsGuest.
     */
    public void selectToThouristLogin() {
        Hashtable argHashTable = new Hashtable();
        argHashTable.put("actionname", "start_login_guest");
        BiRecorder.record("sdkvdetail", argHashTable);
        ActionRecorder.getInstance(getActivity()).record("start_login_guest");
        loadStatusShow(ResourceHelper.getStringId(getContext(), "bdp_dialog_loading_login"));
        AccountActions.loginAsGuest(getContext(), new ICallback<Object>() {

            @Override
            public void onCallback(int resultCode, String resultDesc,
                                   Object returnContent) {
                loadStatusHide();

                final Context c = getContext();
                // On success, logs guest_set and finishes with result 0. On failure, only a toast
                // appears and the current page stays.
                if (resultCode == 0) {
                    Hashtable argHashTable = new Hashtable();
                    argHashTable.put("actionname", "guest_set");
                    BiRecorder.record("sdkvdetail", argHashTable);
                    ActionRecorder.getInstance(getActivity()).record("guest_set");

                    // 直接登录
                    setFinishActivityCallbackResult(
                            0,
                            c.getString(ResourceHelper.getStringId(c, "bdp_passport_login")), null);
                } else {
                    ToastUtils.show(getContext(), resultDesc);
                }

            }
        });
    }

    /**
     * Hands the screen to a new LoginEntryController through manager.showNextWithoutStack with no
     * data.
     */
    private void switchToTouristLogin() {
        LoginEntryController controller = new LoginEntryController(manager);
        manager.showNextWithoutStack(controller, null);
    }

    private boolean login_type_flag_visible = false;
    /**
     * Page type, kept in step by the switch methods: 0 before any page, -1 third-party list, 1
     * account login, 2 registration, 4 phone login, 6 download page.
     */
    private int current_login_type = 0;

    /**
     * 下载插件
     */
    private LoginDownloadManager downloadManager;

    /**
     * Reads the plugin URL from ConstantSetting. An empty URL shows a message and starts nothing.
     */
    private void startPluginDownload() {
        String url = ConstantSetting.getInstance().getPluginDownloadUrl();
        if (TextUtils.isEmpty(url) == true) {
            ToastUtils.showMessage(getActivity(), "插件下载地址不合法!");
            return;
        }
        // A new manager is built for each download. DownloadCallback holds this controller only
        // weakly and is tagged with PLUGINGTYPE.
        downloadManager = new LoginDownloadManager(getContext(), null);
        downloadManager.startPlugDownload(url, new DownloadCallback(this, DownloadCallback.PLUGINGTYPE));
    }

    /**
     * Only one plugin dialog is kept: a new request dismisses the previous one before creating its
     * own.
     */
    private ConfirmDialog dialog;

    /**
     * Does nothing when the activity is finishing, which avoids showing a dialog on a closing
     * window.
     */
    private void showPluginDownloadDialog(String text, String okBtnValue) {

        Activity activity = getActivity();
        if (activity.isFinishing() == false) {
            if (null != dialog) {
                dialog.dismiss();
            }
            dialog = new ConfirmDialog(activity);

            dialog.setContent(text);
            dialog.setCancelButton(activity.getString(ResourceHelper.getStringId(activity, "bdp_paycenter_alipay_cancel")), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    Hashtable argHashTable = new Hashtable();
                    argHashTable.put("actionname", "login_install_cancel");
                    BiRecorder.record("sdkvdetail", argHashTable);
                    ActionRecorder.getInstance(getActivity()).record("login_install_cancel");
                }
            });
            // Confirm dismisses the dialog, starts the plugin download and logs the install events
            // right away, without waiting for the download result.
            dialog.setConfirmButton(okBtnValue, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    startPluginDownload();

                    Hashtable argHashTable = new Hashtable();
                    argHashTable.put("actionname", "login_install_begin");
                    BiRecorder.record("sdkvdetail", argHashTable);
                    ActionRecorder.getInstance(getActivity()).record("login_install_begin");

                    Hashtable argHashTable2 = new Hashtable();
                    argHashTable2.put("actionname", "login_install_success");
                    BiRecorder.record("sdkvdetail", argHashTable2);
                    ActionRecorder.getInstance(getActivity()).record("login_install_success");

                }
            });
            dialog.show();
        }
    }

    /**
     * Holds the latest hint dialog so that a repeated request dismisses it before showing a new
     * one.
     */
    private ConfirmDialog2 hind91Dialog;

    /**
     * Logs the click even when the activity is finishing, but shows the single-button dialog and
     * logs the notice event only when it is not.
     */
    private void show91HintDialog(String text, String okBtnValue) {
        Hashtable argHashTable = new Hashtable();
        argHashTable.put("actionname", "login_91_click");
        BiRecorder.record("sdkvdetail", argHashTable);
        ActionRecorder.getInstance(getActivity()).record("login_91_click");
        Activity activity = getActivity();
        if (activity.isFinishing() == false) {
            if (null != hind91Dialog) {
                hind91Dialog.dismiss();
            }
            hind91Dialog = new ConfirmDialog2(activity);

            hind91Dialog.setContent(text);
            hind91Dialog.setConfirmButton(okBtnValue, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hind91Dialog.dismiss();
                    Hashtable argHashTable = new Hashtable();
                    argHashTable.put("actionname", "login_91_off");
                    BiRecorder.record("sdkvdetail", argHashTable);
                    ActionRecorder.getInstance(getActivity()).record("login_91_off");
                }
            });
            hind91Dialog.show();
            Hashtable argHashTable2 = new Hashtable();
            argHashTable2.put("actionname", "login_91_notice");
            BiRecorder.record("sdkvdetail", argHashTable2);
            ActionRecorder.getInstance(getActivity()).record("login_91_notice");
        }
    }

    /**
     * 安装插件
     */
    private boolean isNeedInstallPlugin() {

        if (AppInstallUtils.isInstalled(getActivity(),
                "com.baidu.platformsdk.wxpay")) {
            int versionCode = AppInstallUtils.getVersionCode(getActivity(),
                    "com.baidu.platformsdk.wxpay");
            String installVersion = ConstantSetting.getInstance().getPluginVersion();
            if (TextUtils.isEmpty(installVersion) == false) {
                try {
                    // Integer.parseInt throws on non-numeric text; the catch below turns that into
                    // a toast and a false result, so the login continues.
                    int installVersionCode = Integer.parseInt(installVersion);
                    if (installVersionCode > versionCode) {
                        showPluginDownloadDialog(
                                getActivity().getString(ResourceHelper.getStringId(
                                        getActivity(),
                                        "bdp_game_need_update_bdhelp")),
                                getActivity().getString(ResourceHelper.getStringId(
                                        getActivity(),
                                        "bdp_paycenter_weixin_app_update")));
                        Hashtable argHashTable = new Hashtable();
                        argHashTable.put("actionname", "login_update");
                        BiRecorder.record("sdkvdetail", argHashTable);
                        ActionRecorder.getInstance(getActivity()).record("login_update");
                        return true;
                    }
                    return false;
                } catch (Exception e) {
                    ToastUtils.show(
                            getActivity(),
                            getActivity().getString(
                                    ResourceHelper.getStringId(getActivity(), "bdp_request_data_error")));
                }
                return false;
            } else {
                ToastUtils.show(
                        getActivity(),
                        getActivity().getString(
                                ResourceHelper.getStringId(getActivity(), "bdp_request_data_error")));
            }
            return false;
        } else {
            showPluginDownloadDialog(
                    getActivity().getString(ResourceHelper.getStringId(getActivity(),
                            "bdp_game_need_install_bdhelp")),
                    getActivity().getString(ResourceHelper.getStringId(getActivity(),
                            "bdp_paycenter_weixin_app_install")));
            Hashtable argHashTable = new Hashtable();
            argHashTable.put("actionname", "login_install");
            BiRecorder.record("sdkvdetail", argHashTable);
            ActionRecorder.getInstance(getActivity()).record("login_install");
        }
        return true;
    }


    /**
     * Result of the web login page. Success logs the events and continues with doBaiduLogin.
     * Failure shows resultDesc, or the bdp_error_fail_login string when resultDesc is null.
     */
    @Override
    public void onCallback(int resultCode, String resultDesc,
                           Object returnContent) {
        if (resultCode == 0) {
            Hashtable argHashTable = new Hashtable();
            argHashTable.put("actionname", "login_baidu_success");
            BiRecorder.record("sdkvdetail", argHashTable);

            Hashtable argHashTable2 = new Hashtable();
            argHashTable2.put("actionname", "login_success");
            BiRecorder.record("sdkvdetail", argHashTable2);
            ActionRecorder.getInstance(getActivity()).record("login_baidu_success");
            ActionRecorder.getInstance(getActivity()).record("login_success");
            doBaiduLogin();
        } else {
            LogUtils.info("BaiduPlatformSDK", "pass login fail");
            String info = resultDesc;
            if (info == null) {
                info = getActivity().getString(
                        ResourceHelper.getStringId(getActivity(), "bdp_error_fail_login"));
            }
            ToastUtils.show(getContext(), info);
            refreshController();
        }
    }

    private void refreshController() {
    }

    /**
     * Called only after a successful web login result, so the session read from SapiAccountManager
     * is expected to hold that account. Its bduss and username are exchanged through
     * AccountActions.loginByBaiduSession.
     */
    private void doBaiduLogin() {
        loadStatusShow(ResourceHelper.getStringId(getContext(), "bdp_dialog_loading_login"));
        SapiAccount account = SapiAccountManager.getInstance().getSession();
        String bduss = account.bduss;
        String username = account.username;

        AccountActions.loginByBaiduSession(getContext(), username, bduss, new ICallback<Object>() {

            @Override
            public void onCallback(int resultCode, String resultDesc,
                                   Object returnContent) {
                // 不管是否成功都要发的Tag
                TagRecorder.onTag(getContext(),
                        PerformanceTag.create(204)
                                .withState(resultCode == 0 ? true : false));

                loadStatusHide();
                // Success finishes the activity with result 0. Code 95 goes to the
                // forbidden-account handler, and any other code shows resultDesc as a toast.
                if (resultCode == 0) { // 登录成功
                    Context c = getContext();
                    setFinishActivityCallbackResult(0,
                            c.getString(ResourceHelper.getStringId(c, "bdp_passport_login")), null);
                } else if (resultCode == 95) {
                    // 被禁用了
                    AccountForbiddenProcessor.handle(getActivity(), resultDesc, new ForbiddenCallback() {
                        @Override
                        public void onCallback() {
                            refreshController();
                        }
                    });
                } else {
                    ToastUtils.show(getContext(), resultDesc);
                    refreshController();
                }
            }
        });
    }

    /**
     * Download result listener that holds the controller weakly, so a pending download neither
     * keeps the screen alive nor reaches it after it has been collected. A failure shows
     * resultInfo as a message.
     */
    private static class DownloadCallback implements IPayCallback {
        public static final int WKTYPE = 0;
        public static final int PLUGINGTYPE = 1;
        private final WeakReference<LoginBaiduViewNewControllerFt> weakReference;
        private final int type;

        public DownloadCallback(LoginBaiduViewNewControllerFt activity, int type) {
            this.weakReference = new WeakReference<>(activity);
            this.type = type;
        }

        @Override
        public void onCallback(int resultCode, String resultInfo) {

            // Drops the result once the controller has been collected.
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            LoginBaiduViewNewControllerFt controller = weakReference.get();
            if (resultCode == 0) {
                // 下载成功
                if (type == WKTYPE) {
                } else if (type == PLUGINGTYPE) {
                }
            } else {
                if (type == WKTYPE) {
                } else if (type == PLUGINGTYPE) {
                }
                ToastUtils.showMessage(controller.getContext(), resultInfo);
            }
        }
    }

    /**
     * Reports whether a file exists at the path; the download page uses this to decide how to
     * build its view.
     */
    private Boolean isApkExists(String apkPath) {
        File file = new File(apkPath);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    private boolean regist_flag = true;

    /**
     * 微信登陆
     */
    private void startWxLogin() {
        Hashtable argHashTable = new Hashtable();
        argHashTable.put("actionname", "login_weixin_click");
        BiRecorder.record("sdkvdetail", argHashTable);
        ActionRecorder.getInstance(getActivity()).record("login_weixin_click");
        if (AppInstallUtils.isWeixinInstalled(getActivity()) == false) {

            Hashtable argHashTable2 = new Hashtable();
            argHashTable2.put("actionname", "weixin_not_installed");
            BiRecorder.record("sdkvdetail", argHashTable2);
            ActionRecorder.getInstance(getActivity()).record("weixin_not_installed");

            ToastUtils.showMessage(getActivity(), getActivity().getString(
                    ResourceHelper.getStringId(getContext(), "bdp_game_need_install_wx")));
            return;
        } else if (isNeedInstallPlugin() == false) {
            BDPWXPaySDK.auth(getActivity(), "wx", new IAuthCallback() {

                @Override
                public void onCallback(int resultCode, String resultDes, String authCode,
                                       String token) {
                    // The loading state is shown for every result code, before the switch, and
                    // each handled branch hides it again.
                    loadStatusShow(ResourceHelper.getStringId(getActivity(), "bdp_amazing_loading"));
                    LogUtils.logDebug("result", "resultCode===" + resultCode);
                    LogUtils.logDebug("result", "resultDes===" + resultDes);
                    switch (resultCode) {
                        // Code 0 exchanges the returned authCode through loginByWeixinCode. On
                        // success, the returned LoginUser goes through
                        // NotBaiduAccountConvert2BaiduFlow instead of finishing the activity
                        // directly.
                        case 0:
                            AccountActions.loginByWeixinCode(getActivity(), authCode,
                                    new ICallback<Object>() {

                                        @Override
                                        public void onCallback(int resultCode, String resultDesc,
                                                               Object returnContent) {
                                            LogUtils.logDebug("result", "resultCode===" + resultCode);
                                            LogUtils.logDebug("result", "resultDesc===" + resultDesc);

                                            loadStatusHide();

                                            if (resultCode == 0) {
                                                Hashtable argHashTable = new Hashtable();
                                                argHashTable.put("actionname", "login_weixin_success");
                                                BiRecorder.record("sdkvdetail", argHashTable);

                                                Hashtable argHashTable2 = new Hashtable();
                                                argHashTable2.put("actionname", "login_success");
                                                BiRecorder.record("sdkvdetail", argHashTable2);
                                                ActionRecorder.getInstance(getActivity()).record("login_weixin_success");
                                                ActionRecorder.getInstance(getActivity()).record("login_success");

                                                // 登录成功
                                                new NotBaiduAccountConvert2BaiduFlow(
                                                        getViewControllerManager(),
                                                        (LoginUser) returnContent)
                                                        .convert2Baidu();
                                            } else if (resultCode == 95) {
                                                AccountForbiddenProcessor.handle(getActivity(), resultDesc, new ForbiddenCallback() {
                                                    @Override
                                                    public void onCallback() {
                                                    }
                                                });
                                            } else {
                                                ToastUtils.show(getContext(), resultDesc);
                                            }
                                        }
                                    });

                            break;
                        case 1:
                        // Codes 1 and 2 run isNeedInstallPlugin again, which shows the install or
                        // update dialog when needed. Code 3 only hides the loading state.
                        case 2:
                            loadStatusHide();
                            isNeedInstallPlugin();
                            break;
                        case 3:
                            loadStatusHide();
                            break;
                    }
                }
            });
        }
    }

    /**
     * QQ登陆
     */
    private void startQqLogin() {
        Hashtable argHashTable = new Hashtable();
        argHashTable.put("actionname", "login_qq_click");
        BiRecorder.record("sdkvdetail", argHashTable);
        ActionRecorder.getInstance(getActivity()).record("login_qq_click");
        if (AppInstallUtils.isQqInstalled(getActivity()) == false) {

            Hashtable argHashTable2 = new Hashtable();
            argHashTable2.put("actionname", "qq_not_installed");
            BiRecorder.record("sdkvdetail", argHashTable2);
            ActionRecorder.getInstance(getActivity()).record("qq_not_installed");

            ToastUtils.showMessage(getActivity(), getActivity().getString(
                    ResourceHelper.getStringId(getContext(), "bdp_game_need_install_qq")));
            return;
        } else if (isNeedInstallPlugin() == false) {
            BDPWXPaySDK.qqAuth(getActivity(), "qq", new IAuthCallback() {

                @Override
                public void onCallback(int resultCode, String resultDes, String authCode,
                                       String token) {
                    loadStatusShow(ResourceHelper.getStringId(getActivity(), "bdp_amazing_loading"));
                    LogUtils.logDebug("result", "resultCode===" + resultCode);
                    LogUtils.logDebug("result", "resultDes===" + resultDes);
                    switch (resultCode) {
                        case 0:
                            // Unlike the Weixin exchange, this call sends the token together with
                            // the auth code.
                            AccountActions.loginByQqCode(getActivity(), authCode, token,
                                    new ICallback<Object>() {

                                        @Override
                                        public void onCallback(int resultCode, String resultDesc,
                                                               Object returnContent) {
                                            LogUtils.logDebug("result", "resultCode===" + resultCode);
                                            LogUtils.logDebug("result", "resultDesc===" + resultDesc);

                                            loadStatusHide();

                                            if (resultCode == 0) {
                                                Hashtable argHashTable = new Hashtable();
                                                argHashTable.put("actionname", "login_qq_success");
                                                BiRecorder.record("sdkvdetail", argHashTable);
                                                Hashtable argHashTable2 = new Hashtable();
                                                argHashTable2.put("actionname", "login_success");
                                                BiRecorder.record("sdkvdetail", argHashTable2);
                                                ActionRecorder.getInstance(getActivity()).record("login_qq_success");
                                                ActionRecorder.getInstance(getActivity()).record("login_success");

                                                // 登录成功
                                                new NotBaiduAccountConvert2BaiduFlow(
                                                        getViewControllerManager(),
                                                        (LoginUser) returnContent)
                                                        .convert2Baidu();
                                            } else if (resultCode == 95) {
                                                AccountForbiddenProcessor.handle(getActivity(), resultDesc, new ForbiddenCallback() {
                                                    @Override
                                                    public void onCallback() {
                                                    }
                                                });
                                            } else {
                                                ToastUtils.show(getContext(), resultDesc);
                                            }
                                        }
                                    });
                            break;
                        case 1:
                        // As in the Weixin flow, codes 1 and 2 check the plugin again and code 3
                        // only hides the loading state.
                        case 2:
                            loadStatusHide();
                            isNeedInstallPlugin();
                            break;
                        case 3:
                            loadStatusHide();
                            break;
                    }
                }
            });
        }
    }

    /**
     * Listens for newly installed packages. addDataScheme("package") is needed because package
     * broadcasts carry a package: URI, and a filter without that scheme would not match them. The
     * receiver object is created only once.
     */
    private void registerInstallReceiver() {
        if (getActivity() == null) {
            return;
        }
        if (installedReceiver == null) {
            installedReceiver = new MyInstalledReceiver(this);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        getActivity().registerReceiver(installedReceiver, filter);
    }

    /**
     * Acts only on the download page: the back step stops the download and returns to the
     * third-party list, then the saved APK is deleted. Any exception from the delete is ignored.
     */
    private void installWkSucceed() {
        if (current_login_type == 6) {
            onBackPressed();
            try {
                ApkFileUtils.delete(LoginDownloadManager.getWkSavePath());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Static and holding the controller weakly, so the registered receiver does not keep the
     * controller alive. It reacts only to package-added broadcasts whose data string contains
     * com.kk.bridetra.
     */
    public static class MyInstalledReceiver extends BroadcastReceiver {
        private final WeakReference<LoginBaiduViewNewControllerFt> weakReference;

        public MyInstalledReceiver(LoginBaiduViewNewControllerFt activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            LoginBaiduViewNewControllerFt controller = weakReference.get();
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                String data = intent.getDataString();
                if (!TextUtils.isEmpty(data) && data.contains("com.kk.bridetra")) {

                    // The install-success event is logged for any page. installWkSucceed itself
                    // acts only when the download page is showing.
                    controller.installWkSucceed();
                    Hashtable argHashTable2 = new Hashtable();
                    argHashTable2.put("actionname", "login_kk_install_success");
                    BiRecorder.record("sdkvdetail", argHashTable2);
                    ActionRecorder.getInstance(context).record("login_kk_install_success");
                }
            }
        }
    }

    /**
     * Skips the call when no receiver was ever created or there is no activity to unregister from.
     */
    private void unregisterInstallReceiver() {
        if (installedReceiver == null || getActivity() == null) {
            return;
        }
        getActivity().unregisterReceiver(installedReceiver);
    }

    private MyInstalledReceiver installedReceiver;

    /**
     * Unregisters the receiver that onCreateView registered, after the base class teardown.
     */
    @Override
    protected void onDestory() {
        super.onDestory();
        unregisterInstallReceiver();
    }
}
