/*
 * Screen for verifying a phone number with an SMS code, optionally guarded by an image captcha,
 * that reports the user's actions through ActionListener. onCreateView records an analytics tag
 * and binds the widgets. onInitView pre-fills the phone number, wires the text and focus watchers,
 * and immediately asks the listener for a first code without a captcha. The host drives the rest
 * from outside: startCountdown and stopCountdown run the resend timer held in a
 * ResetVerifyCodeGettingHandler, and requireCaptcha and hideCaptcha toggle the captcha row. All of
 * these touch widgets, so they need onCreateView to have run first. The timer handler reaches back
 * into this controller's button field through its owner.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.platformsdk.account.util.WeakTimerHandler;
import com.baidu.platformsdk.analytics.TagCodes;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.ToastUtils;

/**
 * 手机号下行短信验证
 */
public class DownlinkSmsValidViewController extends ViewController implements View.OnClickListener {

    /**
     * 动作交换接口
     */
    public interface ActionListener {
        /**
         * captcha is null for the automatic first request and the captcha field text, possibly
         * empty, for each later tap.
         */
        void actionVerifycode(String phoneNumber, String captcha);

        /**
         * Called with the current phone field and code field contents when submit is tapped.
         */
        void actionValid(String phoneNumber, String verifyCode);

        void actionClose();
    }

    private ImageView imgClose;
    private EditText edtPhone;
    private ImageView imgPhoneDel;
    private EditText edtVerifycode;
    private ImageView imgVerifycodeDel;
    private Button btnGetVerifycode;
    private LinearLayout linCaptcha;
    private EditText edtCaptcha;
    private ImageView imgCaptchaDel;
    private ImageView imgCaptcha;
    private ImageView imgCaptchaLoading;
    private ImageView imgChangeCaptcha;
    private Button btnSubmit;

    /**
     * Number shown in edtPhone and used for the automatic first request; later requests read the
     * edit field instead, so the user's edits take over.
     */
    private String phoneNumber;
    private ActionListener actionListener;
    /**
     * Created once in the constructor and reused for every countdown.
     */
    private ResetVerifyCodeGettingHandler handler;

    public DownlinkSmsValidViewController(ViewControllerManager controllerManager, String phoneNumber,
                                          ActionListener actionListener) {
        super(controllerManager);

        if (actionListener == null) {
            throw new IllegalArgumentException("actionListener can not be null");
        }

        this.phoneNumber = phoneNumber;
        this.actionListener = actionListener;
        this.handler = new ResetVerifyCodeGettingHandler(this);
    }

    /**
     * Stops a running countdown first, so a new start begins again from the full count instead of
     * running alongside the old one.
     */
    public void startCountdown() {
        if (handler.isRunning()) {
            handler.stop();
        }

        handler.start();
    }

    /**
     * Does nothing when no countdown is running.
     */
    public void stopCountdown() {
        if (handler.isRunning()) {
            handler.stop();
        }
    }

    /**
     * Clears the captcha text as well as hiding the row, so a stale captcha is not sent with the
     * next code request.
     */
    public void hideCaptcha() {
        linCaptcha.setVisibility(View.GONE);
        edtCaptcha.setText("");
    }

    /**
     * Shows the captcha row and moves focus to it; from then on, a get-code tap with an empty
     * captcha is refused with a toast.
     */
    public void requireCaptcha() {
        linCaptcha.setVisibility(View.VISIBLE);
        edtCaptcha.requestFocus();
    }

