/*
 * Runs a phone-number screen that sends an SMS verification code and then registers with that
 * number and code, plus an optional image-captcha row. onCreateView inflates the layout, finds the
 * widgets, binds listeners, builds the countdown and installs an internal PhoneRegisterCallback
 * whose code request calls requestVerifyCode. Clicks go through one onClick dispatcher that
 * compares the clicked view with the stored fields. A successful code send restarts CountDownTask,
 * which disables the get-code button and counts its label down from 60, and a successful
 * registration sets a finish result carrying the login string.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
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
import com.baidu.platformsdk.analytics.Tag;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.GetCaptchaResult;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.account.util.WeakTimerHandler;
import com.baidu.platformsdk.action.AccountActions;

/**
 * Implements OnClickListener so that a single onClick method can route every button and icon click
 * by comparing view identity.
 */
public class PhoneRegisterController extends ViewController implements View.OnClickListener, View.OnTouchListener
{

    // 页面相关参数
    // 手机号
    private EditText phoneInput;
    /**
     * Shown only while phoneInput is focused and non-empty; it is hidden with INVISIBLE, the state
     * the phone watcher checks before recording tag 77.
     */
    private ImageView phoneClearImage;

    // 验证码
    private EditText verifyCodeInput;
    private ImageView verifyCodeClearImage;
    /**
     * Per instance; onCreateView binds it, and the countdown writes to this controller's own
     * button.
     */
    private Button getVerifyCodeButton;

    private View rootView;
    /**
     * Activity captured in onCreateView; the listeners use it for toasts, tags and resource
     * lookups.
     */
    private Context context;
    private Button registerButton;

    // 验证码参数
    private LinearLayout captchaLayout;
    private EditText captchaInput;
    private ImageView captchaClearImage;
    private ImageView captchaImage;
    private ImageView captchaLoadingImage;
    private ImageView changeCaptchaImage;

    // 验证码倒计时
    private CountDownTask countDown;

    // 事件响应
    private PhoneRegisterCallback callback;

    /**
     * 手机号注册事件回调
     */
    public interface PhoneRegisterCallback {
        // 获取验证码
        void onVerifyCodeRequest(String phoneNumber, String captchaInput);

        // 手机号登录
        void onLoginRequest(String phoneNumber, String verifyCode);

        void onCancel();
    }

    public PhoneRegisterController(ViewControllerManager viewControllerManager) {
        super(viewControllerManager);
    }

    /**
     * Stores the activity as context before inflating, because bindListeners and the callbacks
     * read it, and calls bindListeners only after the lookups, since it attaches to the widgets
     * they return.
     */
    @Override
    protected View onCreateView(Activity activity) {
        context = getActivity();
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(ResourceHelper.getLayoutId(context, "bdp_view_controller_account_phonereg_dk_new"), null);

        phoneInput = (EditText)rootView.findViewById(ResourceHelper.getViewId(context, "edtPhone"));
        phoneClearImage = (ImageView)rootView.findViewById(ResourceHelper.getViewId(context, "imgPhoneDel"));
        verifyCodeInput = (EditText)rootView.findViewById(ResourceHelper.getViewId(context, "edtVerifycode"));
        verifyCodeClearImage = (ImageView)rootView.findViewById(ResourceHelper.getViewId(context, "imgVerifycodeDel"));
        getVerifyCodeButton = (Button)rootView.findViewById(ResourceHelper.getViewId(context, "btnGetVerifycode"));
        registerButton = (Button)rootView.findViewById(ResourceHelper.getViewId(context, "btnReg"));
        
        // 验证码
        captchaLayout = (LinearLayout)rootView.findViewById(ResourceHelper.getViewId(context, "linCaptcha"));
        captchaInput = (EditText)rootView.findViewById(ResourceHelper.getViewId(context, "edtCaptcha"));
        captchaClearImage = (ImageView)rootView.findViewById(ResourceHelper.getViewId(context, "imgCaptchaDel"));
        captchaImage = (ImageView)rootView.findViewById(ResourceHelper.getViewId(context, "imgCaptcha"));
        captchaLoadingImage = (ImageView)rootView.findViewById(ResourceHelper.getViewId(context, "imgCaptchaLoading"));
        changeCaptchaImage = (ImageView)rootView.findViewById(ResourceHelper.getViewId(context, "imgChangeCaptcha"));       

        bindListeners();

        // 初始化倒计时
        countDown = new CountDownTask(this);

        // Code requests from onClick pass through this callback to requestVerifyCode.
        callback = new PhoneRegisterCallback() {
            @Override
            public void onVerifyCodeRequest(String phoneNumber, String captchaInput) {
                requestVerifyCode(phoneNumber, captchaInput);
            }

            @Override
            public void onLoginRequest(String phoneNumber, String verifyCode) {
            }

            @Override
            public void onCancel() {
            }
        };

        return rootView;
    }

