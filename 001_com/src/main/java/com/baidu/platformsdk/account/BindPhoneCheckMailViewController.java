/*
 * Screen in the phone-binding flow that checks a verification code sent by email before moving on
 * to BindPhoneViewController. onCreateView inflates the layout and finds the views, and onInitView
 * wires listeners to those fields, so it depends on onCreateView having run. Requesting a code
 * goes through AccountActions.sendEmailVerifyCode; on success ResetMailVerifyCodeGettingHandler
 * runs a countdown and then re-enables the request button. The address returned with the code
 * feeds both the shortened display and the mail-login link. Pressing next stores the typed code,
 * verifies it through AccountActions.verifyEmailCode, and on success passes binding type 1 and the
 * code to the next controller in a bundle.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.WebActivity;
import com.baidu.platformsdk.account.coder.SecurityInfo;
import com.baidu.platformsdk.account.util.WeakTimerHandler;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.AccountUtils;
import com.baidu.platformsdk.utils.ToastUtils;

public class BindPhoneCheckMailViewController extends ViewController {

    private ImageView imgClose;
    private TextView txtDes;
    private LinearLayout linBindedMail;
    private TextView txtBindedMail;
    private TextView txtLoginMail;

    private Button btnGetVerifycode;
    private TextView txtSentTip;

    private EditText edtVerifycode;
    private ImageView imgVerifycodeDel;
    private Button btnNext;

    /**
     * Set when next is pressed and read again in handleVerifyEmailCallback, so it must still hold
     * the verified code when that callback arrives.
     */
    private String emailCode;
    /**
     * Stays null until a send-code response returns data; the mail-login link is built from it.
     */
    private String mailAddress;

    public BindPhoneCheckMailViewController(ViewControllerManager viewControllerManager) {
        super(viewControllerManager);
    }

    @Override
    protected View onCreateView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(
                ResourceHelper.getLayoutId(getContext(), "bdp_view_controller_account_bind_phone_check_mail"),
                null);

        imgClose = (ImageView) view.findViewById(ResourceHelper.getId(getContext(), "imgClose"));
        txtDes = (TextView) view.findViewById(ResourceHelper.getId(getContext(), "txtDes"));
        linBindedMail = (LinearLayout) view.findViewById(ResourceHelper.getId(getContext(), "linBindedMail"));
        txtBindedMail = (TextView) view.findViewById(ResourceHelper.getId(getContext(), "txtBindedMail"));
        txtLoginMail = (TextView) view.findViewById(ResourceHelper.getId(getContext(), "txtLoginMail"));

        btnGetVerifycode = (Button) view.findViewById(ResourceHelper.getId(getContext(), "btnGetVerifycode"));
        txtSentTip = (TextView) view.findViewById(ResourceHelper.getId(getContext(), "txtSentTip"));

        edtVerifycode = (EditText) view.findViewById(ResourceHelper.getId(getContext(), "edtVerifycode"));
        imgVerifycodeDel = (ImageView) view.findViewById(ResourceHelper.getId(getContext(), "imgVerifycodeDel"));
        btnNext = (Button) view.findViewById(ResourceHelper.getId(getContext(), "btnNext"));

        return view;
    }

    @Override
    protected void onInitView(Activity activity, View root) {
        imgClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishActivityFromController();
            }
        });
        txtLoginMail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = AccountUtils.getMailLoginUrl(mailAddress);

                // When no login address can be built from mailAddress, a fixed default page is
                // opened instead.
                if (TextUtils.isEmpty(url)) {
                    // 无法得到邮箱登录地址时使用默认地址
                    url = "http://www.baidu.com/";
                }
                
                WebActivity.show(getContext(), 
                        getContext().getString(ResourceHelper.getStringId(getContext(), "bdp_account_bind_phone_check_mail_login")),
                        url);
            }
        });

        btnGetVerifycode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doGetVerifycode();
            }
        });

        edtVerifycode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // The delete icon shows only while the field has focus and text; checkInput then
            // enables next only for non-empty input.
            @Override
            public void afterTextChanged(Editable editable) {
                if (edtVerifycode.isFocused() && editable.length() > 0) {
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

        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty code shows a toast and returns focus to the field without calling the
                // server.
                emailCode = edtVerifycode.getText().toString();
                if (TextUtils.isEmpty(emailCode)) {
                    ToastUtils.showResource(getContext(),
                            ResourceHelper.getStringId(getContext(), "bdp_error_empty_verifycode"));
                    edtVerifycode.requestFocus();
                    return;
                }

                boolean ret = AccountActions.verifyEmailCode(getContext(), emailCode,
                        new ICallback<Void>() {

                            @Override
                            public void onCallback(int errCode, String message, Void data) {
                                handleVerifyEmailCallback(errCode, message);
                            }
                        });

                // The loading status is shown only when verifyEmailCode returns true;
                // handleVerifyEmailCallback hides it again.
                if (ret) {
                    loadStatusShow(ResourceHelper.getStringId(getContext(), "bdp_dialog_loading_verify"));
                }
            }
        });

        // This runs once at setup, so next starts disabled until a code is typed.
        checkInput();
        
        super.onInitView(activity, root);
    }

    /**
     * A true return disables the button and shows the "getting" text; false shows the
     * token-invalid toast and leaves the button unchanged. In the callback, success starts the
     * countdown and shows the sent tip, while failure re-enables the button and shows the server
     * message.
     */
    private void doGetVerifycode() {
        boolean ret = AccountActions.sendEmailVerifyCode(getContext(), new ICallback<SecurityInfo>() {

            @Override
            public void onCallback(int errCode, String message, SecurityInfo data) {
                if (errCode == 0) {
                    new ResetMailVerifyCodeGettingHandler(BindPhoneCheckMailViewController.this)
                            .start();
                    txtSentTip.setVisibility(View.VISIBLE);
                    if (data != null) {
                        mailAddress = data.getInfo();
                        txtBindedMail.setText(buildDisplayAddress(mailAddress));
                        linBindedMail.setVisibility(View.VISIBLE);
                        txtDes.setVisibility(View.GONE);
                    }
                } else {
                    btnGetVerifycode.setEnabled(true);
                    btnGetVerifycode.setText(ResourceHelper.getStringId(getContext(),
                            "bdp_account_bind_phone_check_mail_verifycode_get"));
                    ToastUtils.showMessage(getContext(), message);
                }
            }
        });

        if (ret) {
            btnGetVerifycode.setEnabled(false);
            btnGetVerifycode
                    .setText(ResourceHelper.getStringId(getContext(),
                            "bdp_account_bind_phone_check_mail_verifycode_getting"));
        } else {
            ToastUtils.showResource(getContext(), ResourceHelper.getStringId(getContext(), "bdp_error_token_invalid"));
        }
    }

    private String buildDisplayAddress(String mailAddress) {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(mailAddress)) {
            String[] addrs = mailAddress.split("@", 2);
            if (addrs != null && addrs.length == 2
                    && addrs[0].length() > 6) {
                sb.append(mailAddress.subSequence(0, 6))
                        .append("...")
                        .append("@")
                        .append(addrs[1]);
            } else {
                sb.append(mailAddress);
            }
        }

        return sb.toString();
    }

    private void checkInput() {
        String emailCode = edtVerifycode.getText().toString();
        if (TextUtils.isEmpty(emailCode)) {
            btnNext.setEnabled(false);
        } else {
            btnNext.setEnabled(true);
        }
    }

    private void handleVerifyEmailCallback(int errCode, String message) {
        // Loading is hidden first, so it clears whether or not verification succeeded.
        loadStatusHide();

        if (errCode == 0) {
            // The existing bundle is reused when present, so its entries travel on together with
            // the binding type and email code.
            Bundle bundle = getBundle();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putInt("bundle_key_binding_type", 1);
            bundle.putString("bundle_key_email_code", emailCode);
            showNextFromController(
                    new BindPhoneViewController(getViewControllerManager()),
                    bundle);
        } else {
            ToastUtils.showMessage(getContext(), message);
        }
    }

    /**
     * Countdown driven by WeakTimerHandler, which receives the controller on each tick and updates
     * its request button.
     */
    private static class ResetMailVerifyCodeGettingHandler extends
            WeakTimerHandler<BindPhoneCheckMailViewController> {

        public ResetMailVerifyCodeGettingHandler(BindPhoneCheckMailViewController obj) {
            super(obj);
        }

        @Override
        protected void onStart(BindPhoneCheckMailViewController controller) {
        }

        @Override
        protected void onProcess(BindPhoneCheckMailViewController controller, int count) {
            // Stops at count 60 or when the activity is finishing. Before that, the button shows
            // the remaining count: at count 15 it shows 45.
            if (count >= 60 || controller.getActivity().isFinishing()) {
                stop();
                return;
            }
            controller.btnGetVerifycode.setText(controller.getContext().getString(
                    ResourceHelper.getStringId(controller.getContext(), "bdp_account_bind_phone_check_mail_verifycode_reget"),
                    60 - count));
        }

        @Override
        protected void onStop(BindPhoneCheckMailViewController controller) {
            // Restores the request button's label and enabled state and hides the sent tip, so
            // another code can be requested.
            controller.btnGetVerifycode.setText(ResourceHelper.getStringId(controller.getContext(),
                    "bdp_account_bind_phone_check_mail_verifycode_get"));
            controller.btnGetVerifycode.setEnabled(true);
            controller.txtSentTip.setVisibility(View.INVISIBLE);
        }
    }
}
