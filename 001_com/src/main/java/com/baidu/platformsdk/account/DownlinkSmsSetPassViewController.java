/*
 * Screen that collects a phone number and a new password and passes them to the host through
 * ActionListener. onCreateView inflates the layout and binds each widget, and onInitView then
 * attaches the text watchers, focus listeners and click handling, so the widget fields are usable
 * only after both have run in that order. Text and focus events control when each clear icon shows
 * and re-run checkInput to enable or disable the confirm button. Clicks are routed through the
 * single onClick method, which either edits a field locally or forwards the user's intent to the
 * listener.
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

import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

/**
 * 设置新密码
 */
public class DownlinkSmsSetPassViewController extends ViewController implements View.OnClickListener {

    /**
     * Callbacks the host implements; this controller never submits or closes anything itself, it
     * only forwards what the user chose.
     */
    public interface ActionListener {
        void actionSubmit(String phone, String password);

        void actionClose();
    }

    private ImageView imgClose;
    private EditText edtPhone;
    private ImageView imgPhoneDel;
    private EditText edtPassword;
    private ImageView imgPasswordDel;
    private ImageView imgPasswordShow;
    private Button btnOk;
    private TextView txtSkip;

    /**
     * True means the password is currently drawn as plain text; switchPasswordShowType flips this
     * flag together with the input type and the toggle icon, so the three must stay in step.
     */
    private boolean isPasswordShow = true;

    private ActionListener actionListener;

    /**
     * Fails fast with IllegalArgumentException on a null listener, because onClick dereferences it
     * without any null checks.
     */
    public DownlinkSmsSetPassViewController(ViewControllerManager controllerManager, ActionListener actionListener) {
        super(controllerManager);

        this.actionListener = actionListener;

        if (this.actionListener == null) {
            throw new IllegalArgumentException("actionListener can not be null");
        }
    }

    @Override
    protected View onCreateView(Activity activity) {
        // Layout and widget ids are looked up by resource name through ResourceHelper; onInitView
        // relies on every field below having been assigned here.
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View rootView = layoutInflater.inflate(
                ResourceHelper.getLayout(activity, "bdp_view_controller_account_phonereg_set_pass"), null);

        imgClose = (ImageView) rootView.findViewById(ResourceHelper.getId(activity, "imgClose"));
        edtPhone = (EditText) rootView.findViewById(ResourceHelper.getId(activity, "edtPhone"));
        imgPhoneDel = (ImageView) rootView.findViewById(ResourceHelper.getId(activity, "imgPhoneDel"));
        edtPassword = (EditText) rootView.findViewById(ResourceHelper.getId(activity, "edtPassword"));
        imgPasswordDel = (ImageView) rootView.findViewById(ResourceHelper.getId(activity, "imgPasswordDel"));
        imgPasswordShow = (ImageView) rootView.findViewById(ResourceHelper.getId(activity, "imgPasswordShow"));
        btnOk = (Button) rootView.findViewById(ResourceHelper.getId(activity, "btnOk"));
        txtSkip = (TextView) rootView.findViewById(ResourceHelper.getId(activity, "txtSkip"));

        return rootView;
    }

    @Override
    protected void onInitView(Activity activity, View rootView) {

        // The clear icon shows only while the field both has focus and holds text; for example,
        // typing the first digit makes it visible and deleting the last digit hides it again.
        // checkInput runs after every edit so the confirm button tracks both fields.
        edtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
            }

            @Override
            public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {

            }

            @Override
            public void afterTextChanged(Editable paramEditable) {
                if (edtPhone.isFocused() && paramEditable.length() > 0) {
                    imgPhoneDel.setVisibility(View.VISIBLE);
                } else {
                    imgPhoneDel.setVisibility(View.INVISIBLE);
                }

                checkInput();
            }
        });

        // A focus change does not fire the text watcher, so the same icon rule is repeated here to
        // hide the icon when the user leaves the field and show it on return.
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

        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
            }

            @Override
            public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {

            }

            @Override
            public void afterTextChanged(Editable paramEditable) {

                if (edtPassword.isFocused() && paramEditable.length() > 0) {
                    imgPasswordDel.setVisibility(View.VISIBLE);
                } else {
                    imgPasswordDel.setVisibility(View.INVISIBLE);
                }

                checkInput();
            }
        });

        edtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                if (hasFocus && edtPassword.getText().length() > 0) {
                    imgPasswordDel.setVisibility(View.VISIBLE);
                } else {
                    imgPasswordDel.setVisibility(View.INVISIBLE);
                }

            }
        });

        // Every clickable view shares this controller's onClick, which tells them apart by
        // identity.
        imgClose.setOnClickListener(this);
        imgPhoneDel.setOnClickListener(this);
        imgPasswordDel.setOnClickListener(this);
        imgPasswordShow.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        txtSkip.setOnClickListener(this);

    }

    /**
     * Enables confirm only when neither field is empty; whitespace counts as content, so a single
     * space in each field enables it. No format or length checks are made here.
     */
    private void checkInput() {
        String phone = edtPhone.getEditableText().toString();
        String password = edtPassword.getEditableText().toString();

        if (TextUtils.isEmpty(phone)) {
            btnOk.setEnabled(false);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            btnOk.setEnabled(false);
            return;
        }

        btnOk.setEnabled(true);
    }

    @Override
    public void onClick(View view) {
        // The close icon and the skip link both lead to the same actionClose call.
        if (view == imgClose) {
            this.actionListener.actionClose();
        } else if (view == imgPhoneDel) {
            // Clearing the text goes through afterTextChanged, which hides the clear icon and
            // disables the confirm button.
            edtPhone.setText("");
        } else if (view == imgPasswordDel) {
            edtPassword.setText("");
        } else if (view == imgPasswordShow) {
            switchPasswordShowType();
        } else if (view == btnOk) {
            // Raw field contents are passed untrimmed, so any validation of the phone and password
            // is left to the listener.
            this.actionListener.actionSubmit(edtPhone.getEditableText().toString(),
                    edtPassword.getEditableText().toString());
        } else if (view == txtSkip) {
            this.actionListener.actionClose();
        }

    }

    /**
     * Example: starting with isPasswordShow true, one tap sets the masked password type, stores
     * false and shows the unshow icon; a second tap restores visible text and the show icon.
     */
    private void switchPasswordShowType() {
        if (isPasswordShow) {
            edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            isPasswordShow = false;
            imgPasswordShow.setImageResource(ResourceHelper.getDrawable(getContext(), "bdp_icon_password_unshow"));
        } else {
            edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            isPasswordShow = true;
            imgPasswordShow.setImageResource(ResourceHelper.getDrawable(getContext(), "bdp_icon_password_show"));
        }
        // Switching to a password input type can change the font to monospace, so sans serif is
        // reapplied after every toggle to keep both modes looking alike.
        edtPassword.setTypeface(Typeface.SANS_SERIF);
    }

}