    /**
     * 绑定界面监听
     */
    private void bindListeners() {
        // 输入框的增删监听
        phoneInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count){

            }

            // Tag 77 is recorded only when the icon goes from INVISIBLE to VISIBLE, that is, when
            // the first character is typed into an empty focused field; typing "13" records it
            // once, not twice.
            public void afterTextChanged(Editable s) {
                // 根据获取焦点改变来确定是否显示
                if (phoneInput.isFocused() && s.length() > 0) {
                    // 埋点
                    if (phoneClearImage.getVisibility() == View.INVISIBLE) {
                        TagRecorder.onTag(context, Tag.create(77));
                    }
                    phoneClearImage.setVisibility(View.VISIBLE);
                } else {
                    phoneClearImage.setVisibility(View.INVISIBLE);
                }
                updateRegisterButton();
            }
        });
        // Focus changes apply the same rule without the tag, so returning to a filled field shows
        // the icon without recording 77.
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && phoneInput.getText().length() > 0) {
                    phoneClearImage.setVisibility(View.VISIBLE);
                } else {
                    phoneClearImage.setVisibility(View.INVISIBLE);
                }
            }
        });

        // 验证码输入框的添加监听
        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count){}

            // The verification-code icon is hidden with GONE, unlike the phone icon's INVISIBLE;
            // both watchers re-run updateRegisterButton.
            public void afterTextChanged(Editable s) {
                // 根据焦点显示删除符号
                if (verifyCodeInput.isFocused() && s.length() > 0) {
                    verifyCodeClearImage.setVisibility(View.VISIBLE);
                } else {
                    verifyCodeClearImage.setVisibility(View.GONE);
                }

                // 更新注册按钮
                updateRegisterButton();
            }
        });
        verifyCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // 根据焦点改变和是否有内容確定是否显示删除符号
                if (hasFocus && verifyCodeInput.getText().length() > 0) {
                    verifyCodeClearImage.setVisibility(View.VISIBLE);
                } else {
                    verifyCodeClearImage.setVisibility(View.GONE);
                }
            }
        });

        // Each clickable widget uses this controller as its listener, so onClick must recognise
        // every one of them.
        phoneClearImage.setOnClickListener(this);
        verifyCodeClearImage.setOnClickListener(this);
        getVerifyCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        verifyCodeClearImage.setOnClickListener(this);
        getVerifyCodeButton.setOnClickListener(this);
        captchaClearImage.setOnClickListener(this);
        changeCaptchaImage.setOnClickListener(this);

        // 更新注册按钮
        updateRegisterButton();
    }

    /**
     * 激活注册按钮
     */
    private void updateRegisterButton() {
        // Enables the button without checking input; the empty checks run instead in
        // loginWithVerifyCode when the button is clicked.
        registerButton.setEnabled(true);
    }

    /**
     * 点击事件监听
     */
    public void onClick(View v) {
        // Branches are tested from top to bottom and the first one matching the view handles the
        // click; the get-code branch sends the phone and captcha text through the callback.
        if(v == phoneClearImage) {
            // 清空手机号
            phoneInput.setText("");
        }
        else if(v == verifyCodeClearImage) {
            // 清空验证码
            verifyCodeInput.setText("");
        }
        else if(v == getVerifyCodeButton) {
            // 获取验证码
            callback.onVerifyCodeRequest(phoneInput.getEditableText().toString(),captchaInput.getEditableText().toString());
        }
        else if(v == registerButton) {
            // Reads both fields and leaves it to loginWithVerifyCode to reject empty values.
            loginWithVerifyCode(phoneInput.getEditableText().toString(),verifyCodeInput.getEditableText().toString());
        }
        else if(v == verifyCodeClearImage) {
            // 清空验证码
            verifyCodeInput.setText("");
        }
        else if(v == getVerifyCodeButton) {
            // 获取验证码
            if (captchaLayout.getVisibility() == View.VISIBLE
                    && TextUtils.isEmpty(captchaInput.getEditableText())) {
                // 验证码为空
                ToastUtils.show(context, ResourceHelper.getStringId(context, "bdp_account_phonereg_valid_empty_captcha"));
            }
        }
        else if(v == captchaClearImage) {
            // 清空验证码
            captchaInput.setText("");
        }
        else if(v == changeCaptchaImage) {
            // 切换验证码
            loadCaptcha();
        }
    }

    /**
     * 获取验证码
     */
    private void requestVerifyCode(String phoneNum, String captcha) {
        // An empty number stops with a toast before any loading status is shown, so no hide is
        // needed on that path.
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.show(context, ResourceHelper.getStringId(context, "bdp_error_empty_phone_no"));
            return;
        }
        loadStatusShow(ResourceHelper.getStringId(getContext(), "bdp_amazing_loading"));
        // The status is hidden first in both cases; code 0 restarts the countdown and any other
        // code shows the server message as a toast.
        AccountActions.sendPhoneVerifyCode(getActivity(), phoneNum, "1", new ICallback<Void>() {
            @Override
            public void onCallback(int code, String msg, Void extraData) { // 获取验证码的回调
                loadStatusHide();
                if (code == 0) {
                    restartCountDown();
                } else {
                    ToastUtils.show(getContext(), msg);
                }
            }
        });
    }

    /**
     * 使用短信验证码登录
     */
    private void loginWithVerifyCode(String phoneNum, String verifyCode) {
        // Checks the number and then the code, stopping with a toast at the first empty one.
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.show(context, ResourceHelper.getStringId(context, "bdp_error_empty_phone_no"));
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.show(context, ResourceHelper.getStringId(context, "bdp_error_empty_verifycode"));
            return;
        }

        loadStatusShow(ResourceHelper.getStringId(getContext(), "bdp_dialog_loading_login"));
        // On code 0 the finish result is set to 0 with the localised login string as its
        // description; any other code keeps the screen open and shows msg.
        AccountActions.registerByPhone(getContext(), phoneNum, verifyCode, new ICallback<Object>() {
            @Override
            public void onCallback(int code, String msg, Object extraData) {
                loadStatusHide();
                if (code == 0) {
                    setFinishActivityCallbackResult(
                            0,
                            getContext().getString(ResourceHelper.getStringId(getContext(), "bdp_passport_login")),
                            null);
                } else {
                    ToastUtils.show(getContext(), msg);
                }
            }
        });
    }

    // 重启倒计时
    public void restartCountDown() {
        // Stopping a running countdown before starting it again makes a repeated successful send
        // reset the label to 60.
        if (countDown.isRunning()) {
            countDown.stop();
        }
        countDown.start();
    }

    public void stopCountDown() {
        // Does nothing when the countdown is not running.
        if (countDown.isRunning()) {
            countDown.stop();
        }
    }

    // 显示、隐藏验证码
    public void hideCaptcha() {
        // Also empties the captcha text, so the hidden row leaves no old value for the next code
        // request, which reads that field.
        captchaLayout.setVisibility(View.GONE);
        captchaInput.setText("");
    }

    public void showCaptcha() {
        // Focuses the captcha field and fetches a new image; with no captcha key the row is still
        // shown, but no new image is loaded.
        captchaLayout.setVisibility(View.VISIBLE);
        captchaInput.requestFocus();
        loadCaptcha();
    }

    /**
     * 加载验证码
     */
    private void loadCaptcha() {
        // Requests an image only when the SAPI account service has a non-empty captcha key;
        // otherwise the views are left as they are.
        final String captchaKey = SapiAccountManager
                .getInstance()
                .getAccountService()
                .getCaptchaKey();

        if (!TextUtils.isEmpty(captchaKey)) {
            SapiAccountManager
                    .getInstance()
                    .getAccountService()
                    .getCaptcha(new SapiCallback<GetCaptchaResult>() {
                        public void onSuccess(GetCaptchaResult getCaptchaResult) {
                            LogUtils.log("BaiduPlatformSDK", "pass getCaptcha success");
                            Bitmap bm = BitmapFactory.decodeByteArray(
                                    getCaptchaResult.captchaImage,
                                    0,
                                    getCaptchaResult.captchaImage.length);
                            captchaImage.setImageBitmap(bm);
                        }
                        public void onFailure(GetCaptchaResult getCaptchaResult) {
                            LogUtils.log("BaiduPlatformSDK", "pass getCaptcha fail");
                        }
                        // Empties the captcha field before the spinner appears, so an answer typed
                        // for the previous image is discarded.
                        public void onStart() {
                            captchaInput.setText("");
                            setCaptchaLoading(true);
                        }
                        public void onFinish() {
                            setCaptchaLoading(false);
                        }
                    });

        }
    }

    /**
     * 设置验证码图片加载状态
     *
     * @param loading 正在加载
     */
    private void setCaptchaLoading(boolean loading) {

        // Swaps image and spinner with INVISIBLE so the row keeps its size; the spinner's
        // background must be an AnimationDrawable for the cast to succeed.
        if (loading) {
            captchaImage.setVisibility(View.INVISIBLE);
            captchaLoadingImage.setVisibility(View.VISIBLE);
            AnimationDrawable loadingDrawable =
                    (AnimationDrawable) captchaLoadingImage.getBackground();
            loadingDrawable.start();
        } else {
            captchaImage.setVisibility(View.VISIBLE);
            captchaLoadingImage.setVisibility(View.INVISIBLE);
            AnimationDrawable loadingDrawable =
                    (AnimationDrawable) captchaLoadingImage.getBackground();
            loadingDrawable.stop();
        }

    }

    /**
     * Sets the same success result as loginWithVerifyCode, but reaches the activity and the result
     * setter through the manager.
     */
    private void finishWithLogin() {
        Context context = getViewControllerManager().getActivity();
        getViewControllerManager().setFinishActivityCallbackResult(
                0,
                context.getString(ResourceHelper.getStringId(context, "bdp_passport_login")),
                null);
    }

    /**
     * 获取验证码按钮的倒计时
     */
    private class CountDownTask extends WeakTimerHandler<ViewController> {

        /**
         * Hands the controller to WeakTimerHandler; the hooks receive it as viewController, while
         * the button is reached through the enclosing controller's field.
         */
        public CountDownTask(ViewController viewController) {
            super(viewController);
        }

        @Override
        protected void onStart(ViewController viewController) {
            // Shows the label formatted with 60 and disables the button, so no second request can
            // be sent while the countdown runs.
            getVerifyCodeButton.setText(viewController.getContext().getString(
                    ResourceHelper.getStringId(viewController.getContext(),
                            "bdp_account_phonereg_verifycode_getting"),
                    60));
            getVerifyCodeButton.setEnabled(false);
        }

        @Override
        protected void onProcess(ViewController viewController, int elapsedSeconds) {
            // Stops once elapsedSeconds reaches 60 or the activity is finishing; otherwise it
            // shows the remaining time, so elapsedSeconds 15 formats the label with 45.
            if (elapsedSeconds >= 60 || viewController.getActivity().isFinishing()) {
                stop();
            } else {
                getVerifyCodeButton.setText(viewController.getContext().getString(
                        ResourceHelper.getStringId(viewController.getContext(),
                                "bdp_account_phonereg_verifycode_getting"),
                        60 - elapsedSeconds));
            }
        }

        @Override
        protected void onStop(ViewController viewController) {
            // Resets the label to the re-get string and re-enables the button, whether the stop
            // came from the time limit, a finishing activity or an explicit stop call.
            getVerifyCodeButton.setText(ResourceHelper.getStringId(viewController.getContext(),
                    "bdp_account_phonereg_verifycode_reget"));
            getVerifyCodeButton.setEnabled(true);
        }
    }
	/**
	 * Returning false lets touch events continue to the normal focus and click handling.
	 */
	@Override
	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		return false;
	}
}
