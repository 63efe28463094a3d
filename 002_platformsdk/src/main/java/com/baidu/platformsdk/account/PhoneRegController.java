/*
 * Drives a phone-registration screen where the user enters a phone number and a verification code,
 * asks for a code, and registers. onCreateView inflates the layout and binds the widgets, and
 * onInitView then attaches the text, focus and click handlers, so the two must run in that order.
 * Each edit shows or hides that field's clear icon and recomputes whether the register button is
 * enabled. Clicks pass the raw field text to the PhoneRegListener. The nested RegCodeCountdown
 * relabels and locks the get-code button while a countdown runs; outside callers start and stop it
 * through restartCountdown and stopCountdown.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.platformsdk.analytics.Tag;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.resource.ResourceUtils;
import com.baidu.platformsdk.account.util.WeakTimerHandler;

public class PhoneRegController extends ViewController implements View.OnClickListener {

    private EditText phoneEdit;

    private ImageView phoneClearView;

    private EditText codeEdit;

    private ImageView codeClearView;

    private Button getCodeButton;

    private Button regButton;

    private ImageView closeView;

    /**
     * Receives every user action. The constructor rejects null, so onClick never has to check it.
     */
    private PhoneRegListener listener;

    /**
     * Created once in the constructor and reused for every countdown. Only the two public
     * countdown methods and the countdown's own tick limit start or stop it.
     */
    private RegCodeCountdown countdown;

    /**
     * Set to the activity in onCreateView. The phone TextWatcher uses it for analytics, so it is
     * null until the view has been created.
     */
    private Context context;

    public PhoneRegController(ViewControllerManager manager, PhoneRegListener listener) {
        super(manager);
        if (listener == null) {
            throw new IllegalArgumentException("actionListener can not be null");
        }
        this.listener = listener;
        countdown = new RegCodeCountdown(this);
    }

    /**
     * Stops a countdown that is already running before starting again, so each call restarts from
     * onStart with the full 60 shown instead of resuming the old count.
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

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    protected View onCreateView(Activity activity) {
        // Records an analytics tag each time the view is created.
        TagRecorder.onTag(activity, Tag.create(59));
        context = activity;
        // The layout and every widget are looked up by resource name at run time, so these names
        // must match the inflated layout or the fields stay unusable when onInitView attaches
        // listeners.
        View view = LayoutInflater.from(activity).inflate(
                ResourceUtils.getLayoutId(activity, "bdp_view_controller_account_phonereg"), null);
        closeView = (ImageView) view.findViewById(ResourceUtils.getId(activity, "imgClose"));
        phoneEdit = (EditText) view.findViewById(ResourceUtils.getId(activity, "edtPhone"));
        phoneClearView = (ImageView) view.findViewById(ResourceUtils.getId(activity, "imgPhoneDel"));
        codeEdit = (EditText) view.findViewById(ResourceUtils.getId(activity, "edtVerifycode"));
        codeClearView = (ImageView) view.findViewById(ResourceUtils
                .getId(activity, "imgVerifycodeDel"));
        getCodeButton = (Button) view.findViewById(ResourceUtils.getId(activity, "btnGetVerifycode"));
        regButton = (Button) view.findViewById(ResourceUtils.getId(activity, "btnReg"));
        return view;
    }

    @Override
    protected void onInitView(Activity activity, View controllerView) {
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
                // The clear icon shows only while the phone field has focus and holds text. The
                // tag is recorded only when the icon goes from INVISIBLE to VISIBLE, so further
                // typing records no more tags. Losing focus hides the icon, and the next edit
                // after that records the tag again.
                if (phoneEdit.isFocused() && s.length() > 0) {
                    if(phoneClearView.getVisibility() == View.INVISIBLE) {
                        TagRecorder.onTag(context, Tag.create(77));                        
                    }
                    phoneClearView.setVisibility(View.VISIBLE);
                } else {
                    phoneClearView.setVisibility(View.INVISIBLE);
                }
                // Runs after every edit so the register button always follows the current contents
                // of both fields.
                refreshRegState();
            }

        });
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus changes do not fire the TextWatcher, so icon visibility is recomputed here
                // as well. Leaving the field hides the icon even when it still holds text.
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
                // The code field's icon uses GONE rather than INVISIBLE, so it gives up its layout
                // space when hidden.
                if (codeEdit.isFocused() && s.length() > 0) {
                    codeClearView.setVisibility(View.VISIBLE);
                } else {
                    codeClearView.setVisibility(View.GONE);
                }
                refreshRegState();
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

        // All five clickable views share this controller as their listener, and onClick tells them
        // apart by identity.
        phoneClearView.setOnClickListener(this);
        codeClearView.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        regButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    /**
     * Enables registration only when both phone and code are non-empty, with no format check. It
     * runs only from the text watchers, so until the first edit the button keeps whatever enabled
     * state the layout declares.
     */
    private void refreshRegState() {
        String phone = phoneEdit.getEditableText().toString();
        String code = codeEdit.getEditableText().toString();
        if (TextUtils.isEmpty(phone)) {
            regButton.setEnabled(false);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            regButton.setEnabled(false);
            return;
        }
        regButton.setEnabled(true);
    }

    /**
     * Drives the get-code button label over 60 ticks. It is a static class that reaches the
     * controller only through the reference passed to WeakTimerHandler. The Object overrides at
     * its end cast that reference back and call the typed overloads.
     */
    private static class RegCodeCountdown extends WeakTimerHandler {

        public RegCodeCountdown(PhoneRegController reference) {
            super(reference);
        }

        /**
         * Shows the full 60 in the "getting" string and disables the button, so no new code can be
         * requested while the count runs.
         */
        protected void onStart(PhoneRegController controller) {
            controller.getCodeButton.setText(controller.getContext().getString(
                    ResourceUtils.getStringId(controller.getContext(),
                            "bdp_account_phonereg_verifycode_getting"), new Object[] { 60 }));
            controller.getCodeButton.setEnabled(false);
        }

        protected void onProcess(PhoneRegController controller, int tick) {
            // Stops once tick reaches 60, or as soon as the activity is finishing, so a closing
            // screen is not relabelled. Otherwise the label shows the count left: at tick 15 it
            // shows 60 - 15 = 45.
            if (tick >= 60 || controller.getActivity().isFinishing()) {
                stop();
                return;
            }
            controller.getCodeButton.setText(controller.getContext().getString(
                    ResourceUtils.getStringId(controller.getContext(),
                            "bdp_account_phonereg_verifycode_getting"), new Object[] { 60 - tick }));
        }

        /**
         * Restores the "re-get" label and enables the button again, so the user can ask for
         * another code.
         */
        protected void onStop(PhoneRegController controller) {
            controller.getCodeButton.setText(ResourceUtils.getStringId(controller.getContext(),
                    "bdp_account_phonereg_verifycode_reget"));
            controller.getCodeButton.setEnabled(true);
        }

        /**
         * These casts hold because this handler is only ever built in this controller's
         * constructor, with the controller itself.
         */
        @Override
        protected void onStop(Object controller) {
            onStop((PhoneRegController) controller);
        }

        @Override
        protected void onProcess(Object controller, int tick) {
            onProcess((PhoneRegController) controller, tick);
        }

        @Override
        protected void onStart(Object controller) {
            onStart((PhoneRegController) controller);
        }

    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference. Clearing a field with setText("") fires its TextWatcher,
        // which hides the icon and disables registration. The get-code and register actions hand
        // the untrimmed field text to the listener. This controller does no validation and never
        // starts the countdown itself.
        if (v == phoneClearView) {
            // 清除手机输入框
            phoneEdit.setText("");
        } else if (v == codeClearView) {
            // 清除验证码输入框
            codeEdit.setText("");
        } else if (v == getCodeButton) {
            // 获取验证码
        	TagRecorder.onTag(getContext(), Tag.create(60));
            listener.onGetCode(phoneEdit.getEditableText().toString());
        } else if (v == regButton) {
            // 注册
        	TagRecorder.onTag(getContext(), Tag.create(61));
            listener.onRegister(phoneEdit.getEditableText().toString(), codeEdit
                    .getEditableText().toString());
        } else if (v == closeView) {
            // 关闭
        	TagRecorder.onTag(getContext(), Tag.create(102));
            listener.onClose();
        }
    }

    /**
     * Carries the user's actions out of this controller; the code request and the registration
     * themselves happen in the implementing class.
     */
    public interface PhoneRegListener {

        void onGetCode(String phone);

        void onRegister(String phone, String code);

        void onClose();

    }

}
