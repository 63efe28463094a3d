/*
 * Builds the guest-account upgrade screen that binds a Baidu phone account, and routes its button
 * taps to the Baidu SAPI account service and the platform's upgrade action. Tapping the get-code
 * button sends the phone field and the captcha field to getDynamicPwd, starts a countdown that
 * holds the button disabled, and shows a captcha row when the service asks for one. Tapping the
 * upgrade button opens the SAPI web login with this object as listener. A successful login comes
 * back through onCallback, which calls doUpgrade; doUpgrade sends the session's bduss to
 * AccountActions.upgradeByPhone and passes the outcome to upgradeCallback. initView must run
 * before anything else, because it assigns every view field and the countdown handler; the
 * constructor runs it.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.account.util.AccountForbiddenProcessor;
import com.baidu.platformsdk.account.util.ForbiddenCallback;
import com.baidu.platformsdk.account.util.WeakTimerHandler;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.analytics.TagCodes;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.DynamicPwdLoginCallback;
import com.baidu.sapi2.callback.GetDynamicPwdCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.DynamicPwdLoginResult;
import com.baidu.sapi2.result.GetCaptchaResult;
import com.baidu.sapi2.result.GetDynamicPwdResult;

/**
 * Acts as its own click, touch and SAPI login-result listener, so each callback reads and updates
 * the same view fields.
 */
public class UpgradeByBaiduPhoneViewController implements View.OnClickListener, View.OnTouchListener, SapiLoginResultListener {

    /**
     * Taken from vc when the view is built; it is used for resources, toasts and tag recording.
     */
    private Context mContext;

    private View rootView;

    private EditText edtPhone;
    private ImageView imgPhoneDel;

    private EditText edtVerifycode;
    private ImageView imgVerifycodeDel;
    private Button btnGetVerifycode;

    private Button btnReg;

    /**
     * Drives the get-code countdown; startCountdown and stopCountdown are the only places that
     * start or stop it from outside.
     */
    private ResetVerifyCodeGettingHandler handler;

    /**
     * Gives the get-code button an indirect route to getValidVerifycode.
     */
    private ActionListener actionListener;

    /**
     * Row that holds the captcha input and image; it is shown only after the service asks for a
     * captcha.
     */
    private LinearLayout linCaptcha;
    private EditText edtCaptcha;
    private ImageView imgCaptchaDel;
    private ImageView imgCaptcha;
    private ImageView imgCaptchaLoading;
    private ImageView imgChangeCaptcha;

    private ViewController vc;
    private boolean isBaiduChannel;
    /**
     * May be null; every call to it is guarded by a null check.
     */
    private UpgradeResultListener upgradeCallback;

    public UpgradeByBaiduPhoneViewController(ViewController vc, boolean isBaiduChannel, UpgradeResultListener upgradeCallback) {
        this.vc = vc;
        this.isBaiduChannel = isBaiduChannel;
        this.upgradeCallback = upgradeCallback;
        initView();
    }

