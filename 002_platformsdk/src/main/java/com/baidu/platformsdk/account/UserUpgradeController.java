/*
 * Shows a sign-in screen for upgrading an account, with login and register tabs, account, password
 * and optional captcha fields, and reports the resulting passport session to a listener.
 * onCreateView binds the widgets, and onInitView wires their listeners and starts in login mode.
 * Every text change and mode switch re-runs updateSubmitState, which keeps the submit button
 * enabled only when the visible required fields are filled. Pressing submit runs a passport init
 * action and then, in login mode, passwordLogin, whose SAPI callbacks can reveal the captcha, open
 * a proxy activity or ask the user to pick a login type. On success the "bduss" session goes to
 * the registered UpgradeListener; the shared mode field decides which path submit takes.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.LoginActivity;
import com.baidu.platformsdk.SapiLoginProxyActivity;
import com.baidu.platformsdk.analytics.Tag;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.AccountUtils;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.NetworkUtils;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.platformsdk.widget.ConfirmDialog;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.LoginCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.dto.LoginDTO;
import com.baidu.sapi2.result.GetCaptchaResult;
import com.baidu.sapi2.result.LoginResult;
import com.baidu.platformsdk.resource.ResourceUtils;
import com.baidu.platformsdk.action.PassportInitAction;
import com.baidu.platformsdk.action.AccountActions;

/**
 * Acts as the click listener for every tappable widget on the screen, so onClick tells them apart
 * by comparing view identity.
 */
public class UserUpgradeController extends ViewController implements View.OnClickListener {
    private static final int MODE_LOGIN = 0;
    private static final int MODE_REGISTER = 1;

    /**
     * Current tab, either MODE_LOGIN or MODE_REGISTER; written only by switchMode and read by
     * onClick and submit.
     */
    private int mode;
    
    private TextView tabLogin;
    private TextView tabRegister;
    private EditText accountInput;
    private ImageView accountClearButton;
    private EditText passwordInput;
    private ImageView passwordClearButton;
    private ImageView showPasswordButton;
    private LinearLayout verifyCodeLayout;
    private EditText verifyCodeInput;
    private ImageView verifyCodeClearButton;
    private ImageView captchaImage;
    private ImageView captchaLoading;
    private ImageView changeCaptchaButton;
    private Button submitButton;
    private TextView fastUpgradeText;
    private ImageView closeButton;

    /**
     * Starts true, so the first tap on the eye icon switches the field to hidden password input;
     * it must stay in step with the input type last applied to passwordInput.
     */
    private boolean passwordVisible = true;
    /**
     * Request code given to SapiLoginProxyActivity. The result listener in passwordLogin accepts only
     * this code together with RESULT_OK.
     */
    private int loginRequestCode = 1;
    
    /**
     * Receives the session or the fast-upgrade request; it may be null, in which case those events
     * are dropped without error.
     */
    private UpgradeListener upgradeListener;

