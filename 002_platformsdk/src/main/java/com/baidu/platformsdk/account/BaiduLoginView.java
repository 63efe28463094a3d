/*
 * Drives a login form made of account, password and an optional captcha input. The constructor
 * inflates it and wires it up through initViews and bindListeners. Saved accounts, loaded
 * asynchronously through AccountActions.getAccountList, fill the form and a history list. The
 * login button opens SapiWebActivityNew with this object as its ResultCallback, and onResult then
 * exchanges the SAPI session's BDUSS through AccountActions.loginWithBduss. The other paths
 * (loginWithType through the SAPI account service, doLogin with a stored auto-login token, and
 * fastRegister) share the ViewController's loading status and error handling, in which result code
 * 95 goes to AccountForbiddenProcessor and success ends with setFinishActivityCallbackResult(0,
 * ...).
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.baidu.platformsdk.LoginActivity;
import com.baidu.platformsdk.SapiLoginProxyActivity;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.analytics.PerformanceTag;
import com.baidu.platformsdk.analytics.Tag;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.utils.AccountUtils;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.NetworkUtils;
import com.baidu.platformsdk.utils.NetworkUtils;
import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.platformsdk.widget.ConfirmDialog;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.LoginCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.dto.LoginDTO;
import com.baidu.sapi2.result.FastRegResult;
import com.baidu.sapi2.result.GetCaptchaResult;
import com.baidu.sapi2.result.LoginResult;
import com.baidu.sapi2.utils.StatEvent;

import java.util.List;
import com.baidu.platformsdk.resource.ResourceUtils;
import com.baidu.platformsdk.account.util.AccountForbiddenProcessor;
import com.baidu.platformsdk.account.util.ForbiddenCallback;
import com.baidu.platformsdk.account.model.AccountHistoryListAdapter;
import com.baidu.platformsdk.action.PassportInitAction;
import com.baidu.platformsdk.utils.AccountSettings;
import com.bridetra.platform.util.Md5Tools;
import com.baidu.platformsdk.action.AccountActions;

/**
 * Implements OnTouchListener only to call onStatEvent when the inputs and the login button are
 * touched. Implements ResultCallback so that the web login activity opened by the login button
 * reports back to onResult.
 */
public class BaiduLoginView implements View.OnTouchListener, ResultCallback {
    /**
     * Callbacks for switching to another login method. Every click handler that calls it first
     * checks the listener for null, so until setLoginTypeListener is called those icons and
     * buttons do nothing.
     */
    public interface LoginTypeListener {
        void on91Login();

        void onBaiduLogin();

        void onDkLogin();

        void onPhoneLogin();
    }
    /**
     * Inflated root layout; getView inflates it again only if it is still null.
     */
    private View rootView;
    /**
     * Takes focus when the history list is opened; when it later loses focus, its listener folds
     * the list and resets the arrow icon.
     */
    private EditText focusHolder;
    private EditText accountInput;
    private ImageView accountClearButton;
    private ImageView accountArrow;
    private EditText passwordInput;
    private ImageView passwordClearButton;
    private TextView findPasswordText;
    private LinearLayout verifyCodeLayout;
    private EditText captchaInput;
    private ImageView captchaClearButton;
    private ImageView captchaImage;
    private ImageView captchaLoading;
    private ImageView captchaRefresh;
    private LinearLayout loginButton;
    private LinearLayout registerButton;
    private TextView createAccountText;
    private TextView changeLoginTypeText;
    private ImageView changeLoginTypeArrow;
    private LinearLayout arrowLayout;
    private LinearLayout baiduChannelLayout;
    private LinearLayout otherLoginLayout;
    private LinearLayout otherLogin91Layout;
    private LinearLayout otherLoginDkLayout;
    private LinearLayout historyLayout;
    private View accountLine;
    private View passwordLine;
    private View captchaLine;
    /**
     * Source of the context and activity, the loading indicator, the soft-input manager and the
     * finish result that ends a successful login.
     */
    private ViewController viewController;
    /**
     * Decides during bindListeners whether the other-login buttons get click handlers and whether
     * the channel layout starts visible.
     */
    private boolean showOtherLogins;
    /**
     * Set to 1 in the constructor. It is passed to SapiLoginProxyActivity and compared in the
     * activity-result listener registered by loginWithType, so the two must stay equal for a proxy
     * login to continue.
     */
    private int requestCode;
    /**
     * Chooses which no-network toast the register button shows; showRegisterEntry sets it to true
     * while bindListeners runs.
     */
    private boolean isRegisterFlow = false;
    /**
     * History entry whose name was last put into the account box. doLogin uses its auto-login
     * token only while the typed name still matches it.
     */
    private BDPlatformPassport selectedAccount;
    /**
     * Adapter that fills historyLayout; it exists only after the account list has loaded with at
     * least one entry.
     */
    private AccountHistoryListAdapter accountListPopup;
    /**
     * Starts true and is cleared by the first onStatEvent call.
     */
    private boolean isFirstTouch = true;
    private LoginTypeListener loginTypeListener;
    private ImageView baiduLoginIcon;
    private ImageView dkLoginIcon;
    private ImageView login91Icon;
    private ImageView phoneLoginIcon;

    /**
     * Builds and wires the whole view at once, so getView normally returns the already-built
     * rootView.
     */
    public BaiduLoginView(ViewController viewController, boolean showOtherLogins) {
        this.viewController = viewController;
        this.showOtherLogins = showOtherLogins;
        requestCode = 1;


        initViews();
    }

