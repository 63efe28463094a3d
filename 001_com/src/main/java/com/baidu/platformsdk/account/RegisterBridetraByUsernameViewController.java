/*
 * Builds a username-and-password registration screen and wires it into a host ViewController,
 * which supplies the context, activity, loading indicator and result reporting. The constructor
 * inflates the layout and binds every listener at once. Text watchers on the three inputs re-run
 * checkInput, so the register button's enabled state follows the fields. A register click checks
 * the fields, records statistics, shows loading and runs a PassportInitAction whose execute step
 * calls quickUserReg. quickUserReg sends the encoded username, the password and the code to
 * AccountActions.registerByUsername and handles the result. The agreement link caches the address
 * it resolves in agreementUrl.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.WebActivity;
import com.baidu.platformsdk.account.util.AccountForbiddenProcessor;
import com.baidu.platformsdk.account.util.ForbiddenCallback;
import com.baidu.platformsdk.action.PassportInitAction;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.analytics.BiRecorder;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.analytics.TagCodes;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.utils.AccountUtils;
import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.utils.ToastUtils;

import java.util.Hashtable;

/**
 * A view helper, not a ViewController itself: the host calls getView and places the returned view,
 * while all navigation and loading go through vc. It is registered as the touch listener of the
 * inputs and the register button.
 */
public class RegisterBridetraByUsernameViewController implements OnTouchListener {

    /**
     * Fallback agreement address, used when fetching the address fails or returns empty data.
     */
    private static final String URL_BAIDU_AGREEMENT = "http://passport.example/passport/agreement";

    /**
     * Host controller; every context, activity, loading, soft-input and finish call in this class
     * goes through it.
     */
    private ViewController vc;
    /**
     * Root of the inflated layout, set by initView; getView re-inflates only if it is null.
     */
    private View v;

    private TextView txtBack;
    private ImageView imgClose;
    private EditText edtAccount;
    private ImageView imgAccountDel;
    private EditText edtPass;
    private ImageView imgPassDel;
    private ImageView imgPasswordShow;
    /**
     * Tracks which input type the toggle applied last; because it starts true, the first tap
     * switches the password field to masked input.
     */
    private boolean isPasswordShow = true;

    private LinearLayout linVerifycode;
    private EditText edtVerifycode;
    private ImageView imgVerifycodeDel;

    private ImageView imgVerifycode;
    private ImageView imgVerifycodeLoading;
    private ImageView imgChangeVerifycode;

    private Button btnRegister;

    private TextView txtAgreement;

    /**
     * Null until the first agreement click resolves an address; once set, later clicks open it
     * directly without fetching.
     */
    private String agreementUrl;

    private boolean isBaiduChannel;

    private boolean opStatRequired = true;

    public RegisterBridetraByUsernameViewController(ViewController vc, boolean isBaiduChannel) {
        this.vc = vc;
        this.isBaiduChannel = isBaiduChannel;

        // Inflation happens during construction, so vc must already return a usable context when
        // this object is created.
        initView();
    }