    @Override
    protected View onCreateView(Activity activity) {

        // Analytics tag recorded each time the view is created.
        TagRecorder.onTag(activity, TagCodes.getTag(65));

        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View rootView = layoutInflater.inflate(
                ResourceHelper.getLayout(activity, "bdp_view_controller_account_phonereg_valid"), null);

        imgClose = (ImageView) rootView.findViewById(ResourceHelper.getId(activity, "imgClose"));
        edtPhone = (EditText) rootView.findViewById(ResourceHelper.getId(activity, "edtPhone"));
        imgPhoneDel = (ImageView) rootView.findViewById(ResourceHelper.getId(activity, "imgPhoneDel"));
        edtVerifycode = (EditText) rootView.findViewById(ResourceHelper.getId(activity, "edtVerifycode"));
        imgVerifycodeDel = (ImageView) rootView.findViewById(ResourceHelper.getId(activity, "imgVerifycodeDel"));
        btnGetVerifycode = (Button) rootView.findViewById(ResourceHelper.getId(activity, "btnGetVerifycode"));
        linCaptcha = (LinearLayout) rootView.findViewById(ResourceHelper.getId(activity, "linCaptcha"));
        edtCaptcha = (EditText) rootView.findViewById(ResourceHelper.getId(activity, "edtCaptcha"));
        imgCaptchaDel = (ImageView) rootView.findViewById(ResourceHelper.getId(activity, "imgCaptchaDel"));
        imgCaptcha = (ImageView) rootView.findViewById(ResourceHelper.getId(activity, "imgCaptcha"));
        imgCaptchaLoading = (ImageView) rootView.findViewById(ResourceHelper.getId(activity, "imgCaptchaLoading"));
        imgChangeCaptcha = (ImageView) rootView.findViewById(ResourceHelper.getId(activity, "imgChangeCaptcha"));
        btnSubmit = (Button) rootView.findViewById(ResourceHelper.getId(activity, "btnSubmit"));

        return rootView;
    }

    @Override
    protected void onInitView(Activity activity, View rootView) {

        // The number is set before the watcher is attached, so this does not run checkInput; the
        // submit button keeps its inflated enabled state until the first edit.
        edtPhone.setText(phoneNumber);

        edtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
            }

            @Override
            public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {

            }

