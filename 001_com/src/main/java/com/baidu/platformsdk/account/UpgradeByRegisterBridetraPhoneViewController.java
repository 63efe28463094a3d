/*
 * Builds and drives a form that upgrades a guest account by registering a phone number checked
 * with an SMS verification code. The constructor calls initView, which inflates the layout, binds
 * the widgets, wires their listeners through initContent, and then creates the countdown handler
 * and the action listener. A tap on the get-code button goes through the action listener to
 * getValidVerifycode, which shows a loading overlay, requests the code and, on result 0 or 113,
 * runs the countdown on that button. A tap on register goes to doUpgrade, which checks both
 * fields, calls the upgrade request and passes most results to upgradeCallback. The captcha row is
 * shown and hidden from outside through requireCaptcha and hideCaptcha.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.util.AccountForbiddenProcessor;
import com.baidu.platformsdk.account.util.ForbiddenCallback;
import com.baidu.platformsdk.account.util.WeakTimerHandler;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.analytics.TagCodes;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.utils.ToastUtils;

/**
 * Handles clicks for the form's buttons and delete icons itself, telling them apart by comparing
 * view references.
 */
public class UpgradeByRegisterBridetraPhoneViewController implements View.OnClickListener, View.OnTouchListener {

    /**
     * Supplies the context, the activity, the loading overlay and the finish-result manager, and
     * is the reference the countdown handler holds weakly.
     */
    private ViewController vc;
    /**
     * May be null, so each call site checks it before forwarding a result.
     */
    private UpgradeResultListener upgradeCallback;
    private View rootView;
    private EditText edtPhone;
    private ImageView imgPhoneDel;
    private EditText edtVerifycode;
    private ImageView imgVerifycodeDel;
    /**
     * Per instance; initView binds it, and the countdown handler updates this controller's own
     * button.
     */
    private Button btnGetVerifycode;
    private Button btnReg;

    private LinearLayout linCaptcha;
    private EditText edtCaptcha;
    private ImageView imgCaptchaDel;
    private ImageView imgCaptcha;
    private ImageView imgCaptchaLoading;
    private ImageView imgChangeCaptcha;
    private Context mContext;
    private ActionListener actionListener;

    /**
     * Created once per controller in initView, so startCountdown and stopCountdown act on this
     * form's timer only.
     */
    private ResetVerifyCodeGettingHandler handler;
    private boolean isBaiduChannel;

    /**
     * initView runs here at once, so getView normally returns the view built in this call.
     */
    public UpgradeByRegisterBridetraPhoneViewController(ViewController vc, boolean isBaiduChannel, UpgradeResultListener upgradeCallback) {
        this.vc = vc;
        this.isBaiduChannel = isBaiduChannel;
        this.upgradeCallback = upgradeCallback;
        initView();
    }

    /**
     * mContext must be set before inflating, and every widget must be bound before initContent
     * adds listeners to them, or those calls would dereference null.
     */
    protected void initView() {
        mContext = vc.getContext();
        rootView = LayoutInflater.from(mContext).inflate(
                ResourceHelper.getLayout(mContext, "bdp_view_controller_account_visitor_bind_dk_phone"), null);
        edtPhone = (EditText) rootView.findViewById(ResourceHelper.getId(mContext, "edtPhone"));
        imgPhoneDel = (ImageView) rootView.findViewById(ResourceHelper.getId(mContext, "imgPhoneDel"));
        edtVerifycode = (EditText) rootView.findViewById(ResourceHelper.getId(mContext, "edtVerifycode"));
        imgVerifycodeDel = (ImageView) rootView.findViewById(ResourceHelper.getId(mContext, "imgVerifycodeDel"));
        btnGetVerifycode = (Button) rootView.findViewById(ResourceHelper.getId(mContext, "btnGetVerifycode"));

        btnReg = (Button) rootView.findViewById(ResourceHelper.getId(mContext, "btnReg"));

        linCaptcha = (LinearLayout) rootView.findViewById(ResourceHelper.getId(mContext, "linCaptcha"));
        edtCaptcha = (EditText) rootView.findViewById(ResourceHelper.getId(mContext, "edtCaptcha"));
        imgCaptchaDel = (ImageView) rootView.findViewById(ResourceHelper.getId(mContext, "imgCaptchaDel"));
        imgCaptcha = (ImageView) rootView.findViewById(ResourceHelper.getId(mContext, "imgCaptcha"));
        imgCaptchaLoading = (ImageView) rootView.findViewById(ResourceHelper.getId(mContext, "imgCaptchaLoading"));
        imgChangeCaptcha = (ImageView) rootView.findViewById(ResourceHelper.getId(mContext, "imgChangeCaptcha"));

        initContent();

        handler = new ResetVerifyCodeGettingHandler(vc);
        // Only actionVerifycode does any work: it passes the phone text and the captcha text to
        // getValidVerifycode. The other two callbacks are empty.
        actionListener = new ActionListener() {

            @Override
            public void actionVerifycode(String phone, String imgCode) {
                getValidVerifycode(phone, imgCode);
            }

            @Override
            public void actionValid(String phone, String verifycode) {
            }

            @Override
            public void actionClose() {
            }
        };

    }

