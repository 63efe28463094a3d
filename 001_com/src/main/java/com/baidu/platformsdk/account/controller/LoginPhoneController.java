/*
 * Builds the phone and verification-code login screen from a layout resource and handles its
 * input. Text and focus listeners toggle the clear icons, and one onClick dispatches every click
 * by widget identity. A get-code click goes to an ActionListener whose methods all have empty
 * bodies, and a login click only records an action, so no request is sent from this class.
 * ResetVerifyCodeGettingHandler keeps the 60-step countdown on the get-code button and is driven
 * through startCountdown and stopCountdown. The constructor runs initViews before creating the
 * handler and the listener.
 */
package com.baidu.platformsdk.account.controller;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.platformsdk.account.SapiLoginResultListener;
import com.baidu.platformsdk.account.util.WeakTimerHandler;
import com.baidu.platformsdk.analytics.TagCodes;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.utils.ToastUtils;

/**
 * The SapiLoginResultListener callback at the end of the class ignores every result it receives.
 */
public class LoginPhoneController implements OnClickListener, SapiLoginResultListener {
    public interface ActionListener {
        public void actionVerifycode(String phoneStr, String captcha);

        public void actionValid(String phoneStr, String verifyCodeStr);

        public void actionClose();
    }

    /**
     * Owning screen: it supplies the Context, the Activity and the ViewControllerManager, and it
     * is handed to the countdown handler.
     */
    private ViewController viewController;

    private Context context;
    private View rootView;
    private ActionListener actionListener;

    private EditText phoneEdit;
    private ImageView phoneDelIcon;
    private EditText verifyCodeEdit;
    private ImageView verifyCodeDelIcon;
    private android.widget.Button getCodeButton;
    private android.widget.Button regButton;
    private LinearLayout captchaLayout;
    private EditText captchaEdit;
    private ImageView captchaImage;
    private ImageView captchaLoadingImage;
    private ImageView captchaDelIcon;
    private ImageView changeCaptchaImage;
    /**
     * Created once in the constructor after initViews; a rebuild in getView does not replace it.
     */
    private LoginPhoneController.ResetVerifyCodeGettingHandler resetHandler;

    public LoginPhoneController(ViewController viewController, boolean action) {
        this.viewController = viewController;

        initViews();

        // Runs after initViews, so getCodeButton is already set before the handler that relabels
        // it exists.
        resetHandler = new ResetVerifyCodeGettingHandler(this.viewController);

        // All three methods are empty, so a get-code click forwarded here has no further effect.
        actionListener = new ActionListener() {

            @Override
            public void actionVerifycode(String phoneStr, String captcha) {
            }

            @Override
            public void actionValid(String phoneStr, String verifyCodeStr) {
            }

            @Override
            public void actionClose() {
            }
        };
    }