    private void initView() {
        Context context = vc.getContext();
        // Inflated with a null parent, so the root's layout params from the XML are not applied
        // here; the host decides how the view is attached.
        v = LayoutInflater.from(context).inflate(
                ResourceHelper.getLayoutId(context, "bdp_view_controller_account_register_bridetra_username"), null);

        txtBack = (TextView) v.findViewById(ResourceHelper.getViewId(context, "txtBack"));
        imgClose = (ImageView) v.findViewById(ResourceHelper.getViewId(context, "imgClose"));
        edtAccount = (EditText) v.findViewById(ResourceHelper.getViewId(context, "edtAccount"));
        imgAccountDel = (ImageView) v.findViewById(ResourceHelper.getViewId(context, "imgAccountDel"));
        edtPass = (EditText) v.findViewById(ResourceHelper.getViewId(context, "edtPass"));
        imgPassDel = (ImageView) v.findViewById(ResourceHelper.getViewId(context, "imgPassDel"));
        imgPasswordShow = (ImageView) v.findViewById(ResourceHelper.getViewId(context, "imgPasswordShow"));

        linVerifycode = (LinearLayout) v.findViewById(ResourceHelper.getViewId(context, "linVerifycode"));
        edtVerifycode = (EditText) v.findViewById(ResourceHelper.getViewId(context, "edtVerifycode"));
        imgVerifycodeDel = (ImageView) v.findViewById(ResourceHelper.getViewId(context, "imgVerifycodeDel"));

        imgVerifycode = (ImageView) v.findViewById(ResourceHelper.getViewId(context, "imgVerifycode"));
        imgVerifycodeLoading = (ImageView) v.findViewById(ResourceHelper.getViewId(context, "imgVerifycodeLoading"));
        imgChangeVerifycode = (ImageView) v.findViewById(ResourceHelper.getViewId(context, "imgChangeVerifycode"));

        btnRegister = (Button) v.findViewById(ResourceHelper.getViewId(context, "btnRegister"));

        txtAgreement = (TextView) v.findViewById(ResourceHelper.getViewId(context, "txtAgreement"));

        // initContent dereferences each view looked up above, so every one of these ids must exist
        // in the layout or a NullPointerException follows.
        initContent();
    }

