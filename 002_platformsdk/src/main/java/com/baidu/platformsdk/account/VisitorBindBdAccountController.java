/*
 * Builds the account form that lets a quick-login visitor bind a full passport account, and hosts
 * it inside the given ViewController. createView inflates the form and bindListeners wires focus,
 * clear, history, captcha and login handlers. The login button first runs a passport init action,
 * then opens SapiWebActivityNew with this object as its ResultCallback. onResult sends success to
 * handleLoginSuccess, which upgrades the visitor through AccountActions.upgrade and reports the
 * outcome to resultListener. passwordLogin offers a direct login path through the
 * SapiAccountManager account service, fetching a captcha image when the service demands one.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.SapiLoginProxyActivity;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.analytics.PerformanceTag;
import com.baidu.platformsdk.analytics.Tag;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.utils.AccountUtils;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.LoginCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.dto.LoginDTO;
import com.baidu.sapi2.result.GetCaptchaResult;
import com.baidu.sapi2.result.LoginResult;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.account.util.AccountForbiddenProcessor;
import com.baidu.platformsdk.account.util.ForbiddenCallback;
import com.baidu.platformsdk.account.model.AccountHistoryListAdapter;
import com.baidu.platformsdk.action.PassportInitAction;
import com.baidu.platformsdk.action.AccountActions;

/**
 * 游能快速登录成功后，绑定百度账号
 */
public class VisitorBindBdAccountController implements View.OnTouchListener, ResultCallback {

    /**
     * Taken from the host controller in createView; used for every resource lookup and toast.
     */
    private Context context;
    private View rootView;

    // 登录框
    private EditText hiddenFocusEdit;
    private EditText accountEdit;
    private ImageView accountClearIcon;
    private ImageView accountArrowIcon;
    private EditText passwordEdit;
    private ImageView passwordClearIcon;
    private TextView findPasswordText;
    // 验证码
    private LinearLayout captchaLayout;
    private EditText captchaEdit;
    private ImageView captchaClearIcon;
    private ImageView captchaImage;
    private ImageView captchaLoadingIcon;
    private ImageView captchaRefreshIcon;
    // 底部按钮
    private LinearLayout loginButton;
    private LinearLayout historyLayout;

    private View accountLine;
    private View passwordLine;
    private View captchaLine;

    private AccountHistoryListAdapter uiHelper;
    private BDPlatformPassport extraHelper;

    // 登录来源
    private int loginSource;

    private ViewController controller;
    /**
     * Holds the constructor's autoFinish argument.
     */
    private boolean captchaEnabled;

    /**
     * Receives the upgrade outcome from handleLoginSuccess. It may be null, and every call checks
     * it first.
     */
    private RegisterResultCallback resultListener;

    /**
     * The view is built immediately, so the host controller must already be able to supply a
     * context.
     */
    public VisitorBindBdAccountController(ViewController controller, boolean autoFinish,
                                          RegisterResultCallback listener) {
        this.controller = controller;
        this.captchaEnabled = autoFinish;
        this.resultListener = listener;
        loginSource = 1;
        createView();
    }