            @Override
            public void afterTextChanged(Editable paramEditable) {
                // The phone clear icon becomes INVISIBLE and keeps its space in the layout, while
                // the code and captcha icons below use GONE and give their space up.
                if (edtPhone.isFocused() && paramEditable.length() > 0) {
                    imgPhoneDel.setVisibility(View.VISIBLE);
                } else {
                    imgPhoneDel.setVisibility(View.INVISIBLE);
                }

                checkInput();
            }
        });

        edtPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                if (hasFocus && edtPhone.getText().length() > 0) {
                    imgPhoneDel.setVisibility(View.VISIBLE);
                } else {
                    imgPhoneDel.setVisibility(View.INVISIBLE);
                }

            }
        });

        edtVerifycode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
            }

            @Override
            public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {

            }

            @Override
            public void afterTextChanged(Editable paramEditable) {

                if (edtVerifycode.isFocused() && paramEditable.length() > 0) {
                    imgVerifycodeDel.setVisibility(View.VISIBLE);
                } else {
                    imgVerifycodeDel.setVisibility(View.GONE);
                }

                // Re-evaluates submit after each code edit; clearing the code disables submit
                // again.
                checkInput();
            }
        });

        edtVerifycode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                if (hasFocus && edtVerifycode.getText().length() > 0) {
                    imgVerifycodeDel.setVisibility(View.VISIBLE);
                } else {
                    imgVerifycodeDel.setVisibility(View.GONE);
                }

            }
        });

        edtCaptcha.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {

            }

            @Override
            public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {

            }

            @Override
            public void afterTextChanged(Editable paramEditable) {

                if (edtCaptcha.isFocused() && paramEditable.length() > 0) {
                    imgCaptchaDel.setVisibility(View.VISIBLE);
                } else {
                    imgCaptchaDel.setVisibility(View.GONE);
                }

                // The captcha watcher also re-runs checkInput, although the captcha plays no part
                // in that decision.
                checkInput();
            }
        });

        edtCaptcha.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                if (hasFocus && edtCaptcha.getText().length() > 0) {
                    imgCaptchaDel.setVisibility(View.VISIBLE);
                } else {
                    imgCaptchaDel.setVisibility(View.GONE);
                }

            }
        });

        imgPhoneDel.setOnClickListener(this);
        imgVerifycodeDel.setOnClickListener(this);
        btnGetVerifycode.setOnClickListener(this);
        imgCaptchaDel.setOnClickListener(this);
        imgChangeCaptcha.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        imgClose.setOnClickListener(this);

        // The first code is requested as soon as the view is set up, with a null captcha; nothing
        // here starts the countdown, which is left to startCountdown.
        this.actionListener.actionVerifycode(phoneNumber, null);

    }

    /**
     * Submit needs only a non-empty phone and a non-empty code; the captcha matters only when
     * requesting a code, which onClick checks separately.
     */
    private void checkInput() {
        String phone = edtPhone.getEditableText().toString();
        String verifyCode = edtVerifycode.getEditableText().toString();

        if (TextUtils.isEmpty(phone)) {
            btnSubmit.setEnabled(false);
            return;
        }

        if (TextUtils.isEmpty(verifyCode)) {
            btnSubmit.setEnabled(false);
            return;
        }

        btnSubmit.setEnabled(true);
    }

    private void setVerifyCodeLoading(boolean isLoading) {
        if (isLoading) {
            imgCaptcha.setVisibility(View.INVISIBLE);
            imgCaptchaLoading.setVisibility(View.VISIBLE);
            ((AnimationDrawable)imgCaptchaLoading.getBackground()).start();
        } else {
            imgCaptcha.setVisibility(View.VISIBLE);
            imgCaptchaLoading.setVisibility(View.INVISIBLE);
            ((AnimationDrawable)imgCaptchaLoading.getBackground()).stop();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true on every call, whatever state the screen is in.
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view == imgPhoneDel) {
            edtPhone.setText("");
        } else if (view == imgVerifycodeDel) {
            edtVerifycode.setText("");
        } else if (view == btnGetVerifycode) {

            // A captcha is demanded only while its row is visible. Example: after requireCaptcha,
            // tapping with an empty captcha shows a toast and sends nothing; after hideCaptcha,
            // the same tap goes through.
            if (linCaptcha.getVisibility() == View.VISIBLE && TextUtils.isEmpty(edtCaptcha.getEditableText())) {
                ToastUtils.show(getContext(), ResourceHelper.getString(getContext(), "bdp_account_phonereg_valid_empty_captcha"));
                return;
            }

            // The tag is recorded only after the captcha check passes, so refused taps are not
            // counted.
            TagRecorder.onTag(getContext(), TagCodes.getTag(66));
            // The phone number comes from the edit field, not the constructor value, and the
            // captcha text is sent even when its row is hidden, in which case it is empty after
            // hideCaptcha.
            this.actionListener.actionVerifycode(edtPhone.getEditableText().toString(),
                    edtCaptcha.getEditableText().toString());


        } else if (view == imgCaptchaDel) {
            edtCaptcha.setText("");
        } else if (view == imgChangeCaptcha) {
        } else if (view == btnSubmit) {
            // Submit is tagged and forwarded without re-checking the inputs here; checkInput's
            // enabled state is what gates the tap.
            TagRecorder.onTag(getContext(), TagCodes.getTag(67));
            this.actionListener.actionValid(edtPhone.getEditableText().toString(),
                    edtVerifycode.getEditableText().toString());
        } else if (view == imgClose) {
            actionListener.actionClose();
        }
    }

    /**
     * Countdown for the get-code button: onStart disables it and shows 60, each onProcess shows 60
     * minus the tick count, and onStop restores the re-get text and enables the button again.
     */
    private static class ResetVerifyCodeGettingHandler
            extends WeakTimerHandler<DownlinkSmsValidViewController> {

        public ResetVerifyCodeGettingHandler(DownlinkSmsValidViewController owner) {
            super(owner);
        }

        @Override
        protected void onStart(DownlinkSmsValidViewController owner) {
            // The resource is a format string filled with the remaining count, here the full 60 at
            // start.
            owner.btnGetVerifycode.setText(
                    owner.getContext().getString(
                            ResourceHelper.getString(owner.getContext(), "bdp_account_phonereg_verifycode_getting"),
                            60));

            owner.btnGetVerifycode.setEnabled(false);
        }

        @Override
        protected void onProcess(DownlinkSmsValidViewController owner, int count) {
            // Ends the countdown at count 60, or earlier if the activity is finishing, so a
            // closing screen's widgets are not updated further. Example: count 15 shows 45, and
            // count 60 calls stop instead of showing 0.
            if (count >= 60 || owner.getActivity().isFinishing()) {
                stop();
                return;
            }

            owner.btnGetVerifycode.setText(
                    owner.getContext().getString(
                            ResourceHelper.getString(owner.getContext(), "bdp_account_phonereg_verifycode_getting"),
                            60 - count));
        }

        @Override
        protected void onStop(DownlinkSmsValidViewController owner) {
            // Restores the button once the countdown stops: the re-get text returns and the button
            // is enabled, so the user can request another code.
            owner.btnGetVerifycode.setText(ResourceHelper.getString(owner.getContext(),
                    "bdp_account_phonereg_verifycode_reget"));
            owner.btnGetVerifycode.setEnabled(true);
        }
    }
}