    private void initContent() {
        imgClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TagRecorder.onTag(vc.getActivity(), TagCodes.getCode(82));
                vc.finishActivityFromController();
            }
        });

        edtAccount.setOnTouchListener(this);
        edtAccount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon shows only while the field is focused and non-empty. Tapping the
                // icon calls setText(""), which runs this watcher again, hides the icon and
                // re-checks the button.
                if (edtAccount.isFocused() && s.length() > 0) {
                    imgAccountDel.setVisibility(View.VISIBLE);
                } else {
                    imgAccountDel.setVisibility(View.GONE);
                }

                checkInput();
            }
        });
        // Pairs with the watcher: moving focus away hides the delete icon even when the field
        // still has text, and coming back shows it again.
        edtAccount.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && edtAccount.getText().length() > 0) {
                    imgAccountDel.setVisibility(View.VISIBLE);
                } else {
                    imgAccountDel.setVisibility(View.GONE);
                }
            }
        });
        imgAccountDel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                edtAccount.setText("");
            }
        });

        edtPass.setOnTouchListener(this);
        edtPass.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edtPass.isFocused() && s.length() > 0) {
                    imgPassDel.setVisibility(View.VISIBLE);
                } else {
                    imgPassDel.setVisibility(View.GONE);
                }

                checkInput();
            }
        });
        edtPass.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && edtPass.getText().length() > 0) {
                    imgPassDel.setVisibility(View.VISIBLE);
                } else {
                    imgPassDel.setVisibility(View.GONE);
                }
            }
        });
        // Any IME action, for example Done or Next, only hides the keyboard; returning true
        // consumes the action, so focus does not move on by default.
        edtPass.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 隐藏软键盘
                vc.getViewControllerManager().hideSoftInput();

                return true;
            }
        });
        imgPassDel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                edtPass.setText("");
            }
        });
        imgPasswordShow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TagRecorder.onTag(vc.getActivity(), TagCodes.getCode(101));
                // 显示、隐藏密码相关
                if (isPasswordShow) {
                    // Switching to a password variation masks the characters; the icon is then set
                    // to the hidden state so it matches the field.
                    edtPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    isPasswordShow = false;
                    imgPasswordShow.setImageResource(ResourceHelper.getDrawableId(vc.getContext(),
                            "bdp_account_icon_pwd_hidden"));
                } else {
                    edtPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    isPasswordShow = true;
                    imgPasswordShow.setImageResource(ResourceHelper.getDrawableId(vc.getContext(),
                            "bdp_account_icon_pwd_shown"));
                }
                // Changing the input type can switch a password field to a monospace typeface, so
                // the font is reset after either branch to keep both states looking the same.
                edtPass.setTypeface(Typeface.SANS_SERIF);
            }
        });

        edtVerifycode.setOnTouchListener(this);
        edtVerifycode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edtVerifycode.isFocused() && s.length() > 0) {
                    imgVerifycodeDel.setVisibility(View.VISIBLE);
                } else {
                    imgVerifycodeDel.setVisibility(View.GONE);
                }

                checkInput();
            }
        });
        edtVerifycode.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && edtVerifycode.getText().length() > 0) {
                    imgVerifycodeDel.setVisibility(View.VISIBLE);
                } else {
                    imgVerifycodeDel.setVisibility(View.GONE);
                }
            }
        });
        imgVerifycodeDel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                edtVerifycode.setText("");
            }
        });

        // Tapping this icon only records a tag; the code image is not reloaded here.
        imgChangeVerifycode.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TagRecorder.onTag(vc.getContext(), TagCodes.getCode(97));
            }
        });

        btnRegister.setOnTouchListener(this);

        btnRegister.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only emptiness is checked on click; the six-character password rule is enforced
                // earlier by checkInput, which keeps the button disabled until it holds.
                String account = edtAccount.getEditableText().toString();
                String password = edtPass.getEditableText().toString();

                if (TextUtils.isEmpty(account)) {
                    ToastUtils.show(vc.getContext(),
                            ResourceHelper.getStringId(vc.getContext(), "bdp_error_empty_username"));
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    ToastUtils.show(vc.getContext(),
                            ResourceHelper.getStringId(vc.getContext(), "bdp_error_empty_password"));
                    return;
                }

                // 统计
                Hashtable<String, String> params = new Hashtable<String, String>();
                params.put("actionname", "register_bridetra_click");
                BiRecorder.record("sdkvdetail", params);

                ActionRecorder.getInstance(vc.getActivity()).record("register_bridetra_click");

                // On a pre-action failure the message is toasted and loading hidden. On success
                // execute calls quickUserReg, which shows loading with its own message, and then
                // hides the loading once quickUserReg returns.
                PassportInitAction action = new PassportInitAction(vc.getContext()) {

                    @Override
                    protected void onPreActionFail(Context context, int resultCode, String resultDesc) {
                        ToastUtils.show(context, resultDesc);
                        vc.loadStatusHide();
                    }

                    @Override
                    protected void execute(Context context) {
                        quickUserReg();
                        vc.loadStatusHide();
                    }
                };

                // Loading is shown before the action runs, and both paths of the action above hide
                // it again.
                vc.loadStatusShow(null);
                AccountActions.execute(vc.getContext(), action);
            }
        });

        txtAgreement.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TagRecorder.onTag(vc.getContext(), TagCodes.getCode(68));
                // 获取用户协议地址
                if (!TextUtils.isEmpty(agreementUrl)) {
                    WebActivity.show(vc.getContext(), null, agreementUrl);
                } else {
                    AccountActions.fetchAgreementUrl(vc.getContext(), new ICallback<String>() {
                        public void onCallback(int resultCode, String resultDesc, String data) {
                            // A non-zero code or empty data falls back to the constant. Either way
                            // the result is cached, so after a fallback no further fetch is tried,
                            // and the page opens in both cases.
                            if (resultCode == 0 && !TextUtils.isEmpty(data)) {
                                agreementUrl = data;
                            } else {
                                agreementUrl = URL_BAIDU_AGREEMENT;
                            }

                            WebActivity.show(vc.getContext(), null, agreementUrl);
                        }
                    });
                }
            }
        });

        // Runs once after wiring so the button starts disabled while the fields are empty.
        checkInput();
    }

    /**
     * Reads the fields at call time. Only the username passes through AccountUtils.encodeUsername;
     * the password and code are sent as typed, and the code may be empty when its row is hidden.
     */
    private void quickUserReg() {
        String account = edtAccount.getEditableText().toString();
        account = AccountUtils.encodeUsername(account);
        String password = edtPass.getEditableText().toString();
        String verifyCode = edtVerifycode.getEditableText().toString();

        vc.loadStatusShow(ResourceHelper.getStringId(vc.getContext(), "bdp_dialog_loading_login"));
        AccountActions.registerByUsername(vc.getContext(), account, password, verifyCode, new ICallback<Object>() {

            @Override
            public void onCallback(int resultCode, String resultDesc, Object data) {
                vc.loadStatusHide();

                // Code 0 records the bridetra-success, register-success and login-success events
                // with both recorders, then hands result 0 and the login message to the host
                // through setFinishActivityCallbackResult.
                if (resultCode == 0) {
                    // 统计
                    Hashtable<String, String> params1 = new Hashtable<String, String>();
                    params1.put("actionname", "register_bridetra_success");
                    BiRecorder.record("sdkvdetail", params1);

                    Hashtable<String, String> params2 = new Hashtable<String, String>();
                    params2.put("actionname", "register_success");
                    BiRecorder.record("sdkvdetail", params2);

                    ActionRecorder.getInstance(vc.getActivity()).record("register_bridetra_success");
                    // 消息导向型统计
                    ActionRecorder.getInstance(vc.getActivity()).record("register_success");

                    //统计登录成功的行为
                    Hashtable<String, String> callbackParams = new Hashtable<String, String>();
                    callbackParams.put("actionname", "login_success");
                    BiRecorder.record("sdkvdetail", callbackParams);

                    ActionRecorder.getInstance(vc.getActivity()).record("login_success");

                    vc.setFinishActivityCallbackResult(0, vc.getContext().getString(
                            ResourceHelper.getStringId(vc.getContext(), "bdp_passport_login")), null);
                } else if (resultCode == 95) {
                    AccountForbiddenProcessor.handle(vc.getActivity(), resultDesc, new ForbiddenCallback() {
                        public void onCallback() {

                        }
                    });
                } else {
                    ToastUtils.show(vc.getContext(), resultDesc);
                }
            }
        });
    }

    /**
     * The constructor has already run initView, so this normally returns the same view each time;
     * it inflates a new one only if v is null.
     */
    public View getView() {
        if (v == null) {
            initView();
        }

        return v;
    }

    /**
     * Returning false leaves the event unconsumed, so the registered inputs and button keep their
     * normal focus, typing and click handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return false;
    }

    /**
     * Turns the register button on once the account is non-empty, the password has at least 6
     * characters, and the code is filled in whenever its row is visible. For example, "abcde"
     * leaves the button disabled and "abcdef" enables it. The early returns leave the button
     * disabled.
     */
    private void checkInput() {
        btnRegister.setEnabled(false);
        String account = edtAccount.getEditableText().toString();
        String password = edtPass.getEditableText().toString();
        String verifycode = edtVerifycode.getEditableText().toString();

        if (TextUtils.isEmpty(account)) {
            return;
        }

        if (TextUtils.isEmpty(password) || password.length() < 6) {
            return;
        }

        if (linVerifycode.getVisibility() == View.VISIBLE && TextUtils.isEmpty(verifycode)) {
            return;
        }

        btnRegister.setEnabled(true);
    }

    /**
     * GONE removes the row from the layout, and checkInput then stops requiring a code; the button
     * state is refreshed on the next text change.
     */
    private void setVerifyCodeVisibility(boolean isVisible) {
        if (isVisible) {
            linVerifycode.setVisibility(View.VISIBLE);
        } else {
            linVerifycode.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE keeps both images' space, so swapping the code image and the spinner does not
     * shift the row. The spinner's background must be an AnimationDrawable, or the cast throws.
     */
    private void setVerifyCodeLoading(boolean isLoading) {
        if (isLoading) {
            imgVerifycode.setVisibility(View.INVISIBLE);
            imgVerifycodeLoading.setVisibility(View.VISIBLE);

            AnimationDrawable drawable = (AnimationDrawable) imgVerifycodeLoading.getBackground();
            drawable.start();
        } else {
            imgVerifycode.setVisibility(View.VISIBLE);
            imgVerifycodeLoading.setVisibility(View.INVISIBLE);

            AnimationDrawable drawable = (AnimationDrawable) imgVerifycodeLoading.getBackground();
            drawable.stop();
        }
    }
}