    /**
     * Looks up each widget by its resource name through ResourceUtils and only then binds the
     * listeners, because the listeners read these fields.
     */
    private void initViews() {
        Context context = viewController.getContext();

        // Inflated with no parent, so the root's layout params from the XML take effect only once
        // the caller attaches rootView to a container.
        rootView = LayoutInflater.from(context).inflate(
                ResourceUtils.getLayoutId(context, "bdp_controller_account_login_baidu"),
                null);

        focusHolder = rootView.findViewById(ResourceUtils.getId(context, "edtFocus"));

        accountInput = rootView.findViewById(ResourceUtils.getId(context, "edtAccount"));
        accountClearButton =
                rootView.findViewById(ResourceUtils.getId(context, "imgAccountDel"));
        accountArrow = rootView.findViewById(ResourceUtils.getId(context, "imgArrow"));

        passwordInput = rootView.findViewById(ResourceUtils.getId(context, "edtPass"));
        passwordClearButton =
                rootView.findViewById(ResourceUtils.getId(context, "imgPassDel"));
        findPasswordText = rootView.findViewById(ResourceUtils.getId(context, "txtFindPass"));

        verifyCodeLayout =
                rootView.findViewById(ResourceUtils.getId(context, "linVerifycode"));
        captchaInput =
                rootView.findViewById(ResourceUtils.getId(context, "edtVerifycode"));
        captchaClearButton =
                rootView.findViewById(ResourceUtils.getId(context, "imgVerifycodeDel"));
        captchaImage =
                rootView.findViewById(ResourceUtils.getId(context, "imgVerifycode"));
        captchaLoading =
                rootView.findViewById(ResourceUtils.getId(context, "imgVerifycodeLoading"));
        captchaRefresh =
                rootView.findViewById(ResourceUtils.getId(context, "imgChangeVerifycode"));
        baiduChannelLayout=
                rootView.findViewById(ResourceUtils.getId(context, "linBaiduChannel"));

        loginButton = rootView.findViewById(ResourceUtils.getId(context, "btnLogin"));
        registerButton = rootView.findViewById(ResourceUtils.getId(context, "btnOneKeyRegister"));

        createAccountText = rootView.findViewById(ResourceUtils.getId(context, "txtCreateAccount"));
        changeLoginTypeText = rootView.findViewById(ResourceUtils.getId(context, "tv_change_login_type"));
        changeLoginTypeArrow = rootView.findViewById(ResourceUtils.getId(context, "img_arrow"));
        arrowLayout = rootView.findViewById(ResourceUtils.getId(context, "ll_img_arrow"));

        otherLoginLayout =
                rootView.findViewById(ResourceUtils.getId(context, "linOtherLogin"));
        otherLogin91Layout =
                rootView.findViewById(ResourceUtils.getId(context, "btnOtherLogin91"));
        otherLoginDkLayout =
                rootView.findViewById(ResourceUtils.getId(context, "btnOtherLoginDk"));
        historyLayout =
                rootView.findViewById(ResourceUtils.getId(context, "linHistory"));
        accountLine = rootView.findViewById(ResourceUtils.getId(context, "line_account"));
        passwordLine = rootView.findViewById(ResourceUtils.getId(context, "line_pass"));
        captchaLine = rootView.findViewById(ResourceUtils.getId(context, "line_Verifycode"));
        baiduLoginIcon = rootView.findViewById(ResourceUtils.getId(context, "img_bd_Login"));
        dkLoginIcon = rootView.findViewById(ResourceUtils.getId(context, "img_dk_Login"));
        login91Icon = rootView.findViewById(ResourceUtils.getId(context, "img_91_Login"));
        phoneLoginIcon = rootView.findViewById(ResourceUtils.getId(context, "img_phone_Login"));

        bindListeners();
    }

