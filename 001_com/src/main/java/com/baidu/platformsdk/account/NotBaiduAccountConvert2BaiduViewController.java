/*
 * Runs a form that turns a non-Baidu account into a Baidu account from three inputs: an account
 * (phone number or mail address), a password and a verification code. onCreateView inflates the
 * layout and finds the widgets, and onInitView then wires their listeners. Each text change calls
 * checkInput, which enables Complete only when all fields are filled and the typed account equals
 * verifyAccount. Requesting a code and converting are handed to OnConvert2BaiduActionListener, and
 * the host reports the send result back through handleSendCodeCallback. That callback stores
 * verifyAccount and starts a countdown handler, which editing the account field stops early.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.TextView;

import com.baidu.platformsdk.WebActivity;
import com.baidu.platformsdk.account.util.WeakTimerHandler;
import com.baidu.platformsdk.analytics.TagCodes;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.AccountUtils;
import com.baidu.platformsdk.utils.PhoneUtils;
import com.baidu.platformsdk.utils.ToastUtils;

/**
 * Widgets are found once in onCreateView and used afterwards by onInitView, checkInput,
 * handleSendCodeCallback and the countdown handler, so onCreateView must run before any of those.
 */
public class NotBaiduAccountConvert2BaiduViewController extends ViewController {

    private ImageView imgClose;
    private EditText edtAccount;
    private ImageView imgAccountDel;
    private EditText edtPassword;
    private ImageView imgPasswordDel;
    private ImageView imgPasswordShow;
    private EditText edtVerifycode;
    private ImageView imgVerifycodeDel;
    private TextView txtGetVerifycode;
    private TextView txtSentTip;
    private TextView txtLoginMail;
    private Button btnComplete;
    /**
     * Starts false so the password begins masked; only the show/hide icon's click handler flips
     * it.
     */
    private boolean isPasswordShow = false;
    /**
     * Null until the first successful code send; handleSendCodeCallback creates a new one on each
     * success, and an account edit stops it while it runs.
     */
    private ResetVerifyCodeGettingHandler codeGettingHandler;
    /**
     * verifyAccount represents the account that got a verifycode
     * successfully. It changes while getting VerifyCode succeeds.
     * In that way this class knows which account to verify.
     */
    private String verifyAccount;
    /**
     * May be null, in which case the get-code and Complete clicks only record their tags.
     */
    private OnConvert2BaiduActionListener listener;

    public void setOnConvert2BaiduActionListener(OnConvert2BaiduActionListener l) {
        this.listener = l;
    }

    @Override
    protected View onCreateView(final Activity activity) {
        // Inflated with a null parent; the layout and every view id are looked up by name through
        // ResourceHelper.
        View v = LayoutInflater.from(activity).inflate(
                ResourceHelper.getLayoutId(getContext(), "bdp_view_controller_account_not_baidu_bind"), null);

        imgClose = (ImageView) v.findViewById(ResourceHelper.getViewId(getContext(), "imgClose"));
        edtAccount = (EditText) v.findViewById(ResourceHelper.getViewId(getContext(), "edtAccount"));
        imgAccountDel = (ImageView) v.findViewById(ResourceHelper.getViewId(getContext(), "imgAccountDel"));
        edtPassword = (EditText) v.findViewById(ResourceHelper.getViewId(getContext(), "edtPassword"));
        imgPasswordDel = (ImageView) v.findViewById(ResourceHelper.getViewId(getContext(), "imgPasswordDel"));
        imgPasswordShow = (ImageView) v.findViewById(ResourceHelper.getViewId(getContext(), "imgPasswordShow"));
        edtVerifycode = (EditText) v.findViewById(ResourceHelper.getViewId(getContext(), "edtVerifycode"));
        imgVerifycodeDel = (ImageView) v.findViewById(ResourceHelper.getViewId(getContext(), "imgVerifycodeDel"));
        txtGetVerifycode = (TextView) v.findViewById(ResourceHelper.getViewId(getContext(), "txtGetVerifycode"));
        txtSentTip = (TextView) v.findViewById(ResourceHelper.getViewId(getContext(), "txtSentTip"));
        txtLoginMail = (TextView) v.findViewById(ResourceHelper.getViewId(getContext(), "txtLoginMail"));
        btnComplete = (Button) v.findViewById(ResourceHelper.getViewId(getContext(), "btnComplete"));
        // Sets white text on the Complete button in code, which overrides any color the layout
        // gives it.
        btnComplete.setTextColor(Color.parseColor("#ffffffff"));
        return v;
    }