    private void initContent() {
        edtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The delete icon shows only while the field has focus and holds text. The tag is
                // recorded only when the icon goes from INVISIBLE to visible, so typing "1" and
                // then "13" records it once, not once per keystroke.
                if (edtPhone.isFocused() && editable.length() > 0) {
                    if (imgPhoneDel.getVisibility() == View.INVISIBLE) {
                        TagRecorder.onTag(mContext, TagCodes.tag(77));
                    }
                    imgPhoneDel.setVisibility(View.VISIBLE);
                } else {
                    imgPhoneDel.setVisibility(View.INVISIBLE);
                }

                checkInput();
            }
        });
        // Hides the icon when focus leaves the field, so only the field being edited shows a
        // delete icon.
        edtPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus && edtPhone.getText().length() > 0) {
                    imgPhoneDel.setVisibility(View.VISIBLE);
                } else {
                    imgPhoneDel.setVisibility(View.INVISIBLE);
                }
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
            public void afterTextChanged(Editable editable) {
                // Unlike the phone icon, this one uses GONE, so the layout drops its space when it
                // is hidden.
                if (edtVerifycode.isFocused() && editable.length() > 0) {
                    imgVerifycodeDel.setVisibility(View.VISIBLE);
                } else {
                    imgVerifycodeDel.setVisibility(View.GONE);
                }

                checkInput();
            }
        });
        edtVerifycode.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus && edtVerifycode.getText().length() > 0) {
                    imgVerifycodeDel.setVisibility(View.VISIBLE);
                } else {
                    imgVerifycodeDel.setVisibility(View.GONE);
                }
            }
        });

        imgPhoneDel.setOnClickListener(this);
        imgVerifycodeDel.setOnClickListener(this);
        btnGetVerifycode.setOnClickListener(this);
        btnReg.setOnClickListener(this);
        imgVerifycodeDel.setOnClickListener(this);
        btnGetVerifycode.setOnClickListener(this);

        imgCaptchaDel.setOnClickListener(this);
        imgChangeCaptcha.setOnClickListener(this);

        // Sets the register button's state once before any input, since the text watchers fire
        // only on later edits.
        checkInput();
    }

    /**
     * Enables register whatever the fields hold. doUpgrade checks the fields instead, when the
     * button is tapped.
     */
    private void checkInput() {
        btnReg.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        if (v == imgPhoneDel) {
            edtPhone.setText("");
        } else if (v == imgVerifycodeDel) {
            edtVerifycode.setText("");
        } else if (v == btnGetVerifycode) {
            // The captcha text is read even when the captcha row is hidden. hideCaptcha clears it,
            // so after a hide an empty string is sent.
            actionListener.actionVerifycode(edtPhone.getEditableText().toString(), edtCaptcha.getEditableText().toString());
        } else if (v == btnReg) {
            // Recorded before doUpgrade checks the fields, so a tap with empty fields still counts
            // as a click.
            ActionRecorder.getInstance(vc.getActivity()).record("guest_reg_duokuphone_click");

            doUpgrade(edtPhone.getEditableText().toString(), edtVerifycode.getEditableText().toString());
        } else if (v == imgVerifycodeDel) {
            edtVerifycode.setText("");
        } else if (v == btnGetVerifycode) {
            if (linCaptcha.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(edtCaptcha.getEditableText())) {
                    ToastUtils.show(mContext, ResourceHelper.getString(mContext, "bdp_account_phonereg_valid_empty_captcha"));
                }
            }
        } else if (v == imgCaptchaDel) {
            edtCaptcha.setText("");
        } else if (v == imgChangeCaptcha) {
            loadCaptchaImage();
        }
    }

    /**
     * With an empty phone it shows a toast and returns before any request, so neither the loading
     * overlay nor the countdown starts.
     */
    private void getValidVerifycode(String phone, String imgCode) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(mContext, ResourceHelper.getString(mContext, "bdp_error_empty_phone_no"));
            return;
        }

        final ICallback<Void> callback = new ICallback<Void>() {

            @Override
            public void onCallback(int resultCode, String resultMsg, Void data) {
                // The overlay is hidden first on every result. Code 0 starts the countdown
                // silently, and 113 starts it and also shows the server's message. Any other code
                // only shows the message, so the button stays enabled for a retry.
                UpgradeByRegisterBridetraPhoneViewController.this.vc.loadStatusHide();
                if (resultCode == 0) {
                    startCountdown();
                } else if (resultCode == 113) {
                    startCountdown();
                    ToastUtils.show(UpgradeByRegisterBridetraPhoneViewController.this.vc.getContext(), resultMsg);
                } else {
                    ToastUtils.show(UpgradeByRegisterBridetraPhoneViewController.this.vc.getContext(), resultMsg);
                }
            }
        };

        {
            ActionRecorder.getInstance(vc.getActivity()).record("guest_reg_duokuphone_send");
            // The overlay shown here is hidden only by the callback above, so the request must
            // always call back to clear it.
            vc.loadStatusShow(ResourceHelper.getString(mContext, "bdp_amazing_loading"));
            AccountActions.sendPhoneVerifyCode(vc.getActivity(), phone, "3", callback);

        }
    }

    /**
     * The phone is checked before the code, so with both empty only the empty-phone message
     * appears.
     */
    private void doUpgrade(String phone, String verifycode) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(mContext, ResourceHelper.getString(mContext, "bdp_error_empty_phone_no"));
            return;
        }

        if (TextUtils.isEmpty(verifycode)) {
            ToastUtils.show(mContext, ResourceHelper.getString(mContext, "bdp_error_empty_verifycode"));
            return;
        }

        {
            vc.loadStatusShow(ResourceHelper.getString(vc.getContext(), "bdp_dialog_loading_login"));
            AccountActions.upgradeByPhoneRegister(vc.getContext(), phone, verifycode, new ICallback<Object>() {

                @Override
                public void onCallback(int resultCode, String resultMsg, Object data) {
                    vc.loadStatusHide();
                    // Success is recorded before the listener is told. Any code other than 0 and
                    // 95 also reaches the listener, which must tell them apart by resultCode.
                    if (resultCode == 0) {
                        ActionRecorder.getInstance(vc.getActivity()).record("guest_reg_duokuphone_success");
                        if (upgradeCallback != null) {
                            upgradeCallback.onCallback(resultCode, resultMsg, data);
                        }
                    } else if (resultCode == 95) {
                        // For code 95 the result goes to AccountForbiddenProcessor with an empty
                        // callback, and upgradeCallback is not called at all.
                        AccountForbiddenProcessor.process(vc.getActivity(), resultMsg, new ForbiddenCallback() {

                            @Override
                            public void onCallback() {
                            }
                        });
                    } else {
                        if (upgradeCallback != null) {
                            upgradeCallback.onCallback(resultCode, resultMsg, data);
                        }
                    }
                }
            });
        }
    }

    /**
     * Stopping a running timer before starting makes a resend restart the count from 60 rather
     * than carry on from where it was.
     */
    public void startCountdown() {
        if (handler.isRunning()) {
            handler.stop();
        }
        handler.start();
    }

    public void stopCountdown() {
        if (handler.isRunning()) {
            handler.stop();
        }
    }

    /**
     * A non-static inner class, so it can update this controller's button while the base class
     * holds the ViewController only weakly.
     */
    private class ResetVerifyCodeGettingHandler extends WeakTimerHandler<ViewController> {

        public ResetVerifyCodeGettingHandler(ViewController ref) {
            super(ref);
        }

        @Override
        protected void onStart(ViewController ref) {
            // The countdown string resource is used as a format string, with 60 passed in as the
            // first number shown.
            btnGetVerifycode.setText(ref.getContext().getString(
                    ResourceHelper.getString(ref.getContext(), "bdp_account_phonereg_verifycode_getting"),
                    60));
            btnGetVerifycode.setEnabled(false);
        }

        @Override
        protected void onProcess(ViewController ref, int count) {
            // Stops when count reaches 60, or early if the activity is finishing. Otherwise it
            // shows what remains, for example count 15 shows 45.
            if (count >= 60 || ref.getActivity().isFinishing()) {
                stop();
            } else {
                btnGetVerifycode.setText(ref.getContext().getString(
                        ResourceHelper.getString(ref.getContext(), "bdp_account_phonereg_verifycode_getting"),
                        60 - count));
            }
        }

        @Override
        protected void onStop(ViewController ref) {
            // Restores the re-send label and re-enables the button, whether the count ran out or
            // stop was called early.
            btnGetVerifycode.setText(ResourceHelper.getString(ref.getContext(), "bdp_account_phonereg_verifycode_reget"));
            btnGetVerifycode.setEnabled(true);
        }
    }

    /**
     * The captcha text is cleared as well, so a stale value is not sent with the next code
     * request.
     */
    public void hideCaptcha() {
        linCaptcha.setVisibility(View.GONE);
        edtCaptcha.setText("");
    }

    /**
     * Focuses the captcha field before loading the image, so the user can type as soon as the row
     * appears.
     */
    public void requireCaptcha() {
        linCaptcha.setVisibility(View.VISIBLE);
        edtCaptcha.requestFocus();
        loadCaptchaImage();
    }

    private void loadCaptchaImage() {
    }

    /**
     * Expects imgCaptchaLoading's background to be an AnimationDrawable, or the cast throws.
     * INVISIBLE rather than GONE keeps the row's size steady while the image and spinner swap.
     */
    private void setVerifyCodeLoading(boolean show) {
        if (show) {
            imgCaptcha.setVisibility(View.INVISIBLE);
            imgCaptchaLoading.setVisibility(View.VISIBLE);
            AnimationDrawable ad = (AnimationDrawable) imgCaptchaLoading.getBackground();
            ad.start();
        } else {
            imgCaptcha.setVisibility(View.VISIBLE);
            imgCaptchaLoading.setVisibility(View.INVISIBLE);
            AnimationDrawable ad = (AnimationDrawable) imgCaptchaLoading.getBackground();
            ad.stop();
        }
    }

    /**
     * Sets the manager's finish result to code 0, with the string resource named
     * bdp_passport_login as its message and null data.
     */
    private void finishWithSuccess() {
        Context context = vc.getViewControllerManager().getActivity();
        vc.getViewControllerManager().setFinishActivityCallbackResult(0,
                context.getString(ResourceHelper.getString(context, "bdp_passport_login")), null);
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        // Returns false, so touches are not consumed and pass on to normal click handling.
        return false;
    }

    /**
     * Rebuilds the whole view and its listeners if rootView is null. Since the constructor already
     * builds it, this normally just returns it.
     */
    public View getView() {
        if (rootView == null) {
            initView();
        }
        return rootView;
    }

    /**
     * Callbacks for the form's actions. The instance made in initView implements only
     * actionVerifycode.
     */
    public interface ActionListener {
        public void actionVerifycode(String phone, String imgcode);

        public void actionValid(String phone, String verifycode);

        public void actionClose();
    }
}
