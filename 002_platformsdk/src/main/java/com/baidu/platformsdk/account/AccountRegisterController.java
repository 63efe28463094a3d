/*
 * Drives an account registration screen with name, password and an optional verification-code row.
 * onCreateView inflates the layout and looks up each widget by its resource name, and onInitView
 * then attaches listeners to those widgets, so the two must run in that order. Each input's text
 * watcher and focus listener toggle its clear icon and re-run updateRegisterButton, which enables
 * the register button once all of its checks pass. The register click checks the inputs, shows a
 * loading status and hands a PassportInitAction to AccountActions.runPassportAction, whose two
 * hooks both hide that status again. The agreement address and the captcha image are fetched only
 * on demand, and the address is kept in cachedAgreementUrl after the first lookup.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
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
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.GetCaptchaResult;
import com.baidu.sapi2.utils.StatEvent;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.action.PassportInitAction;
import com.baidu.platformsdk.action.AccountActions;

/**
 * 百度账号注册
 */
public class AccountRegisterController extends ViewController implements View.OnTouchListener {

    /**
     * Fallback agreement address, stored in cachedAgreementUrl when the remote lookup in the
     * agreement click handler answers with a non-zero code or an empty url.
     */
    private static final String agreementUrl = "http://wappass.baidu.com/passport/agreement";

    // 页面相关参数
    private TextView backText;
    private ImageView closeImage;
    private EditText accountInput;
    private ImageView accountClearImage;
    private EditText passwordInput;
    private ImageView passwordClearImage;
    private ImageView passwordToggleImage;
    /**
     * Row holding the verification-code input and image; its visibility decides whether the
     * register click and updateRegisterButton require a code, and setVerifyCodeVisible is the
     * method here that changes it.
     */
    private LinearLayout verifyCodeLayout;
    private EditText verifyCodeInput;
    private ImageView verifyCodeClearImage;
    private ImageView verifyCodeImage;
    private ImageView verifyCodeLoadingImage;
    private ImageView changeVerifyCodeImage;
    private Button registerButton;
    private TextView agreementText;

    // 密码是否显示
    private boolean passwordMasked = true;

    // 是否上报过统计信息
    private boolean statReported = true;

    // 缓存协议url
    private String cachedAgreementUrl;

    /**
     * Only hands the manager to ViewController; every widget field stays null until onCreateView
     * has run.
     */
    public AccountRegisterController(ViewControllerManager viewControllerManager) {
        super(viewControllerManager);
    }

    /**
     * Inflates the layout with no parent and resolves each widget through ResourceHelper by its
     * string name, storing them in fields that onInitView and the helper methods read later; a
     * name absent from the layout leaves its field null, and onInitView then throws when it
     * attaches a listener to it.
     */
    @Override
    protected View onCreateView(Activity activity) {

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(ResourceHelper.getLayoutId(activity,
                "bdp_view_controller_account_register_baidu"), null);
        backText = (TextView) view.findViewById(ResourceHelper.getViewId(activity, "txtBack"));
        closeImage = (ImageView)view.findViewById(ResourceHelper.getViewId(activity, "imgClose"));
        accountInput = (EditText) view.findViewById(ResourceHelper.getViewId(activity, "edtAccount"));
        accountClearImage = (ImageView) view.findViewById(ResourceHelper.getViewId(activity, "imgAccountDel"));
        passwordInput = (EditText) view.findViewById(ResourceHelper.getViewId(activity, "edtPass"));
        passwordClearImage = (ImageView) view.findViewById(ResourceHelper.getViewId(activity, "imgPassDel"));
        passwordToggleImage = (ImageView) view.findViewById(ResourceHelper.getViewId(getContext(), "imgPasswordShow"));
        verifyCodeLayout = (LinearLayout) view.findViewById(ResourceHelper.getViewId(activity, "linVerifycode"));
        verifyCodeInput = (EditText) view.findViewById(ResourceHelper.getViewId(activity, "edtVerifycode"));
        verifyCodeClearImage = (ImageView) view.findViewById(ResourceHelper.getViewId(activity, "imgVerifycodeDel"));
        verifyCodeImage = (ImageView) view.findViewById(ResourceHelper.getViewId(activity, "imgVerifycode"));
        verifyCodeLoadingImage = (ImageView) view.findViewById(ResourceHelper.getViewId(activity,"imgVerifycodeLoading"));
        changeVerifyCodeImage = (ImageView) view.findViewById(ResourceHelper.getViewId(activity, "imgChangeVerifycode"));
        registerButton = (Button) view.findViewById(ResourceHelper.getViewId(activity, "btnRegister"));
        agreementText = (TextView) view.findViewById(ResourceHelper.getViewId(activity, "txtAgreement"));
        return view;
    }

