/*
 * Builds a form with account, password and captcha fields and wires its listeners. A register tap
 * first passes a PassportInitAction, then sends the normalized username and the password to
 * AccountActions.loginWithPassword and reports the outcome through a RegisterResultCallback. Each
 * input shows its clear icon only while it is focused and non-empty, and the captcha image is
 * loaded through the SapiAccountManager account service. The controller supplies the context, the
 * activity and the loading dialog, and the agreement URL is cached after its first fetch.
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
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.account.util.AccountForbiddenProcessor;
import com.baidu.platformsdk.account.util.ForbiddenCallback;
import com.baidu.platformsdk.action.PassportInitAction;
import com.baidu.platformsdk.action.AccountActions;

/**
 * Set as the touch listener on the three inputs and the register button; onTouch returns false, so
 * it never consumes an event.
 */
public class VisitorRegisterView implements View.OnTouchListener {

    /**
     * Fallback opened when fetching the agreement URL fails or returns an empty value.
     */
    private static final String AGREEMENT_URL = "http://wappass.baidu.com/passport/agreement";

    private ViewController controller;

    private Context context;
    private boolean backEnabled;

    /**
     * May be null; register checks it before each call.
     */
    private RegisterResultCallback resultCallback;

    private View rootView;
    private TextView backText;
    private ImageView closeIcon;

    private EditText accountInput;
    private ImageView accountClearIcon;

    private EditText passwordInput;
    private ImageView passwordClearIcon;
    private ImageView passwordToggleIcon;
    /**
     * Tracks the toggle state. While it is true, the first tap on the toggle switches the field to
     * a hidden password type.
     */
    private boolean passwordShown = true;

    // verify code
    private LinearLayout verifyCodeLayout;
    private EditText verifyCodeInput;
    private ImageView verifyCodeClearIcon;
    private ImageView captchaImage;
    private ImageView captchaLoadingIcon;
    private ImageView captchaRefreshIcon;

    private Button registerButton;
    private TextView agreementText;
    /**
     * Empty until the first agreement tap; after that it holds the fetched URL or the fallback, so
     * later taps open it without fetching again.
     */
    private String agreementUrl;

    private boolean statPending = true;

    /**
     * Views are built here, so controller.getContext() must already return a usable context.
     */
    public VisitorRegisterView(ViewController controller, boolean backEnabled,
                               RegisterResultCallback resultCallback) {
        this.controller = controller;
        this.backEnabled = backEnabled;
        this.resultCallback = resultCallback;
        initViews();
    }

    /**
     * Inflates the layout and looks up each view by resource name. It also sets the context field
     * that register uses for its toasts.
     */
    private void initViews() {
        context = controller.getContext();
        rootView = LayoutInflater.from(context).inflate(ResourceHelper.getLayout(
                context, "bdp_view_controller_account_visitor_bind_dk_regname"), null);

        backText = (TextView) rootView.findViewById(ResourceHelper.getId(context, "txtBack"));

        closeIcon = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgClose"));

        accountInput = (EditText) rootView.findViewById(ResourceHelper.getId(context, "edtAccount"));
        accountClearIcon = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgAccountDel"));

        passwordInput = (EditText) rootView.findViewById(ResourceHelper.getId(context, "edtPass"));
        passwordClearIcon = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgPassDel"));
        passwordToggleIcon = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgPasswordShow"));

        verifyCodeLayout = (LinearLayout) rootView.findViewById(ResourceHelper.getId(context, "linVerifycode"));

        verifyCodeInput = (EditText) rootView.findViewById(ResourceHelper.getId(context, "edtVerifycode"));
        verifyCodeClearIcon = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgVerifycodeDel"));

        captchaImage = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgVerifycode"));
        captchaLoadingIcon = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgVerifycodeLoading"));
        captchaRefreshIcon = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgChangeVerifycode"));

        registerButton = (Button) rootView.findViewById(ResourceHelper.getId(context, "btnRegister"));

        agreementText = (TextView) rootView.findViewById(ResourceHelper.getId(context, "txtAgreement"));
        // Must come after the lookups, because every listener binding dereferences one of the
        // found views.
        bindListeners();
    }