    public NotBaiduAccountConvert2BaiduViewController(ViewControllerManager vcm) {
        super(vcm);
    }

    @Override
    protected void onInitView(final Activity activity, View v) {
        TagRecorder.onTag(activity, TagCodes.of(16));
        /* Close button click */
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityFromController();
            }
        });
        /* Account EditText text change */
        edtAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //控制删除键的显示和隐藏
                if (edtAccount.isFocused() && s.length() > 0) {
                    imgAccountDel.setVisibility(View.VISIBLE);
                } else {
                    imgAccountDel.setVisibility(View.INVISIBLE);
                }

                // Re-runs the Complete rules on every edit, since the account must keep matching
                // verifyAccount.
                checkInput();

                //如果改变了输入框的内容，则立即停止倒数
                if (codeGettingHandler != null && codeGettingHandler.isRunning()) {
                    codeGettingHandler.stop();
                }
            }
        });
        edtAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && edtAccount.getText().length() > 0) {
                    imgAccountDel.setVisibility(View.VISIBLE);
                } else {
                    imgAccountDel.setVisibility(View.INVISIBLE);
                }
            }
        });
        /* Account Delete Button click */
        imgAccountDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtAccount.setText("");
            }
        });
        /* Password EditText text change */
        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //控制删除键的显示和隐藏
                if (edtPassword.isFocused() && s.length() > 0) {
                    imgPasswordDel.setVisibility(View.VISIBLE);
                } else {
                    // GONE here frees the icon's space, while the account and code fields use
                    // INVISIBLE.
                    imgPasswordDel.setVisibility(View.GONE);
                }
                checkInput();
            }
        });
        edtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && edtPassword.getText().length() > 0) {
                    imgPasswordDel.setVisibility(View.VISIBLE);
                } else {
                    imgPasswordDel.setVisibility(View.GONE);
                }
            }
        });
        /* Password EditText Action(content is done) change */
        edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action, whatever its actionId, hides the keyboard and is consumed
                // by returning true.
                getViewControllerManager().hideSoftInput();
                return true;
            }
        });
        /* Password Delete Button click */
        imgPasswordDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtPassword.setText("");
            }
        });

        /* Password Show/Hidden Button click */
        imgPasswordShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between masked and visible password input and swaps the icon so it
                // matches the new state.
                if (isPasswordShow) {
                    edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    isPasswordShow = false;
                    imgPasswordShow.setImageResource(ResourceHelper.getDrawableId(getContext(), "bdp_account_icon_pwd_hidden"));
                } else {
                    edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    isPasswordShow = true;
                    imgPasswordShow.setImageResource(ResourceHelper.getDrawableId(getContext(), "bdp_account_icon_pwd_shown"));
                }
                // Changing the input type can reset the font, so SANS_SERIF is set again after
                // each toggle to keep both states looking alike.
                edtPassword.setTypeface(Typeface.SANS_SERIF);
            }
        });
        /* VerifyCode EditText text change*/
        edtVerifycode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //控制删除键的显示和隐藏
                if (edtVerifycode.isFocused() && s.length() > 0) {
                    imgVerifycodeDel.setVisibility(View.VISIBLE);
                } else {
                    imgVerifycodeDel.setVisibility(View.INVISIBLE);
                }
                checkInput();
            }
        });
        edtVerifycode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && edtVerifycode.getText().length() > 0) {
                    imgVerifycodeDel.setVisibility(View.VISIBLE);
                } else {
                    imgVerifycodeDel.setVisibility(View.INVISIBLE);
                }
            }
        });
        imgVerifycodeDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtVerifycode.setText("");
            }
        });
        /* Get VerifyCode Button click*/
        txtGetVerifycode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(activity, TagCodes.of(89));
                // If the listener returns true, the control is disabled and shows the "getting"
                // text until handleSendCodeCallback re-enables it on failure or the countdown's
                // onStop does; if it returns false or is null, nothing changes.
                String account = AccountUtils.normalizeAccount(edtAccount.getText().toString());
                if (null != listener && listener.onGetVerifyCode(account)) {
                    txtGetVerifycode.setEnabled(false);
                    txtGetVerifycode.setText(ResourceHelper.getStringId(getContext(), "bdp_account_visitor_bind_verifycode_getting"));
                }
            }
        });
        /* Login to verify mail box Button click*/
        txtLoginMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(activity, TagCodes.of(90));
                // verifyAccount is whatever the last successful send stored, so this link opens
                // the mail site for that account, not for the text now typed.
                String mailProvider = AccountUtils.getMailLoginUrl(verifyAccount);

                String url;

                // When no mail login URL is found for the account, the Baidu home page opens
                // instead.
                if (TextUtils.isEmpty(mailProvider)) {
                    url = "http://www.baidu.com/";
                } else {
                    url = mailProvider;
                }

                WebActivity.show(getContext(), getContext().getString(
                        ResourceHelper.getStringId(getContext(), "bdp_account_visitor_bind_login_mail")), url);
            }
        });
        /* Complete Button click */
        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(activity, TagCodes.of(91));
                // Complete is only clickable after checkInput has passed, and the boolean that
                // onConvert returns is ignored here.
                String account = AccountUtils.normalizeAccount(edtAccount.getEditableText().toString());
                String password = edtPassword.getEditableText().toString();
                String verifyCode = edtVerifycode.getEditableText().toString();

                if (null != listener) {
                    listener.onConvert(account, password, verifyCode);
                }
            }
        });

        // Runs once after wiring; because verifyAccount is still null, isAccountValid fails and
        // Complete starts disabled.
        checkInput();
        super.onInitView(activity, v);
    }

    /**
     * Checks the rules in order, and the first failing one disables Complete and returns; the
     * button is enabled only if all three pass.
     */
    private void checkInput() {
        String account = AccountUtils.normalizeAccount(edtAccount.getEditableText().toString());
        String password = edtPassword.getEditableText().toString();
        String verifyCode = edtVerifycode.getEditableText().toString();

        if (!isAccountValid(account)) {
            btnComplete.setEnabled(false);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            btnComplete.setEnabled(false);
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            btnComplete.setEnabled(false);
            return;
        }

        btnComplete.setEnabled(true);
    }

    /**
     * 处理获取验证码的结果
     *
     * @param status        获取验证码的请求的返回状态。为0表示发送成功，其他为失败
     * @param errorMsg      当发送失败时候的提示信息
     * @param isSentBySMS   验证码是否通过短信发送成功
     * @param verifyAccount 校验的验证码对应的账号（邮箱或者手机号）
     */
    public void handleSendCodeCallback(int status, String errorMsg, boolean isSentBySMS, String verifyAccount) {
        // Status 0 means the code was sent; any other value is treated as a failure, with errorMsg
        // shown in a toast.
        if (0 == status) {
            // Stored before checkInput so that a typed account that already matches can pass
            // validation right away.
            this.verifyAccount = verifyAccount;
            checkInput();
            txtSentTip.setVisibility(View.VISIBLE);
            // A fresh handler is made on each success and drives the re-get countdown on
            // txtGetVerifycode.
            codeGettingHandler = new ResetVerifyCodeGettingHandler(this);
            codeGettingHandler.start();

            // For an SMS send the mail-login link is hidden; for a mail send it is shown, and the
            // tip text changes to match.
            if (isSentBySMS) {
                txtLoginMail.setVisibility(View.INVISIBLE);
                txtSentTip.setText(ResourceHelper.getStringId(getContext(), "bdp_account_visitor_bind_sent_tip_sms"));
            } else {
                txtLoginMail.setVisibility(View.VISIBLE);
                txtSentTip.setText(ResourceHelper.getStringId(getContext(), "bdp_account_visitor_bind_sent_tip_mail"));
            }
        } else {
            // On failure the control goes back to its normal "get" text and becomes clickable
            // again, since no countdown was started.
            txtGetVerifycode.setEnabled(true);
            txtGetVerifycode.setText(ResourceHelper.getStringId(getContext(), "bdp_account_visitor_bind_verifycode_get"));
            ToastUtils.show(getContext(), errorMsg);
        }
    }

    /**
     * An account passes only if it is non-empty, equals verifyAccount exactly under String.equals,
     * and is either a phone number or a mail address.
     */
    private boolean isAccountValid(String account) {
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        // For example, after a code is sent to one address, typing a different address fails here
        // even if it is well formed.
        if (!account.equals(verifyAccount)) {    //输入账号必须是用户接收了验证码的账号
            return false;
        }

        boolean verifyResult = false;

        // The do/while(false) acts as a block that can be left with break as soon as one format
        // check succeeds.
        do {
            if (PhoneUtils.isPhoneNumber(account)) {
                verifyResult = true;
                break;
            }

            if (AccountUtils.isMailAccount(account)) {
                verifyResult = true;
                break;
            }

        } while (false);

        return verifyResult;
    }

    /**
     * 处理重新获得验证码倒数的Handler
     */
    private static class ResetVerifyCodeGettingHandler extends WeakTimerHandler<NotBaiduAccountConvert2BaiduViewController> {

        public ResetVerifyCodeGettingHandler(NotBaiduAccountConvert2BaiduViewController object) {
            super(object);
        }

        @Override
        protected void onStart(NotBaiduAccountConvert2BaiduViewController object) {
        }

        @Override
        protected void onProcess(NotBaiduAccountConvert2BaiduViewController object, int tick) {
            // Shows 60 - tick while tick is below 60: tick 0 shows 60 and tick 59 shows 1. At tick
            // 60, or once the activity is finishing, it stops instead.
            if (tick < 60 && !object.getActivity().isFinishing()) {
                object.txtGetVerifycode.setText(object.getContext().getString(
                        ResourceHelper.getStringId(object.getContext(), "bdp_account_visitor_bind_verifycode_reget"), (60 - tick)));
            } else {
                stop();
            }
        }

        @Override
        protected void onStop(NotBaiduAccountConvert2BaiduViewController object) {
            // Runs both when the countdown ends and when an account edit stops it early,
            // re-enabling code requests and hiding the sent tip.
            object.txtGetVerifycode.setText(ResourceHelper.getStringId(object.getContext(), "bdp_account_visitor_bind_verifycode_get"));
            object.txtGetVerifycode.setEnabled(true);
            object.txtSentTip.setVisibility(View.GONE);
        }
    }

    /**
     * Set by the host through setOnConvert2BaiduActionListener; the host must answer
     * onGetVerifyCode by calling handleSendCodeCallback, or a control disabled after a true return
     * stays disabled.
     */
    public interface OnConvert2BaiduActionListener {
        /**
         * 当“获取验证码”被点击时回调。并传递当前输入的账号。
         * 返回true时“获取验证码”按钮进入获取中状态。
         */
        public boolean onGetVerifyCode(String account);

        /**
         * 点击完成时回调，并传递输入“账号”，“密码”、“验证码”。
         */
        public boolean onConvert(String account, String password, String verifyCode);
    }
}
