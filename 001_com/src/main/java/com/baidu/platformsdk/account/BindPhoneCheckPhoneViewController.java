/*
 * Runs the step where a user who already has a bound phone proves control of it before binding a
 * new one. onCreateView inflates the layout and caches its widgets, then onInitView logs the
 * screen and wires the listeners. The user asks for a code through doGetVerifycode, which starts a
 * countdown on the button once a code is sent. Entering a code enables Next through checkInput,
 * and Next sends the code for verification. On success, handleVerifyPhoneCallback passes phoneNo
 * and phoneCode, the state shared across these steps, to BindPhoneViewController.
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
import com.baidu.platformsdk.account.coder.SecurityInfo;
import com.baidu.platformsdk.account.util.WeakTimerHandler;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.analytics.BiRecorder;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.utils.ToastUtils;

import java.util.Hashtable;

/**
 * 绑手机时，已设过手机显示验证已绑手机
 *
 */
public class BindPhoneCheckPhoneViewController extends ViewController {

    private ImageView imgClose;
    private TextView txtDes;
    private LinearLayout linBindedPhone;
    private TextView txtBindedPhone;
    private Button btnGetVerifycode;
    private EditText edtVerifycode;
    private ImageView imgVerifycodeDel;
    private Button btnNext;

    /**
     * Set from the SecurityInfo returned with a successful code request and passed on as the old
     * phone number; it stays null if that info is null.
     */
    private String phoneNo;
    /**
     * Captured when Next is clicked, before verification, so the callback can forward the same
     * code to the next screen.
     */
    private String phoneCode;

    public BindPhoneCheckPhoneViewController(ViewControllerManager viewControllerManager) {
        super(viewControllerManager);
    }

    @Override
    protected View onCreateView(Activity activity) {
        // The layout and widget ids are looked up by name at runtime through ResourceHelper, so a
        // renamed resource fails here rather than at compile time.
        View view = LayoutInflater.from(activity).inflate(
                ResourceHelper.getLayout(getContext(), "bdp_view_controller_account_bind_phone_check_phone"), null);

        imgClose = (ImageView) view.findViewById(ResourceHelper.getId(getContext(), "imgClose"));
        txtDes = (TextView) view.findViewById(ResourceHelper.getId(getContext(), "txtDes"));
        linBindedPhone = (LinearLayout) view.findViewById(ResourceHelper.getId(getContext(), "linBindedPhone"));
        txtBindedPhone = (TextView) view.findViewById(ResourceHelper.getId(getContext(), "txtBindedPhone"));
        btnGetVerifycode = (Button) view.findViewById(ResourceHelper.getId(getContext(), "btnGetVerifycode"));
        edtVerifycode = (EditText) view.findViewById(ResourceHelper.getId(getContext(), "edtVerifycode"));
        imgVerifycodeDel = (ImageView) view.findViewById(ResourceHelper.getId(getContext(), "imgVerifycodeDel"));
        btnNext = (Button) view.findViewById(ResourceHelper.getId(getContext(), "btnNext"));

        return view;

    }