    private void bindListeners() {

        // Records a tag and finishes the whole activity through the controller.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(controller.getActivity(), Tag.create(82));
                controller.finishActivityFromController();
            }
        });

        // The account, password and captcha inputs share one pattern: after each edit the clear
        // icon shows only if the field is focused and non-empty, and then updateRegisterButton
        // runs.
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
                // The focus check keeps the icon hidden when text changes on an unfocused field. A
                // clear sets the length to 0, which also hides it.
                if (accountInput.isFocused() && s.length() > 0) {
                    accountClearIcon.setVisibility(View.VISIBLE);
                } else {
                    accountClearIcon.setVisibility(View.GONE);
                }
                updateRegisterButton();
            }
        });
        // Shows the icon again when focus returns to a non-empty field, and always hides it on
        // focus loss.
        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (accountInput.getText().length() > 0) {
                        accountClearIcon.setVisibility(View.VISIBLE);
                    } else {
                        accountClearIcon.setVisibility(View.GONE);
                    }
                } else {
                    accountClearIcon.setVisibility(View.GONE);
                }
            }
        });

        accountClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides the icon because the
                // length is now 0.
                accountInput.setText("");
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
                    passwordClearIcon.setVisibility(View.VISIBLE);
                } else {
                    passwordClearIcon.setVisibility(View.GONE);
                }
                updateRegisterButton();
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (passwordInput.getText().length() > 0) {
                        passwordClearIcon.setVisibility(View.VISIBLE);
                    } else {
                        passwordClearIcon.setVisibility(View.GONE);
                    }
                } else {
                    passwordClearIcon.setVisibility(View.GONE);
                }
            }
        });
        // Every editor action, whatever its actionId, only hides the soft keyboard; returning true
        // marks the action as handled.
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                controller.getViewControllerManager().hideSoftInput();
                return true;
            }
        });

        passwordClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordInput.setText("");
            }
        });
        // Each tap flips between the password and visible-password input types and swaps the
        // toggle icon to match.
        passwordToggleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(controller.getActivity(), Tag.create(101));
                if (passwordShown) {
                    // hide
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordShown = false;
                    passwordToggleIcon.setImageResource(ResourceHelper.getDrawable(
                            controller.getContext(), "bdp_account_icon_pwd_hidden"));

                } else {
                    // show
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordShown = true;
                    passwordToggleIcon.setImageResource(ResourceHelper.getDrawable(
                            controller.getContext(), "bdp_account_icon_pwd_shown"));
                }
                // Sets the typeface again after each type change, so both states render in the
                // same font.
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
                    verifyCodeClearIcon.setVisibility(View.VISIBLE);
                } else {
                    verifyCodeClearIcon.setVisibility(View.GONE);
                }
                updateRegisterButton();
            }
        });

        verifyCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (verifyCodeInput.getText().length() > 0) {
                        verifyCodeClearIcon.setVisibility(View.VISIBLE);
                    } else {
                        verifyCodeClearIcon.setVisibility(View.GONE);
                    }
                } else {
                    verifyCodeClearIcon.setVisibility(View.GONE);
                }
            }
        });

        verifyCodeClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCodeInput.setText("");
            }
        });

        captchaRefreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(controller.getContext(), Tag.create(97));
                refreshCaptcha();
            }
        });

        registerButton.setOnTouchListener(this);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows loading, then runs a PassportInitAction. If the precondition fails, it
                // toasts the message and hides loading; otherwise execute calls submitRegister and
                // hides loading after it returns.
                TagRecorder.onTag(controller.getContext(), Tag.create(87));
                PassportInitAction loginErrorHandler = new PassportInitAction(controller.getContext()) {
                    @Override
                    protected void onPreActionFail(Context context, int errCode, String errMsg) {
                        ToastUtils.show(context, errMsg);
                        controller.loadStatusHide();
                    }

                    @Override
                    protected void execute(Context context) {
                        submitRegister();
                        controller.loadStatusHide();
                    }
                };
                controller.loadStatusShow(null);
                AccountActions.runAction(controller.getContext(), loginErrorHandler);
            }
        });

        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(controller.getContext(), Tag.create(68));
                // Uses the cached URL if there is one. Otherwise it fetches it; an error or empty
                // data falls back to AGREEMENT_URL. Either result is cached and opened, so a
                // failed fetch is not retried on the next tap.
                if (!TextUtils.isEmpty(agreementUrl)) {
                    WebActivity.show(controller.getContext(), null, agreementUrl);
                } else {
                    AccountActions.fetchAgreementUrl(controller.getContext(), new ICallback<String>() {
                        @Override
                        public void onCallback(int errCode, String errMsg, String data) {
                            if (errCode == 0 && !TextUtils.isEmpty(data)) {
                                agreementUrl = data;
                            } else {
                                agreementUrl = AGREEMENT_URL;
                            }
                            WebActivity.show(controller.getContext(), null, agreementUrl);
                        }
                    });
                }
            }
        });
        // Sets the button state once before any text has been typed.
        updateRegisterButton();
    }

    /**
     * Records the click event, normalizes the username with AccountUtils.normalize and keeps the
     * password as typed, then hands both to register.
     */
    private void submitRegister() {
        ActionRecorder.getInstance(controller.getActivity()).recordEvent("guest_up_bridetra_click");

        String username = AccountUtils.normalize(accountInput.getEditableText().toString());
        String password = passwordInput.getEditableText().toString();
        String verifycode = verifyCodeInput.getEditableText().toString();
        register(username, password);
    }


    /**
     * Does nothing when the account service has no captcha key, so the old image stays. Otherwise
     * onStart shows the loading animation and clears the captcha input, and onFinish restores the
     * image view on success and on failure.
     */
    private void refreshCaptcha() {
        String captchaKey = SapiAccountManager.getInstance().getAccountService().getCaptchaKey();
        if (!TextUtils.isEmpty(captchaKey)) {
            SapiAccountManager.getInstance().getAccountService().getCaptcha(new SapiCallback<GetCaptchaResult>() {

                public void onCaptchaSuccess(GetCaptchaResult result) {
                    LogUtils.debug("BaiduPlatformSDK", "pass getCaptcha success");
                    // decodeByteArray returns null for bytes it cannot decode, and setting that
                    // null bitmap leaves the image view empty.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(result.captchaImage, 0, result.captchaImage.length);
                    captchaImage.setImageBitmap(bitmap);
                }

                public void onCaptchaFail(GetCaptchaResult result) {
                    LogUtils.debug("BaiduPlatformSDK", "pass getCaptcha fail");
                }


                @Override
                public void onStart() {
                    setCaptchaLoading(true);
                    verifyCodeInput.setText("");
                }

                @Override
                public void onFinish() {
                    setCaptchaLoading(false);
                }

                @Override
                public void onFailure(SapiResult sapiResult) {
                    onCaptchaFail((GetCaptchaResult) sapiResult);
                }

                @Override
                public void onSuccess(SapiResult sapiResult) {
                    onCaptchaSuccess((GetCaptchaResult) sapiResult);
                }

            });
        }
    }


    /**
     * Enables the button whatever the fields hold; empty usernames and passwords are caught later,
     * in register.
     */
    private void updateRegisterButton() {
        registerButton.setEnabled(true);
    }

    /**
     * GONE also removes the layout's space, unlike INVISIBLE.
     */
    private void setVerifyCodeVisible(boolean visible) {
        if (visible) {
            verifyCodeLayout.setVisibility(View.VISIBLE);
        } else {
            verifyCodeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the captcha image and the spinner with INVISIBLE, so the row keeps its size. The casts
     * require the loading icon's background to be an AnimationDrawable, or they throw
     * ClassCastException.
     */
    private void setCaptchaLoading(boolean loading) {
        if (loading) {
            captchaImage.setVisibility(View.INVISIBLE);
            captchaLoadingIcon.setVisibility(View.VISIBLE);
            ((AnimationDrawable) captchaLoadingIcon.getBackground()).start();

        } else {
            captchaImage.setVisibility(View.VISIBLE);
            captchaLoadingIcon.setVisibility(View.INVISIBLE);
            ((AnimationDrawable) captchaLoadingIcon.getBackground()).stop();
        }
    }

    // Only clears the pending flag; the event itself is not reported.
    protected void onStatEvent(StatEvent event) {
        if (statPending) {
            statPending = false;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Checks the username before the password and toasts only the first empty one. The login
     * callback hides loading before branching. errCode 0 records a success event and forwards the
     * result. errCode 95 goes to AccountForbiddenProcessor with an empty callback, and
     * resultCallback is not called. Any other code is forwarded as it is. For example, errCode 95
     * leaves the caller without any result.
     */
    public void register(String username, String password){
        if ( TextUtils.isEmpty(username)) {
            ToastUtils.show(context, ResourceHelper.getString(context, "bdp_error_empty_username"));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(context, ResourceHelper.getString(context, "bdp_error_empty_password"));
            return;
        }

        controller.loadStatusShow(ResourceHelper.getString(
                controller.getContext(), "bdp_dialog_loading_login"));

        AccountActions.loginWithPassword(controller.getContext(), username, password, new ICallback<Object>() {
            @Override
            public void onCallback(int errCode, String errMsg, Object responseData) {
                controller.loadStatusHide();

                if (errCode == 0) {
                    ActionRecorder.getInstance(controller.getActivity()).recordEvent("guest_up_bridetra_success");
                    if (resultCallback != null) {
                        resultCallback.onResult(errCode, errMsg, responseData);
                    }

                } else if (errCode == 95) {
                        AccountForbiddenProcessor.process(controller.getActivity(), errMsg, new ForbiddenCallback() {
                            @Override
                            public void onCallback() {
                            }
                        });

                } else {
                    if (resultCallback != null) {
                        resultCallback.onResult(errCode, errMsg, responseData);
                    }
                }

            }
        });
    }

    /**
     * Rebuilds the views only if rootView is null. The constructor already runs initViews, so
     * normally the existing view is returned.
     */
    public View getView() {
        if (rootView == null) {
            initViews();
        }
        return rootView;
    }
}
