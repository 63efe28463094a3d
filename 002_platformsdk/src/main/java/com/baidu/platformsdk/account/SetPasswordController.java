/*
 * Drives a screen where the user enters a phone number and a password, then submits them or skips.
 * onCreateView binds the widgets, and onInitView attaches the text, focus and click handlers, so
 * it must run afterwards. Each edit shows or hides that field's clear icon and recomputes whether
 * submit is enabled. A toggle icon switches the password between visible and masked input. Clicks
 * go to a SetPasswordListener, and close and skip both report onClose.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.resource.ResourceUtils;

public class SetPasswordController extends ViewController implements View.OnClickListener {

    private EditText phoneEdit;

    private ImageView phoneClearView;

    private EditText passwordEdit;

    private ImageView passwordClearView;

    private ImageView passwordToggleView;

    private Button submitButton;

    private ImageView closeView;

    private TextView skipView;

    /**
     * Receives submit and close actions.
     */
    private SetPasswordListener listener;

    /**
     * Starts true, so the first tap on the toggle masks the password. The field's starting input
     * type comes from the layout, not from this flag.
     */
    private boolean passwordVisible = true;

    public SetPasswordController(ViewControllerManager manager, SetPasswordListener listener) {
        super(manager);
        // The listener is stored before the null check, but a null still makes the constructor
        // throw, so no instance is left holding a null listener.
        this.listener = listener;
        if (listener == null) {
            throw new IllegalArgumentException("actionListener can not be null");
        }
    }

    @Override
    protected View onCreateView(Activity activity) {
        // The layout and every widget are found by resource name, so these names must exist in the
        // inflated layout.
        View view = LayoutInflater.from(activity).inflate(
                ResourceUtils.getLayoutId(activity, "bdp_view_controller_account_phonereg_set_pass"),
                null);
        closeView = (ImageView) view.findViewById(ResourceUtils.getId(activity, "imgClose"));
        phoneEdit = (EditText) view.findViewById(ResourceUtils.getId(activity, "edtPhone"));
        phoneClearView = (ImageView) view.findViewById(ResourceUtils.getId(activity, "imgPhoneDel"));
        passwordEdit = (EditText) view.findViewById(ResourceUtils.getId(activity, "edtPassword"));
        passwordClearView = (ImageView) view
                .findViewById(ResourceUtils.getId(activity, "imgPasswordDel"));
        passwordToggleView = (ImageView) view.findViewById(ResourceUtils.getId(activity,
                "imgPasswordShow"));
        submitButton = (Button) view.findViewById(ResourceUtils.getId(activity, "btnOk"));
        skipView = (TextView) view.findViewById(ResourceUtils.getId(activity, "txtSkip"));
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
                // The phone clear icon shows only while the field has focus and holds text.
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

        // 绑定password输入框的相关事件
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule for the password field. INVISIBLE keeps the icon's layout space, so
                // the toggle icon beside it does not shift.
                if (passwordEdit.isFocused() && s.length() > 0) {
                    passwordClearView.setVisibility(View.VISIBLE);
                } else {
                    passwordClearView.setVisibility(View.INVISIBLE);
                }
                refreshSubmitState();
            }
            
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && passwordEdit.getText().length() > 0) {
                    passwordClearView.setVisibility(View.VISIBLE);
                } else {
                    passwordClearView.setVisibility(View.INVISIBLE);
                }
            }

        });

        // All six clickable views share this controller as their listener, and onClick tells them
        // apart by identity.
        closeView.setOnClickListener(this);
        phoneClearView.setOnClickListener(this);
        passwordClearView.setOnClickListener(this);
        passwordToggleView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        skipView.setOnClickListener(this);

    }

    /**
     * Enables submit only when both fields are non-empty. There is no length or format rule. It
     * runs only from the text watchers, so until the first edit the button keeps the layout's
     * enabled state.
     */
    private void refreshSubmitState() {
        String phone = phoneEdit.getEditableText().toString();
        String password = passwordEdit.getEditableText().toString();
        if (TextUtils.isEmpty(phone)) {
            submitButton.setEnabled(false);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            submitButton.setEnabled(false);
            return;
        }
        submitButton.setEnabled(true);
    }

    /**
     * Views are matched by identity against the fields bound in onCreateView. Submit passes the
     * phone and password to the listener.
     */
    @Override
    public void onClick(View v) {
        // Close and skip both end in onClose, so the listener cannot tell them apart. Submit
        // passes the untrimmed, unvalidated text. No analytics tags are recorded in this
        // controller.
        if (v == closeView) {
            // 关闭当前界面
            listener.onClose();
        } else if (v == phoneClearView) {
            // 清除手机号输入框
            phoneEdit.setText("");
        } else if (v == passwordClearView) {
            // 清除密码输入框
            passwordEdit.setText("");
        } else if (v == passwordToggleView) {
            // 密码是否可见切换
            togglePasswordVisibility();
        } else if (v == submitButton) {
            // 提交
            listener.onSubmit(phoneEdit.getEditableText().toString(),
                    passwordEdit.getEditableText().toString());
        } else if (v == skipView) {
            // 关闭当前界面
            listener.onClose();
        }
    }
    
    /**
     * Flips between the masked password variation and the visible-password variation, updates the
     * flag and swaps the toggle icon to match. Example: with the flag true, a tap masks the text,
     * sets the flag false and shows the "unshow" icon.
     */
    private void togglePasswordVisibility() {
        if (passwordVisible) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordVisible = false;
            passwordToggleView.setImageResource(ResourceUtils.getDrawableId(getContext(), "bdp_icon_password_unshow"));
        } else {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordVisible = true;
            passwordToggleView.setImageResource(ResourceUtils.getDrawableId(getContext(), "bdp_icon_password_show"));
        }
        // Changing the input type to a password variation can switch the field to a monospace
        // font, so the typeface is reset afterwards to keep the same font in both states.
        passwordEdit.setTypeface(Typeface.SANS_SERIF);
    }

    public interface SetPasswordListener {

        void onSubmit(String phone, String password);

        void onClose();

    }

}
