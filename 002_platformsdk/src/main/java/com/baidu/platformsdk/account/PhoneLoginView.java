/*
 * Builds the phone-number and SMS-code login form: a phone field, a verification-code field, a
 * button that requests a code, a login button and an image-captcha row. The view itself is the
 * click listener for these buttons and picks a branch by comparing the clicked view with its
 * fields. A code request goes through the PhoneActionListener field, whose default forwards to
 * sendVerifyCode. A response of 0 or 113 restarts CaptchaCountdown, which disables the request
 * button and rewrites its label as it counts. The login button calls submitLogin, which checks
 * both fields and, on success, reports result 0 to the view controller; showCaptchaField and
 * resetCaptchaField show and hide the captcha row.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.analytics.Tag;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.GetCaptchaResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.account.util.WeakTimerHandler;
import com.baidu.platformsdk.account.util.AccountForbiddenProcessor;
import com.baidu.platformsdk.account.util.ForbiddenCallback;
import com.baidu.platformsdk.action.AccountActions;

/**
 * 手机验证码登录界面
 */
public class PhoneLoginView implements View.OnClickListener
{
    /**
     * 按钮回调
     */
    public interface PhoneActionListener
    {
        /**
         * 点击获取验证码后触发
         *
         * @param phone      手机号码
         * @param captchaStr 图形验证码
         */
        void onGetVerifyCode(String phone, String captchaStr);

        /**
         * 提交手机号和验证码
         *
         * @param phone      手机号码
         * @param verifyCode 验证码
         */
        void onRegister(String phone, String verifyCode);

        /**
         * 取消
         */
        void onCancel();
    }

    /** 布局对象 */
    private View rootView;
    // 手机登录用到的控件
    /** 手机输入框 */
    private EditText phoneInput;
    /** 手机号码清理按钮 */
    private ImageView phoneClearButton;
    /** 验证码输入框 */
    private EditText verifyCodeInput;
    /** 验证码清理按钮 */
    private ImageView verifyCodeClearButton;
    /** 获取验证码按钮 */
    private Button getVerifyCodeButton;
    /** 登录按钮 */
    private Button registerButton;
    /** 上下文 */
    private Context context;
    /** 按钮回调接口 */
    private PhoneActionListener listener;
    // 验证码倒计时
    private CaptchaCountdown countdown;
    // 验证码控件
    private LinearLayout captchaLayout;
    /**
     * Its text is read on every code-request click, whether or not the captcha row is visible.
     */
    private EditText captchaInput;
    private ImageView captchaClearButton;
    /**
     * Receives the decoded bitmap from refreshCaptcha.
     */
    private ImageView captchaImage;
    /**
     * Its background must be an AnimationDrawable, because setCaptchaLoading casts it.
     */
    private ImageView captchaLoading;
    private ImageView captchaRefreshButton;

    /**
     * Source of the context, activity, loading overlay and finish callback. It is also handed to
     * CaptchaCountdown, which reaches the activity through it.
     */
    private ViewController viewController;

    private boolean showRegister;

    /**
     * Everything is built here. The default listener exists once the constructor returns.
     */
    public PhoneLoginView(ViewController controller, boolean showRegister)
    {
        super();
        viewController = controller;
        this.showRegister = showRegister;
        initViews();
    }

    /**
     * Runs in order: view lookups, listener binding, then the countdown and the default listener.
     * onClick uses listener and countdown only from user clicks, and those arrive after this
     * method has returned.
     */
    protected void initViews()
    {
        context = viewController.getContext();
        rootView = LayoutInflater.from(context).inflate(
                    ResourceHelper.getLayoutId(context, "bdp_view_controller_account_phonelogin_dk"), null);
        phoneInput = (EditText) rootView.findViewById(ResourceHelper.getId(context, "edtPhone"));
        phoneClearButton = (ImageView) rootView
                .findViewById(ResourceHelper.getId(context, "imgPhoneDel"));
        verifyCodeInput = (EditText) rootView
                .findViewById(ResourceHelper.getId(context, "edtVerifycode"));
        verifyCodeClearButton = (ImageView) rootView.findViewById(ResourceHelper.getId(context,
                "imgVerifycodeDel"));
        // Each instance, and its countdown, writes to the button of its own inflated view.
        getVerifyCodeButton = (Button) rootView.findViewById(ResourceHelper.getId(context,
                "btnGetVerifycode"));
        registerButton = (Button) rootView
                .findViewById(ResourceHelper.getId(context, "btnReg"));

        // 图形验证码
        captchaLayout = (LinearLayout) rootView.findViewById(ResourceHelper.getId(context,
                "linCaptcha"));
        captchaInput = (EditText) rootView.findViewById(ResourceHelper.getId(context, "edtCaptcha"));
        captchaClearButton = (ImageView) rootView.findViewById(ResourceHelper.getId(context,
                "imgCaptchaDel"));
        captchaImage = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgCaptcha"));
        captchaLoading = (ImageView) rootView.findViewById(ResourceHelper.getId(context,
                "imgCaptchaLoading"));
        captchaRefreshButton = (ImageView) rootView.findViewById(ResourceHelper.getId(context,
                "imgChangeCaptcha"));

        bindListeners();

        // 初始化验证码倒计时对象
        countdown = new CaptchaCountdown(viewController);

        // 初始化默认行为
        listener = new PhoneActionListener()
        {
            @Override
            public void onGetVerifyCode(String phone, String captchaStr)
            {
                sendVerifyCode(phone, captchaStr);
            }

            @Override
            public void onRegister(String phone, String verifyCode)
            {
            }

            @Override
            public void onCancel()
            {
            }
        };
    }

