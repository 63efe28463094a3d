/*
 * Builds and runs a phone form that upgrades a guest account using a phone number and an SMS
 * verification code. The constructor calls initView, which inflates the layout, finds every view
 * by resource name, wires the listeners, and creates the countdown handler and the internal
 * ActionListener before any click can arrive. A get-code click flows through actionListener to
 * getValidVerifycode, whose success starts a 60-second countdown that keeps the button disabled. A
 * register click records analytics and then calls doUpgrade, which submits phone and code and
 * hands most results to the UpgradeResultListener.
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
import com.baidu.platformsdk.analytics.BiRecorder;
import com.baidu.platformsdk.analytics.TagCodes;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.utils.ToastUtils;

import java.util.Hashtable;

public class UpgradeByBridetraPhoneViewController implements View.OnClickListener,
        View.OnTouchListener {

    /**
     * Separates the get-code click from its handling; the only implementation created here is the
     * anonymous one in initView, where actionVerifycode calls getValidVerifycode and the other two
     * methods do nothing.
     */
    public interface ActionListener {

        void actionVerifycode(String phoneNo, String token);

        void actionValid(String phoneno, String verifycode);

        void actionClose();
    };

    private EditText edtPhone; // 手机号
    private ImageView imgPhoneDel; // 删除已填手机号

    private EditText edtVerifycode; // 验证码
    private ImageView imgVerifycodeDel; // 删除已填验证码
    private Button btnGetVerifycode; // 获取验证码

    private Button btnReg; // 注册

    private LinearLayout linCaptcha; // 图形验证码布局

    private EditText edtCaptcha; // 图形验证码
    private ImageView imgCaptchaDel; // 删除已填图形验证码

    private ImageView imgCaptcha; // 获取图形验证码
    private ImageView imgCaptchaLoading; // 获取图形验证码
    private ImageView imgChangeCaptcha; // 刷新图形验证码

    private View rootView;
    private ViewController vc;
    private Context mContext;

    /**
     * May be null; every call site checks it before forwarding a result.
     */
    private UpgradeResultListener upgradeCallback;

    private boolean isBaiduChannel;

    public UpgradeByBridetraPhoneViewController(ViewController vc, boolean isBaiduChannel, UpgradeResultListener callback) {
        this.vc = vc;
        this.isBaiduChannel = isBaiduChannel;
        this.upgradeCallback = callback;
        initView();
    }

    /**
     * Views are looked up by resource name at runtime, so each string here must match an id in the
     * inflated layout. initContent must run after all lookups because its listeners reference
     * those fields.
     */
    protected void initView() {
        mContext = vc.getContext();

        int resourceId = ResourceHelper.getLayoutId(mContext, "bdp_view_controller_account_visitor_bind_dk_phonelogin");
        // Inflating with a null parent means the root's XML layout params are not applied until a
        // container adds this view.
        rootView = LayoutInflater.from(mContext).inflate(resourceId, null);

        edtPhone = (EditText) rootView.findViewById(ResourceHelper.getId(mContext, "edtPhone"));
        imgPhoneDel = (ImageView) rootView.findViewById(ResourceHelper.getId(mContext,
                "imgPhoneDel"));

        edtVerifycode = (EditText) rootView.findViewById(ResourceHelper.getId(mContext, "edtVerifycode"));
        imgVerifycodeDel = (ImageView) rootView.findViewById(ResourceHelper.getId(mContext,
                "imgVerifycodeDel"));
        btnGetVerifycode = (Button) rootView.findViewById(ResourceHelper.getId(mContext,
                "btnGetVerifycode"));

        btnReg = (Button) rootView.findViewById(ResourceHelper.getId(mContext, "btnReg"));

        linCaptcha = (LinearLayout) rootView.findViewById(ResourceHelper.getId(mContext, "linCaptcha"));
        edtCaptcha = (EditText) rootView.findViewById(ResourceHelper.getId(mContext, "edtCaptcha"));
        imgCaptchaDel = (ImageView) rootView.findViewById(ResourceHelper.getId(mContext, "imgCaptchaDel"));

        imgCaptcha = (ImageView) rootView.findViewById(ResourceHelper.getId(mContext, "imgCaptcha"));
        imgCaptchaLoading = (ImageView) rootView.findViewById(ResourceHelper.getId(mContext, "imgCaptchaLoading"));
        imgChangeCaptcha = (ImageView) rootView.findViewById(ResourceHelper.getId(mContext, "imgChangeCaptcha"));

        initContent();
        
        // Created after initContent; onClick relies on actionListener, which is assigned just
        // below, so both exist before the view is returned from getView.
        handler = new ResetVerifyCodeGettingHandler(vc);
        actionListener = new ActionListener() {

            @Override
            public void actionVerifycode(String phoneNo, String token) {
                getValidVerifycode(phoneNo, token);
            }

            @Override
            public void actionValid(String phoneno, String verifycode) {
            }

            @Override
            public void actionClose() {
            }

        };
    }

    private void initContent() {
        edtPhone.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // The delete icon shows only while the field is focused and non-empty. Tag 77 is
            // recorded only when the icon goes from INVISIBLE to VISIBLE. Typing "1" records it
            // once; typing "13" next finds the icon already visible and records nothing.
            public void afterTextChanged(Editable s) {
                if (edtPhone.isFocused() && s.length() > 0) {
                    if (imgPhoneDel.getVisibility() == View.INVISIBLE) {
                        TagRecorder.onTag(mContext, TagCodes.get(77));
                    }
                    imgPhoneDel.setVisibility(View.VISIBLE);
                } else {
                    imgPhoneDel.setVisibility(View.INVISIBLE);
                }

                checkInput();
            }
        });

        // Mirrors the watcher's rule on focus changes, because the text watcher fires only on
        // edits; leaving the field hides the icon even though it still holds text.
        edtPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && edtPhone.getText().length() > 0) {
                    imgPhoneDel.setVisibility(View.VISIBLE);
                } else {
                    imgPhoneDel.setVisibility(View.INVISIBLE);
                }
            }
        });

        edtVerifycode.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Uses GONE rather than INVISIBLE, so the hidden verifycode icon frees its layout
            // space, unlike the phone icon.
            public void afterTextChanged(Editable s) {
                if (edtVerifycode.isFocused() && s.length() > 0) {
                    imgVerifycodeDel.setVisibility(View.VISIBLE);
                } else {
                    imgVerifycodeDel.setVisibility(View.GONE);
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
                    imgVerifycodeDel.setVisibility(View.GONE);
                }
            }
        });

        // Every clickable view reports to this object's onClick, which tells them apart by
        // reference.
        imgPhoneDel.setOnClickListener(this);
        imgVerifycodeDel.setOnClickListener(this);

        btnGetVerifycode.setOnClickListener(this);
        btnReg.setOnClickListener(this);

        imgVerifycodeDel.setOnClickListener(this);
        btnGetVerifycode.setOnClickListener(this);
        imgCaptchaDel.setOnClickListener(this);
        imgChangeCaptcha.setOnClickListener(this);

        checkInput();
    }

    /**
     * Enables the register button whatever the input holds; empty fields are rejected later in
     * doUpgrade instead.
     */
    private void checkInput() {
        btnReg.setEnabled(true);
    }

    /**
     * Branches compare view references in order, and the first match wins.
     */
    @Override
    public void onClick(View v) {
        if (v == imgPhoneDel) {
            edtPhone.setText("");
        } else if (v == imgVerifycodeDel) {
            edtVerifycode.setText("");
        } else if (v == btnGetVerifycode) {
            // The captcha field's text is passed as the token argument whether or not the captcha
            // row is visible.
            actionListener.actionVerifycode(edtPhone.getEditableText().toString(),
                    edtCaptcha.getEditableText().toString());
        } else if (v == btnReg) {

            // Analytics are recorded before doUpgrade validates the fields, so a click with empty
            // input is still counted.
            Hashtable<String, String> hashtables = new Hashtable<String, String>();
            hashtables.put("actionname","guest_up_duokuphone_click");
            BiRecorder.record("sdkvdetail", hashtables);

            ActionRecorder.getInstance(vc.getActivity()).record("guest_up_duokuphone_click");
            
            doUpgrade(edtPhone.getEditableText().toString(), edtVerifycode.getEditableText().toString());
        } else if (v == imgVerifycodeDel) {
            edtVerifycode.setText("");
        } else if (v == btnGetVerifycode) {
            if (linCaptcha.getVisibility() == View.VISIBLE && TextUtils.isEmpty(edtCaptcha.getEditableText())) {
                ToastUtils.showRes(mContext, ResourceHelper.getStringId(mContext, "bdp_account_phonereg_valid_empty_captcha"));
            }
        } else if (v == imgCaptchaDel) {
            edtCaptcha.setText("");
        } else if (v == imgChangeCaptcha) {
            loadCaptchaImage();
        }
    }

    /**
     * An empty phone number only shows a toast and returns, with no loading indicator and no
     * analytics. Otherwise the loading status is shown, the send is recorded, and the code request
     * goes out. The callback hides loading first in every branch. Result 0 starts the countdown;
     * 113 starts it and also toasts resultDesc; any other code only toasts, so the button stays
     * enabled for a retry.
     */
    private void getValidVerifycode(String phoneNo, String token) {
        if (TextUtils.isEmpty(phoneNo)) {
            ToastUtils.showRes(mContext, ResourceHelper.getStringId(mContext, "bdp_error_empty_phone_no"));
            return;
        }

        vc.loadStatusShow(ResourceHelper.getStringId(mContext, "bdp_amazing_loading"));

        Hashtable<String, String> hashtables = new Hashtable<String, String>();
        hashtables.put("actionname","guest_up_duokuphone_send");
        BiRecorder.record("sdkvdetail", hashtables);

        ActionRecorder.getInstance(vc.getActivity()).record("guest_up_duokuphone_send");
        
        AccountActions.requestPhoneVerifycode(vc.getActivity(), phoneNo, "4",
                new ICallback<Void>() {

                    @Override
                    public void onCallback(int resultCode, String resultDesc, Void data) {
                        vc.loadStatusHide();
                        if (resultCode == 0) {
                            startCountdown();
                        } else if (resultCode == 113) {
                            startCountdown();
                            ToastUtils.show(vc.getContext(), resultDesc);
                        } else {
                            ToastUtils.show(vc.getContext(), resultDesc);
                        }
                    }
                });
    }

    /**
     * Validates phone before code, so when both are empty only the empty-phone message appears.
     * Loading is shown until the callback runs.
     */
    private void doUpgrade(String phoneNo, String verifycode) {
        if (TextUtils.isEmpty(phoneNo)) {
            ToastUtils.showRes(mContext, ResourceHelper.getStringId(mContext, "bdp_error_empty_phone_no"));
            return;
        }

        if (TextUtils.isEmpty(verifycode)) {
            ToastUtils.showRes(mContext, ResourceHelper.getStringId(mContext, "bdp_error_empty_verifycode"));
            return;
        }

        vc.loadStatusShow(ResourceHelper.getStringId(vc.getContext(), "bdp_dialog_loading_login"));

        AccountActions.upgradeGuestByPhone(vc.getContext(), phoneNo, verifycode,
                new ICallback<Object>() {

                    @Override
                    public void onCallback(int resultCode, String resultDesc, Object data) {
                        // Hidden before branching so no result leaves the loading status on
                        // screen.
                        vc.loadStatusHide();
                        // On 0 the success event is recorded and the result is forwarded. On 95
                        // resultDesc goes to AccountForbiddenProcessor with an empty callback and
                        // upgradeCallback is not called. Every other code is forwarded unchanged.
                        if (resultCode == 0) {

                            Hashtable<String, String> hashtables = new Hashtable<String, String>();
                            hashtables.put("actionname","guest_up_duokuphone_success");
                            BiRecorder.record("sdkvdetail", hashtables);

                            ActionRecorder.getInstance(vc.getActivity()).record("guest_up_duokuphone_success");
                            
                            if (upgradeCallback != null) {
                                upgradeCallback.onCallback(resultCode, resultDesc, data);
                            }
                        } else if (resultCode == 95) {
                            AccountForbiddenProcessor.process(vc.getActivity(), resultDesc, new ForbiddenCallback() {

                                @Override
                                public void onCallback() {
                                }
                            });
                        } else {
                            if (upgradeCallback != null) {
                                upgradeCallback.onCallback(resultCode, resultDesc, data);
                            }
                        }
                    }
                });
    }

    /**
     * Swaps the captcha image and the loading image and starts or stops its animation. The loading
     * view's background must be an AnimationDrawable, or the cast throws ClassCastException.
     */
    private void setVerifyCodeLoading(boolean show) {
        if (show) {
            imgCaptcha.setVisibility(View.INVISIBLE);
            imgCaptchaLoading.setVisibility(View.VISIBLE);
            AnimationDrawable loadingAnim = (AnimationDrawable) imgCaptchaLoading.getBackground();
            loadingAnim.start();
        } else {
            imgCaptcha.setVisibility(View.VISIBLE);
            imgCaptchaLoading.setVisibility(View.INVISIBLE);
            AnimationDrawable ad = (AnimationDrawable) imgCaptchaLoading.getBackground();
            ad.stop();
        }
    }

    /**
     * Gives the ViewController's manager a finish result of code 0 with the bdp_passport_login
     * string and null data.
     */
    private void finishWithSuccess() {
        Context activityContext = vc.getViewControllerManager().getActivity();

        vc.getViewControllerManager().setFinishActivityCallbackResult(0,
                activityContext.getString(ResourceHelper.getStringId(activityContext, "bdp_passport_login")), null);
    }

    private ActionListener actionListener;
    /**
     * Countdown length in seconds, also used as the number formatted into the button label.
     */
    private static final int TIMER_TOTAL = 60;

    // Counts down before a new verifycode may be requested
    private class ResetVerifyCodeGettingHandler extends WeakTimerHandler<ViewController> {

        public ResetVerifyCodeGettingHandler(ViewController target) {
            super(target);
        }

        /**
         * Shows the full 60 in the label and disables the button so no second request can start
         * during the countdown.
         */
        @Override
        protected void onStart(ViewController target) {
            btnGetVerifycode.setText(target.getContext().getString(
                    ResourceHelper.getStringId(target.getContext(), "bdp_account_phonereg_verifycode_getting"),
                    TIMER_TOTAL));
            btnGetVerifycode.setEnabled(false);
        }

        /**
         * The label shows the seconds left: with elapsedSeconds 15 it reads 45. At 60 elapsed, or
         * once the activity is finishing, it calls stop() instead; onStop below is where the
         * button is enabled again.
         */
        @Override
        protected void onProcess(ViewController target, int elapsedSeconds) {
            if (elapsedSeconds < TIMER_TOTAL && !target.getActivity().isFinishing()) {
                btnGetVerifycode.setText(target.getContext().getString(
                        ResourceHelper.getStringId(target.getContext(), "bdp_account_phonereg_verifycode_getting"),
                        (TIMER_TOTAL - elapsedSeconds)));
            } else {
                stop();
            }
        }

        @Override
        protected void onStop(ViewController target) {
            // setText is given a string resource id here, so the button shows the reget text
            // instead of a number.
            btnGetVerifycode.setText(ResourceHelper.getStringId(target.getContext(),
                    "bdp_account_phonereg_verifycode_reget"));
            btnGetVerifycode.setEnabled(true);
        }
    }

    private ResetVerifyCodeGettingHandler handler;

    /**
     * Stops a running countdown first, so a repeat success, including the 113 case, restarts from
     * the full 60 seconds.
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
     * Clears the text as well as hiding the row, because the get-code click sends the captcha
     * field's text even when the row is hidden.
     */
    public void hideCaptcha() {
        linCaptcha.setVisibility(View.GONE);
        edtCaptcha.setText("");
    }

    /**
     * Shows the captcha row, moves focus to its input and asks for a captcha image.
     */
    public void requireCaptcha() {
        linCaptcha.setVisibility(View.VISIBLE);
        edtCaptcha.requestFocus();
        loadCaptchaImage();
    }

    private void loadCaptchaImage() {
    }

    /**
     * The constructor has already built rootView, so this normally returns it directly. If it is
     * null, initView rebuilds every view and also replaces the handler and actionListener.
     */
    public View getView() {
        if (rootView == null) {
            initView();
        }
        return rootView;
    }

    /**
     * Returns false so touch events are never consumed and the views keep their normal handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

}