    @Override
    protected void onInitView(Activity activity, View view) {

        // Each screen event is logged twice under the same action name: once to BiRecorder under
        // the "sdkvdetail" key, and once to ActionRecorder.
        Hashtable<String, String> pairs = new Hashtable<String ,String>();
        pairs.put("actionname", "bind_validation");
        BiRecorder.record("sdkvdetail",pairs);

        ActionRecorder.getInstance(getActivity()).record("bind_validation");

        imgClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Hashtable<String, String> pairs = new Hashtable<String ,String>();
                pairs.put("actionname", "bind_validation_off");
                BiRecorder.record("sdkvdetail",pairs);
                ActionRecorder.getInstance(getActivity()).record("bind_validation_off");

                finishActivityFromController();

            }

        });

        btnGetVerifycode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Hashtable<String, String> pairs = new Hashtable<String ,String>();
                pairs.put("actionname", "bind_validation_send");
                BiRecorder.record("sdkvdetail",pairs);
                ActionRecorder.getInstance(getActivity()).record("bind_validation_send");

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

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the field has focus and text. INVISIBLE keeps
                // its layout space, so the field does not shift when the icon appears or hides.
                if (edtVerifycode.isFocused() && s.length() > 0) {
                    imgVerifycodeDel.setVisibility(View.VISIBLE);
                } else {
                    imgVerifycodeDel.setVisibility(View.INVISIBLE);
                }

                // Runs on every edit, so Next always tracks whether any code has been entered.
                checkInput();
            }

        });

        edtVerifycode.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Mirrors afterTextChanged, so the icon also hides when focus leaves a field that
                // still has text.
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

                Hashtable<String, String> pairs = new Hashtable<String ,String>();
                pairs.put("actionname", "bind_validation_click");
                BiRecorder.record("sdkvdetail",pairs);
                ActionRecorder.getInstance(getActivity()).record("bind_validation_click");

                phoneCode = edtVerifycode.getText().toString();
                // Empty input is rejected locally with a toast and focus goes back to the field,
                // so no request is sent.
                if (TextUtils.isEmpty(phoneCode)) {
                    ToastUtils.show(getContext(), ResourceHelper.getString(getContext(), "bdp_error_empty_verifycode"));
                    edtVerifycode.requestFocus();
                    return;
                }

                // verifyPhoneCode returns whether the request was started, and the loading status
                // is shown only in that case. handleVerifyPhoneCallback hides it when the result
                // arrives.
                if (AccountActions.verifyPhoneCode(getContext(), phoneCode, new ICallback<Void>() {

                    @Override
                    public void onCallback(int resultCode, String resultDesc, Void data) {
                        handleVerifyPhoneCallback(resultCode, resultDesc);

                    }

                })) {
                    loadStatusShow(ResourceHelper.getString(getContext(), "bdp_dialog_loading_verify"));
                }

            }

        });

        // Sets Next's initial enabled state from the field's current text, before any edit has
        // fired the watcher.
        checkInput();

        super.onInitView(activity, view);

    }

    /**
     * Requests a code for the bound phone. If requestVerifyCode accepts the request, the button is
     * disabled and shows a pending label at once; if not, the token-invalid message is shown and
     * the button is left unchanged. A callback with resultCode 0 starts the countdown and, when
     * SecurityInfo is present, shows its info as the bound number in place of the description. Any
     * other result code re-enables the button and shows resultDesc.
     */
    private void doGetVerifycode() {
        if (AccountActions.requestVerifyCode(getContext(), new ICallback<SecurityInfo>() {

            @Override
            public void onCallback(int resultCode, String resultDesc, SecurityInfo securityInfo) {
                if (resultCode == 0) {
                    ToastUtils.show(getContext(), ResourceHelper.getString(getContext(), "bdp_account_bind_phone_check_phone_sent_tip"));

                    // From here the countdown handler owns the button's label and enabled state
                    // until its onStop runs.
                    new ResetPhoneVerifyCodeGettingHandler(BindPhoneCheckPhoneViewController.this).start();

                    if (securityInfo != null) {
                        phoneNo = securityInfo.getInfo();
                        txtBindedPhone.setText(phoneNo);
                        linBindedPhone.setVisibility(View.VISIBLE);
                        txtDes.setVisibility(View.GONE);
                    }
                } else {
                    btnGetVerifycode.setEnabled(true);
                    btnGetVerifycode.setText(ResourceHelper.getString(getContext(), "bdp_account_bind_phone_check_phone_verifycode_get"));
                    ToastUtils.show(getContext(), resultDesc);
                }

            }

        })) {
            btnGetVerifycode.setEnabled(false);
            btnGetVerifycode.setText(ResourceHelper.getString(getContext(), "bdp_account_bind_phone_check_phone_verifycode_getting"));
        } else {
            ToastUtils.show(getContext(), ResourceHelper.getString(getContext(), "bdp_error_token_invalid"));
        }
    }

    /**
     * Next is enabled exactly when the code field is non-empty.
     */
    private void checkInput() {
        if ((TextUtils.isEmpty((edtVerifycode.getText().toString())))) {
            btnNext.setEnabled(false);
        } else {
            btnNext.setEnabled(true);
        }
    }

    /**
     * 处理已绑手机验证的结果
     */
    private void handleVerifyPhoneCallback(int resultCode, final String resultDesc) {
        // Hides the loading status shown by the Next click, on both success and failure.
        loadStatusHide();

        if (resultCode == 0) {
            // 进入绑定新手机界面
            Bundle bundle = getBundle();
            // Reuses the controller's incoming bundle when there is one, so its existing extras
            // travel on to the next screen along with the three keys added below.
            if (bundle == null) {
                bundle = new Bundle();
            }

            // The next controller receives binding type 2 plus the old number and code. phoneNo
            // may be null here if the code request returned no SecurityInfo.
            bundle.putInt("bundle_key_binding_type", 2);
            bundle.putString("bundle_key_old_phone_no", phoneNo);
            bundle.putString("bundle_key_old_phone_code", phoneCode);

            showNextFromController(new BindPhoneViewController(getViewControllerManager()), bundle);
        } else {
            ToastUtils.show(getContext(), resultDesc);
        }
    }

    /**
     * Countdown that drives the get-code button after a code is sent. It reaches the controller
     * through WeakTimerHandler, which passes it to each hook as outter.
     */
    private static class ResetPhoneVerifyCodeGettingHandler extends WeakTimerHandler<BindPhoneCheckPhoneViewController> {

        public ResetPhoneVerifyCodeGettingHandler(BindPhoneCheckPhoneViewController outter) {
            super(outter);
        }

        @Override
        protected void onStart(BindPhoneCheckPhoneViewController outter) {
        }

        @Override
        protected void onProcess(BindPhoneCheckPhoneViewController outter, int i) {
            // Ends the countdown at tick 60, or as soon as the host activity is finishing, so a
            // closing screen is not updated.
            if (i >= 60 || outter.getActivity().isFinishing()) {
                stop();
                return;
            }

            // The reget string is used as a format with the remaining count. For example, at i =
            // 15 it is formatted with 45.
            outter.btnGetVerifycode.setText(outter.getContext().getString(ResourceHelper.getString(outter.getContext(), "bdp_account_bind_phone_check_phone_verifycode_reget"), 60 - i));

        }

        @Override
        protected void onStop(BindPhoneCheckPhoneViewController outter) {
            // Restores the original get label and re-enables the button, so another code can be
            // requested.
            outter.btnGetVerifycode.setText(ResourceHelper.getString(outter.getContext(), "bdp_account_bind_phone_check_phone_verifycode_get"));
            outter.btnGetVerifycode.setEnabled(true);
        }
    }

}