    /**
     * Wires every widget and sets the initial visibility of the register and other-login controls.
     * It also starts the asynchronous history load, whose callback may fill the inputs after this
     * method has returned.
     */
    private void bindListeners() {
        accountInput.setOnTouchListener(this);
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the box is focused and holds text; the focus
                // listener below applies the same rule whenever focus changes.
                if (accountInput.isFocused() && s.length() > 0) {
                    accountClearButton.setVisibility(View.VISIBLE);
                } else {
                    accountClearButton.setVisibility(View.INVISIBLE);
                }

                // Every edit re-checks whether the login button can be enabled.
                updateLoginButtonState();
            }
        });
        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The underline switches between two color resources, one used while the box
                    // is focused and the other otherwise.
                    accountLine.setBackgroundResource(ResourceUtils.getColorId(
                            viewController.getContext(), "bdp_color_296cfe"));
                } else {
                    accountLine.setBackgroundResource(ResourceUtils.getColorId(viewController.getContext(), "bdp_color_c1c1c1"));
                }

                if (hasFocus && accountInput.getText().length() > 0) {
                    accountClearButton.setVisibility(View.VISIBLE);
                } else {
                    accountClearButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        accountClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the account also clears the password, because the password box may hold
                // a placeholder derived from the account that was just removed.
                accountInput.setText("");
                passwordInput.setText("");
            }
        });
        focusHolder.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only the loss of focus matters here: the history list closes and the arrow
                // returns to its unfold icon.
                if (!hasFocus) {
                    accountArrow.
                            setImageResource(ResourceUtils.getDrawableId(viewController.getContext(),
                                    "bdp_account_icon_unfold_selector"));
                    historyLayout.setVisibility(View.GONE);
                }
            }
        });
        accountArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the history list. Opening it moves focus to focusHolder, so that tapping
                // any other input later takes that focus away and closes the list through the
                // listener above.
                if(historyLayout.getVisibility() == View.VISIBLE){
                    accountArrow.setImageResource(ResourceUtils.getDrawableId(
                            viewController.getContext(), "bdp_account_icon_unfold_selector"));
                    historyLayout.setVisibility(View.GONE);
                } else {
                    accountArrow.setImageResource(ResourceUtils.getDrawableId(viewController.getContext(), "bdp_account_icon_fold_selector"));
                    historyLayout.setVisibility(View.VISIBLE);
                    focusHolder.requestFocus();
                }
            }
        });

        passwordInput.setOnTouchListener(this);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (passwordInput.isFocused() && s.length() > 0) {
                    passwordClearButton.setVisibility(View.VISIBLE);
                } else {
                    passwordClearButton.setVisibility(View.INVISIBLE);
                }

                // After any edit the password's tag is cleared (next lines), so a typed password
                // can never match the stored digest that doLogin compares against.
                updateLoginButtonState();
                // 输入框text发生变化后清除password标记
                passwordInput.setTag(null);

            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwordLine.setBackgroundResource(ResourceUtils.getColorId(
                            viewController.getContext(), "bdp_color_296cfe"));
                } else {
                    passwordLine.setBackgroundResource(ResourceUtils.getColorId(viewController.getContext(), "bdp_color_c1c1c1"));
                }

                if (hasFocus && passwordInput.getText().length() > 0) {
                    passwordClearButton.setVisibility(View.VISIBLE);
                } else {
                    passwordClearButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Any editor action, including Enter or Done, only hides the soft keyboard and consumes
        // the event; it does not start a login.
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                viewController.getViewControllerManager().hideSoftInput();
                return true;
            }
        });
        passwordClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordInput.setText("");
            }
        });

        findPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens SapiWebActivityNew with argument 3 and no callback. The login button, by
                // contrast, passes 4 together with this object and so receives onResult.
                SapiWebActivityNew.show(viewController.getActivity(), 3);
            }
        });

        captchaInput.setOnTouchListener(this);
        captchaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (captchaInput.isFocused() && s.length() > 0) {
                    captchaClearButton.setVisibility(View.VISIBLE);
                } else {
                    captchaClearButton.setVisibility(View.INVISIBLE);
                }

                updateLoginButtonState();
            }
        });
        captchaInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    captchaLine.setBackgroundResource(ResourceUtils.getColorId(
                            viewController.getContext(), "bdp_color_296cfe"));
                } else {
                    captchaLine.setBackgroundResource(ResourceUtils.getColorId(viewController.getContext(), "bdp_color_c1c1c1"));
                }

                if (hasFocus && captchaInput.getText().length() > 0) {
                    captchaClearButton.setVisibility(View.VISIBLE);
                } else {
                    captchaClearButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        captchaClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captchaInput.setText("");
            }
        });

        captchaRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records an analytics tag and then asks for a new captcha image; refreshCaptcha
                // does nothing if the account service holds no captcha key.
                TagRecorder.onTag(viewController.getActivity(), Tag.create(92));
                refreshCaptcha();
            }
        });

        // The touch listener only feeds onStatEvent. The click opens the web login page, whose
        // outcome arrives later in onResult.
        loginButton.setOnTouchListener(this);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionRecorder.getInstance(viewController.getActivity()).onEvent("login_baidu_click");
                SapiWebActivityNew.show(viewController.getActivity(), 4, BaiduLoginView.this);
            }
        });

        if (!NetworkUtils.isConnected(viewController.getContext())) {
            registerButton.setVisibility(View.GONE);
        } else {
            registerButton.setVisibility(View.GONE);
        }
        // Without a network connection it shows one of two toasts, picked by isRegisterFlow, and
        // stops. Otherwise it shows the loading status and runs a PassportInitAction whose execute
        // step calls fastRegister.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(viewController.getActivity(), Tag.create(6));
                if (!NetworkUtils.isConnected(viewController.getContext())) {
                    if (isRegisterFlow) {
                        ToastUtils.showById(viewController.getContext(), ResourceUtils.getStringId(
                                viewController.getContext(), "bdp_error_fail_send_sms_register"));
                    } else {
                        ToastUtils.showById(viewController.getContext(), ResourceUtils.getStringId(
                                viewController.getContext(), "bdp_error_fail_send_sms_fast_play"));
                    }

                    return;
                }

                PassportInitAction loginErrorHandler = new PassportInitAction(viewController.getContext()) {

                    @Override
                    protected void onPreActionFail(Context context, int code, String msg) {
                        ToastUtils.show(context, msg);
                        viewController.loadStatusHide();
                    }

                    @Override
                    protected void execute(Context context) {
                        BaiduLoginView.this.fastRegister();
                    }
                };
                // The loading status is shown before the action runs, so it covers both the
                // pre-step and the registration. It is hidden either in onPreActionFail or in
                // fastRegister's callbacks.
                viewController.loadStatusShow(ResourceUtils.getStringId(
                        viewController.getContext(), "bdp_dialog_loading_account_create"));
                AccountActions.runAction(viewController.getContext(), loginErrorHandler);
            }
        });
        // The channel layout is made visible first, but updateOtherLoginVisibility immediately
        // recomputes it from the other-login row, so its final state follows that row.
        if (showOtherLogins) {
            baiduChannelLayout.setVisibility(View.VISIBLE);

            otherLogin91Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loginTypeListener != null) {
                        TagRecorder.onTag(viewController.getActivity(), Tag.create(4));
                        loginTypeListener.on91Login();
                    }
                }
            });

            otherLoginDkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loginTypeListener != null) {
                        TagRecorder.onTag(viewController.getActivity(), Tag.create(5));
                        loginTypeListener.onDkLogin();
                    }
                }
            });
            updateOtherLoginVisibility();
        } else {
            baiduChannelLayout.setVisibility(View.GONE);
        }

        // Runs during binding, so isRegisterFlow is already true by the time the register button
        // can be clicked.
        showRegisterEntry();

        // Loads the saved accounts with argument 0. Nothing happens unless the result code is 0
        // and the list is non-empty, so on failure the arrow keeps whatever visibility the layout
        // gives it.
        AccountActions.getAccountList(viewController.getContext(), 0, new ICallback<List<BDPlatformPassport>>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, List<BDPlatformPassport> data) {
                if (resultCode == 0 && data != null && data.size() > 0) {
                    // Fills the form only when both boxes are still empty, so text the user typed
                    // while the list was loading is not overwritten.
                    if (TextUtils.isEmpty(accountInput.getText())
                            && TextUtils.isEmpty(passwordInput.getText())) {
                        // The first entry of the returned list becomes the preselected account.
                        selectedAccount = data.get(0);
                        accountInput.setText(selectedAccount.getAccountName());

                        // 如果找到了密码
                        if (selectedAccount.getAutoLoginToken() != null && !TextUtils.isEmpty(selectedAccount.getAutoLoginToken().getAutoLoginSign()) && !TextUtils.isEmpty(selectedAccount.getBaiduBDUSS())) {
                            // When a sign and a BDUSS are stored, the password box does not hold a
                            // real password. It holds the first 12 characters of the MD5 of the
                            // account name as a visible placeholder, and the full digest is kept
                            // in its tag.
                            String md5password = Md5Tools.toMd5(selectedAccount.getAccountName().getBytes(), false);
                            // setText triggers afterTextChanged, which clears the tag, so the tag
                            // has to be set after this call and not before it.
                            passwordInput.setText(md5password.substring(0, 12));
                            // 将摘要整串记录在tag中
                            passwordInput.setTag(md5password);
                        } else {
                            // No usable stored session exists, so the user has to type a password.
                            passwordInput.setText("");
                        }
                    }

                    accountListPopup = new AccountHistoryListAdapter(viewController.getContext(), data);
                    // Called when the last entry is removed: the list and the arrow are hidden and
                    // both boxes are cleared.
                    accountListPopup.bindTo(historyLayout, new AccountHistoryListAdapter.OnNoItemsListener() {
                        @Override
                        public void onNoItems() {
                            historyLayout.setVisibility(View.GONE);
                            accountArrow.setVisibility(View.GONE);
                            accountInput.setText("");
                            passwordInput.setText("");
                        }
                    });
                    // Selecting an entry repeats the same fill rule as the initial load, closes
                    // the list and resets the arrow. Hiding the captcha row also re-checks the
                    // login button.
                    accountListPopup.setOnItemClickListener(new AccountHistoryListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BDPlatformPassport accountInfo) {
                            TagRecorder.onTag(viewController.getActivity(), Tag.create(93));
                            selectedAccount = accountInfo;
                            accountInput.setText(accountInfo.getAccountName());
                            // 如果找到了密码
                            if (selectedAccount.getAutoLoginToken() != null && !TextUtils.isEmpty(selectedAccount.getAutoLoginToken().getAutoLoginSign()) && !TextUtils.isEmpty(selectedAccount.getBaiduBDUSS())) {
                                String md5password = Md5Tools.toMd5(accountInfo.getAccountName().getBytes(), false);
                                passwordInput.setText(md5password.substring(0, 12));
                                // 将摘要整串记录在tag中
                                passwordInput.setTag(md5password);
                            } else {
                                passwordInput.setText("");
                            }

                            historyLayout.setVisibility(View.GONE);
                            accountArrow.setImageResource(
                                    ResourceUtils.getDrawableId(viewController.getContext(),
                                            "bdp_account_icon_unfold_selector"));

                            showCaptchaInput(false);
                        }
                    });
                    // The boxes are cleared only when the deleted entry's name exactly equals the
                    // current account text.
                    accountListPopup.setOnItemDeleteListener(new AccountHistoryListAdapter.OnItemDeleteListener() {
                        @Override
                        public void onItemDelete(BDPlatformPassport accountInfo) {
                            TagRecorder.onTag(viewController.getActivity(), Tag.create(94));
                            String currentName = accountInput.getText().toString();
                            if (accountInfo.getAccountName().equals(currentName)) {
                                accountInput.setText("");
                                passwordInput.setText("");
                            }
                        }
                    });
                    // The arrow becomes visible only when at least one saved account exists.
                    accountArrow.setVisibility(View.VISIBLE);
                }
            }
        });

        // Checks the button once at startup, before the asynchronous history load has filled
        // anything in.
        updateLoginButtonState();

        // Each login icon forwards to the matching listener method. The dk and 91 icons record the
        // same tags (5 and 4) as the other-login buttons above.
        baiduLoginIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginTypeListener != null) {
                    loginTypeListener.onBaiduLogin();
                }

            }
        });
        dkLoginIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginTypeListener != null) {
                    TagRecorder.onTag(viewController.getActivity(), Tag.create(5));
                    loginTypeListener.onDkLogin();
                }
            }
        });
        login91Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginTypeListener != null) {
                    TagRecorder.onTag(viewController.getActivity(), Tag.create(4));
                    loginTypeListener.on91Login();
                }
            }
        });
        phoneLoginIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginTypeListener != null) {
                    loginTypeListener.onPhoneLogin();
                }
            }
        });
        // The other-login row starts collapsed with the label showing. Tapping the label only
        // expands the row, while the arrow toggles it both ways.
        setOtherLoginExpanded(false);
        changeLoginTypeText.setText(ResourceUtils.getStringId(viewController.getContext(), "bdp_account_other_login"));
        changeLoginTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOtherLoginExpanded(true);
            }
        });
        arrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOtherLoginExpanded(!otherLoginExpanded);
            }
        });
    }

    /**
     * Chooses between a session login and a full SAPI login. The session path needs three things:
     * a selectedAccount, a typed name that after normalizing equals that account's name, and a tag
     * equal to the MD5 of that name. For example, if the user picks the entry "alice" and then
     * edits the password, the tag is cleared and the MERGE login runs. If they type another name,
     * its digest differs from the stored one, and MERGE also runs.
     */
    private void doLogin() {
        TagRecorder.onTag(viewController.getContext(), PerformanceTag.create(203).withState(true));
        String userName = AccountUtils.normalize(accountInput.getEditableText().toString());
        String md5Password = Md5Tools.toMd5(userName.getBytes(), false);
        // Records the start marker 203, whose outcome is recorded under 204 by loginWithType's
        // failure path or by loginWithBduss.
        if (selectedAccount == null || !userName.equals(selectedAccount.getAccountName())
                || !md5Password.equals(passwordInput.getTag())) {
            loginWithType(LoginDTO.LoginType.MERGE);

            return;
        }
        viewController.loadStatusShow(ResourceUtils.getStringId(
                viewController.getContext(), "bdp_dialog_loading_login"));
        // Sends the stored auto-login token instead of a password, under the normalized name that
        // was just checked against selectedAccount.
        AccountActions.loginWithSession(viewController.getContext(), userName, selectedAccount.getAutoLoginToken(),
                new ICallback<Object>() {
                    @Override
                    public void onCallback(int resultCode, String resultDesc, Object data) {
                        viewController.loadStatusHide();
                        if (resultCode == 0) {
                            ActionRecorder.getInstance(viewController.getActivity()).onEvent("login_baidu_success");
                            ActionRecorder.getInstance(viewController.getActivity()).onEvent("login_success");
                            Context context = viewController.getContext();

                            viewController.setFinishActivityCallbackResult(0,
                                    context.getString(ResourceUtils.getStringId(context, "bdp_passport_login")), null);
                        } else if (resultCode == 95) {
                            AccountForbiddenProcessor.process(viewController.getActivity(), resultDesc, new ForbiddenCallback() {
                                @Override
                                public void onCallback() {
                                    updateOtherLoginVisibility();
                                }
                            });
                        } else {
                            // For code 36005, both the password placeholder and the sign in the
                            // in-memory token are cleared. If the same entry object is selected
                            // again, the fill rule finds an empty sign and leaves the password box
                            // empty.
                            if (resultCode == 36005) {
                                passwordInput.setText("");
                                selectedAccount.getAutoLoginToken().setAutoLoginSign("");
                            }

                            ToastUtils.show(viewController.getContext(), resultDesc);
                            updateOtherLoginVisibility();
                        }
                    }
                });
    }

    /**
     * Both display flags are fixed to false, so both buttons become INVISIBLE and the row becomes
     * GONE. Because the channel layout follows the row, it also becomes GONE, which overrides the
     * VISIBLE set in bindListeners.
     */
    private void updateOtherLoginVisibility() {
        AccountSettings.is91LoginAvailable(viewController.getContext());
        AccountSettings.isDkLoginAvailable(viewController.getContext());
        // 91 与多酷登录入口暂不展示
        boolean display91 = false;
        boolean displayDk = false;

        // INVISIBLE keeps a button's space inside the row, while GONE on the row collapses the
        // whole section.
        otherLoginDkLayout.setVisibility(displayDk ? View.VISIBLE : View.INVISIBLE);
        otherLogin91Layout.setVisibility(display91 ? View.VISIBLE : View.INVISIBLE);
        otherLoginLayout.setVisibility((display91 || displayDk ? View.VISIBLE : View.GONE));
        if (otherLoginLayout.getVisibility() == View.VISIBLE) {
            baiduChannelLayout.setVisibility(View.VISIBLE);
        } else {
            baiduChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns without touching the button when the account or password is empty, or when the
     * captcha row is visible and the captcha is empty. Only the complete case changes the button,
     * and it sets it to enabled.
     */
    private void updateLoginButtonState() {
        String account = accountInput.getEditableText().toString();
        String pass = passwordInput.getEditableText().toString();
        String vc = captchaInput.getEditableText().toString();

        if (TextUtils.isEmpty(account)) {
            return;
        }

        if (TextUtils.isEmpty(pass)) {
            return;
        }

        if (verifyCodeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(vc)) {
            return;
        }

        loginButton.setEnabled(true);
    }

    /**
     * Sets isRegisterFlow, puts the register text on createAccountText and makes a tap on it
     * record tag 8 and call jumpToRegister.
     */
    private void showRegisterEntry() {
        isRegisterFlow = true;

        createAccountText.setText(ResourceUtils.getStringId(viewController.getContext(), "bdp_account_username_register"));
        createAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(viewController.getActivity(), Tag.create(8));
                jumpToRegister();
            }
        });
    }

    /**
     * Builds a LoginDTO from the normalized account name, the raw password text and the captcha
     * text, then starts the SAPI login. The activity must be a LoginActivity, because it is cast
     * to one in order to register the result listener for the proxy step.
     */
    private void loginWithType(LoginDTO.LoginType loginType) {
        String username = AccountUtils.normalize(accountInput.getEditableText().toString());
        String password = passwordInput.getEditableText().toString();
        String vc = captchaInput.getEditableText().toString();


        LoginDTO loginDTO = new LoginDTO();
        loginDTO.account = username;
        loginDTO.password = password;
        loginDTO.captcha = vc;
        loginDTO.loginType =  loginType;

        ((LoginActivity) viewController.getActivity())
                .setOnActivityResultListener(new LoginActivity.OnActivityResultListener() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        // Only a result carrying this view's requestCode and RESULT_OK continues,
                        // by exchanging the new session through loginWithBduss; any other result
                        // is ignored.
                        if (requestCode == BaiduLoginView.this.requestCode
                                && resultCode == Activity.RESULT_OK) {
                            loginWithBduss();
                        }
                    }
                });

        // Login outcomes arrive through these callbacks. onStart and onFinish show and hide the
        // loading status around the request.
        SapiAccountManager.getInstance().getAccountService().login(new LoginCallback() {
            @Override
            public void onStart() {
                viewController.loadStatusShow(ResourceUtils.getStringId(
                        viewController.getContext(), "bdp_dialog_loading_login"));
            }

            @Override
            public void onFinish() {
                viewController.loadStatusHide();
            }

            @Override
            public void onSuccess(LoginResult result) {
                LogUtils.info("BaiduPlatformSDK", "pass login success");

                TagRecorder.onTag(viewController.getContext(), Tag.create(100));
                // SAPI login succeeded, so the session now holds a BDUSS, which is what
                // loginWithBduss reads.
                loginWithBduss();
            }

            @Override
            public void onFailure(LoginResult result) {
                LogUtils.info("BaiduPlatformSDK", "pass login fail");

                // When the result is null, the generic failure string resource is used instead.
                String failMsg = result != null ? result.getResultMsg() :
                        viewController.getActivity().getString(
                                ResourceUtils.getStringId(viewController.getActivity(), "bdp_error_fail_login"));

                ToastUtils.show(viewController.getContext(), failMsg);

                TagRecorder.onTag(viewController.getContext(), Tag.create(43));
                // Closes the performance marker 204 as failed; loginWithBduss records the same id
                // with the real outcome when the login gets that far.
                TagRecorder.onTag(viewController.getContext(), PerformanceTag.create(204).withState(false));

                updateOtherLoginVisibility();
            }

            @Override
            public void onCaptchaRequired(LoginResult result) {
                LogUtils.info("BaiduPlatformSDK", "pass login captcha required");

                // The captcha row is shown and focused. The re-check leaves the button unchanged
                // because the captcha is still empty, and a fresh image is then requested.
                showCaptchaInput(true);
                captchaInput.requestFocus();
                updateLoginButtonState();

                refreshCaptcha();
            }

            @Override
            public void onLoginTypeConflict(LoginResult result) {
                LogUtils.info("BaiduPlatformSDK", "pass login login type conflict");

                // A dialog asks the user to choose between a phone login and a username login, and
                // loginWithType runs again with the chosen type.
                showLoginTypeConfirm();
            }

            @Override
            public void onProxyActionRequired(LoginResult result) {
                LogUtils.info("BaiduPlatformSDK", "pass login proxy action required");

                // Opens the proxy page with the action's title and URL under requestCode. When it
                // returns with RESULT_OK, the listener registered above calls loginWithBduss.
                SapiLoginProxyActivity.show(viewController.getActivity(),
                        result.action.actionTitle, result.action.actionUrl, requestCode);
            }

        }, loginDTO);
    }

    /**
     * Reads the current SAPI session with no null check, so it expects a session to exist. It is
     * reached only after a SAPI login or the web login has reported success.
     */
    private void loginWithBduss() {
        viewController.loadStatusShow(ResourceUtils.getStringId(
                viewController.getContext(), "bdp_dialog_loading_login"));

        SapiAccount account = SapiAccountManager.getInstance().getSession();
        String bduss = account.bduss;
        String name = account.username;

        AccountActions.loginWithBduss(viewController.getContext(), name, bduss, new ICallback<Object>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object data) {
                // Records the performance marker 204 with whether the result code was 0.
                TagRecorder.onTag(viewController.getContext(), PerformanceTag.create(204)
                        .withState(resultCode == 0));

                viewController.loadStatusHide();
                if (resultCode == 0) {
                    Context context = viewController.getContext();

                    viewController.setFinishActivityCallbackResult(0,
                            context.getString(ResourceUtils.getStringId(context, "bdp_passport_login")), null);
                } else if (resultCode == 95) {
                    AccountForbiddenProcessor.process(viewController.getActivity(), resultDesc, new ForbiddenCallback() {
                        @Override
                        public void onCallback() {
                            updateOtherLoginVisibility();
                        }
                    });
                } else {
                    ToastUtils.show(viewController.getContext(), resultDesc);
                    updateOtherLoginVisibility();
                }
            }
        });
    }

    /**
     * Starts a fast registration with argument 10 and records marker 207. On success it logs in
     * with the new session's BDUSS and no name; on failure it shows the phone registration screen.
     */
    private void fastRegister() {
        TagRecorder.onTag(viewController.getContext(), PerformanceTag.create(207).withState(true));
        SapiCallback<FastRegResult> callback = new SapiCallback<FastRegResult>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                viewController.loadStatusHide();
            }

            @Override
            public void onFailure(FastRegResult result) {
                new LoginStatusNotifier(viewController.getViewControllerManager()).showPhoneRegister();
                // When a result is present, the logged message includes the result code as well as
                // the message.
                String resultMsg = result !=null ? result.getResultCode() + ", " + result.getResultMsg() :
                        viewController.getActivity().getString(
                                ResourceUtils.getStringId(viewController.getActivity(), "bdp_error_fail_register"));

                LogUtils.info("BaiduPlatformSDK", "pass fastReg fail：" + resultMsg);

                TagRecorder.onTag(viewController.getContext(), Tag.create(45));
                TagRecorder.onTag(viewController.getContext(), PerformanceTag.create(208).withState(false));
            }

            @Override
            public void onSuccess(FastRegResult result) {
                LogUtils.info("BaiduPlatformSDK", "pass fastReg success");

                TagRecorder.onTag(viewController.getActivity(), Tag.create(99));
                viewController.loadStatusShow(ResourceUtils.getStringId(
                        viewController.getContext(), "bdp_dialog_loading_account_created_login"));
                SapiAccount account = SapiAccountManager.getInstance().getSession();
                // If no session exists, an empty BDUSS is passed on rather than null.
                String bduss = (account != null) ? account.bduss : "";
                AccountActions.loginWithBduss(viewController.getContext(), null, bduss, new ICallback<Object>() {
                    @Override
                    public void onCallback(int resultCode, String resultDesc, Object data) {
                        TagRecorder.onTag(viewController.getContext(), PerformanceTag.create(208)
                                .withState(resultCode == 0));

                        viewController.loadStatusHide();
                        // finishIfLoggedIn hides the loading status and sets the finish result
                        // only on code 0. Code 95 goes to the forbidden processor, and any other
                        // non-zero code shows the generic failure toast.
                        finishIfLoggedIn(resultCode == 0);
                        if (resultCode == 95) {
                            AccountForbiddenProcessor.process(viewController.getActivity(), resultDesc, new ForbiddenCallback() {
                                @Override
                                public void onCallback() {
                                    updateOtherLoginVisibility();
                                }
                            });
                        } else if (resultCode != 0) {
                            ToastUtils.showById(viewController.getContext(), ResourceUtils.getStringId(
                                    viewController.getContext(), "bdp_error_fail_login"));
                        }
                    }
                });

            }
        };
        SapiAccountManager.getInstance().getAccountService().fastReg(
                callback, 10);
    }

    /**
     * Shows nothing once the activity is finishing. Each button dismisses the dialog before
     * retrying: the confirm button retries as PHONE and the cancel button retries as USERNAME.
     */
    private void showLoginTypeConfirm() {
        final Activity activity = viewController.getActivity();
        if (activity.isFinishing()) {
            return;
        }

        final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setMessage(activity.getString(
                ResourceUtils.getStringId(activity, "bdp_account_login_type_confirm")));
        confirmDialog.setConfirmButton(activity.getString(
                ResourceUtils.getStringId(activity, "bdp_account_login_type_confirm_phone")),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();

                        loginWithType(LoginDTO.LoginType.PHONE);
                    }
                });
        confirmDialog.setCancelButton(activity.getString(
                ResourceUtils.getStringId(activity, "bdp_account_login_type_confirm_username")),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();

                        loginWithType(LoginDTO.LoginType.USERNAME);
                    }
                });

        confirmDialog.show();
    }

    /**
     * Runs only when the account service holds a captcha key. onStart clears the old answer and
     * shows the loading animation, and onFinish restores the image view. On failure the previous
     * image stays in place.
     */
    private void refreshCaptcha() {
        if (!TextUtils.isEmpty(SapiAccountManager.getInstance().getAccountService().getCaptchaKey())) {
            SapiAccountManager.getInstance().getAccountService().getCaptcha(new SapiCallback<GetCaptchaResult>() {

                @Override
                public void onStart() {
                    captchaInput.setText("");

                    showCaptchaLoading(true);
                }

                @Override
                public void onFinish() {
                    showCaptchaLoading(false);
                }

                @Override
                public void onFailure(GetCaptchaResult result) {
                    LogUtils.info("BaiduPlatformSDK", "pass getCaptcha fail");
                }

                @Override
                public void onSuccess(GetCaptchaResult result) {
                    LogUtils.info("BaiduPlatformSDK", "pass getCaptcha success");

                    // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, and
                    // setImageBitmap(null) then leaves the image view empty.
                    final Bitmap bmp =
                            BitmapFactory.decodeByteArray(result.captchaImage, 0, result.captchaImage.length);
                    captchaImage.setImageBitmap(bmp);
                }

            });
        }

    }

    /**
     * Toggles the captcha row between VISIBLE and GONE and re-checks the button, since whether a
     * captcha is needed depends on that visibility.
     */
    private void showCaptchaInput(boolean visible) {
        if (visible) {
            verifyCodeLayout.setVisibility(View.VISIBLE);
        } else {
            verifyCodeLayout.setVisibility(View.GONE);
        }
        updateLoginButtonState();
    }

    /**
     * The background of captchaLoading must be an AnimationDrawable, or this cast throws. The
     * animation runs only while the image itself is hidden.
     */
    private void showCaptchaLoading(boolean visible) {
        if (visible) {
            captchaImage.setVisibility(View.INVISIBLE);
            captchaLoading.setVisibility(View.VISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable) captchaLoading.getBackground();
            animationDrawable.start();
        } else {
            captchaImage.setVisibility(View.VISIBLE);
            captchaLoading.setVisibility(View.INVISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable) captchaLoading.getBackground();
            animationDrawable.stop();
        }
    }

    /**
     * Hides the loading status in every case and, only when logged in, sets result 0 with the
     * login string so the activity can finish.
     */
    private void finishIfLoggedIn(boolean loggedIn) {
        viewController.loadStatusHide();
        if (loggedIn) {
            Context context = viewController.getContext();

            viewController.setFinishActivityCallbackResult(0,
                    context.getString(ResourceUtils.getStringId(context, "bdp_passport_login")), null);
        }
    }

    /**
     * Inflates again only if rootView is null; otherwise it returns the view built in the
     * constructor.
     */
    public View getView() {
        if (rootView == null) {
            initViews();
        }

        return rootView;
    }

    /**
     * Flips isFirstTouch to false on the first call; later calls change nothing.
     */
    protected void onStatEvent(StatEvent event) {
        if (isFirstTouch) {
            isFirstTouch = false;
        }
    }

    public void setLoginTypeListener(LoginTypeListener listener) {
        loginTypeListener = listener;
    }

    /**
     * Returns false so the touched view still handles the event itself, for focus, typing and
     * clicks.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        onStatEvent(StatEvent.OP_LOGIN);
        return false;
    }
    /*
    **展开第三方登录
     */
    private boolean otherLoginExpanded = false;

    /**
     * When expanded, the label is hidden, the arrow points left and the dk, 91 and phone icons are
     * shown. When collapsed, the label is shown, the arrow points right and those icons are
     * hidden. The first icon is set to GONE in both states.
     */
    private void setOtherLoginExpanded(boolean expand) {
        otherLoginExpanded = expand;
        if (expand) {
            changeLoginTypeText.setVisibility(View.GONE);
            changeLoginTypeArrow.setImageResource(ResourceUtils.getDrawableId(viewController.getContext(), "bdp_icon_login_arrow_left"));
            String[] showList = {"1", "2", "3"};
            if (baiduLoginIcon != null) {
                baiduLoginIcon.setVisibility(View.GONE);
            }

            if (dkLoginIcon != null) {
                dkLoginIcon.setVisibility(View.VISIBLE);
            }
            if (login91Icon != null) {
                login91Icon.setVisibility(View.VISIBLE);
            }
            if (phoneLoginIcon != null) {
                phoneLoginIcon.setVisibility(View.VISIBLE);
            }
        } else {
            changeLoginTypeText.setVisibility(View.VISIBLE);
            changeLoginTypeArrow.setImageResource(ResourceUtils.getDrawableId(viewController.getContext(), "bdp_icon_login_arrow_right"));
            if (baiduLoginIcon != null) {
                baiduLoginIcon.setVisibility(View.GONE);
            }
            if (dkLoginIcon != null) {
                dkLoginIcon.setVisibility(View.GONE);
            }
            if (login91Icon != null) {
                login91Icon.setVisibility(View.GONE);
            }
            if (phoneLoginIcon != null) {
                phoneLoginIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the register type from SdkSettings. A non-empty value that is not numeric makes
     * Integer.parseInt throw NumberFormatException, and any numeric value reaches only the default
     * case, which takes no action.
     */
    public void jumpToRegister() {
        String registerType = SdkSettings.getInstance().getRegisterType();
        if (!TextUtils.isEmpty(registerType)) {

            // 暂无任何注册方式分支
            switch (Integer.parseInt(registerType)) {
                default:
                    break;
            }
        }
    }

    /**
     * Result from the web login page. Code 0 records the success events and exchanges the session
     * through loginWithBduss. Any other code shows the message, or the generic failure string when
     * it is null, and refreshes the other-login visibility.
     */
    @Override
    public void onResult(int errno, String errmsg, Object obj) {
        if (errno == 0) {
            ActionRecorder.getInstance(viewController.getActivity()).onEvent("login_baidu_success");
            ActionRecorder.getInstance(viewController.getActivity()).onEvent("login_success");
            loginWithBduss();
        } else {
            LogUtils.info("BaiduPlatformSDK", "pass login fail");

            String failMsg = errmsg != null ? errmsg :
                    viewController.getActivity().getString(
                            ResourceUtils.getStringId(viewController.getActivity(), "bdp_error_fail_login"));

            ToastUtils.show(viewController.getContext(), failMsg);
            updateOtherLoginVisibility();
        }
    }
}