    /**
     * Every view is found by resource name, and bindListeners runs last because it dereferences
     * each cached view.
     */
    protected void createView() {
        context = controller.getContext();
        rootView = LayoutInflater.from(context)
                .inflate(ResourceHelper.getLayoutId(context, "bdp_view_controller_account_visitor_bind_bd_account"), null);
        hiddenFocusEdit = (EditText) rootView.findViewById(ResourceHelper.getId(context, "edtFocus"));
        accountEdit = (EditText) rootView.findViewById(ResourceHelper.getId(context, "edtAccount"));
        accountClearIcon = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgAccountDel"));
        accountArrowIcon = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgArrow"));
        passwordEdit = (EditText) rootView.findViewById(ResourceHelper.getId(context, "edtPass"));
        passwordClearIcon = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgPassDel"));
        findPasswordText = (TextView) rootView.findViewById(ResourceHelper.getId(context, "txtFindPass"));
        captchaLayout = (LinearLayout) rootView.findViewById(ResourceHelper.getId(context, "linVerifycode"));
        captchaEdit = (EditText) rootView.findViewById(ResourceHelper.getId(context, "edtVerifycode"));
        captchaClearIcon = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgVerifycodeDel"));
        captchaImage = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgVerifycode"));
        captchaLoadingIcon = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgVerifycodeLoading"));
        captchaRefreshIcon = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgChangeVerifycode"));
        loginButton = (LinearLayout) rootView.findViewById(ResourceHelper.getId(context, "btnLogin"));
        historyLayout = (LinearLayout) rootView.findViewById(ResourceHelper.getId(context, "linHistory"));
        accountLine = rootView.findViewById(ResourceHelper.getId(context, "line_account"));
        passwordLine = rootView.findViewById(ResourceHelper.getId(context, "line_pass"));
        captchaLine = rootView.findViewById(ResourceHelper.getId(context, "line_Verifycode"));

        // A wrong resource name leaves a field null, and that fails here while listeners are
        // attached.
        bindListeners();
    }