    /**
     * Attaches every listener to the widgets found in onCreateView, then calls
     * updateRegisterButton once so the button matches whatever text the fields hold before the
     * user types.
     */
    @Override
    protected void onInitView(Activity activity, View contentView) {

        // 绑定返回事件
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TagRecorder.onTag(getContext(), Tag.create(81));
                // When showPrevious(null) reports false, the whole activity is finished instead,
                // so Back still leaves this screen.
                if (!showPrevious(null)) {
                    finishActivityFromController();
                }
            }
        });

        // 绑定关闭界面事件
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Close skips the back stack and finishes the hosting activity directly, after
                // recording tag 82.
                TagRecorder.onTag(getContext(), Tag.create(82));
                finishActivityFromController();
            }
        });

        // 绑定账户名事件
        accountInput.setOnTouchListener(this);
        // Ties the clear icon to both focus and content: it is VISIBLE only while the field is
        // focused and non-empty and GONE otherwise. Typing "a" into the focused field gives length
        // 1 and shows it; tapping the icon sets "", gives length 0 and hides it. Every edit also
        // re-checks the register button.
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // 根据文字状态显示隐藏删除按钮
                if (accountInput.isFocused() && s.length() > 0) {
                    accountClearImage.setVisibility(View.VISIBLE);
                } else {
                    accountClearImage.setVisibility(View.GONE);
                }
                updateRegisterButton();
            }
        });
        // Losing or gaining focus does not fire the text watcher, so the same rule is applied
        // here; leaving a filled field hides the icon and returning to it shows the icon again.
        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && accountInput.getText().length() > 0) {
                    accountClearImage.setVisibility(View.VISIBLE);
                } else {
                    accountClearImage.setVisibility(View.GONE);
                }
            }
        });
        // Setting empty text fires the watcher above, which hides this icon and re-runs the
        // register button check.
        accountClearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清空文本框
                accountInput.setText("");
            }
        });

        // 绑定密码事件
        passwordInput.setOnTouchListener(this);
        // Same clear-icon and button rule as the account watcher, applied to the password field
        // and its own icon.
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 根据文字状态显示隐藏删除按钮
                if (passwordInput.isFocused() && s.length() > 0) {
                    passwordClearImage.setVisibility(View.VISIBLE);
                } else {
                    passwordClearImage.setVisibility(View.GONE);
                }
                updateRegisterButton();
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && passwordInput.getText().length() > 0) {
                    passwordClearImage.setVisibility(View.VISIBLE);
                } else {
                    passwordClearImage.setVisibility(View.GONE);
                }
            }
        });
        // Any editor action from the password keyboard only hides the soft input; returning true
        // consumes the action so the default keyboard handling does not run.
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                getViewControllerManager().hideSoftInput();
                return true;
            }
        });
        passwordClearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清除文本框
                passwordInput.setText("");
            }
        });
        // Chooses the input type from passwordMasked, flips the flag and swaps the icon. Starting
        // masked, the first tap sets the visible-password variation and the hidden-state icon, and
        // the second tap sets the password variation and the shown-state icon again.
        passwordToggleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 显示隐藏密码事件

                TagRecorder.onTag(getContext(), Tag.create(101));
                if (passwordMasked) {
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                    passwordMasked = false;

                    // 切换显示图标
                    passwordToggleImage.setImageResource(ResourceHelper.getDrawableId(getContext(),
                            "bdp_account_icon_pwd_hidden"));
                }
                else {
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                    passwordMasked = true;

                    // 切换显示图标
                    passwordToggleImage.setImageResource(ResourceHelper.getDrawableId(getContext(),
                            "bdp_account_icon_pwd_shown"));
                }
                // Setting a password input type can switch an EditText to a monospace face, so the
                // sans-serif face is set again after each toggle to keep the font the same in both
                // states.
                passwordInput.setTypeface(Typeface.SANS_SERIF);
            }

        });

        // 验证码
        verifyCodeInput.setOnTouchListener(this);
        // Same clear-icon and register-button rule, applied to the verification-code field.
        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (verifyCodeInput.isFocused() && s.length() > 0) {
                    verifyCodeClearImage.setVisibility(View.VISIBLE);
                } else {
                    verifyCodeClearImage.setVisibility(View.GONE);
                }
                updateRegisterButton();
            }
        });
        verifyCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && verifyCodeInput.getText().length() > 0) {
                    verifyCodeClearImage.setVisibility(View.VISIBLE);
                } else {
                    verifyCodeClearImage.setVisibility(View.GONE);
                }
            }
        });
        verifyCodeClearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCodeInput.setText("");
            }
        });
        // Records tag 97, then asks for a fresh captcha; loadCaptcha leaves the views untouched
        // when no captcha key is available.
        changeVerifyCodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(getContext(), Tag.create(97));
                loadCaptcha();
            }
        });

        // 注册
        registerButton.setOnTouchListener(this);
        // Reads all three fields and stops at the first empty one with its own toast, checking
        // username, then password, then the code, the last only while the code row is visible.
        // With username "a" and an empty password, only the password toast is shown and no request
        // starts.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String username = accountInput.getEditableText().toString();
                String password = passwordInput.getEditableText().toString();
                String verifyCode = verifyCodeInput.getEditableText().toString();

                if (TextUtils.isEmpty(username)) {
                    ToastUtils.show(getContext(), ResourceHelper.getStringId(getContext(), "bdp_error_empty_username"));
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    ToastUtils.show(getContext(), ResourceHelper.getStringId(getContext(),
                            "bdp_error_empty_password"));
                    return;
                }

                if ((verifyCodeLayout.getVisibility() == View.VISIBLE)
                        && TextUtils.isEmpty(verifyCode)) {
                    ToastUtils.show(getContext(), ResourceHelper.getStringId(getContext(),
                            "bdp_error_empty_verifycode"));
                    return;
                }

                // 统计

                TagRecorder.onTag(getContext(), Tag.create(87));

                // Both hooks clear the loading status shown below: a failure shows the returned
                // description as a toast, while execute calls onRegisterSuccess before hiding the
                // status.
                PassportInitAction callback = new PassportInitAction(getContext()) {
                    @Override
                    protected void onPreActionFail(Context context, int resultCode, String resultDesc) {
                        ToastUtils.show(context, resultDesc);
                        loadStatusHide();
                    }

                    @Override
                    protected void execute(Context context) {
                        onRegisterSuccess();
                        loadStatusHide();
                    }
                };
                // The status is shown before the action starts, so whichever hook runs has a
                // status to hide.
                loadStatusShow(null);
                AccountActions.runPassportAction(getContext(), callback);
            }
        });

        agreementText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TagRecorder.onTag(getContext(), Tag.create(68));
                // A click with no cached address asks AccountActions for it; once an address is
                // stored, later clicks open it directly and skip the request.
                if (!TextUtils.isEmpty(cachedAgreementUrl)) {
                    WebActivity.show(getContext(), null, cachedAgreementUrl);
                } else {
                    AccountActions.getAgreementUrl(getContext(), new ICallback<String>() {

                        @Override
                        public void onCallback(int resultCode, String resultDesc,
                                               String url) {
                            // A zero result code with a non-empty url is cached; any other answer
                            // caches the fallback address instead, and the page is opened with
                            // whichever was stored.
                            if (resultCode == 0 && !TextUtils.isEmpty(url)) {
                                cachedAgreementUrl = url;
                            } else {
                                cachedAgreementUrl = agreementUrl;
                            }
                            WebActivity.show(getContext(), null, cachedAgreementUrl);
                        }

                    });
                }
            }

        });

        updateRegisterButton();
    }

    // -------------------
    // Event handlers
    // -------------------
    protected void onStatEvent(StatEvent event) {
        // The flag starts true and is cleared by the first event; later events find it false and
        // pass through this method without effect.
        if (statReported) {
            statReported = false;

        }
    }

    // -------------------
    // View Controller
    // -------------------

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves each field and button to continue its normal touch, focus and
        // click handling.
        return false;
    }


    /**
     * Called from the passport action's execute hook, before the loading status is hidden.
     */
    private void onRegisterSuccess() {

    }

    // ------------------
    // Internal functions
    // ------------------

    // 加载验证码
    private void loadCaptcha() {
        // Reads the current captcha key from the SAPI account service and requests an image only
        // when that key is non-empty; with an empty key the method returns without touching any
        // view.
        final String captchaKey = SapiAccountManager
                .getInstance()
                .getAccountService()
                .getCaptchaKey();

        if (!TextUtils.isEmpty(captchaKey)) {
            // The callback lifecycle drives the views: onStart shows the spinner and empties the
            // code field so an answer typed for the old image is not sent, onSuccess decodes the
            // captchaImage bytes into the code image, onFailure only logs, and onFinish puts the
            // image back in place of the spinner.
            SapiAccountManager
                    .getInstance()
                    .getAccountService()
                    .getCaptcha(new SapiCallback<GetCaptchaResult>() {
                        public void onSuccess(GetCaptchaResult getCaptchaResult) {
                            LogUtils.log("BaiduPlatformSDK", "pass getCaptcha success");
                            Bitmap bm = BitmapFactory.decodeByteArray(
                                    getCaptchaResult.captchaImage,
                                        0,
                                        getCaptchaResult.captchaImage.length);
                            verifyCodeImage.setImageBitmap(bm);
                        }
                        public void onFailure(GetCaptchaResult getCaptchaResult) {
                            LogUtils.log("BaiduPlatformSDK", "pass getCaptcha fail");
                        }
                        public void onStart() {
                            setCaptchaLoading(true);
                            verifyCodeInput.setText("");
                        }
                        public void onFinish() {
                            setCaptchaLoading(false);
                        }
                    });

        }
    }

    // 根据输入状态启用注册按钮
    private void updateRegisterButton() {

        // 获取操作的对象
        String accountName = accountInput.getEditableText().toString();
        // Each failed check returns without changing the button, and the button is enabled only
        // after every check has passed.
        String password = passwordInput.getEditableText().toString();
        String verifyCode = verifyCodeInput.getEditableText().toString();

        // 验证输入
        if (TextUtils.isEmpty(accountName)) {
            return;
        }

        // The password needs at least six characters: "abc12" has length 5 and returns here, while
        // "abc123" has length 6 and passes on to the next check.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            return;
        }

        // A code is required only while the verification-code row is visible.
        if (verifyCodeLayout.getVisibility() == View.VISIBLE
                && TextUtils.isEmpty(verifyCode)) {
            return;
        }

        // 完成输入后才允许注册
        registerButton.setEnabled(true);
    }

    /**
     * 设置验证码布局的可见性
     *
     * @param visible 是否可见
     */
    private void setVerifyCodeVisible(boolean visible) {

        // GONE rather than INVISIBLE, so the hidden row takes no space; the visibility set here is
        // what the register checks read to decide whether a code is needed.
        if (visible) {
            verifyCodeLayout.setVisibility(View.VISIBLE);
        } else {
            verifyCodeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置验证码图片加载状态
     *
     * @param loading 正在加载
     */
    private void setCaptchaLoading(boolean loading) {

        // Swaps the captcha image and the spinner using INVISIBLE, so the row keeps its size, and
        // starts or stops the spinner's background animation; that background must be an
        // AnimationDrawable or the cast throws ClassCastException.
        if (loading) {
            verifyCodeImage.setVisibility(View.INVISIBLE);
            verifyCodeLoadingImage.setVisibility(View.VISIBLE);
            AnimationDrawable loadingDrawable =
                    (AnimationDrawable) verifyCodeLoadingImage.getBackground();
            loadingDrawable.start();
        } else {
            verifyCodeImage.setVisibility(View.VISIBLE);
            verifyCodeLoadingImage.setVisibility(View.INVISIBLE);
            AnimationDrawable loadingDrawable =
                    (AnimationDrawable) verifyCodeLoadingImage.getBackground();
            loadingDrawable.stop();
        }

    }
}