    protected void initView() {
        mContext = vc.getContext();

        // The layout is inflated with no parent, so rootView is unattached until a caller takes it
        // from getView.
        rootView = LayoutInflater.from(mContext).inflate(ResourceHelper.getLayoutId(mContext, "bdp_view_controller_account_visitor_bind_bd_phone"), null);

        edtPhone = (EditText) rootView.findViewById(ResourceHelper.getViewId(mContext, "edtPhone"));
        imgPhoneDel = (ImageView) rootView.findViewById(ResourceHelper.getViewId(mContext, "imgPhoneDel"));

        edtVerifycode = (EditText) rootView.findViewById(ResourceHelper.getViewId(mContext, "edtVerifycode"));
        imgVerifycodeDel = (ImageView) rootView.findViewById(ResourceHelper.getViewId(mContext, "imgVerifycodeDel"));
        btnGetVerifycode = (Button) rootView.findViewById(ResourceHelper.getViewId(mContext, "btnGetVerifycode"));

        btnReg = (Button) rootView.findViewById(ResourceHelper.getViewId(mContext, "btnReg"));
        // The shared layout's button label is replaced with the upgrade text.
        btnReg.setText(ResourceHelper.getStringId(mContext, "bdp_account_upgrade"));

        linCaptcha = (LinearLayout) rootView.findViewById(ResourceHelper.getViewId(mContext, "linCaptcha"));

        edtCaptcha = (EditText) rootView.findViewById(ResourceHelper.getViewId(mContext, "edtCaptcha"));
        imgCaptchaDel = (ImageView) rootView.findViewById(ResourceHelper.getViewId(mContext, "imgCaptchaDel"));
        imgCaptcha = (ImageView) rootView.findViewById(ResourceHelper.getViewId(mContext, "imgCaptcha"));
        imgCaptchaLoading = (ImageView) rootView.findViewById(ResourceHelper.getViewId(mContext, "imgCaptchaLoading"));
        imgChangeCaptcha = (ImageView) rootView.findViewById(ResourceHelper.getViewId(mContext, "imgChangeCaptcha"));

        // Must follow the view lookups, because initContent attaches listeners to every field
        // looked up above.
        initContent();

        // Created after the views are bound, because its start, tick and stop callbacks write to
        // btnGetVerifycode.
        handler = new ResetVerifyCodeGettingHandler(vc);

        // Only actionVerifycode does work; the other two callbacks do nothing.
        actionListener = new ActionListener() {
            @Override
            public void actionVerifycode(String phone, String captcha) {
                getValidVerifycode(phone, captcha);
            }

            @Override
            public void actionValid(String phoneNumber, String verifyCode) {

            }

            @Override
            public void actionClose() {
            }
        };
    }

    private void initContent() {

        edtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start,
                                      final int before, final int count) {
            }