    private void bindListeners() {
        // onTouch always returns false, so these touch listeners never block normal focus or click
        // handling.
        accountEdit.setOnTouchListener(this);

        //设置文字变化监听器，控制显示影藏清除界面按钮

        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon appears only while the field is focused and non-empty. Text set
                // while another field has focus leaves it hidden.
                if (accountEdit.isFocused() && editable.length() > 0) {
                    accountClearIcon.setVisibility(View.VISIBLE);
                } else {
                    accountClearIcon.setVisibility(View.INVISIBLE);
                }
                updateLoginButton();
            }
        });

        //对于账号edit设置焦点监听器，控制清除界面按钮显示
        accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The underline turns the active colour while focused and the neutral colour
                // otherwise.
                if (hasFocus) {
                    accountLine.setBackgroundResource(ResourceHelper.getColorId(context, "bdp_color_296cfe"));
                } else {
                    accountLine.setBackgroundResource(ResourceHelper.getColorId(context, "bdp_color_c1c1c1"));
                }
                if (hasFocus && accountEdit.getText().length() > 0) {
                    accountClearIcon.setVisibility(View.VISIBLE);
                } else {
                    accountClearIcon.setVisibility(View.INVISIBLE);
                }
            }
        });

        //对于账号清除界面按钮设置点击事件，清除账号和密码
        accountClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the account also clears the password, so a password is never left
                // paired with a different account.
                accountEdit.setText("");
                passwordEdit.setText("");
            }
        });

        //焦点离开时收起弹出框
        hiddenFocusEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // hiddenFocusEdit only takes focus while the history list is open. Any tap that
                // moves focus elsewhere therefore closes the list and resets the arrow icon.
                if (!hasFocus) {
                    //处理弹出框关闭时样式调整。
                    accountArrowIcon.setImageResource(ResourceHelper.getDrawableId(context, "bdp_account_icon_unfold_selector"));
                    historyLayout.setVisibility(View.GONE);
                }
            }
        });

        //对于弹出框图标，设置点击事件。
        accountArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (historyLayout.getVisibility() == View.VISIBLE) {
                    //处理弹出框关闭时样式调整。
                    accountArrowIcon.setImageResource(ResourceHelper.getDrawableId(context, "bdp_account_icon_unfold_selector"));
                    historyLayout.setVisibility(View.GONE);
                } else {
                    //处理弹出框打开时样式调整。
                    accountArrowIcon.setImageResource(ResourceHelper.getDrawableId(context, "bdp_account_icon_fold_selector"));
                    historyLayout.setVisibility(View.VISIBLE);
                    // Giving focus to the hidden edit arms the focus-loss handler above, which
                    // closes the list later.
                    hiddenFocusEdit.requestFocus();
                }
            }
        });

        passwordEdit.setOnTouchListener(this);

        //设置文字变化监听器，控制显示影藏清除界面按钮
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (passwordEdit.isFocused() && editable.length() > 0) {
                    passwordClearIcon.setVisibility(View.VISIBLE);
                } else {
                    passwordClearIcon.setVisibility(View.INVISIBLE);
                }
                updateLoginButton();
                // Every password edit clears the tag attached to the password field.
                passwordEdit.setTag(null);
            }
        });

        //对于密码edit设置焦点监听器，控制清除界面按钮显示
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwordLine.setBackgroundResource(ResourceHelper.getColorId(context, "bdp_color_296cfe"));
                } else {
                    passwordLine.setBackgroundResource(ResourceHelper.getColorId(context, "bdp_color_c1c1c1"));
                }
                if (hasFocus && passwordEdit.getText().length() > 0) {
                    passwordClearIcon.setVisibility(View.VISIBLE);
                } else {
                    passwordClearIcon.setVisibility(View.INVISIBLE);
                }
            }
        });

        // 点击软键盘的enter键后收起软键盘
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the editor action, so pressing enter only hides the
                // keyboard and does not submit the form.
                controller.getViewControllerManager().hideSoftInput();
                return true;
            }
        });

        //对于密码清除界面按钮设置点击事件，清除密码
        passwordClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEdit.setText("");
            }
        });

        //找回密码点击事件
        findPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(controller.getActivity(), Tag.create(9));
                // Records tag 9, then opens the web activity in mode 3.
                SapiWebActivityNew.show(controller.getActivity(), 3);
            }
        });

        captchaEdit.setOnTouchListener(this);

        //设置文字变化监听器，控制显示影藏清除界面按钮
        captchaEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (captchaEdit.isFocused() && editable.length() > 0) {
                    captchaClearIcon.setVisibility(View.VISIBLE);
                } else {
                    captchaClearIcon.setVisibility(View.INVISIBLE);
                }
                updateLoginButton();
            }
        });

        //对于验证码edit设置焦点监听器，控制清除界面按钮显示
        captchaEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    captchaLine.setBackgroundResource(ResourceHelper.getColorId(context, "bdp_color_296cfe"));
                } else {
                    captchaLine.setBackgroundResource(ResourceHelper.getColorId(context, "bdp_color_c1c1c1"));
                }
                if (hasFocus && captchaEdit.getText().length() > 0) {
                    captchaClearIcon.setVisibility(View.VISIBLE);
                } else {
                    captchaClearIcon.setVisibility(View.INVISIBLE);
                }
            }
        });

        //设置验证码清除按钮事件，清除验证码。
        captchaClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captchaEdit.setText("");
            }
        });

        //设置验证码刷新按钮事件，刷新验证码。
        captchaRefreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(controller.getActivity(), Tag.create(92));
                // A refresh fetches a new image only when the account service holds a captcha key
                // (see refreshCaptcha).
                refreshCaptcha();
            }
        });


        loginButton.setOnTouchListener(this);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(controller.getActivity(), Tag.create(3));

                // Both paths hide the loading indicator shown just below before runAction. A
                // failed precondition toasts its message, and success opens the bind page.
                PassportInitAction errorHandler = new PassportInitAction(context) {
                    @Override
                    protected void onPreActionFail(Context context, int errorCode, String errorMsg) {
                        ToastUtils.show(context, errorMsg);
                        controller.loadStatusHide();
                    }

                    @Override
                    protected void execute(Context context) {
                        startBdAccountBind();
                        controller.loadStatusHide();
                    }
                };
                controller.loadStatusShow(null);
                AccountActions.runAction(context, errorHandler);
            }
        });

        // Sets the initial button state once all handlers are attached.
        updateLoginButton();
    }

    private void startBdAccountBind() {

        ActionRecorder.getInstance(controller.getActivity()).onEvent("guest_up_baidu_click");
        // Mode 4 with this as the callback: the web activity reports back through onResult.
        SapiWebActivityNew.show(controller.getActivity(), 4, VisitorBindBdAccountController.this);
    }

    /**
     * Normalises the account, rejects an empty account or password with a toast, and then logs in.
     * The captcha is sent even when empty, since it is needed only after onCaptchaRequired.
     */
    private void passwordLogin(LoginDTO.LoginType loginType) {
        final String account = AccountUtils.normalize(accountEdit.getEditableText().toString());
        final String password = passwordEdit.getEditableText().toString();
        final String captcha = captchaEdit.getEditableText().toString();

        if (TextUtils.isEmpty(account)) {
            ToastUtils.show(context, ResourceHelper.getStringId(context, "bdp_error_empty_username"));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(context, ResourceHelper.getStringId(context, "bdp_error_empty_password"));
            return;
        }

        LoginDTO loginDTO = new LoginDTO();
        loginDTO.account = account;
        loginDTO.password = password;
        loginDTO.captcha = captcha;
        loginDTO.loginType = loginType;

        // onStart shows and onFinish hides the loading indicator around the request; the other
        // callbacks handle the outcome.
        SapiAccountManager.getInstance().getAccountService().login(new LoginCallback() {
            @Override
            public void onCaptchaRequired(LoginResult result) {
                LogUtils.log("BaiduPlatformSDK", "pass login captcha required");
                setCaptchaVisible(true);
                captchaEdit.requestFocus();
                updateLoginButton();
                refreshCaptcha();
            }

            @Override
            public void onSuccess(LoginResult result) {
                LogUtils.log("BaiduPlatformSDK", "pass login success");
                handleLoginSuccess();
            }

            @Override
            public void onStart() {
                controller.loadStatusShow(ResourceHelper.getStringId(controller.getContext(), "bdp_dialog_loading_login"));
            }

            @Override
            public void onFinish() {
                controller.loadStatusHide();
            }

            @Override
            public void onFailure(LoginResult result) {
                LogUtils.log("BaiduPlatformSDK", "pass login fail");
                // Uses the service's message when a result exists and the generic login-failure
                // string when it is null, then records tag 43 and a failed performance tag 204.
                String msg = result != null ? result.getResultMsg() : controller.getActivity().getString(
                        ResourceHelper.getStringId(controller.getActivity(), "bdp_error_fail_login"));
                ToastUtils.show(controller.getContext(), msg);
                TagRecorder.onTag(controller.getContext(), Tag.create(43));
                TagRecorder.onTag(controller.getContext(), PerformanceTag.create(204).withState(false));
            }

            @Override
            public void onProxyActionRequired(LoginResult result) {
                LogUtils.log("BaiduPlatformSDK", "pass login proxy action required");
                // Opens the proxy page with the action title and URL from the result, plus
                // loginSource.
                SapiLoginProxyActivity.show(controller.getActivity(), result.action.actionTitle, result.action.actionUrl, loginSource);
            }

            @Override
            public void onLoginTypeConflict(LoginResult result) {
                LogUtils.log("BaiduPlatformSDK", "pass login login type conflict");
            }

        }, loginDTO);
    }

    /**
     * Expects a current passport session: getSession is dereferenced directly. The session's bduss
     * is passed as the uid argument and its username as the name.
     */
    private void handleLoginSuccess() {
        controller.loadStatusShow(ResourceHelper.getStringId(controller.getContext(), "bdp_dialog_loading_login"));
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        String uid = session.bduss;
        String uname = session.username;
        AccountActions.upgrade(controller.getContext(), uname, uid, new ICallback<Object>() {
            @Override
            public void onCallback(int retCode, String message, Object data) {
                controller.loadStatusHide();
                // Code 0 records the success event and notifies the listener. Code 95 goes to
                // AccountForbiddenProcessor with an empty callback, and the listener is not
                // notified. Any other code is passed to the listener unchanged.
                if (retCode == 0) {
                    ActionRecorder.getInstance(controller.getActivity()).onEvent("guest_up_baidu_success");
                    if (resultListener != null) {
                        resultListener.onResult(retCode, message, data);
                    }
                } else if (retCode == 95) {
                    AccountForbiddenProcessor.process(controller.getActivity(), message, new ForbiddenCallback() {
                        @Override
                        public void onCallback() {
                        }
                    });
                } else {
                    if (resultListener != null) {
                        resultListener.onResult(retCode, message, data);
                    }
                }
            }
        });
    }

    /**
     * Always enables the button whatever the field contents, so every caller simply re-enables it.
     */
    private void updateLoginButton() {
        loginButton.setEnabled(true);
    }

    private void refreshCaptcha() {
        // With an empty or null captcha key nothing is fetched and the current image stays.
        if (!TextUtils.isEmpty(SapiAccountManager.getInstance().getAccountService().getCaptchaKey())) {
            SapiAccountManager.getInstance().getAccountService().getCaptcha(new SapiCallback<GetCaptchaResult>() {
                @Override
                public void onSuccess(GetCaptchaResult result) {
                    LogUtils.log("BaiduPlatformSDK", "pass getCaptcha success");
                    // decodeByteArray returns null for undecodable bytes, and setImageBitmap(null)
                    // then leaves the image empty.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(result.captchaImage, 0, result.captchaImage.length);
                    captchaImage.setImageBitmap(bitmap);
                }

                @Override
                public void onFailure(GetCaptchaResult result) {
                    LogUtils.log("BaiduPlatformSDK", "pass getCaptcha fail");
                }

                @Override
                public void onStart() {
                    // Clears the previous input and shows the spinner while loading; onFinish
                    // restores the image.
                    captchaEdit.setText("");
                    setCaptchaLoading(true);
                }

                @Override
                public void onFinish() {
                    setCaptchaLoading(false);
                }
            });
        }
    }

    private void setCaptchaVisible(boolean visible) {
        if (visible) {
            captchaLayout.setVisibility(View.VISIBLE);
        } else {
            captchaLayout.setVisibility(View.GONE);
        }
        updateLoginButton();
    }

    private void setCaptchaLoading(boolean loading) {
        if (loading) {
            captchaImage.setVisibility(View.INVISIBLE);
            captchaLoadingIcon.setVisibility(View.VISIBLE);
            // The loading icon's background must be an AnimationDrawable, otherwise this cast
            // fails.
            AnimationDrawable animationDrawable = (AnimationDrawable) captchaLoadingIcon.getBackground();
            animationDrawable.start();
        } else {
            captchaImage.setVisibility(View.VISIBLE);
            captchaLoadingIcon.setVisibility(View.INVISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable) captchaLoadingIcon.getBackground();
            animationDrawable.stop();
        }
    }

    /**
     * Sets the activity's finish result to code 0 with the login string as message and no data; it
     * does not finish the activity itself.
     */
    private void finishWithResult() {
        Context activity = controller.getViewControllerManager().getActivity();
        controller.getViewControllerManager().setFinishActivityCallbackResult(
                0,
                activity.getString(ResourceHelper.getStringId(activity, "bdp_passport_login")),
                null
        );
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * The constructor already built the view, so this normally returns it. It rebuilds only if
     * rootView is null.
     */
    public View getView() {
        if (rootView == null ) {
            createView();
        }
        return rootView;
    }

    @Override
    public void onResult(int resultCode, String resultMsg, Object obj) {
        if (resultCode == 0) {
            handleLoginSuccess();
        } else {
            LogUtils.log("BaiduPlatformSDK", "pass login fail");
            String msg = resultMsg != null ? resultMsg : controller.getActivity().getString(
                    ResourceHelper.getStringId(controller.getActivity(), "bdp_error_fail_login"));
            ToastUtils.show(controller.getContext(), msg);
        }
    }

    /**
     * Three callbacks: success carrying a bduss and display name, failure carrying a string error
     * code and message, and close.
     */
    public interface AccountResultListener {
        public void onSuccess2(String bduss, String displayName);
        public void onFailure2(String errorCode, String errorMsg);
        public void onClose();
    }
}
