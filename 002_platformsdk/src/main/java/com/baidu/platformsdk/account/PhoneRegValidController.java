/*
 * Drives the verification step of phone registration: a prefilled phone number, an SMS-code field
 * with a get-code button, an optional image captcha row and a submit button. onCreateView binds
 * the widgets. onInitView then fills in the phone, wires the text, focus and click handlers, and
 * at once asks the listener for a code with a null captcha. The captcha row changes only when an
 * outside caller invokes showCaptcha, which reveals it and fetches an image through the SAPI
 * account service, or hideCaptcha. ValidCodeCountdown relabels and locks the get-code button while
 * a countdown runs; it is controlled through restartCountdown and stopCountdown.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.baidu.platformsdk.analytics.Tag;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.GetCaptchaResult;
import com.baidu.platformsdk.resource.ResourceUtils;
import com.baidu.platformsdk.account.util.WeakTimerHandler;

public class PhoneRegValidController extends ViewController implements View.OnClickListener {

    private EditText phoneEdit;

    private ImageView phoneClearView;

    private Button getCodeButton;

    private EditText codeEdit;

    private ImageView codeClearView;

    private LinearLayout captchaLayout;

    private ImageView captchaImageView;

    private ImageView captchaLoadingView;

    private EditText captchaEdit;

    private ImageView captchaClearView;

    private ImageView captchaRefreshView;

    private Button submitButton;

    private ImageView closeView;

    /**
     * The phone number given at construction. It prefills the field and is sent with the automatic
     * first code request.
     */
    private String phone;

    /**
     * Receives every user action. The constructor rejects null, so later calls never check it.
     */
    private PhoneRegValidListener listener;

    /**
     * Created once per controller. It is restarted or stopped only through the two public
     * countdown methods, apart from stopping itself at the tick limit.
     */
    private ValidCodeCountdown countdown;

    public PhoneRegValidController(ViewControllerManager manager, String phone,
            PhoneRegValidListener listener) {
        super(manager);
        if (listener == null) {
            throw new IllegalArgumentException("actionListener can not be null");
        }
        this.phone = phone;
        this.listener = listener;
        countdown = new ValidCodeCountdown(this);
    }

    /**
     * Stops a running countdown first, so each call begins again from onStart with the full 60
     * instead of continuing the old count.
     */
    public void restartCountdown() {
        if (countdown.isRunning()) {
            countdown.stop();
        }
        countdown.start();
    }

    /**
     * Does nothing when no countdown is running.
     */
    public void stopCountdown() {
        if (countdown.isRunning()) {
            countdown.stop();
        }
    }

    /**
     * Hides the captcha row and empties its input. Emptying matters because a get-code click sends
     * the captcha text even while the row is hidden, so an old answer would otherwise be sent
     * again.
     */
    public void hideCaptcha() {
        captchaLayout.setVisibility(View.GONE);
        captchaEdit.setText("");
    }

    /**
     * Shows the captcha row, moves focus to its input and fetches a fresh image. While the row is
     * visible, get-code clicks are refused with a toast until something is typed into the captcha
     * field.
     */
    public void showCaptcha() {
        captchaLayout.setVisibility(View.VISIBLE);
        captchaEdit.requestFocus();
        loadCaptcha();
    }

    @Override
    protected View onCreateView(Activity activity) {
        // Records an analytics tag each time the view is created.
        TagRecorder.onTag(activity, Tag.create(65));
        // The layout and every widget are found by resource name, so these names must exist in the
        // inflated layout.
        View view = LayoutInflater.from(activity).inflate(
                ResourceUtils.getLayoutId(activity, "bdp_view_controller_account_phonereg_valid"), null);
        closeView = (ImageView) view.findViewById(ResourceUtils.getId(activity, "imgClose"));
        phoneEdit = (EditText) view.findViewById(ResourceUtils.getId(activity, "edtPhone"));
        phoneClearView = (ImageView) view.findViewById(ResourceUtils.getId(activity, "imgPhoneDel"));
        codeEdit = (EditText) view.findViewById(ResourceUtils.getId(activity, "edtVerifycode"));
        codeClearView = (ImageView) view.findViewById(ResourceUtils
                .getId(activity, "imgVerifycodeDel"));
        getCodeButton = (Button) view.findViewById(ResourceUtils.getId(activity, "btnGetVerifycode"));
        captchaLayout = (LinearLayout) view.findViewById(ResourceUtils.getId(activity, "linCaptcha"));
        captchaEdit = (EditText) view.findViewById(ResourceUtils.getId(activity, "edtCaptcha"));
        captchaClearView = (ImageView) view.findViewById(ResourceUtils
                .getId(activity, "imgCaptchaDel"));
        captchaImageView = (ImageView) view.findViewById(ResourceUtils.getId(activity, "imgCaptcha"));
        captchaLoadingView = (ImageView) view.findViewById(ResourceUtils.getId(activity,
                "imgCaptchaLoading"));
        captchaRefreshView = (ImageView) view.findViewById(ResourceUtils.getId(activity,
                "imgChangeCaptcha"));
        submitButton = (Button) view.findViewById(ResourceUtils.getId(activity, "btnSubmit"));
        return view;
    }

    /**
     * The phone is set before any TextWatcher is attached, so the prefilled text neither shows the
     * clear icon nor updates the submit button. Submit keeps its layout-defined enabled state
     * until the first edit.
     */
    @Override
    protected void onInitView(Activity activity, View controllerView) {
        // 初始化手机号
        phoneEdit.setText(phone);
        // 绑定phone输入框的相关事件
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The phone clear icon shows only while the field has focus and holds text.
                // INVISIBLE keeps its layout space.
                if (phoneEdit.isFocused() && s.length() > 0) {
                    phoneClearView.setVisibility(View.VISIBLE);
                } else {
                    phoneClearView.setVisibility(View.INVISIBLE);
                }
                refreshSubmitState();
            }

        });
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus changes do not fire the TextWatcher, so visibility is recomputed here.
                // Leaving the field hides the icon even when it holds text.
                if (hasFocus && phoneEdit.getText().length() > 0) {
                    phoneClearView.setVisibility(View.VISIBLE);
                } else {
                    phoneClearView.setVisibility(View.INVISIBLE);
                }
            }

        });

        // 绑定code输入框的相关事件
        codeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The code field's icon uses GONE, so it frees its layout space when hidden.
                if (codeEdit.isFocused() && s.length() > 0) {
                    codeClearView.setVisibility(View.VISIBLE);
                } else {
                    codeClearView.setVisibility(View.GONE);
                }
                refreshSubmitState();
            }

        });
        codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && codeEdit.getText().length() > 0) {
                    codeClearView.setVisibility(View.VISIBLE);
                } else {
                    codeClearView.setVisibility(View.GONE);
                }
            }

        });

        // 绑定captcha输入框的相关事件
        captchaEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This watcher also calls refreshSubmitState, but that check reads only the phone
                // and the code, so captcha text never changes whether submit is enabled.
                if (captchaEdit.isFocused() && s.length() > 0) {
                    captchaClearView.setVisibility(View.VISIBLE);
                } else {
                    captchaClearView.setVisibility(View.GONE);
                }
                refreshSubmitState();
            }

        });
        captchaEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && captchaEdit.getText().length() > 0) {
                    captchaClearView.setVisibility(View.VISIBLE);
                } else {
                    captchaClearView.setVisibility(View.GONE);
                }
            }

        });

        // All seven clickable views share this controller as their listener. Once they are wired,
        // a code is requested with a null captcha. Later requests from the button pass the captcha
        // field's text instead, which is an empty string when nothing was typed.
        phoneClearView.setOnClickListener(this);
        codeClearView.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        captchaClearView.setOnClickListener(this);
        captchaRefreshView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        closeView.setOnClickListener(this);

        // 获取验证码
        listener.onGetCode(phone, null);
    }

    /**
     * Enables submit only when both phone and SMS code are non-empty, with no format check and no
     * captcha requirement.
     */
    private void refreshSubmitState() {
        String phone = phoneEdit.getEditableText().toString();
        String code = codeEdit.getEditableText().toString();
        if (TextUtils.isEmpty(phone)) {
            submitButton.setEnabled(false);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            submitButton.setEnabled(false);
            return;
        }
        submitButton.setEnabled(true);
    }

    /**
     * Fetches an image only when the account service already reports a non-empty captcha key.
     * Otherwise it returns without touching any view, so the previous image and input stay as they
     * were. While loading, the input is cleared and a loading animation replaces the image. On
     * success the returned bytes become the image; on failure only a log line is written.
     */
    private void loadCaptcha() {
        String captchaKey = SapiAccountManager.getInstance().getAccountService().getCaptchaKey();
        if (TextUtils.isEmpty(captchaKey)) {
            return;
        }
        SapiAccountManager.getInstance().getAccountService()
                .getCaptcha(new SapiCallback<GetCaptchaResult>() {

                    @Override
                    public void onStart() {
                        captchaEdit.setText("");
                        setCaptchaLoading(true);
                    }

                    @Override
                    public void onFinish() {
                        setCaptchaLoading(false);
                    }

                    @Override
                    public void onSuccess(GetCaptchaResult getCaptchaResult) {
                        LogUtils.log("BaiduPlatformSDK", "pass getCaptcha success");
                        // decodeByteArray returns null for bytes it cannot decode, and that leaves
                        // the image view empty.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(getCaptchaResult.captchaImage, 0,
                                getCaptchaResult.captchaImage.length);
                        captchaImageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFailure(GetCaptchaResult getCaptchaResult) {
                        LogUtils.log("BaiduPlatformSDK", "pass getCaptcha fail");
                    }

                });
    }

    /**
     * Swaps the captcha image for the loading view and starts or stops its animation. The casts
     * require the loading view's background in the layout to be an AnimationDrawable; any other
     * drawable throws ClassCastException here.
     */
    private void setCaptchaLoading(boolean loading) {
        if (loading) {
            captchaImageView.setVisibility(View.INVISIBLE);
            captchaLoadingView.setVisibility(View.VISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable) captchaLoadingView
                    .getBackground();
            animationDrawable.start();
        } else {
            captchaImageView.setVisibility(View.VISIBLE);
            captchaLoadingView.setVisibility(View.INVISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable) captchaLoadingView
                    .getBackground();
            animationDrawable.stop();
        }
    }

    /**
     * Drives the get-code button label over 60 ticks. It is static and holds the controller only
     * through the reference given to WeakTimerHandler. The Object overrides at its end cast that
     * reference back to this controller type.
     */
    private static class ValidCodeCountdown extends WeakTimerHandler {

        public ValidCodeCountdown(PhoneRegValidController reference) {
            super(reference);
        }

        /**
         * Shows the full 60 and disables the button, so another code cannot be requested during
         * the count.
         */
        protected void onStart(PhoneRegValidController controller) {
            controller.getCodeButton.setText(controller.getContext().getString(
                    ResourceUtils.getStringId(controller.getContext(),
                            "bdp_account_phonereg_verifycode_getting"), new Object[] { 60 }));
            controller.getCodeButton.setEnabled(false);
        }

        protected void onProcess(PhoneRegValidController controller, int tick) {
            // Stops at tick 60, or as soon as the activity is finishing. Otherwise the label shows
            // what is left: at tick 20 it shows 60 - 20 = 40.
            if (tick >= 60 || controller.getActivity().isFinishing()) {
                stop();
                return;
            }
            controller.getCodeButton.setText(controller.getContext().getString(
                    ResourceUtils.getStringId(controller.getContext(),
                            "bdp_account_phonereg_verifycode_getting"), new Object[] { 60 - tick }));
        }

        /**
         * Puts back the "re-get" label and enables the button again, so the user can request
         * another code.
         */
        protected void onStop(PhoneRegValidController controller) {
            controller.getCodeButton.setText(ResourceUtils.getStringId(controller.getContext(),
                    "bdp_account_phonereg_verifycode_reget"));
            controller.getCodeButton.setEnabled(true);
        }

        /**
         * These casts hold because the handler is only built in this controller's constructor,
         * with the controller itself.
         */
        @Override
        protected void onStop(Object controller) {
            onStop((PhoneRegValidController) controller);
        }

        @Override
        protected void onProcess(Object controller, int tick) {
            onProcess((PhoneRegValidController) controller, tick);
        }

        @Override
        protected void onStart(Object controller) {
            onStart((PhoneRegValidController) controller);
        }

    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference. Get-code is refused with a toast while the captcha row
        // is visible and its input is empty; otherwise it records a tag and sends the phone and
        // captcha text. Submit sends the phone and SMS code but not the captcha. Clearing a field
        // fires its watcher, which hides the icon and updates submit. Nothing here starts the
        // countdown or checks formats.
        if (v == phoneClearView) {
            // 清除手机输入框
            phoneEdit.setText("");
        } else if (v == codeClearView) {
            // 清除验证码输入框
            codeEdit.setText("");
        } else if (v == getCodeButton) {
            // 获取验证码
            if (captchaLayout.getVisibility() == View.VISIBLE
                    && TextUtils.isEmpty(captchaEdit.getEditableText())) {
                ToastUtils.show(getContext(),
                        ResourceUtils.getStringId(getContext(), "bdp_account_phonereg_valid_empty_captcha"));
            } else {
                TagRecorder.onTag(getContext(), Tag.create(66));
                listener.onGetCode(phoneEdit.getEditableText().toString(), captchaEdit
                        .getEditableText().toString());
            }
        } else if (v == captchaClearView) {
            // 清除图形验证码输入框
            captchaEdit.setText("");
        } else if (v == captchaRefreshView) {
            // 刷新图形验证码
            loadCaptcha();
        } else if (v == submitButton) {
            // 提交验证码
            TagRecorder.onTag(getContext(), Tag.create(67));
            listener.onSubmit(phoneEdit.getEditableText().toString(), codeEdit.getEditableText()
                    .toString());
        } else if (v == closeView) {
            // Close goes straight to the listener without recording an analytics tag.
            listener.onClose();
        }
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    /**
     * picvcode carries the captcha answer. It is null on the automatic first request and the
     * captcha field's text on requests from the button.
     */
    public interface PhoneRegValidListener {

        void onGetCode(String phone, String picvcode);

        void onSubmit(String phone, String code);

        void onClose();

    }

}
