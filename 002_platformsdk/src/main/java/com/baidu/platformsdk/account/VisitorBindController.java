/*
 * Runs the screen that binds the current user to a phone number or email address, using a password
 * and a verification code. Guests request codes with sendVerifyCode and bind with bindGuest, while
 * other users pass the session's bduss to sendBindCode and bindAccount. The account that last
 * received a code is kept in the account field. The complete button is enabled only while the
 * typed account matches it and both password and code are filled in. VerifyCodeCountDown relabels
 * the code button until it stops, and editing the account stops it early. On success the flow
 * moves on to a success tip or an upgrade tip, or finishes the activity.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.WebActivity;
import com.baidu.platformsdk.analytics.Tag;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.AccountUtils;
import com.baidu.platformsdk.utils.AutoCompleteUtils;
import com.baidu.platformsdk.utils.PhoneUtils;
import com.baidu.platformsdk.utils.StringResUtil;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.account.util.WeakTimerHandler;
import com.baidu.platformsdk.action.AccountActions;

/**
 * Listeners share state through fields: account holds the code recipient, passwordVisible the
 * toggle state and countDownTimer the latest countdown. The user field holds the login user read
 * when the controller is built.
 */
public class VisitorBindController extends ViewController {

    /**
     * 标题文本
     */
    private TextView titleText;

    /**
     * 关闭按钮控件
     */
    private ImageView closeView;

    /**
     * 提示文本
     */
    private TextView tipText;

    /**
     * 账绑定帐号输入控件
     */
    private AutoCompleteTextView accountInput;

    /**
     * 账号侧删除按钮控件
     */
    private ImageView accountClearView;

    /**
     * 密码输入控件
     */
    private EditText passwordInput;

    /**
     * 密码清除按钮控件
     */
    private ImageView passwordClearView;

    /**
     * 密码显示切换按钮控件
     */
    private ImageView passwordToggleView;

    /**
     * 验证码输入框控件
     */
    private EditText verifyCodeInput;

    /**
     * 验证码清除按钮控件
     */
    private ImageView verifyCodeClearView;

    /**
     * 验证码获取按钮控件
     */
    private Button verifyCodeButton;

    /**
     * 发送成功提示文本控件
     */
    private TextView sentTipText;

    /**
     * 登陆邮箱文本控件
     */
    private TextView loginMailText;

    /**
     * 完成按钮控件
     */
    private Button completeButton;

    /**
     * 已成功获取验证码的绑定帐号
     */
    private String account;

    /**
     * 密码是否可见
     */
    private boolean passwordVisible = false;

    /**
     * 当前登录用户
     */
    private BDPlatformUser user = BDPlatformSDK.getInstance().getLoginUserInternal(getContext());

    /**
     * 验证码重新获取倒计时
     */
    private VerifyCodeCountDown countDownTimer;

    /**
     * The user field is initialised before this body runs; when there is no logged-in user, the
     * hosting activity is asked to finish.
     */
    public VisitorBindController(ViewControllerManager vcm) {
        super(vcm);

        if (this.user == null) {
            this.finishActivityFromController();
        }
    }

