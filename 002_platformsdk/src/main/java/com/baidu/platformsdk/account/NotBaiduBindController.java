/*
 * Shows a bind form for an account (phone number or email), a password and a verification code,
 * and passes user actions to an outside Callback instead of making requests itself. Asking for a
 * code calls Callback.onVerifyCodeRequest. The owner later reports the outcome through
 * onVerifyCodeSent, which records the target, shows a sent tip and starts a CountDown that
 * relabels the request link on each tick. Submit stays disabled until the normalized account
 * equals that recorded target and is a phone number or email, and the password and code are both
 * non-empty. Pressing it calls Callback.onSubmit.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.WebActivity;
import com.baidu.platformsdk.analytics.Tag;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.AccountUtils;
import com.baidu.platformsdk.utils.PhoneUtils;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.account.util.WeakTimerHandler;

public class NotBaiduBindController extends ViewController {
    private ImageView closeButton;

    private EditText accountEdit;
    private ImageView accountClear;
    private EditText passwordEdit;
    private ImageView passwordClear;
    private ImageView passwordToggle;
    private EditText verifyCodeEdit;
    private ImageView verifyCodeClear;
    private TextView getVerifyCodeText;
    private TextView sentTipText;
    private TextView loginMailText;
    private Button completeButton;

    /**
     * Set through setCallback; the request and submit clicks both check it for null and do nothing
     * when it is unset.
     */
    private Callback callback;
    // 已被发送验证码的账号（手机号或邮箱）
    private String sendTarget;
    /**
     * Starts false, so the first tap on the toggle makes the password visible and shows the
     * shown-state icon.
     */
    private boolean passwordVisible = false;
    /**
     * Holds the most recent timer; it is null until the first successful send and is replaced on
     * each later one.
     */
    private CountDown countDown;

    public NotBaiduBindController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    protected View onCreateView(final Activity activity) {
        View view = LayoutInflater.from(activity).inflate(ResourceHelper.getLayoutId(getContext(),
                "bdp_view_controller_account_not_baidu_bind"), null);
        closeButton = (ImageView) view.findViewById(ResourceHelper.getViewId(getContext(),
                "imgClose"));

        accountEdit = (EditText) view.findViewById(ResourceHelper.getViewId(getContext(),
                "edtAccount"));
        accountClear = (ImageView) view.findViewById(ResourceHelper.getViewId(getContext(),
                "imgAccountDel"));
        passwordEdit = (EditText) view.findViewById(ResourceHelper.getViewId(getContext(),
                "edtPassword"));
        passwordClear = (ImageView) view.findViewById(ResourceHelper.getViewId(getContext(),
                "imgPasswordDel"));
        passwordToggle = (ImageView) view.findViewById(ResourceHelper.getViewId(getContext(),
                "imgPasswordShow"));
        verifyCodeEdit = (EditText) view.findViewById(ResourceHelper.getViewId(getContext(),
                "edtVerifycode"));
        verifyCodeClear = (ImageView) view.findViewById(ResourceHelper.getViewId(getContext(),
                "imgVerifycodeDel"));
        getVerifyCodeText = (TextView) view.findViewById(ResourceHelper.getViewId(getContext(),
                "txtGetVerifycode"));
        sentTipText = (TextView) view.findViewById(ResourceHelper.getViewId(getContext(),
                "txtSentTip"));
        loginMailText = (TextView) view.findViewById(ResourceHelper.getViewId(getContext(),
                "txtLoginMail"));
        completeButton = (Button) view.findViewById(ResourceHelper.getViewId(getContext(),
                "btnComplete"));
        // Forced to opaque white in code, which overrides any text color set by the layout.
        completeButton.setTextColor(Color.parseColor("#ffffffff"));
        return view;
    }

    @Override
    protected void onInitView(final Activity activity, final View controllerView) {
        // Records an analytics tag when the form is set up; the click handlers below each record
        // their own tag.
        TagRecorder.onTag(activity,
                Tag.create(16));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityFromController();
            }
        });
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE, unlike the password row's GONE, keeps the icon's space, so the
                // account row does not shift when the icon toggles.
                if (accountEdit.isFocused() && s.length() > 0) {
                    accountClear.setVisibility(View.VISIBLE);
                }
                else {
                    accountClear.setVisibility(View.INVISIBLE);
                }

                // Re-checked on every edit; an account that no longer equals sendTarget disables
                // Submit at once.
                updateCompleteButton();

                // Any account edit stops a running countdown, since the sent code belongs to the
                // earlier account text.
                if (countDown != null && countDown.isRunning()) {
                    countDown.stop();
                }
            }
        });
        accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && accountEdit.getText().length() > 0) {
                    accountClear.setVisibility(View.VISIBLE);
                }
                else {
                    accountClear.setVisibility(View.INVISIBLE);
                }
            }
        });
        accountClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountEdit.setText("");
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (passwordEdit.isFocused() && s.length() > 0) {
                    passwordClear.setVisibility(View.VISIBLE);
                }
                else {
                    passwordClear.setVisibility(View.GONE);
                }

                updateCompleteButton();
            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && passwordEdit.getText().length() > 0) {
                    passwordClear.setVisibility(View.VISIBLE);
                }
                else {
                    passwordClear.setVisibility(View.GONE);
                }
            }
        });
        // Any editor action on the password field only hides the soft keyboard; returning true
        // consumes it, so the default action does not also run.
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                getViewControllerManager().hideSoftInput();
                return true;
            }
        });
        passwordClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEdit.setText("");
            }
        });
        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between masked and visible-password input and swaps the icon to match.
                if (passwordVisible) {
                    passwordEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordVisible = false;
                    passwordToggle.setImageResource(ResourceHelper.getDrawableId(getContext(),
                            "bdp_account_icon_pwd_hidden"));
                } else {
                    passwordEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordVisible = true;
                    passwordToggle.setImageResource(ResourceHelper.getDrawableId(getContext(),
                            "bdp_account_icon_pwd_shown"));
                }
                // Re-applied because setting a password input type can change the typeface, which
                // would make the font jump on each toggle.
                passwordEdit.setTypeface(Typeface.SANS_SERIF);
            }
        });
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (verifyCodeEdit.isFocused() && s.length() > 0) {
                    verifyCodeClear.setVisibility(View.VISIBLE);
                }
                else {
                    verifyCodeClear.setVisibility(View.INVISIBLE);
                }

                updateCompleteButton();
            }
        });
        verifyCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && verifyCodeEdit.getText().length() > 0) {
                    verifyCodeClear.setVisibility(View.VISIBLE);
                }
                else {
                    verifyCodeClear.setVisibility(View.INVISIBLE);
                }
            }
        });
        verifyCodeClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCodeEdit.setText("");
            }
        });
        getVerifyCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(activity,
                        Tag.create(89));

                // Normalized the same way as in updateCompleteButton and the submit handler, so
                // the value sent matches what isAccountValid later compares with sendTarget.
                final String account = AccountUtils.normalize(accountEdit.getText().toString());
                // The link is disabled and relabelled as fetching only when the callback reports
                // that the request went out. It stays disabled until onVerifyCodeSent starts the
                // countdown or restores the link on failure.
                if (callback != null && callback.onVerifyCodeRequest(account)) {
                    getVerifyCodeText.setEnabled(false);
                    getVerifyCodeText.setText(ResourceHelper.getStringId(getContext(),
                            "bdp_account_visitor_bind_verifycode_getting"));
                }
            }
        });
        loginMailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(activity,
                        Tag.create(90));

                // Builds a mail login page from the address the code went to; when AccountUtils
                // yields no URL for sendTarget, a fixed default address is opened instead.
                String url = AccountUtils.getMailLoginUrl(sendTarget);
                if (TextUtils.isEmpty(url)) {
                    url = "http://www.baidu.com/";
                }

                WebActivity.show(getContext(), getContext().getString(ResourceHelper.getStringId(getContext(),
                        "bdp_account_visitor_bind_login_mail")), url);
            }
        });
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(activity,
                        Tag.create(91));

                // Values are read fresh at click time. The callback's boolean result is ignored
                // here, so any loading or error display belongs to the callback's owner.
                String account =  AccountUtils.normalize(accountEdit.getEditableText().toString());
                String password = passwordEdit.getEditableText().toString();
                String verifyCode = verifyCodeEdit.getEditableText().toString();
                if (callback != null) {
                    callback.onSubmit(account, password, verifyCode);
                }
            }
        });
        updateCompleteButton();

        super.onInitView(activity, controllerView);
    }

    // 只要有一项输入框为空，完成按钮不可用
    private void updateCompleteButton() {
        String account = AccountUtils.normalize(accountEdit.getEditableText().toString());
        String password = passwordEdit.getEditableText().toString();
        String verifyCode = verifyCodeEdit.getEditableText().toString();

        if (!isAccountValid(account)) {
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
     * Called by the callback's owner with the send result. Code 0 stores target as sendTarget and
     * re-checks Submit, since the account field may already match it.
     */
    public void onVerifyCodeSent(int code, String msg, boolean isPhone, String target) {
        if (code == 0) {
            sendTarget = target;
            updateCompleteButton();

            sentTipText.setVisibility(View.VISIBLE);
            // A new CountDown is created for each successful send. The request link stays disabled
            // from the click handler while the countdown relabels it.
            countDown = new CountDown(this);
            countDown.start();
            
            // A phone target hides the open-mail link (INVISIBLE keeps its space) and shows the
            // SMS tip; any other target shows the link and the mail tip.
            if (isPhone) {
                loginMailText.setVisibility(View.INVISIBLE);
                sentTipText.setText(ResourceHelper.getStringId(getContext(),
                        "bdp_account_visitor_bind_sent_tip_sms"));
            }
            else {
                loginMailText.setVisibility(View.VISIBLE);
                sentTipText.setText(ResourceHelper.getStringId(getContext(),
                        "bdp_account_visitor_bind_sent_tip_mail"));
            }
        }
        else {
            // On failure the link gets its normal label back and is enabled again, the message is
            // shown, and sendTarget keeps its earlier value.
            getVerifyCodeText.setEnabled(true);
            getVerifyCodeText.setText(ResourceHelper.getStringId(getContext(),
                    "bdp_account_visitor_bind_verifycode_get"));

            ToastUtils.show(getContext(), msg);
        }
    }

    // 账号须与已请求验证码的账号一致，且为手机号或邮箱
    private boolean isAccountValid(String account) {
        // Checks run in order: empty text fails; then the text must equal sendTarget exactly, so
        // every account fails before any successful send, because equals(null) is false; finally
        // it must be a phone number or an email.
        if (TextUtils.isEmpty(account)) {
            return false;
        }

        if (!account.equals(sendTarget)) {
            return false;
        }

        if (!PhoneUtils.isPhoneNumber(account) && !AccountUtils.isEmail(account)) {
            return false;
        }

        return true;
    }

    /**
     * A static nested class, so it holds no implicit reference to the outer controller; the
     * controller is passed to the base class and handed back to each hook.
     */
    private static class CountDown extends WeakTimerHandler<NotBaiduBindController> {

        public CountDown(NotBaiduBindController context) {
            super(context);
        }

        @Override
        protected void onStart(NotBaiduBindController context) {
        }

        @Override
        protected void onProcess(NotBaiduBindController context, int time) {
            // Shows the remaining count as 60 - time, so time 15 shows 45. Once time reaches 60,
            // or the activity is finishing, it calls stop() instead of touching views.
            if (time < 60 && !context.getActivity().isFinishing()) {
                context.getVerifyCodeText.setText(context.getContext().getString(
                        ResourceHelper.getStringId(context.getContext(), "bdp_account_visitor_bind_verifycode_reget"), (60 -time)));
            }
            else {
                stop();
            }
        }

        @Override
        protected void onStop(NotBaiduBindController context) {
            // Restores the request link's label, enables it again and hides the sent tip, so
            // another code can be requested.
            context.getVerifyCodeText.setText(ResourceHelper.getStringId(context.getContext(),
                    "bdp_account_visitor_bind_verifycode_get"));
            context.getVerifyCodeText.setEnabled(true);

            context.sentTipText.setVisibility(View.GONE);
        }
    }

    /**
     * Both methods return whether a request was dispatched. Only onVerifyCodeRequest's result is
     * used in this class, where it decides whether to lock the request link.
     */
    public interface Callback {
        /**
         * 请求验证码
         *
         * @return
         *      请求是否已发出
         */
        boolean onVerifyCodeRequest(String account);

        /**
         * 提交页面输入值
         *
         * @return
         *      提交请求是否已发出
         */
        boolean onSubmit(String account, String password, String verifyCode);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