    public UserUpgradeController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    protected View onCreateView(Activity activity) {
        // Layout and view ids are looked up by resource name at run time, so a renamed resource
        // yields 0 or a null view rather than a compile error. The view is inflated with no
        // parent, so the controller framework attaches it.
        View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "bdp_view_controller_user_upgrade"), null);
        tabLogin = (TextView) view.findViewById(ResourceUtils.getId(activity, "txtTabLogin"));
        tabRegister = (TextView) view.findViewById(ResourceUtils.getId(activity, "txtTabRegister"));
        accountInput = (EditText) view.findViewById(ResourceUtils.getId(activity, "edtAccount"));
        accountClearButton = (ImageView) view.findViewById(ResourceUtils.getId(activity, "imgAccountDel"));
        passwordInput = (EditText) view.findViewById(ResourceUtils.getId(activity, "edtPass"));
        passwordClearButton = (ImageView) view.findViewById(ResourceUtils.getId(activity, "imgPassDel"));
        showPasswordButton = (ImageView) view.findViewById(ResourceUtils.getId(activity, "imgShowPwd"));
        verifyCodeLayout = (LinearLayout) view.findViewById(ResourceUtils.getId(activity, "linVerifycode"));
        verifyCodeInput = (EditText) view.findViewById(ResourceUtils.getId(activity, "edtVerifycode"));
        verifyCodeClearButton = (ImageView) view.findViewById(ResourceUtils.getId(activity, "imgVerifycodeDel"));
        captchaImage = (ImageView) view.findViewById(ResourceUtils.getId(activity, "imgVerifycode"));
        captchaLoading = (ImageView) view.findViewById(ResourceUtils.getId(activity, "imgVerifycodeLoading"));
        changeCaptchaButton = (ImageView) view.findViewById(ResourceUtils.getId(activity, "imgChangeVerifycode"));
        submitButton = (Button) view.findViewById(ResourceUtils.getId(activity, "btnSubmit"));
        fastUpgradeText = (TextView) view.findViewById(ResourceUtils.getId(activity, "txtFastUpgrade"));
        closeButton = (ImageView) view.findViewById(ResourceUtils.getId(activity, "imgClose"));
        // The submit text colour is forced to opaque white here, independent of the enabled state
        // that updateSubmitState later sets.
        submitButton.setTextColor(Color.parseColor("#ffffffff"));
        return view;
    }

    @Override
    protected void onInitView(Activity activity, View controllerView) {
        tabLogin.setOnClickListener(this);
        tabRegister.setOnClickListener(this);

        accountInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon appears only while the field has focus and holds text; INVISIBLE
                // keeps its space, so the field does not shift when it toggles.
                if (accountInput.isFocused() && s.length() > 0) {
                    accountClearButton.setVisibility(View.VISIBLE);
                } else {
                    accountClearButton.setVisibility(View.INVISIBLE);
                }
                // Each text change re-checks whether submit may be enabled.
                updateSubmitState();
            }
        });
        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && accountInput.getText().length() > 0) {
                    accountClearButton.setVisibility(View.VISIBLE);
                } else {
                    accountClearButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        accountClearButton.setOnClickListener(this);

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
                updateSubmitState();
                // Any tag stored on the password field is discarded as soon as its text changes.
                passwordInput.setTag(null);
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && passwordInput.getText().length() > 0) {
                    passwordClearButton.setVisibility(View.VISIBLE);
                } else {
                    passwordClearButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Every editor action, including the keyboard's done key, only hides the soft keyboard and
        // is consumed by returning true, so the keyboard never submits the form.
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                getViewControllerManager().hideSoftInput();
                return true;
            }
        });
        passwordClearButton.setOnClickListener(this);
        showPasswordButton.setOnClickListener(this);

        verifyCodeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the other clear icons this one uses GONE, so it gives up its layout space
                // while hidden.
                if (verifyCodeInput.isFocused() && s.length() > 0) {
                    verifyCodeClearButton.setVisibility(View.VISIBLE);
                } else {
                    verifyCodeClearButton.setVisibility(View.GONE);
                }
                updateSubmitState();
            }
        });
        verifyCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && verifyCodeInput.getText().length() > 0) {
                    verifyCodeClearButton.setVisibility(View.VISIBLE);
                } else {
                    verifyCodeClearButton.setVisibility(View.GONE);
                }
            }
        });
        verifyCodeClearButton.setOnClickListener(this);
        changeCaptchaButton.setOnClickListener(this);

        submitButton.setOnClickListener(this);

        closeButton.setOnClickListener(this);

        fastUpgradeText.setOnClickListener(this);

        // Starting in login mode also runs the first updateSubmitState, which disables submit
        // because the fields are empty.
        switchMode(MODE_LOGIN);
    }

    /**
     * Applies the hint, tab colours and button text for the chosen mode, then re-evaluates submit.
     * The fast-upgrade link shows only in login mode and only if the network is available at the
     * moment of switching; later connectivity changes do not update it.
     */
    private void switchMode(int mode) {
        this.mode = mode;
        switch (mode) {
            case MODE_LOGIN:
                accountInput.setHint(ResourceUtils.getStringId(getContext(), "bdp_account_login_hint_account_baidu"));
                tabLogin.setTextColor(Color.parseColor("#ffffffff"));
                tabRegister.setTextColor(Color.parseColor("#ff90bcff"));
                submitButton.setText(ResourceUtils.getStringId(getContext(), "bdp_account_upgrade_btn_login"));
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    fastUpgradeText.setVisibility(View.INVISIBLE);
                } else {
                    fastUpgradeText.setVisibility(View.VISIBLE);
                }
                break;
            case MODE_REGISTER:
                accountInput.setHint(ResourceUtils.getStringId(getContext(), "bdp_account_register_hint_account_baidu"));
                tabLogin.setTextColor(Color.parseColor("#ff90bcff"));
                tabRegister.setTextColor(Color.parseColor("#ffffffff"));
                submitButton.setText(ResourceUtils.getStringId(getContext(), "bdp_account_upgrade_btn_register"));
                fastUpgradeText.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        updateSubmitState();
    }

    /**
     * Enables submit only when account and password are non-empty and, if the captcha row is
     * visible, the captcha too. For example, account "a" and password "p" with the captcha row
     * visible but empty leaves submit disabled; hiding the row would enable it. Whitespace counts
     * as content here.
     */
    private void updateSubmitState() {
        String account = accountInput.getEditableText().toString();
        String password = passwordInput.getEditableText().toString();
        String captcha = verifyCodeInput.getEditableText().toString();

        if (TextUtils.isEmpty(account)) {
            submitButton.setEnabled(false);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            submitButton.setEnabled(false);
            return;
        }

        if (verifyCodeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(captcha)) {
            submitButton.setEnabled(false);
            return;
        }

        submitButton.setEnabled(true);
    }

    /**
     * Requests a new captcha image only when the account service already holds a captcha key; with
     * an empty key nothing happens and the old image stays.
     */
    private void loadCaptcha() {
        if (!TextUtils.isEmpty(SapiAccountManager.getInstance().getAccountService().getCaptchaKey())) {
            SapiAccountManager.getInstance().getAccountService().getCaptcha(new SapiCallback<GetCaptchaResult>() {

                @Override
                public void onStart() {
                    setCaptchaLoading(true);
                    // Clearing the captcha field fires its watcher, which disables submit until a
                    // new code is typed.
                    verifyCodeInput.setText("");
                }

                @Override
                public void onFinish() {
                    setCaptchaLoading(false);
                }

                @Override
                public void onSuccess(GetCaptchaResult result) {
                    LogUtils.log("BaiduPlatformSDK", "pass getCaptcha success");
                    // Decodes the returned bytes into a bitmap; if they are not a valid image,
                    // decodeByteArray returns null and the image view is emptied.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(result.captchaImage, 0, result.captchaImage.length);
                    captchaImage.setImageBitmap(bitmap);
                }

                @Override
                public void onFailure(GetCaptchaResult result) {
                    // On failure only a log line is written; onFinish still restores the image
                    // view, which keeps whatever it showed before.
                    LogUtils.log("BaiduPlatformSDK", "pass getCaptcha fail");
                }
            });
        }
    }

    /**
     * Swaps the captcha image for an animated spinner and back. The spinner view's background must
     * be an AnimationDrawable, or the cast throws ClassCastException.
     */
    private void setCaptchaLoading(boolean loading) {
        if (loading) {
            captchaImage.setVisibility(View.INVISIBLE);
            captchaLoading.setVisibility(View.VISIBLE);
            ((AnimationDrawable) captchaLoading.getBackground()).start();
        } else {
            captchaImage.setVisibility(View.VISIBLE);
            captchaLoading.setVisibility(View.INVISIBLE);
            ((AnimationDrawable) captchaLoading.getBackground()).stop();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tabLogin) {
            if (mode != MODE_LOGIN) {
                switchMode(MODE_LOGIN);
            }
        } else if (v == tabRegister) {
            if (mode != MODE_REGISTER) {
                switchMode(MODE_REGISTER);
            }
        } else if (v == accountClearButton) {
            // Clearing the account also clears the password, so a password is never left paired
            // with a different account.
            accountInput.setText("");
            passwordInput.setText("");
        } else if (v == passwordClearButton) {
            passwordInput.setText("");
        } else if (v == showPasswordButton) {
            // Toggles between hidden and visible password input and updates the eye icon to match,
            // flipping passwordVisible each time.
            if (passwordVisible) {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordVisible = false;
                showPasswordButton.setImageResource(ResourceUtils.getDrawableId(getContext(), "bdp_account_icon_pwd_hidden"));
            } else {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordVisible = true;
                showPasswordButton.setImageResource(ResourceUtils.getDrawableId(getContext(), "bdp_account_icon_pwd_shown"));
            }
            // Changing the input type can switch the field's font, so sans-serif is set again
            // after each toggle to keep both states looking the same.
            passwordInput.setTypeface(Typeface.SANS_SERIF);
        } else if (v == verifyCodeClearButton) {
            verifyCodeInput.setText("");
        } else if (v == changeCaptchaButton) {
            // Analytics tagging sits in a try/catch so a tagging error cannot stop the captcha
            // from reloading.
            try {
                TagRecorder.onTag(getContext(), Tag.create(88));
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadCaptcha();
        } else if (v == submitButton) {
            // Wraps the submission in a passport init action: execute runs once the precondition
            // step passes, and onPreActionFail shows the error message instead. Both paths hide
            // the loading status that was shown just before the action started.
            PassportInitAction errorHandler = new PassportInitAction(getContext()) {

                @Override
                protected void execute(Context context) {
                    submit();
                    loadStatusHide();
                }

                @Override
                protected void onPreActionFail(Context context, int errorCode, String errorMessage) {
                    ToastUtils.show(context, errorMessage);
                    loadStatusHide();
                }
            };
            // The loading indicator is shown before the action runs so the user sees progress
            // while the passport is being prepared.
            loadStatusShow(null);
            AccountActions.runAction(getContext(), errorHandler);
        } else if (v == closeButton) {
            try {
                TagRecorder.onTag(getContext(), Tag.create(83));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Closing records an analytics tag and then returns to the previous controller.
            showPrevious(null);
        } else if (v == fastUpgradeText) {
            if (upgradeListener != null) {
                upgradeListener.onFastUpgrade();
            }
        }
    }

    /**
     * Routes the submit press by the current mode; login mode first tries a MERGE login, which the
     * service can answer with a login-type conflict.
     */
    private void submit() {
        switch (mode) {
            case MODE_LOGIN:
                TagRecorder.onTag(getContext(), Tag.create(47));
                passwordLogin(LoginDTO.LoginType.MERGE);
                break;
            case MODE_REGISTER:
                TagRecorder.onTag(getContext(), Tag.create(48));
                doRegister();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a LoginDTO from the form and starts the SAPI login. Only the account is normalized
     * through AccountUtils; password and captcha are sent as typed, and an empty captcha is still
     * sent when the row is hidden.
     */
    private void passwordLogin(LoginDTO.LoginType loginType) {
        String account = AccountUtils.normalize(accountInput.getEditableText().toString());
        String password = passwordInput.getEditableText().toString();
        String captcha = verifyCodeInput.getEditableText().toString();
        LoginDTO params = new LoginDTO();
        params.account = account;
        params.password = password;
        params.captcha = captcha;
        params.loginType = loginType;

        ((LoginActivity) getActivity()).setOnActivityResultListener(new LoginActivity.OnActivityResultListener() {

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Only a result tagged with loginRequestCode and RESULT_OK counts as a finished
                // login; cancellations and other codes are ignored.
                if (requestCode == loginRequestCode && resultCode == Activity.RESULT_OK) {
                    onLoginSuccess();
                }
            }
        });
        SapiAccountManager.getInstance().getAccountService().login(new LoginCallback() {

            @Override
            public void onStart() {
                loadStatusShow(ResourceUtils.getStringId(getContext(), "bdp_dialog_loading_login"));
            }

            @Override
            public void onFinish() {
                loadStatusHide();
            }

            @Override
            public void onProxyActionRequired(LoginResult result) {
                LogUtils.log("BaiduPlatformSDK", "pass login proxy action required");
                // The login needs an extra step in a web page, so the proxy activity is opened
                // with the action title and URL, using the same request code the listener checks.
                SapiLoginProxyActivity.show(getActivity(), result.action.actionTitle, result.action.actionUrl, loginRequestCode);
            }

            @Override
            public void onCaptchaRequired(LoginResult result) {
                LogUtils.log("BaiduPlatformSDK", "pass login captcha required");
                // Showing the captcha row makes the captcha field mandatory, so updateSubmitState
                // runs again before the image is fetched. The row is never hidden again on this
                // screen once it has been shown.
                setVerifyCodeVisible(true);
                verifyCodeInput.requestFocus();
                updateSubmitState();
                loadCaptcha();
            }

            @Override
            public void onLoginTypeConflict(LoginResult result) {
                LogUtils.log("BaiduPlatformSDK", "pass login login type conflict");
                // The account matches both a phone number and a username, so the user is asked
                // which one was meant and the login is retried with that type.
                showLoginTypeDialog();
            }

            @Override
            public void onFailure(LoginResult result) {
                LogUtils.log("BaiduPlatformSDK", "pass login fail");
                // Uses the server's message when a result object is present, otherwise a local
                // generic failure string.
                String msg = result != null ? result.getResultMsg() : getActivity().getString(ResourceUtils.getStringId(getActivity(), "bdp_error_fail_login"));
                ToastUtils.show(getContext(), msg);
                LogUtils.log("BaiduPlatformSDK", "pass login in upgrade failed.");
            }

            @Override
            public void onSuccess(LoginResult result) {
                LogUtils.log("BaiduPlatformSDK", "pass login success");
                onLoginSuccess();
            }
        }, params);
    }

    private void doRegister() {

    }

    /**
     * Shows the login loading message and hands the "bduss" session to the listener, so the
     * listener finishes the upgrade. This is reached both from direct login success and from a
     * successful proxy activity result.
     */
    private void onLoginSuccess() {
        loadStatusShow(ResourceUtils.getStringId(getContext(), "bdp_dialog_loading_login"));
        String session = SapiAccountManager.getInstance().getSession("bduss");
        if (upgradeListener != null) {
            upgradeListener.onSessionObtained(session);
        }
    }

    private void setVerifyCodeVisible(boolean visible) {
        if (visible) {
            verifyCodeLayout.setVisibility(View.VISIBLE);
        } else {
            verifyCodeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Offers two choices, and each button dismisses the dialog before retrying passwordLogin with
     * PHONE (confirm) or USERNAME (cancel). No dialog is shown while the activity is finishing,
     * which avoids attaching a window to an activity on its way out.
     */
    private void showLoginTypeDialog() {
        final Activity activity = getActivity();
        if (!activity.isFinishing()) {
            final ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setMessage(activity.getString(ResourceUtils.getStringId(activity, "bdp_account_login_type_confirm")));
            dialog.setConfirmButton(activity.getString(ResourceUtils.getStringId(activity, "bdp_account_login_type_confirm_phone")), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    passwordLogin(LoginDTO.LoginType.PHONE);
                }
            });
            dialog.setCancelButton(activity.getString(ResourceUtils.getStringId(activity, "bdp_account_login_type_confirm_username")), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    passwordLogin(LoginDTO.LoginType.USERNAME);
                }
            });
            dialog.show();
        }
    }

    public void setUpgradeListener(UpgradeListener listener) {
        this.upgradeListener = listener;
    }

    /**
     * Callbacks the upgrade flow raises: onSessionObtained carries the session read after a
     * successful login, and onFastUpgrade is raised when the fast-upgrade link is tapped.
     */
    public interface UpgradeListener {
        void onSessionObtained(String bduss);

        void onFastUpgrade();
    }
}