    @Override
    protected View onCreateView(Activity activity) {

        // The layout and every view are looked up by resource name through ResourceHelper, and
        // each view is kept in a field for the listeners set up in onInitView.
        View v = LayoutInflater.from(activity).inflate(
                ResourceHelper.getLayoutId(getContext(),
                        "bdp_view_controller_account_visitor_bind"), null);

        titleText = (TextView) v.findViewById(ResourceHelper.getViewId(
                getContext(),"txtTitle"));
        closeView = (ImageView) v.findViewById(ResourceHelper.getViewId(
                getContext(),"imgClose"));
        tipText = (TextView) v.findViewById(ResourceHelper.getViewId(
                getContext(),"txtTip"));
        accountInput = (AutoCompleteTextView) v
                .findViewById(ResourceHelper.getViewId(getContext(),
                        "actvAccount"));
        accountClearView = (ImageView) v.findViewById(ResourceHelper.getViewId(
                getContext(),"imgAccountDel"));
        passwordInput = (EditText) v.findViewById(ResourceHelper.getViewId(
                getContext(),"edtPassword"));
        passwordClearView = (ImageView) v.findViewById(ResourceHelper.getViewId(
                getContext(),"imgPasswordDel"));
        passwordToggleView = (ImageView) v.findViewById(ResourceHelper.getViewId(
                getContext(),"imgPasswordShow"));
        verifyCodeInput = (EditText) v.findViewById(ResourceHelper.getViewId(
                getContext(),"edtVerifycode"));
        verifyCodeClearView = (ImageView) v.findViewById(ResourceHelper.getViewId(
                getContext(),"imgVerifycodeDel"));
        verifyCodeButton = (Button) v.findViewById(ResourceHelper
                .getViewId(getContext(),"btnGetVerifycode"));
        sentTipText = (TextView) v.findViewById(ResourceHelper.getViewId(
                getContext(),"txtSentTip"));
        loginMailText = (TextView) v.findViewById(ResourceHelper.getViewId(
                getContext(),"txtLoginMail"));
        completeButton = (Button) v.findViewById(ResourceHelper
                .getViewId(getContext(),"btnComplete"));

        // The complete button's text color is set to opaque white here, whatever color the layout
        // gives it.
        completeButton.setTextColor(Color.parseColor("#ffffffff"));

        return v;
    }

