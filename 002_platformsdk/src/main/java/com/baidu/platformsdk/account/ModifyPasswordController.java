/*
 * Runs the change-password screen: onCreateView inflates the layout and looks up its widgets,
 * onInitView wires the listeners, and onResume sets the new-password hint from the user passed in
 * the bundle. Typing in either field keeps the clear icons and the OK button in step. Pressing OK
 * sends the old and new password through AccountActions.modifyPassword. Its callback reaches
 * onModifyResult, which hides the loading state and then either opens a success tip screen or
 * shows the returned message. onCreateView must run before onInitView and onResume, since both use
 * the fields it fills.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.StringResUtil;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.action.AccountActions;

public class ModifyPasswordController extends ViewController {
    private ImageView imageClose;

    private EditText oldPasswordEdit;
    private ImageView oldPasswordClear;
    private EditText newPasswordEdit;
    private ImageView newPasswordClear;
    private ImageView passwordToggle;
    private Button okButton;

    /**
     * Tracks whether the new password is shown in plain text; it starts true, so the first tap on
     * the toggle switches the field to masked input and the hidden-state icon.
     */
    private boolean passwordVisible = true;

    public ModifyPasswordController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    protected View onCreateView(Activity context) {
        // Layout and view ids are looked up from name strings, so a renamed resource needs the
        // matching string changed here as well.
        final View view = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context,
                "bdp_view_controller_account_modify_password"), null);
        imageClose = (ImageView) view.findViewById(ResourceHelper.getViewId(
                getContext(), "imgClose"));

        oldPasswordEdit = (EditText) view.findViewById(ResourceHelper.getViewId(
                getContext(), "edtOldPwd"));
        oldPasswordClear = (ImageView) view.findViewById(ResourceHelper.getViewId(
                getContext(), "imgOldPwdDel"));
        newPasswordEdit = (EditText) view.findViewById(ResourceHelper.getViewId(
                getContext(), "edtNewPwd"));
        newPasswordClear = (ImageView) view.findViewById(ResourceHelper.getViewId(
                getContext(), "imgNewPwdDel"));
        passwordToggle = (ImageView) view.findViewById(ResourceHelper.getViewId(
                getContext(), "imgPasswordShow"));

        okButton = (Button) view.findViewById(ResourceHelper.getViewId(getContext(),
                "btnOk"));
        return view;
    }

    @Override
    protected void onInitView(final Activity activity, final View controllerView) {
        // The close icon calls finishActivityFromController and sends nothing, even if both fields
        // hold text.
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityFromController();
            }
        });

        oldPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while this field has focus and holds text; GONE rather
                // than INVISIBLE lets the layout reclaim the icon's space.
                if (oldPasswordEdit.isFocused() && s.length() > 0) {
                    oldPasswordClear.setVisibility(View.VISIBLE);
                } else {
                    oldPasswordClear.setVisibility(View.GONE);
                }

                // Re-checked on every edit, so OK is enabled exactly when both fields hold text.
                updateOkButton();
            }
        });
        oldPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus changes apply the same rule, so leaving a filled field hides its icon and
                // coming back shows it again.
                if (hasFocus && oldPasswordEdit.getText().length() > 0) {
                    oldPasswordClear.setVisibility(View.VISIBLE);
                } else {
                    oldPasswordClear.setVisibility(View.GONE);
                }
            }
        });
        oldPasswordClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged above, which hides the icon and
                // disables OK.
                oldPasswordEdit.setText("");
            }
        });

        newPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the old-password watcher; both call updateOkButton, so either field can
                // flip the button.
                if (newPasswordEdit.isFocused() && s.length() > 0) {
                    newPasswordClear.setVisibility(View.VISIBLE);
                } else {
                    newPasswordClear.setVisibility(View.GONE);
                }

                updateOkButton();
            }
        });
        newPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && newPasswordEdit.getText().length() > 0) {
                    newPasswordClear.setVisibility(View.VISIBLE);
                } else {
                    newPasswordClear.setVisibility(View.GONE);
                }
            }
        });
        newPasswordClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newPasswordEdit.setText("");
            }
        });
        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between masked and visible-password input and swaps the icon to match;
                // only the new-password field is affected.
                if (passwordVisible) {
                    newPasswordEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordVisible = false;
                    passwordToggle.setImageResource(ResourceHelper.getDrawableId(getContext(), "bdp_icon_password_unshow"));
                } else {
                    newPasswordEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordVisible = true;
                    passwordToggle.setImageResource(ResourceHelper.getDrawableId(getContext(), "bdp_icon_password_show"));
                }
                // Re-applied after each change because setting a password input type can change
                // the typeface, which would make the font jump on every toggle.
                newPasswordEdit.setTypeface(Typeface.SANS_SERIF);
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPassword = oldPasswordEdit.getEditableText().toString();
                String newPassword =  newPasswordEdit.getEditableText().toString();

                // Equal strings are rejected locally with a toast and no request, e.g. old
                // "abc123" and new "abc123". Empty fields never reach here, because updateOkButton
                // keeps OK disabled until both have text.
                if (oldPassword.equals(newPassword)) {
                    ToastUtils.show(getContext(), ResourceHelper.getStringId(getContext(),
                            "bdp_error_same_password"));
                } else {
                    // modifyPassword returns whether the request went out; its callback later
                    // passes the result code and message to onModifyResult.
                    boolean rt = AccountActions.modifyPassword(getContext(), oldPassword, newPassword,
                            new ICallback<Void>() {
                                @Override
                                public void onCallback(int code, String msg, Void data) {
                                    onModifyResult(code, msg);
                                }
                            });

                    // Loading is shown only when the request was dispatched. A false return is
                    // reported as an invalid-token error, and no loading state is shown, so none
                    // needs hiding.
                    if (rt) {
                        loadStatusShow(ResourceHelper.getStringId(getContext(), "bdp_dialog_loading_pwd_modify"));
                    } else {
                        ToastUtils.show(getContext(), ResourceHelper.getStringId(getContext(),
                                "bdp_error_token_invalid"));
                    }
                }
            }
        });

        // Sets the initial enabled state, since the watchers only run on later edits.
        updateOkButton();
    }

    @Override
    protected void onResume(boolean followCreate, Bundle data) {
        // The hint changes only on the resume that follows creation and only when a user was
        // passed under bundle_key_user. Phone accounts and the other checked account type get
        // different hints, and any other account keeps the layout's hint.
        if (followCreate && data != null) {
            LoginAccount userInfo = data.getParcelable("bundle_key_user");
            if (userInfo != null) {
                newPasswordEdit.setHintTextColor(StringResUtil.getColor(
                        getContext(), "bdp_color_text_hint"));

                if (userInfo.isPhoneAccount()) {
                    newPasswordEdit.setHint(ResourceHelper.getStringId(getContext(),
                            "bdp_account_pwd_modify_hint_new_pwd_91"));
                } else if (userInfo.isBridetraAccount()) {
                    newPasswordEdit.setHint(ResourceHelper.getStringId(getContext(),
                            "bdp_account_pwd_modify_hint_new_pwd_dk"));
                }
            }
        }

        super.onResume(followCreate, data);
    }

    private void onModifyResult(int code, String msg) {
        // Hidden first so the loading indicator is cleared on both success and failure.
        loadStatusHide();

        // Code 0 is success: title, account name, tip and remark go into a bundle for
        // AccountSuccessTipController, which is shown through showNextWithoutStackFromController.
        if (code == 0) {
            Bundle b = new Bundle();
            b.putString("bundle_key_title", getContext().getString(ResourceHelper.getStringId(getContext(),
                    "bdp_account_pwd_modify_success_title")));
            // The account name falls back to an empty string when AccountActions holds no user for
            // the password change.
            String accountName = "";
            LoginAccount user = AccountActions.getModifyPasswordUser();
            if (user != null) {
                accountName = user.getDisplayName();
            }
            b.putString("bundle_key_account", accountName);
            b.putString("bundle_key_tip", getContext().getString(ResourceHelper.getStringId(getContext(),
                    "bdp_account_pwd_modify_success_tip")));
            b.putString("bundle_key_remark", getContext().getString(ResourceHelper.getStringId(getContext(),
                    "bdp_account_pwd_modify_success_remark")));
            showNextWithoutStackFromController(new AccountSuccessTipController(
                    getViewControllerManager()), b);
        } else {
            // Any non-zero code shows the callback's message and leaves the form as it is, so the
            // user can try again.
            ToastUtils.show(getContext(), msg);
        }
    }

    /**
     * OK is disabled when either field is empty: old "a" with new "" stays disabled, and old "a"
     * with new "b" enables it. Spaces count as text, because TextUtils.isEmpty only checks for
     * null or zero length.
     */
    private void updateOkButton() {
        String oldPassword = oldPasswordEdit.getEditableText().toString();
        String newPassword = newPasswordEdit.getEditableText().toString();

        if (TextUtils.isEmpty(oldPassword)) {
            okButton.setEnabled(false);
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            okButton.setEnabled(false);
            return;
        }

        okButton.setEnabled(true);
    }
}
