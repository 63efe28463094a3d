/*
 * Builds the username-and-password sign-up screen. It inflates the layout by resource name, wires
 * each input, clear icon, password toggle, captcha refresher and agreement link, and keeps the
 * register button enabled only while the fields pass updateRegisterButton. A register tap checks
 * the fields, shows the controller's loading indicator and runs a PassportInitAction whose execute
 * step calls doRegister. doRegister submits the normalized username, password and verification
 * code through AccountActions and routes the result by code: success sets the controller's finish
 * result, 95 goes to the account-forbidden handler, and anything else shows a toast. Listeners
 * share the password toggle flag and the cached agreement address.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.WebActivity;
import com.baidu.platformsdk.analytics.Tag;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.utils.AccountUtils;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.GetCaptchaResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.utils.StatEvent;
import com.baidu.platformsdk.resource.ResourceUtils;
import com.baidu.platformsdk.account.util.AccountForbiddenProcessor;
import com.baidu.platformsdk.account.util.ForbiddenCallback;
import com.baidu.platformsdk.action.PassportInitAction;
import com.baidu.platformsdk.action.AccountActions;

public class RegisterView implements View.OnTouchListener {
    /**
     * Fallback agreement address, used when the remote lookup in the agreement click handler
     * returns a non-zero code or an empty value.
     */
    private static final String AGREEMENT_URL = "http://account.example/passport/agreement";
    /**
     * Supplies the context, activity, loading indicator, keyboard manager and finish-result
     * handling that every listener in this view relies on.
     */
    private ViewController controller;
    private View rootView;

    private boolean standalone;

    private TextView backView;
    private ImageView closeView;
    private EditText usernameInput;
    private ImageView usernameClearView;
    private EditText passwordInput;
    private ImageView passwordToggleView;
    private ImageView passwordClearView;
    private LinearLayout verifyCodeLayout;
    private EditText verifyCodeInput;
    private ImageView verifyCodeClearView;
    private ImageView captchaView;
    private ImageView captchaLoadingView;
    private ImageView changeCaptchaView;
    private Button registerButton;
    private TextView agreementView;

    /**
     * Starts true, so the first tap on the toggle switches the field to masked input and shows the
     * hidden icon; each later tap flips it back.
     */
    private boolean passwordVisible = true;
    
    /**
     * Cleared by the first onStatEvent call; later calls leave it false.
     */
    private boolean statPending = true;

    /**
     * Null until the agreement link is first tapped. It then holds the looked-up address or the
     * fallback constant, so later taps open it without another lookup.
     */
    private String agreementUrl;

    /**
     * The view tree is built immediately, so getView normally returns the existing root without
     * re-inflating.
     */
    public RegisterView(ViewController controller, boolean standalone) {
       	this.controller = controller;
        this.standalone = standalone;
        initViews();
    }

    private void initViews() {
    	final Context context = controller.getContext();
    	// Layout and view ids are resolved by name at runtime through ResourceUtils. Inflating
    	// with a null parent leaves the root unattached, and the controller decides where it is
    	// shown.
    	rootView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "bdp_view_controller_account_register_bridetra_username"), null);
    	backView = (TextView) rootView.findViewById(ResourceUtils.getId(context, "txtBack"));
    	closeView = (ImageView) rootView.findViewById(ResourceUtils.getId(context, "imgClose"));
    	usernameInput = (EditText) rootView.findViewById(ResourceUtils.getId(context, "edtAccount"));
    	usernameClearView = (ImageView) rootView.findViewById(ResourceUtils.getId(context, "imgAccountDel"));
    	passwordInput = (EditText) rootView.findViewById(ResourceUtils.getId(context, "edtPass"));
    	passwordClearView = (ImageView) rootView.findViewById(ResourceUtils.getId(context, "imgPassDel"));
    	passwordToggleView = (ImageView) rootView.findViewById(ResourceUtils.getId(context, "imgPasswordShow"));
    	verifyCodeLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getId(context, "linVerifycode"));
    	verifyCodeInput = (EditText) rootView.findViewById(ResourceUtils.getId(context, "edtVerifycode"));
    	verifyCodeClearView = (ImageView) rootView.findViewById(ResourceUtils.getId(context, "imgVerifycodeDel"));
    	captchaView = (ImageView) rootView.findViewById(ResourceUtils.getId(context, "imgVerifycode"));
    	captchaLoadingView = (ImageView) rootView.findViewById(ResourceUtils.getId(context, "imgVerifycodeLoading"));
    	changeCaptchaView = (ImageView) rootView.findViewById(ResourceUtils.getId(context, "imgChangeVerifycode"));
    	registerButton = (Button) rootView.findViewById(ResourceUtils.getId(context, "btnRegister"));
    	agreementView = (TextView) rootView.findViewById(ResourceUtils.getId(context, "txtAgreement"));
    	
    	// Must run after every findViewById above, because the listeners reference those fields
    	// directly.
    	bindListeners();
    }

    private void bindListeners() {
        // Closing records an analytics tag first, then asks the controller to finish the hosting
        // activity.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(controller.getActivity(), Tag.create(82));
                controller.finishActivityFromController();
            }
        });

        usernameInput.setOnTouchListener(this);
        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while this field has focus and holds text. The focus
                // listener below applies the same rule, so the icon disappears when focus moves to
                // another field even if text remains.
                if (usernameInput.isFocused() && s.length() > 0) {
                    usernameClearView.setVisibility(View.VISIBLE);
                } else {
                    usernameClearView.setVisibility(View.GONE);
                }

                updateRegisterButton();
            }
        });
        // Mirrors the text watcher's rule on focus changes. For example, focusing a field that
        // already holds "abc" shows the icon, and leaving it hides it.
        usernameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && usernameInput.getText().length() > 0) {
                    usernameClearView.setVisibility(View.VISIBLE);
                } else {
                    usernameClearView.setVisibility(View.GONE);
                }
            }
        });
        usernameClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the text watcher, which hides the clear icon and
                // re-runs updateRegisterButton, so the button is disabled again.
                usernameInput.setText("");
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
                    passwordClearView.setVisibility(View.VISIBLE);
                } else {
                    passwordClearView.setVisibility(View.GONE);
                }

                updateRegisterButton();
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && passwordInput.getText().length() > 0) {
                    passwordClearView.setVisibility(View.VISIBLE);
                } else {
                    passwordClearView.setVisibility(View.GONE);
                }
            }
        });
        // Any IME action, including "done" or "next", only hides the soft keyboard. Returning true
        // consumes it, so the editor's default action does not run.
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                controller.getViewControllerManager().hideSoftInput();
                return true;
            }
        });

        passwordClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordInput.setText("");
            }
        });

        passwordToggleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TagRecorder.onTag(controller.getActivity(), Tag.create(101));
                // Switches between the masked password variation and the visible-password
                // variation and swaps the icon to match, keeping passwordVisible in step with what
                // the field shows.
                if (passwordVisible) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordVisible = false;
                    passwordToggleView.setImageResource(
                        ResourceUtils.getDrawableId(controller.getContext(), "bdp_account_icon_pwd_hidden"));
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordVisible = true;
                    passwordToggleView.setImageResource(
                        ResourceUtils.getDrawableId(controller.getContext(), "bdp_account_icon_pwd_shown"));
                }
                // Android switches a password-variation field to a monospace typeface. Resetting
                // sans-serif after each change keeps the font the same in both modes.
                passwordInput.setTypeface(Typeface.SANS_SERIF);
            }
        });

        verifyCodeInput.setOnTouchListener(this);
        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (verifyCodeInput.isFocused() && s.length() > 0) {
                    verifyCodeClearView.setVisibility(View.VISIBLE);
                } else {
                    verifyCodeClearView.setVisibility(View.GONE);
                }

                updateRegisterButton();
            }
        });
        verifyCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && verifyCodeInput.getText().length() > 0) {
                    verifyCodeClearView.setVisibility(View.VISIBLE);
                } else {
                    verifyCodeClearView.setVisibility(View.GONE);
                }
            }
        });
        verifyCodeClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCodeInput.setText("");
            }
        });

        changeCaptchaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(controller.getContext(), Tag.create(97));
                // Only reloads the image; refreshCaptcha itself returns early when the account
                // service has no captcha key.
                refreshCaptcha();
            }

        });

        registerButton.setOnTouchListener(this);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = usernameInput.getEditableText().toString();
                String password = passwordInput.getEditableText().toString();

                // These checks repeat part of updateRegisterButton's rules and show a toast for an
                // empty username or password before any request is made.
                if (TextUtils.isEmpty(username)) {
                    ToastUtils.show(controller.getContext(), ResourceUtils.getStringId(controller.getContext(),
                            "bdp_error_empty_username"));
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    ToastUtils.show(controller.getContext(), ResourceUtils.getStringId(controller.getContext(),
                            "bdp_error_empty_password"));
                    return;
                }

                ActionRecorder.getInstance(controller.getActivity()).onEvent("register_bridetra_click");

                // The passport init step runs first. If it fails, its message is shown as a toast
                // and the loading indicator is hidden; if it succeeds, execute starts the
                // registration.
                PassportInitAction handler = new PassportInitAction(controller.getContext()) {
                    @Override
                    protected void onPreActionFail(Context context, int code, String message) {
                        ToastUtils.show(context, message);
                        controller.loadStatusHide();
                    }

                    @Override
                    protected void execute(Context context) {
                        doRegister();
                        controller.loadStatusHide();
                    }
                };

                // The indicator is shown before runAction so it covers the init step; both handler
                // paths hide it.
                controller.loadStatusShow(null);

                AccountActions.runAction(controller.getContext(), handler);
            }
        });

        agreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(controller.getContext(), Tag.create(68));
                // A cached address opens at once. Otherwise the address is fetched once, and
                // either the result or the fallback is cached before the page opens.
                if (!TextUtils.isEmpty(agreementUrl)) {
                    WebActivity.show(controller.getContext(), null, agreementUrl);
                } else {
                    AccountActions.getAgreementUrl(controller.getContext(), new ICallback<String>() {
                        @Override
                        public void onCallback(int code, String message, String config) {
                            // Only code 0 with a non-empty value is accepted. For example, code 0
                            // with an empty string still falls back to the constant.
                            if (code == 0 && !TextUtils.isEmpty(config)) {
                                agreementUrl = config;
                            } else {
                                agreementUrl = AGREEMENT_URL;
                            }

                            WebActivity.show(controller.getContext(), null, agreementUrl);
                        }
                    });
                }
            }
        });

        // Runs once after wiring, so the button starts disabled while the fields are empty.
        updateRegisterButton();
    }

    /**
     * Reads all three inputs at call time, so it sees whatever the user typed before the passport
     * init action finished. Only the username passes through AccountUtils.normalize; the password
     * and code are sent exactly as typed.
     */
    private void doRegister() {
        String username = AccountUtils.normalize(
                usernameInput.getEditableText().toString());
        String password = passwordInput.getEditableText().toString();
        String verifyCode = verifyCodeInput.getEditableText().toString();

        controller.loadStatusShow(
            ResourceUtils.getStringId(controller.getContext(), "bdp_dialog_loading_login"));

        // The callback first hides the loading indicator, then branches on the result code.
        AccountActions.registerByUsername(controller.getContext(), username, password, verifyCode,
                new ICallback<Object>() {
            @Override
            public void onCallback(int code, String message, Object data) {
                controller.loadStatusHide();

                // Success records two analytics events and hands result 0 plus the localized login
                // string to the controller as the activity's finish result.
                if (code == 0) {
                	ActionRecorder.getInstance(controller.getActivity()).onEvent("register_bridetra_success");
                    ActionRecorder.getInstance(controller.getActivity()).onEvent("register_success");
                    controller.setFinishActivityCallbackResult(0,
                                    controller.getContext().getString(ResourceUtils.getStringId(controller.getContext(), "bdp_passport_login")), null);
                                    
                } else if (code == 95) {
                    // Code 95 hands the server message to the forbidden-account processor; its
                    // completion callback does nothing, so the screen stays as it is.
                    AccountForbiddenProcessor.process(controller.getActivity(), message,
                            new ForbiddenCallback() {

                        @Override
                        public void onCallback() {
                            // do nothing
                        }

                    });
                } else {
                    // Any other code shows the server's message unchanged.
                    ToastUtils.show(controller.getContext(), message);
                }
            }
        });
    }

    /**
     * Requests a new captcha image from the account service, with onStart and onFinish driving the
     * loading spinner around the request.
     */
    private void refreshCaptcha() {
        // 没有验证码Key时不请求验证码
        if (TextUtils.isEmpty(SapiAccountManager.getInstance().getAccountService().getCaptchaKey())) {
            return;
        }

        SapiAccountManager.getInstance().getAccountService().getCaptcha(new SapiCallback<GetCaptchaResult>() {
            @Override
            public void onSuccess(GetCaptchaResult result) {
                LogUtils.info("BaiduPlatformSDK", "pass getCaptcha success");
                // The image bytes are decoded into a bitmap and shown in place of the previous
                // captcha.
                Bitmap bm = BitmapFactory.decodeByteArray(result.captchaImage, 0,
                        result.captchaImage.length);
                captchaView.setImageBitmap(bm);
            }

            @Override
            public void onFailure(GetCaptchaResult result) {
                LogUtils.info("BaiduPlatformSDK", "pass getCaptcha fail");
            }

            @Override
            public void onStart() {
                // Shows the spinner and clears the typed code, since it belonged to the old image.
                // Clearing fires the code watcher, so the button is re-checked.
                setCaptchaLoading(true);
                verifyCodeInput.setText("");
            }

            @Override
            public void onFinish() {
                setCaptchaLoading(false);
            }
        });
    }

    /**
     * Recomputes the register button's state from scratch on every text change. It is also called
     * once at the end of bindListeners.
     */
    private void updateRegisterButton() {
        // Disabling first means every early return below leaves the button disabled; only passing
        // all checks reaches the final enable.
        registerButton.setEnabled(false);
        String username = usernameInput.getEditableText().toString();
        String password = passwordInput.getEditableText().toString();
        String verifyCode = verifyCodeInput.getEditableText().toString();

        if (TextUtils.isEmpty(username)) {
            return;
        }

        // Passwords shorter than six characters keep the button disabled. For example, "12345" (5
        // characters) fails, while "123456" passes.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            return;
        }

        // A verification code is required only while its row is visible. With the row hidden, an
        // empty code does not block the button.
        if (verifyCodeLayout.getVisibility() == View.VISIBLE
                && TextUtils.isEmpty(verifyCode)) {
            return;
        }

        registerButton.setEnabled(true);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden row takes no space. updateRegisterButton reads
     * this visibility to decide whether a code is required.
     */
    private void setVerifyCodeVisible(boolean visible) {
        if (visible) {
        	 verifyCodeLayout.setVisibility(View.VISIBLE);
        } else {
        	 verifyCodeLayout.setVisibility(View.GONE);
        }
    }

    private void setCaptchaLoading(boolean loading) {
        if (loading) {
            // Uses INVISIBLE so the image and spinner keep their space and the layout does not
            // shift. The cast requires the spinner's background to be an AnimationDrawable.
            captchaView.setVisibility(View.INVISIBLE);
            captchaLoadingView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) captchaLoadingView.getBackground()).start();
        } else {
            captchaView.setVisibility(View.VISIBLE);
            captchaLoadingView.setVisibility(View.INVISIBLE);
            ((AnimationDrawable) captchaLoadingView.getBackground()).stop();
        }
    }

    /**
     * Returning false leaves every touch unconsumed, so the input fields and register button
     * handle it normally.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Re-inflates and rebinds only if no root exists; otherwise it returns the tree built in the
     * constructor.
     */
    public View getView() {
        if (rootView == null) {
            initViews();
        }

        return rootView;
    }


    /**
     * Only the first call changes state, by clearing statPending; the event argument is not read.
     */
    protected void onStatEvent(StatEvent event) {
        if (statPending) {
            statPending = false;
        }
    }
}