            @Override
            public void beforeTextChanged(final CharSequence s,
                                          final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // The clear icon shows only while the field has focus and text. The tag is
                // recorded only when the icon goes from hidden to shown: typing "1" shows the icon
                // and logs the tag, then typing "12" finds it already visible and logs nothing.
                if (edtPhone.isFocused() && s.length() > 0) {
                    if (imgPhoneDel.getVisibility() == View.INVISIBLE) {
                        TagRecorder.onTag(mContext, TagCodes.of(77));
                    }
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
                // Hides the icon when focus leaves, so only the focused, non-empty field shows its
                // clear icon.
                if (hasFocus && edtPhone.getText().length() > 0) {
                    imgPhoneDel.setVisibility(View.VISIBLE);
                } else {
                    imgPhoneDel.setVisibility(View.INVISIBLE);
                }
            }
        });
        edtVerifycode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start,
                                      final int before, final int count) {
            }

            @Override
            public void beforeTextChanged(final CharSequence s,
                                          final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (edtVerifycode.isFocused() && s.length() > 0) {
                    imgVerifycodeDel.setVisibility(View.VISIBLE);
                } else {
                    // Uses GONE rather than the phone field's INVISIBLE, so the icon also gives up
                    // its space in the layout.
                    imgVerifycodeDel.setVisibility(View.GONE);
                }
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

        // Each of these views sends its taps to onClick, which tells them apart by comparing view
        // identity.
        imgPhoneDel.setOnClickListener(this);
        imgVerifycodeDel.setOnClickListener(this);
        btnGetVerifycode.setOnClickListener(this);

        btnReg.setOnClickListener(this);

        imgVerifycodeDel.setOnClickListener(this);
        btnGetVerifycode.setOnClickListener(this);

        imgCaptchaDel.setOnClickListener(this);
        imgChangeCaptcha.setOnClickListener(this);

        // Sets the button state once before the user types anything.
        checkInput();
    }

    /**
     * Sets the upgrade button enabled on every call, whatever the field contents.
     */
    private void checkInput() {
        boolean enable = true;
        btnReg.setEnabled(enable);
    }

    @Override
    public void onClick(View view) {
        if (view == imgPhoneDel) {
            edtPhone.setText("");
        } else if (view == imgVerifycodeDel) {
            edtVerifycode.setText("");
        } else if (view == btnGetVerifycode) {
            // The captcha text is sent even while the captcha row is hidden; it is then usually
            // empty, since hideCaptcha clears it.
            actionListener.actionVerifycode(edtPhone.getEditableText().toString(), edtCaptcha.getEditableText().toString());
        } else if (view == btnReg) {
            // Records the click, then opens the web login with this as the listener, so its result
            // comes back in onCallback.
            ActionRecorder.getInstance(vc.getActivity()).onEvent("guest_up_baiduphone_click");
            SapiWebActivityNew.show(vc.getActivity(), 6, this);
        } else if (view == imgVerifycodeDel) {
            edtVerifycode.setText("");
        } else if (view == btnGetVerifycode) {
            if (linCaptcha.getVisibility() == View.VISIBLE
                    && TextUtils.isEmpty(edtCaptcha.getEditableText())) {
                ToastUtils.show(mContext, ResourceHelper.getStringId(mContext, "bdp_account_phonereg_valid_empty_captcha"));
            }
        } else if (view == imgCaptchaDel) {
            edtCaptcha.setText("");
        } else if (view == imgChangeCaptcha) {
            // Fetches a fresh captcha image on demand, through the same loading path used by
            // requireCaptcha.
            loadCaptchaImage();
        }
    }

    private void getValidVerifycode(final String phone, String reCaptcha) {
        // Only emptiness is checked here; any non-empty text goes to the service as it is.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(mContext, ResourceHelper.getStringId(mContext, "bdp_error_empty_phone_no"));
            return;
        }
        // The callbacks below run on the service's schedule; the countdown, captcha row and toasts
        // all change from inside them.
        SapiAccountManager.getInstance().getAccountService().getDynamicPwd(new GetDynamicPwdCallback() {
            @Override
            public void onStart() {
                // The countdown starts when the request starts, not when it succeeds, so the
                // button stays disabled while the reply is pending.
                startCountdown();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(GetDynamicPwdResult result) {
                ToastUtils.show(mContext, ResourceHelper.getStringId(mContext, "bdp_account_phonereg_sent_verifycode"));
                // After a code is sent, the captcha row is hidden and cleared, so an old captcha
                // is not sent with the next request.
                hideCaptcha();
            }

            @Override
            public void onFailure(GetDynamicPwdResult result) {
                // A failure with result code 6 takes the same captcha path as onCaptchaRequired;
                // the log and toast below still run for it.
                if (result != null && result.getResultCode() == 6) {
                    requireCaptcha();
                }
                if (result != null) {
                    LogUtils.error("BaiduPlatformSDK",
                            "pass send valid verifycode failed. result: "
                                    + result.getResultCode()
                                    + ", "
                                    + result.getResultMsg());
                    ToastUtils.show(mContext, result.getResultMsg());
                }
                // Stopping the countdown on failure re-enables the button at once, so the user can
                // retry, with a captcha if one is now shown.
                stopCountdown();
            }

            @Override
            public void onCaptchaRequired(GetDynamicPwdResult getDynamicPwdResult) {
                requireCaptcha();
                stopCountdown();
            }
        }, phone, reCaptcha);
    }

    /**
     * Checks that the phone and code are both non-empty, then logs in with the one-time code. Its
     * success handler passes the same phone number on to doUpgrade. The loading indicator stays up
     * from the service's onStart to its onFinish.
     */
    private void doValid(String phoneNumber, String verifyCode) {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show(mContext, ResourceHelper.getStringId(mContext, "bdp_error_empty_phone_no"));
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.show(mContext, ResourceHelper.getStringId(mContext, "bdp_error_empty_verifycode"));
            return;
        }
        DynamicPwdLoginCallback callback = new DynamicPwdLoginCallback() {
            @Override
            public void onStart() {
                vc.loadStatusShow(null);
            }

            @Override
            public void onFinish() {
                vc.loadStatusHide();
            }

            @Override
            public void onSuccess(DynamicPwdLoginResult result) {
                doUpgrade(phoneNumber);
            }

            @Override
            public void onFailure(DynamicPwdLoginResult result) {
                LogUtils.error("BaiduPlatformSDK", "pass sms login failed. result: " + result.getResultCode() + ", " + result.getResultMsg());
                ToastUtils.show(mContext, result.getResultMsg());
            }
        };
        SapiAccountManager.getInstance().getAccountService().dynamicPwdLogin(callback, phoneNumber, verifyCode);
    }

    private void doUpgrade(String phoneNumber) {
        // The loading dialog stays up until the upgrade callback hides it below.
        vc.loadStatusShow(ResourceHelper.getStringId(mContext, "bdp_dialog_loading_account_created_login"));
        // The bduss comes from the current SAPI session, so a login must have set it before this
        // runs.
        String bduss = SapiAccountManager.getInstance().getSession("bduss");
        AccountActions.upgradeByPhone(mContext, phoneNumber, bduss, new ICallback<Object>() {
            @Override
            public void onCallback(int resultCode, String resultMsg, Object data) {
                // Hiding the loader before branching clears it for every result code.
                vc.loadStatusHide();

                // Code 0 and any code other than 95 both go to upgradeCallback; only the success
                // path also records an analytics event.
                if (resultCode == 0) {
                    ActionRecorder.getInstance(vc.getActivity()).onEvent("guest_up_baiduphone_success");
                    if (upgradeCallback != null) {
                        upgradeCallback.onCallback(resultCode, resultMsg, data);
                    }
                } else if (resultCode == 95) {
                    // account is forbidden
                    AccountForbiddenProcessor.handle(vc.getActivity(), resultMsg, new ForbiddenCallback() {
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

    public void startCountdown() {
        // A running countdown is stopped first so that a repeat request restarts the wait from the
        // full count.
        if (handler.isRunning()) {
            handler.stop();
        }
        handler.start();
    }

    /**
     * Does nothing when no countdown is running, so failure callbacks can call it freely.
     */
    public void stopCountdown() {
        if (handler.isRunning()) {
            handler.stop();
        }
    }

    /**
     * Clearing the text matters because onClick always sends the captcha field's content with the
     * next code request.
     */
    public void hideCaptcha() {
        linCaptcha.setVisibility(View.GONE);
        edtCaptcha.setText("");
    }

    /**
     * Shows the row, moves focus into the captcha field and loads an image to go with it.
     */
    public void requireCaptcha() {
        linCaptcha.setVisibility(View.VISIBLE);
        edtCaptcha.requestFocus();
        loadCaptchaImage();
    }

    private void loadCaptchaImage() {
        // The captcha key comes from the account service; when it is empty no request is made, and
        // the image and loading state stay as they are.
        String captchaId = SapiAccountManager.getInstance().getAccountService().getCaptchaKey();
        if (!TextUtils.isEmpty(captchaId)) {
            SapiAccountManager.getInstance()
                    .getAccountService()
                    .getCaptcha(new SapiCallback<GetCaptchaResult>() {

                        @Override
                        public void onFailure(GetCaptchaResult result) {
                            LogUtils.debug("BaiduPlatformSDK", "pass getCaptcha fail");
                        }

                        @Override
                        public void onSuccess(GetCaptchaResult result) {
                            LogUtils.debug("BaiduPlatformSDK", "pass getCaptcha success");
                            // The image bytes from the result are decoded straight into the
                            // captcha view.
                            Bitmap bp =
                                    BitmapFactory.decodeByteArray(result.captchaImage, 0,
                                            result.captchaImage.length);
                            imgCaptcha.setImageBitmap(bp);

                        }

                        @Override
                        public void onStart() {
                            // Any text typed for the previous image is cleared as soon as a new
                            // image starts loading.
                            edtCaptcha.setText("");
                            setVerifyCodeLoading(true);
                        }

                        @Override
                        public void onFinish() {
                            setVerifyCodeLoading(false);
                        }
                    });
        }
    }

    /**
     * Shows the loading animation in place of the captcha image while it loads.
     */
    private void setVerifyCodeLoading(boolean isLoading) {
        // The casts require the loading view's background to be an AnimationDrawable; any other
        // background throws ClassCastException.
        if (isLoading) {
            imgCaptcha.setVisibility(View.INVISIBLE);
            imgCaptchaLoading.setVisibility(View.VISIBLE);
            ((AnimationDrawable) imgCaptchaLoading.getBackground()).start();
        } else {
            imgCaptcha.setVisibility(View.VISIBLE);
            imgCaptchaLoading.setVisibility(View.INVISIBLE);
            ((AnimationDrawable) imgCaptchaLoading.getBackground()).stop();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves every touch unconsumed, so normal view handling still runs.
        return false;
    }

    @Override
    public void onCallback(int resultCode, String resultMsg, Object data) {
        // A result code of 0 from the web login goes to doUpgrade with an empty phone number, so
        // the upgrade request rests on the session's bduss.
        if (resultCode == 0) {
            doUpgrade("");
        } else {

            LogUtils.debug("BaiduPlatformSDK", "pass login fail");

            String reason = null;

            // The service message is preferred; the generic login-failure string is used only when
            // the message is null.
            if (resultMsg != null) {
                reason = resultMsg;
            } else {
                reason = vc.getActivity().getString(ResourceHelper.getStringId(vc.getActivity(), "bdp_error_fail_login"));
            }

            ToastUtils.show(vc.getContext(), reason);
        }
    }

    public View getView() {
        // The constructor has already built the view, so this rebuild runs only if rootView was
        // never set.
        if (rootView == null) {
            initView();
        }
        return rootView;
    }

    /**
     * Reports result 0, labelled with the passport-login string, to the view controller manager as
     * the result to hand back when the activity finishes.
     */
    private void finishWithSuccess() {
        Context activity = vc.getViewControllerManager().getActivity();
        vc.getViewControllerManager().setFinishActivityCallbackResult(0, activity.getString(ResourceHelper.getStringId(activity, "bdp_passport_login")), null);
    }

    /**
     * Counts down the wait before the verification code may be requested again.
     */
    private class ResetVerifyCodeGettingHandler extends
            WeakTimerHandler<ViewController> {

        /**
         * The handler is built on the ViewController, which is passed back as the argument to each
         * callback below.
         */
        public ResetVerifyCodeGettingHandler(ViewController activity) {
            super(activity);
        }

        @Override
        protected void onStart(ViewController activity) {
            // Shows the full wait of 60 and disables the button until onStop re-enables it.
            btnGetVerifycode.setText(activity.getContext().getString(ResourceHelper.getStringId(activity.getContext(), "bdp_account_phonereg_verifycode_getting"), 60));
            btnGetVerifycode.setEnabled(false);
        }

        @Override
        protected void onProcess(ViewController activity, int count) {
            // Each tick shows the remaining count as 60 minus count, so a count of 15 shows 45.
            // The countdown stops once count reaches 60, or earlier if the activity is finishing.
            if (count < 60 && !activity.getActivity().isFinishing()) {
                btnGetVerifycode.setText(activity.getContext().getString(ResourceHelper.getStringId(activity.getContext(), "bdp_account_phonereg_verifycode_getting"), 60 - count));
            } else {
                stop();
            }
        }

        @Override
        protected void onStop(ViewController activity) {
            // Changes the label to the re-get text and re-enables the button, whether the
            // countdown ended normally or was stopped early.
            btnGetVerifycode.setText(ResourceHelper.getStringId(activity.getContext(), "bdp_account_phonereg_verifycode_reget"));
            btnGetVerifycode.setEnabled(true);
        }
    }

    /**
     * Callbacks that the screen's buttons can route through; the one built in initView implements
     * only actionVerifycode.
     */
    public interface ActionListener {
        public void actionValid(String phoneNumber, String verifyCode);

        public void actionVerifycode(String phoneNumber, String reCaptcha);

        public void actionClose();
    }
}