    @Override
    protected void onInitView(Activity activity, View view) {
        // 设置控件属性
        accountInput.setHintTextColor(StringResUtil.getColor(activity,"bdp_color_text_hint"));

        // Guests get the bind wording and tag 16 is recorded; any other logged-in user gets the
        // "not_baidu" title, tip and hint strings instead.
        if (this.user.isGuest()) {
            TagRecorder.onTag(activity, Tag.create(16));

            titleText.setText(ResourceHelper.getStringId(getContext(),
                    "bdp_account_visitor_bind_title"));
            tipText.setText(ResourceHelper.getStringId(getContext(),
                    "bdp_account_visitor_bind_tip"));
            accountInput.setHint(ResourceHelper.getStringId(getContext(),
                    "bdp_account_visitor_bind_hint_account"));
        } else {
            titleText.setText(ResourceHelper.getStringId(getContext(),
                    "bdp_account_visitor_bind_title_not_baidu"));
            tipText.setText(ResourceHelper.getStringId(getContext(),
                    "bdp_account_visitor_bind_tip_not_baidu"));
            accountInput.setHint(ResourceHelper.getStringId(getContext(),
                    "bdp_account_visitor_bind_hint_account_not_baidu"));
        }

        // 设置监听
        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishActivityFromController();
            }
        });

        AutoCompleteUtils.attachAutoComplete(accountInput);

        accountInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            // Every account edit rechecks the complete button, which stays disabled while the text
            // differs from the stored code recipient. It also stops a running countdown, so the
            // code button is freed for the new account.
            @Override
            public void afterTextChanged(Editable s) {
                // 显示/隐藏账号侧边删除按钮
                if (accountInput.isFocused() && s.length() > 0) {
                    accountClearView.setVisibility(View.VISIBLE);
                } else {
                    accountClearView.setVisibility(View.INVISIBLE);
                }

                // 更新“完成”按钮状态
                updateCompleteButtonState();

                // 如果倒计时有效，取消倒计时
                if (countDownTimer != null && countDownTimer.isRunning()) {
                    countDownTimer.stop();
                }
            }
        });

        // The clear icon shows only when the field both has focus and contains text; the text
        // watcher applies the same rule after each edit.
        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && accountInput.getText().length() > 0) {
                    accountClearView.setVisibility(View.VISIBLE);
                } else {
                    accountClearView.setVisibility(View.INVISIBLE);
                }
            }
        });

        accountClearView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 清空帐号输入框
                accountInput.setText("");
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Unlike the account and code clear icons, the password clear icon uses GONE, so it
            // gives up its layout space when hidden.
            @Override
            public void afterTextChanged(Editable s) {
                // 显示/隐藏密码侧边删除按钮
                if (passwordInput.isFocused() && s.length() > 0) {
                    passwordClearView.setVisibility(View.VISIBLE);
                } else {
                    passwordClearView.setVisibility(View.GONE);
                }

                // 更新“完成”按钮状态
                updateCompleteButtonState();
            }
        });

        passwordInput.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus && passwordInput.getText().length() > 0) {
                            passwordClearView.setVisibility(View.VISIBLE);
                        } else {
                            passwordClearView.setVisibility(View.GONE);
                        }
                    }
                });

        // Every editor action, whatever its actionId, hides the soft keyboard and is reported as
        // handled, so no default action runs.
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 隐藏输入法，结束编辑
                getViewControllerManager().hideSoftInput();
                return true;
            }
        });

        passwordClearView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 清空密码输入框
                passwordInput.setText("");
            }
        });

        // Switches between the hidden and visible password input types and swaps the icon to
        // match, with passwordVisible recording which state is showing. Changing an input type can
        // change the field's typeface, so sans-serif is reapplied after each switch to keep the
        // text looking the same in both states.
        passwordToggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordVisible) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordVisible = false;

                    // 切换按钮为“密码不可见”状态
                    passwordToggleView
                            .setImageResource(ResourceHelper.getDrawableId(getContext(),
                                    "bdp_icon_password_unshow"));
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordVisible = true;

                    // 切换按钮为“密码可见”状态
                    passwordToggleView
                            .setImageResource(ResourceHelper.getDrawableId(getContext(),
                                    "bdp_icon_password_show"));
                }

                // 附上Typeface
                passwordInput.setTypeface(Typeface.SANS_SERIF);
            }
        });

        verifyCodeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Same visibility rule as the account field, using INVISIBLE; each edit also rechecks
            // the complete button.
            @Override
            public void afterTextChanged(Editable s) {
                // 显示/隐藏验证码侧边删除按钮
                if (verifyCodeInput.isFocused() && s.length() > 0) {
                    verifyCodeClearView.setVisibility(View.VISIBLE);
                } else {
                    verifyCodeClearView.setVisibility(View.INVISIBLE);
                }

                // 更新“完成”按钮状态
                updateCompleteButtonState();
            }
        });

        verifyCodeInput
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus && verifyCodeInput.getText().length() > 0) {
                            verifyCodeClearView.setVisibility(View.VISIBLE);
                        } else {
                            verifyCodeClearView.setVisibility(View.INVISIBLE);
                        }
                    }
                });

        verifyCodeClearView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 清空验证码输入框
                verifyCodeInput.setText("");
            }
        });

        // Reads and normalizes the typed account. Only a phone number or email goes on; anything
        // else, such as "abc", shows the wrong-account toast. The local account shadows the field,
        // and the callbacks hand this requested value to handleVerifyCodeResult, so the field
        // changes only after a successful send. If the action reports that it did not start a
        // request, the button stays enabled.
        verifyCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String account = AccountUtils.normalize(accountInput
                        .getText().toString());
                final boolean isPhone = PhoneUtils.isPhoneNumber(account);
                final boolean isEmail = AccountUtils.isEmail(account);

                if (isPhone || isEmail) {
                    boolean requestSucceed;

                    if (user.isGuest()) {
                        // 请求获取验证码
                        requestSucceed = AccountActions.sendVerifyCode(getContext(),
                                account, new ICallback<Void>() {

                                    @Override
                                    public void onCallback(int resultCode, String resultDesc, Void result) {
                                        handleVerifyCodeResult(resultCode,
                                                resultDesc, isPhone, account);
                                    }
                                });
                    } else {
                        // With no session, bduss stays null and is passed on as it is.
                        String bduss = null;
                        UserSession assDuSession = LoginManager.getInstance()
                                .getSessionUser();
                        if (assDuSession != null) {
                            bduss = assDuSession.getBduss();
                        }
                        // 请求绑定验证码
                        requestSucceed = AccountActions.sendBindCode(getContext(), account, bduss, new ICallback<Void>() {
                            @Override
                            public void onCallback(int resultCode, String resultDesc, Void result) {
                                handleVerifyCodeResult(resultCode,
                                        resultDesc, isPhone, account);
                            }
                        });
                    }

                    // Disabling the button blocks repeat sends while one is pending.
                    // handleVerifyCodeResult re-enables it on failure, and the countdown's onStop
                    // does so after success.
                    if (requestSucceed) {
                        // 更新状态为“获取中”
                        verifyCodeButton.setEnabled(false);
                        verifyCodeButton.setText(ResourceHelper.getStringId(
                                getContext(),
                                "bdp_account_visitor_bind_verifycode_getting"));
                    }
                } else {
                    // 非法的帐号
                    ToastUtils.show(getContext(),
                            ResourceHelper.getStringId(getContext(),
                                    "bdp_account_visitor_bind_wrong_account"));
                }
            }
        });

        // The mail login URL comes from the account that last received a code, not from the text
        // box. When no URL can be derived, the fallback homepage is opened instead.
        loginMailText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = AccountUtils.getMailLoginUrl(account);

                if (TextUtils.isEmpty(url)) {
                    url = "http://www.baidu.com/";
                }

                WebActivity.show(getContext(), getContext().getString(
                        ResourceHelper.getStringId(getContext(),
                                "bdp_account_visitor_bind_login_mail")), url);
            }
        });

        // Sends whatever the three fields hold, gated only by the button's enabled state from
        // updateCompleteButtonState. A started request shows the loading indicator, and both
        // result handlers hide it on every outcome.
        completeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isRequesting;
                String account = AccountUtils.normalize(accountInput
                        .getEditableText().toString());
                String password = passwordInput.getEditableText().toString();
                String verifycode = verifyCodeInput.getEditableText()
                        .toString();

                if (user.isGuest()) {
                    isRequesting = AccountActions.bindGuest(getContext(),
                            account, verifycode, password, new ICallback<Object>() {

                                @Override
                                public void onCallback(int code, String message, Object extra) {
                                    handleBindResult(code, message);
                                }
                            });
                } else {
                    String bduss = null;
                    UserSession assDuSession = LoginManager.getInstance()
                            .getSessionUser();
                    if (assDuSession != null) {
                        bduss = assDuSession.getBduss();
                    }
                    isRequesting = AccountActions.bindAccount(getContext(),
                            account, verifycode, password, bduss,
                            new ICallback<Object>() {
                                @Override
                                public void onCallback(int code, String message, Object extra) {
                                    handleBindResultWithUser(code, message, extra);
                                }
                            });
                }

                if (isRequesting) {
                    loadStatusShow(null);
                }
            }
        });

        // 初始化“完成”按钮状态
        updateCompleteButtonState();

        // The updateCompleteButtonState call above leaves complete disabled at first, because the
        // account box is empty and no code has been sent yet.
        super.onInitView(activity, view);
    }

    /**
     * 更新“完成”按钮状态
     */
    private void updateCompleteButtonState() {
        // Enables completion only when three checks pass in turn. First, the normalized account
        // must be a phone or email equal to the code recipient; then the password and the code
        // must each be non-empty. Example: a code was sent to a number and a password is typed,
        // but the code box is empty, so the button is disabled at the third check.
        String account = AccountUtils.normalize(accountInput
                .getEditableText().toString());
        String password = passwordInput.getEditableText().toString();
        String verifyCode = verifyCodeInput.getEditableText().toString();

        if (!isValidAccount(account)) {
            completeButton.setEnabled(false);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            completeButton.setEnabled(false);
            return;
        }

        if (TextUtils.isEmpty(verifyCode)) {
            completeButton.setEnabled(false);
            return;
        }

        completeButton.setEnabled(true);
    }

    /**
     * 处理获取验证码结果
     *
     * @param resultCode 结果代码
     * @param msg        消息
     * @param isPhone    是否为手机
     * @param account    帐号
     */
    private void handleVerifyCodeResult(int resultCode, String msg,
                                        boolean isPhone, String account) {
        // On success the requested account becomes the code recipient and the complete button is
        // rechecked. It may enable at once if a password and code were already typed. A new
        // countdown then replaces the one in the field. Phones get the SMS tip and the mail link
        // is hidden; emails get the mail tip and the link is shown. Any non-zero code restores the
        // get-code button and shows the server's message as a toast.
        if (resultCode == 0) {
            // 获取成功
            this.account = account;

            // 更新按钮状态
            updateCompleteButtonState();

            // 更新界面提示信息
            sentTipText.setVisibility(View.VISIBLE);

            // 开始计时定时器
            countDownTimer = new VerifyCodeCountDown(this);
            countDownTimer.start();

            if (isPhone) {
                // 隐藏登陆邮箱
                loginMailText.setVisibility(View.INVISIBLE);

                sentTipText.setText(ResourceHelper.getStringId(getContext(),
                        "bdp_account_visitor_bind_sent_tip_sms"));
            } else {
                loginMailText.setVisibility(View.VISIBLE);
                sentTipText.setText(ResourceHelper.getStringId(getContext(),
                        "bdp_account_visitor_bind_sent_tip_mail"));
            }
        } else {
            // 失败
            // 恢复状态
            verifyCodeButton.setEnabled(true);
            verifyCodeButton.setText(ResourceHelper.getStringId(getContext(),
                    "bdp_account_visitor_bind_verifycode_get"));

            // 弹出提示消息
            ToastUtils.show(getContext(), msg);
        }
    }

    /**
     * 处理绑定结果
     *
     * @param resultCode 结果代码
     * @param msg        消息
     */
    private void handleBindResult(int resultCode, String msg) {
        // A zero code clears the session's bduss token, records tag 17 and reports success to the
        // activity's caller. It then replaces this screen with AccountSuccessTipController,
        // passing the title, tip, remark and the account that last received a code. On failure the
        // message is shown as a toast, and tag 18 is recorded only for codes of 1000 or more. The
        // loading indicator is hidden in both cases.
        if (resultCode == 0) {
            UserSession assDuSession = LoginManager.getInstance()
                    .getSessionUser();
            if (assDuSession != null) {
                assDuSession.setBdussToken(null);
            }

            // 游客帐号绑定成功
            TagRecorder.onTag(getActivity(),
                    Tag.create(17));

            setActivityCallbackResult(
                    0,
                    getContext().getString(
                            ResourceHelper.getStringId(getContext(),
                                    "bdp_passport_visitor_bind")), null);

            Bundle args = new Bundle();
            args.putString(
                    "bundle_key_title",
                    getContext().getString(
                            ResourceHelper
                                    .getStringId(getContext(),
                                            "bdp_account_visitor_bind_title")));
            args.putString("bundle_key_account", account);
            args.putString(
                    "bundle_key_tip",
                    getContext().getString(
                            ResourceHelper
                                    .getStringId(getContext(),
                                            "bdp_account_visitor_bind_success_tip")));
            String remarkTextKey;

            // Any account not recognized as a phone number, including every email, gets the mail
            // remark.
            if (PhoneUtils.isPhoneNumber(account)) {
                remarkTextKey = "bdp_account_visitor_bind_success_remark_phone";
            } else {
                remarkTextKey = "bdp_account_visitor_bind_success_remark_mail";
            }

            args.putString(
                    "bundle_key_remark",
                    getContext().getString(
                            ResourceHelper.getStringId(getContext(),
                                    remarkTextKey)));

            // 跳转到成功提示界面
            showNextWithoutStackFromController(
                    new AccountSuccessTipController(getViewControllerManager()),
                    args);
        } else {
            // 绑定失败
            if (resultCode >= 1000) {
                // 游客帐号绑定失败
                TagRecorder.onTag(getActivity(),
                        Tag.create(18));
            }

            // 显示提示消息
            ToastUtils.show(getContext(), msg);
        }

        loadStatusHide();
    }

    /**
     * 处理绑定结果
     *
     * @param resultCode    结果代码
     * @param msg           消息
     * @param extraDataP    附加数据
     */
    private void handleBindResultWithUser(int resultCode, String msg, Object extraDataP) {
        // A zero code clears the bduss token and reports success to the caller as handleBindResult
        // does, but records no tag. If the extra value is a SessionInfo with credentials, an
        // upgrade tip built from their uid and sign replaces this screen. Any other extra,
        // including null, finishes the activity. On failure the message is only shown as a toast.
        // The loading indicator is hidden either way.
        if (resultCode == 0) {
            UserSession assDuSession = LoginManager.getInstance()
                    .getSessionUser();
            if (assDuSession != null) {
                assDuSession.setBdussToken(null);
            }

            setActivityCallbackResult(
                    0,
                    getContext().getString(
                            ResourceHelper.getStringId(getContext(),
                                    "bdp_passport_visitor_bind")), null);

            if (extraDataP != null && (extraDataP instanceof SessionInfo)) {
                SessionInfo sessionInfo = (SessionInfo) extraDataP;
                if (sessionInfo.getCredentials() != null) {
                    // 跳到升号完成
                    UpgradeDoneTipController upgradeDone = new UpgradeDoneTipController(getViewControllerManager(), sessionInfo.getCredentials().getUid(), sessionInfo.getCredentials().getSign());
                    upgradeDone.setOkText(StringResUtil.getString(getActivity(),"bdp_account_visitor_bind_tip_ok_not_baidu"));
                    // Confirming the upgrade tip records tag 2 and then opens a login screen
                    // chosen by the login mode.
                    upgradeDone.setOkListener(new UpgradeDoneTipController.OnOkListener() {
                        @Override
                        public void onOk() {
                            // 去往登陆页
                            TagRecorder.onTag(getActivity(), Tag.create(2));
                            Bundle args = new Bundle();
                            // Mode 0 opens LoginMethodController with no arguments. Modes 1 and 2
                            // open LoginTabController and RefreshableController with index 0 in
                            // the bundle. Any other value opens nothing, leaving the upgrade tip
                            // in place.
                            switch (AccountActions.getLoginMode(getActivity())) {
                                case 0:
                                    showNextWithoutStackFromController(
                                            new LoginMethodController(getViewControllerManager()), null);
                                    break;

                                case 1:
                                    args.putInt("bundle_key_index", 0);
                                    showNextWithoutStackFromController(
                                            new LoginTabController(getViewControllerManager()), args);
                                    break;

                                case 2:
                                    args.putInt("bundle_key_index", 0);
                                    showNextWithoutStackFromController(
                                            new RefreshableController(getViewControllerManager()), args);
                                    break;
                            }

                        }
                    });

                    showNextWithoutStackFromController(upgradeDone, null);
                } else {
                    finishActivityFromController();
                }
            } else {
                finishActivityFromController();
            }
        } else {
            ToastUtils.show(getContext(), msg);
        }

        loadStatusHide();
    }

    /**
     * 检测所填帐号是否合法（手机或邮箱），且与已获取验证码的帐号一致
     *
     * @param account 帐号
     * @return 是否合法
     */
    private boolean isValidAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return false;
        }

        return account.equals(this.account)
                && (PhoneUtils.isPhoneNumber(account) || AccountUtils
                .isEmail(account));
    }

    /**
     * Countdown attached to the controller through WeakTimerHandler, whose callbacks receive the
     * controller. onStart does nothing. onProcess relabels the get-code button with the remaining
     * count, and onStop restores the button and hides the sent tip.
     */
    private static class VerifyCodeCountDown extends
            WeakTimerHandler<VisitorBindController> {

        public VerifyCodeCountDown(VisitorBindController controller) {
            super(controller);
        }

        @Override
        protected void onStart(VisitorBindController controller) {
        }

        @Override
        protected void onProcess(VisitorBindController controller,
                              int millisUntilFinished) {
            // The label shows 60 minus the value passed in; for example, 15 gives 45. Once the
            // value reaches 60, or the activity is finishing, the timer is stopped instead of
            // relabelled.
            if (millisUntilFinished < 60 && !controller.getActivity().isFinishing()) {
                controller.verifyCodeButton.setText(controller.getContext()
                        .getString(
                                ResourceHelper.getStringId(controller.getContext(),
                                        "bdp_account_visitor_bind_verifycode_reget"),
                                60 - millisUntilFinished));
            } else {
                stop();
            }
        }

        @Override
        protected void onStop(VisitorBindController controller) {
            // Returns the button to its "get" label and enabled state and hides the sent tip, so a
            // new code can be requested for whatever account is now typed.
            controller.verifyCodeButton.setText(ResourceHelper.getStringId(
                    controller.getContext(),
                    "bdp_account_visitor_bind_verifycode_get"));
            controller.verifyCodeButton.setEnabled(true);
            controller.sentTipText.setVisibility(View.GONE);
        }

    }
}