    private void bindListeners()
    {
        phoneInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Tag 77 is recorded only when the clear button changes from INVISIBLE to visible.
                // Typing "138" into an empty focused field records it once, not three times.
                if (phoneInput.isFocused() && s.length() > 0)
                {
                    if (phoneClearButton.getVisibility() == View.INVISIBLE)
                    {
                        TagRecorder.onTag(context, Tag.create(77));
                    }
                    phoneClearButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    phoneClearButton.setVisibility(View.INVISIBLE);
                }

                updateButtons();
            }
        });
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Re-applies the clear-button rule on focus change, since the watcher runs only
                // when the text changes.
                if (hasFocus && phoneInput.getText().length() > 0)
                {
                    phoneClearButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    phoneClearButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        verifyCodeInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (verifyCodeInput.isFocused() && s.length() > 0)
                {
                    verifyCodeClearButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    // This clear button uses GONE, unlike the phone field's INVISIBLE, so its
                    // space collapses when hidden.
                    verifyCodeClearButton.setVisibility(View.GONE);
                }
                updateButtons();
            }
        });

        verifyCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus && verifyCodeInput.getText().length() > 0)
                {
                    verifyCodeClearButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    verifyCodeClearButton.setVisibility(View.GONE);
                }
            }
        });

        // Every button shares onClick, which tells them apart by identity.
        phoneClearButton.setOnClickListener(this);
        verifyCodeClearButton.setOnClickListener(this);
        getVerifyCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        verifyCodeClearButton.setOnClickListener(this);
        getVerifyCodeButton.setOnClickListener(this);
        captchaClearButton.setOnClickListener(this);
        captchaRefreshButton.setOnClickListener(this);

        updateButtons();
    }

    /**
     * Always enables the button. The checks live in submitLogin.
     */
    private void updateButtons()
    {
        registerButton.setEnabled(true);
    }

    @Override
    public void onClick(View v)
    {
        // Branches are tested by reference equality in order, and only the first match runs.
        if (v == phoneClearButton)
        {
            phoneInput.setText("");
        }
        else if (v == verifyCodeClearButton)
        {
            verifyCodeInput.setText("");
        }
        else if (v == getVerifyCodeButton)
        {
            // Both values are read as typed and passed to the listener unchanged.
            String phone = phoneInput.getEditableText().toString();
            String captcha = captchaInput.getEditableText().toString();

            listener.onGetVerifyCode(phone, captcha);
        }
        else if (v == registerButton)
        {
            // The click is recorded before submitLogin validates, so clicks with empty fields are
            // counted too.
            ActionRecorder.getInstance(viewController.getActivity()).recordEvent("login_duokuphone_click");
            String phone = phoneInput.getEditableText().toString();
            String verifyCode = verifyCodeInput.getEditableText().toString();
            submitLogin(phone, verifyCode);
        }
        else if (v == verifyCodeClearButton)
        {
            verifyCodeInput.setText("");
        }
        else if (v == getVerifyCodeButton)
        {
            if (captchaLayout.getVisibility() == View.VISIBLE)
            {
                // 验证验证码
                String captchaStr = captchaInput.getEditableText().toString();
                if (TextUtils.isEmpty(captchaStr))
                {
                    ToastUtils
                            .showToast(
                                    context,
                                    ResourceHelper
                                            .getStringId(context,
                                                    "bdp_account_phonereg_valid_empty_captcha"));
                    return;
                }
            }
        }
        else if (v == captchaClearButton)
        {
            captchaInput.setText("");
        }
        else if (v == captchaRefreshButton)
        {
            refreshCaptcha();
        }
    }

    /**
     * 发送验证码
     *
     * @param phone      手机号码
     * @param capthcaStr 图形验证码
     */
    private void sendVerifyCode(String phone, String capthcaStr){
        // Only an empty phone number stops the request here, with a toast.
        if (TextUtils.isEmpty(phone))
        {
            ToastUtils.showToast(context, ResourceHelper.getStringId(context, "bdp_error_empty_phone_no"));
            return;
        }
        
        // Recorded only after the phone check passes.
        ActionRecorder.getInstance(viewController.getActivity()).recordEvent("login_duokuphone_send");


        // The overlay shown here is hidden at the start of the callback, before the result is
        // examined.
        viewController.loadStatusShow(ResourceHelper.getStringId(context, "bdp_amazing_loading"));
        AccountActions.sendPhoneVerifyCode(viewController.getActivity(), phone, "2", new ICallback<Void>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Void t) {
                viewController.loadStatusHide();
                // Codes 0 and 113 both restart the countdown, and 113 also shows resultDesc. Any
                // other code only shows resultDesc.
                if (resultCode == 0)
                {
                    restartCountdown();
                }
                else
                {
                    if (resultCode == 113){
                        restartCountdown();
                        ToastUtils.showToast(viewController.getContext(), resultDesc);
                    }else{
                        ToastUtils.showToast(viewController.getContext(), resultDesc);
                    }
                }
            }
        });
    }

    /**
     * 提交登录
     *
     * @param phone      手机号
     * @param verifyCode 验证码
     */
    private void submitLogin(String phone, String verifyCode)
    {
        // 对应的错误
        if (TextUtils.isEmpty(phone))
        {
            // The phone is checked before the code, so with both empty only the phone toast
            // appears and no request is sent.
            ToastUtils.showToast(context,
                    ResourceHelper.getStringId(context, "bdp_error_empty_phone_no"));
            return;
        }
        if (TextUtils.isEmpty(verifyCode))
        {
            ToastUtils.showToast(context,
                    ResourceHelper.getStringId(context, "bdp_error_empty_verifycode"));
            return;
        }

        // The callback hides this overlay first on every result.
        viewController.loadStatusShow(ResourceHelper.getStringId(viewController.getContext(),
                "bdp_dialog_loading_login"));

        AccountActions.loginByVerifyCode(viewController.getContext(), phone, verifyCode,
                new ICallback<Object>()
                {
                    @Override
                    public void onCallback(int resultCode, String resultDesc, Object extraData)
                    {
                        viewController.loadStatusHide();
                        // On success, two events are recorded and result 0 with the login string
                        // goes to setFinishActivityCallbackResult. The form itself is not reset.
                        if (resultCode == 0)
                        {
                            ActionRecorder.getInstance(viewController.getActivity()).recordEvent("login_duokuphone_success");
                            // 登录成功则回调给外部信息，返回登录成功
                            ActionRecorder.getInstance(viewController.getActivity()).recordEvent("login_success");
                            viewController.setFinishActivityCallbackResult(0,
                                    viewController.getContext().getString(ResourceHelper.getStringId(
                                            viewController.getContext(), "bdp_passport_login")), null);
                        }
                        else if (resultCode == 95)
                        {
                            // For code 95 the message goes to AccountForbiddenProcessor with an
                            // empty callback, and no toast is shown.
                            AccountForbiddenProcessor.process(viewController.getActivity(), resultDesc, new ForbiddenCallback()
                            {
                                @Override
                                public void onCallback()
                                {
                                    
                                }
                            });

                        }
                        else
                        {
                            ToastUtils.showToast(viewController.getContext(), resultDesc);
                        }
                    }
                });
    }

    /**
     * 重新开始倒计时
     */
    public void restartCountdown()
    {
        // Stopping a running countdown before starting it means a second send counts again from
        // the full 60.
        if (countdown.isRunning())
        {
            countdown.stop();
        }

        // 启动倒计时
        countdown.start();
    }

    /**
     * 取消倒计时
     */
    public void cancelCountdown()
    {
        // Does nothing when no countdown is running.
        if (countdown.isRunning())
        {
            countdown.stop();
        }
    }

    /**
     * 重置验证码输入框
     */
    public void resetCaptchaField()
    {
        // Hides the row and clears its text, so a captcha typed for an old image is not sent with
        // the next code request.
        captchaLayout.setVisibility(View.GONE);
        captchaInput.setText("");
    }

    /**
     * 显示验证码输入框
     */
    public void showCaptchaField()
    {
        // Shows the row, moves focus to the captcha input and requests a fresh image.
        captchaLayout.setVisibility(View.VISIBLE);
        captchaInput.requestFocus();
        // 获取验证码图片
        refreshCaptcha();
    }

    /**
     * 更换验证码图片
     */
    private void refreshCaptcha()
    {

        // With an empty captcha key, no image is requested and the current image stays.
        String captchaKey = SapiAccountManager.getInstance().getAccountService().getCaptchaKey();

        if (!TextUtils.isEmpty(captchaKey))
        {
            SapiAccountManager
                    .getInstance().getAccountService()
                    .getCaptcha(new SapiCallback<GetCaptchaResult>()
                    {
                        @Override
                        public void onSuccess(GetCaptchaResult result)
                        {
                            LogUtils.info("BaiduPlatformSDK", "pass getCaptcha success");
                            byte[] img = result.captchaImage;
                            // decodeByteArray returns null for bytes that are not a decodable
                            // image, and setImageBitmap then leaves the view empty.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
                            captchaImage.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onFailure(GetCaptchaResult result)
                        {
                            // A failure is only logged; the previous image, if any, stays in
                            // place.
                            LogUtils.info("BaiduPlatformSDK", "pass getCaptcha fail");
                        }

                        @Override
                        public void onStart()
                        {
                            // The typed captcha belongs to the old image, so it is cleared before
                            // the new one loads.
                            captchaInput.setText("");
                            setCaptchaLoading(true);
                        }

                        @Override
                        public void onFinish()
                        {
                            setCaptchaLoading(false);
                        }

                    });
        }
    }

    /**
     * 显示验证码加载图片
     */
    private void setCaptchaLoading(boolean loading){
        // Shows either the image or the animated loader, never both, and starts or stops the
        // loader's animation to match.
        if(loading){
            captchaImage.setVisibility(View.INVISIBLE);
            captchaLoading.setVisibility(View.VISIBLE);
            AnimationDrawable drawable = (AnimationDrawable) captchaLoading.getBackground();
            drawable.start();

        }else{
            captchaImage.setVisibility(View.VISIBLE);
            captchaLoading.setVisibility(View.INVISIBLE);
            AnimationDrawable drawable = (AnimationDrawable) captchaLoading.getBackground();
            drawable.stop();
        }
    }

    private void finishLogin(){
        Context activity = viewController.getViewControllerManager().getActivity();
        // 登录成功后，回调告知结果
        viewController.getViewControllerManager().setFinishActivityCallbackResult(
                0,
                activity.getString(ResourceHelper.getStringId(activity,
                        "bdp_passport_login")), null);
    }

    /**
     * 重新获取验证码的倒计时类
     */
    private class CaptchaCountdown extends WeakTimerHandler<ViewController>
    {
        /**
         * The controller is passed up to WeakTimerHandler, which hands it back to each callback.
         */
        public CaptchaCountdown(ViewController viewController)
        {
            super(viewController);
        }

        @Override
        protected void onStart(ViewController viewController)
        {
            // 按钮变为不可用，并显示倒计时
            int second = 60;
            // The string resource is formatted with the seconds value, so it must hold a
            // placeholder for an int. The first label shows 60.
            getVerifyCodeButton.setText(viewController.getContext().getString(ResourceHelper
                    .getStringId(viewController.getContext(),
                            "bdp_account_phonereg_verifycode_getting"), second));
            // The button stays disabled until onStop enables it again.
            getVerifyCodeButton.setEnabled(false);
        }
        
        @Override
        protected void onProcess(ViewController viewController, int millisUntilFinished)
        {
            // The count passed in is treated as elapsed ticks. Below 60, while the activity is not
            // finishing, the label shows 60 minus it: at 15 the button reads 45. At 60 or above,
            // or once the activity is finishing, the countdown stops.
            if (millisUntilFinished < 60 && !viewController.getActivity().isFinishing())
            {
                // 显示倒计时
                int second = 60 - millisUntilFinished;
                getVerifyCodeButton.setText(viewController.getContext().getString(ResourceHelper
                        .getStringId(viewController.getContext(),
                                "bdp_account_phonereg_verifycode_getting"), second));
            } else {
                stop();
            }
        }

        /**
         * Sets the re-get label from its resource id and enables the button again.
         */
        @Override
        protected void onStop(ViewController viewController)
        {
            // 显示获取验证码，按钮可用
            getVerifyCodeButton.setText(ResourceHelper.getStringId(viewController.getContext(),
                    "bdp_account_phonereg_verifycode_reget"));
            getVerifyCodeButton.setEnabled(true);
        }
    }
    
    public View getView()
    {
        // The constructor already inflated the view, so this normally returns the same instance. A
        // second initViews call would build a new layout, countdown and listener.
        if(rootView == null){
            initViews();
        }
        
        return rootView;
    }
    
}