    /**
     * bindListeners comes last because it dereferences every widget field and calls
     * updateLoginButton on regButton.
     */
    private void initViews() {
        context = viewController.getContext();
        rootView = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "bdp_view_controller_account_phonelogin_new"), null);
        phoneEdit = (EditText) rootView.findViewById(ResourceHelper.getId(context, "edtPhone"));
        phoneDelIcon = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgPhoneDel"));
        verifyCodeEdit = (EditText) rootView.findViewById(ResourceHelper.getId(context, "edtVerifycode"));
        verifyCodeDelIcon = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgVerifycodeDel"));
        getCodeButton = (Button) rootView
                .findViewById(ResourceHelper.getId(context, "btnGetVerifycode"));
        regButton = (Button) rootView.findViewById(ResourceHelper.getId(context, "btnReg"));

        captchaLayout = (LinearLayout) rootView.findViewById(ResourceHelper.getId(context, "linCaptcha"));
        captchaEdit = (EditText) rootView.findViewById(ResourceHelper.getId(context, "edtCaptcha"));
        captchaDelIcon = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgCaptchaDel"));
        captchaImage = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgCaptcha"));
        captchaLoadingImage = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgCaptchaLoading"));
        changeCaptchaImage = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgChangeCaptcha"));
        bindListeners();
    }

    private void bindListeners() {
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Tag 77 fires only when the clear icon goes from INVISIBLE to VISIBLE. Typing "1"
                // into an empty focused field records it, typing "3" next does not, and emptying
                // the field rearms it.
                if (phoneEdit.isFocused() && s.length() > 0) {
                    if (phoneDelIcon.getVisibility() == View.INVISIBLE) {
                        // 计统代码:手机号(输入)
                        TagRecorder.onTag(context, TagCodes.getTag(77));
                    }

                    phoneDelIcon.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the icon's space in the row, whereas the verify-code icon
                    // uses GONE.
                    phoneDelIcon.setVisibility(View.INVISIBLE);
                }
                // Called after each edit, but the button is enabled whatever the text.
                updateLoginButton();
            }
        });

        phoneEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only the focused, non-empty field shows its clear icon; losing focus always
                // hides it.
                if (hasFocus && phoneEdit.getText().length() > 0) {
                    phoneDelIcon.setVisibility(View.VISIBLE);
                } else {
                    phoneDelIcon.setVisibility(View.INVISIBLE);
                }
            }
        });

        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (verifyCodeEdit.isFocused() && s.length() > 0) {
                    verifyCodeDelIcon.setVisibility(View.VISIBLE);
                } else {
                    verifyCodeDelIcon.setVisibility(View.GONE);
                }
                updateLoginButton();
            }
        });

        verifyCodeEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && verifyCodeEdit.getText().length() > 0) {
                    verifyCodeDelIcon.setVisibility(View.VISIBLE);
                } else {
                    verifyCodeDelIcon.setVisibility(View.GONE);
                }
            }
        });
        // All clickable widgets share onClick, which compares v by reference.
        phoneDelIcon.setOnClickListener(this);
        verifyCodeDelIcon.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        regButton.setOnClickListener(this);
        verifyCodeDelIcon.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        captchaDelIcon.setOnClickListener(this);
        changeCaptchaImage.setOnClickListener(this);

        updateLoginButton();
    }

    /**
     * Always enables regButton, whatever the fields hold.
     */
    private void updateLoginButton() {
        regButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        if (v == phoneDelIcon) {
            phoneEdit.setText("");
        } else if (v == verifyCodeDelIcon) {
            verifyCodeEdit.setText("");
        } else if (v == getCodeButton) {
            // Both fields are read at click time and passed to actionListener.
            actionListener.actionVerifycode(phoneEdit.getEditableText().toString(), captchaEdit
                    .getEditableText().toString());
        } else if (v == regButton) {
            // Records the click with ActionRecorder and starts no login request.
            ActionRecorder.getInstance(viewController.getActivity()).record("login_baiduphone_click");
        } else if (v == verifyCodeDelIcon) {
            verifyCodeEdit.setText("");
        } else if (v == getCodeButton) {
            if (captchaLayout.getVisibility() == View.VISIBLE
                    && TextUtils.isEmpty(captchaEdit.getEditableText())) {
                //请输入图中的验证码
                ToastUtils.show(context, ResourceHelper.getStringId(context, "bdp_account_phonereg_valid_empty_captcha"));
            }
        } else if (v == captchaDelIcon) {
            captchaEdit.setText("");
        } else if (v == changeCaptchaImage) {
            // 不执行任何操作
        }
    }

    /**
     * The constructor already sets rootView, so initViews reruns only if inflation gave null. A
     * rerun rebinds listeners but keeps the existing resetHandler.
     */
    public View getView() {
        if (null == rootView) {
            initViews();
        }
        return rootView;
    }

    /**
     * The timer callbacks cast caller to ViewController, matching the object passed in the
     * constructor. The start callback shows 60 and disables the button, each tick shows 60 minus
     * the tick count, and the stop callback restores the resend label.
     */
    private class ResetVerifyCodeGettingHandler extends WeakTimerHandler {

        public ResetVerifyCodeGettingHandler(ViewController viewController) {
            super(viewController);
        }

        @Override
        protected void onStart(Object caller) {
            showCountdownStart((ViewController) caller);
        }

        @Override
        protected void onProcess(Object caller, int processCount) {
            updateCountdown((ViewController) caller, processCount);
        }

        @Override
        protected void onStop(Object caller) {
            showResendState((ViewController) caller);
        }

        protected void showCountdownStart(ViewController viewController) {
            getCodeButton.setText(viewController.getContext().getString(
                    ResourceHelper.getStringId(viewController.getContext(),
                            "bdp_account_phonereg_verifycode_getting"), 60));
            getCodeButton.setEnabled(false);
        }

        protected void updateCountdown(ViewController viewController, int processCount) {
            // Stops at tick 60 or when the Activity is finishing. For example, processCount 20
            // shows 40, and processCount 60 stops rather than showing 0.
            if (processCount >= 60 || viewController.getActivity().isFinishing()) {
                stop();
                return;
            }

            getCodeButton.setText(viewController.getContext().getString(
                    ResourceHelper.getStringId(viewController.getContext(),
                            "bdp_account_phonereg_verifycode_getting"), 60 - processCount));
        }

        /**
         * setText with a resource id shows the resend string, and the button becomes clickable
         * again.
         */
        protected void showResendState(ViewController viewController) {
            getCodeButton.setText(ResourceHelper.getStringId(viewController.getContext(),
                    "bdp_account_phonereg_verifycode_reget"));
            getCodeButton.setEnabled(true);
        }
    }

    /**
     * Any running countdown is stopped before a new one starts.
     */
    public void startCountdown() {
        if (resetHandler.isRunning())
            resetHandler.stop();

        resetHandler.start();
    }

    /**
     * Does nothing when no countdown is running.
     */
    public void stopCountdown() {
        if (resetHandler.isRunning())
            resetHandler.stop();
    }

    /**
     * Hides the captcha row and empties its field.
     */
    public void clearCaptcha() {
        captchaLayout.setVisibility(View.GONE);
        captchaEdit.setText("");
    }

    /**
     * Only shows the row and focuses its field; no captcha image is requested.
     */
    public void showCaptcha() {
        captchaLayout.setVisibility(View.VISIBLE);
        captchaEdit.requestFocus();
    }

    /**
     * The casts need the loading image's background to be an AnimationDrawable, or they throw
     * ClassCastException.
     */
    private void setCaptchaLoading(boolean flag) {
        if (flag) {
            captchaImage.setVisibility(View.INVISIBLE);
            captchaLoadingImage.setVisibility(View.VISIBLE);
            ((AnimationDrawable) captchaLoadingImage.getBackground()).start();
        } else {
            captchaImage.setVisibility(View.VISIBLE);
            captchaLoadingImage.setVisibility(View.INVISIBLE);
            ((AnimationDrawable) captchaLoadingImage.getBackground()).stop();
        }
    }

    /**
     * Reports result 0 with the bdp_passport_login text through the ViewControllerManager and its
     * Activity.
     */
    private void finishLogin() {

        Context context = viewController.getViewControllerManager().getActivity();
        String passportLoginStr = context.getString(
                ResourceHelper.getStringId(context, "bdp_passport_login"));
        viewController.getViewControllerManager().setFinishActivityCallbackResult(0, passportLoginStr, null);
    }

    /**
     * Empty body: login results delivered through this listener change nothing on this screen.
     */
    @Override
    public void onCallback(int i, String s, Object o) {

    }

}
