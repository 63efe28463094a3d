/*
 * Builds an account-and-password form that upgrades the current guest account through
 * AccountActions.upgradeAccount and reports the result to a RegisterResultCallback. The
 * constructor calls initView, which inflates the layout, looks up each child view by resource name
 * through ResourceUtils, and then wires the listeners in bindListeners, so every view field is
 * filled before any listener can run. Text watchers and focus listeners keep the clear icons and
 * underline colours in step with the two fields. The login button reads both fields and hands them
 * to loginWithAccount, which validates them, shows a loading state on the shared ViewController
 * and dispatches the server result.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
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
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.WebActivity;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.platformsdk.utils.AccessTokenUtils;
import com.baidu.platformsdk.resource.ResourceUtils;
import com.baidu.platformsdk.account.util.AccountForbiddenProcessor;
import com.baidu.platformsdk.account.util.ForbiddenCallback;
import com.baidu.platformsdk.action.AccountActions;

/**
 * Both listener interfaces are implemented with empty handlers. Each widget gets its own anonymous
 * listener in bindListeners instead.
 */
public class BridetraBindView implements View.OnClickListener, View.OnTouchListener {

    public interface AccountActionListener {
        void onLogin(String account, String password);

        void onLoginFailed(String account, String password);

        void onDismiss();
    }

    private ViewController viewController;
    private View rootView;
    private View accountLine;
    private View passwordLine;
    /**
     * Serves as a focus target for the history list. Opening the list requests focus here, and
     * losing that focus folds the list again.
     */
    private EditText focusEdit;
    private EditText accountEdit;
    private ImageView accountDelete;
    private ImageView arrowButton;
    private LinearLayout historyLayout;
    private EditText passwordEdit;
    private ImageView passwordDelete;
    private TextView findPassLink;
    private Button loginButton;

    private ImageView logoImage;

    private Context context;
    private boolean bindMode;

    /**
     * Receives the upgrade result for code 0 and for every code other than 95. It may be null, in
     * which case the result goes nowhere.
     */
    private RegisterResultCallback callback;

    /**
     * initView runs here, so getView normally returns the tree that is already inflated.
     */
    public BridetraBindView(ViewController viewController, boolean bindMode, RegisterResultCallback callback) {
        this.viewController = viewController;
        this.bindMode = bindMode;
        this.callback = callback;
        initView();
    }

    /**
     * Resource ids are resolved from string names at run time, so renaming a layout or view id
     * also means changing the matching string here. findViewById returns null for a view it cannot
     * find, and bindListeners would then fail when it attaches a listener to that view.
     */
    protected void initView() {

        context = viewController.getContext();

        // Inflated with no parent, so the root element's layout params are not applied until a
        // caller adds rootView to a container.
        rootView = LayoutInflater.from(context).inflate(
                ResourceUtils.getLayoutId(context, "bdp_view_controller_account_visitor_bind_dk_account"), null);

        focusEdit = (EditText) rootView.findViewById(ResourceUtils.getViewId(context, "edtFocus"));
        accountEdit = (EditText) rootView.findViewById(ResourceUtils.getViewId(context, "edtAccount"));
        accountDelete = (ImageView) rootView.findViewById(ResourceUtils.getViewId(context, "imgAccountDel"));
        arrowButton = (ImageView) rootView.findViewById(ResourceUtils.getViewId(context, "imgArrow"));
        passwordEdit = (EditText) rootView.findViewById(ResourceUtils.getViewId(context, "edtPass"));
        passwordDelete = (ImageView) rootView.findViewById(ResourceUtils.getViewId(context, "imgPassDel"));
        findPassLink = (TextView) rootView.findViewById(ResourceUtils.getViewId(context, "txtFindPass"));
        loginButton = (Button) rootView.findViewById(ResourceUtils.getViewId(context, "btnLogin"));

        logoImage = (ImageView) rootView.findViewById(ResourceUtils.getViewId(context, "imgLogo"));
        historyLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(context, "linHistory"));

        accountLine = rootView.findViewById(ResourceUtils.getViewId(context, "line_account"));
        passwordLine = rootView.findViewById(ResourceUtils.getViewId(context, "line_pass"));

        // Must come after every lookup above, because the listeners read these fields.
        bindListeners();
    }

    private void bindListeners() {
        accountEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // The clear icon is visible only while the account field both has focus and is not
            // empty. For example, typing one character while focused shows the icon, and text that
            // changes while another field has focus hides it.
            public void afterTextChanged(Editable s) {
                if (accountEdit.isFocused() && s.length() > 0) {
                    accountDelete.setVisibility(View.VISIBLE);
                } else {
                    accountDelete.setVisibility(View.INVISIBLE);
                }
                updateLoginButton();
            }
        });
        // afterTextChanged fires only on edits, so focus moves must re-check the clear icon here.
        // The underline also switches between the focused and unfocused colour resources.
        accountEdit
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            accountLine.setBackgroundResource(ResourceUtils.getColorId(context, "bdp_color_296cfe"));
                        } else {
                            accountLine.setBackgroundResource(ResourceUtils.getColorId(context, "bdp_color_dfdfdf"));
                        }
                        if (hasFocus && accountEdit.getText().length() > 0) {
                            accountDelete.setVisibility(View.VISIBLE);
                        } else {
                            accountDelete.setVisibility(View.INVISIBLE);
                        }
                    }
                });
        accountDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing the account also empties the password field. Because the password field
                // is not focused at that moment, its watcher hides the password clear icon.
                accountEdit.setText("");
                passwordEdit.setText("");
            }
        });
        // Losing focus here is how the history list closes when the user moves elsewhere. The
        // arrow is reset to its unfolded icon to match.
        focusEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    arrowButton.setImageResource(ResourceUtils.getDrawableId(context, "bdp_account_icon_unfold_selector"));
                    historyLayout.setVisibility(View.GONE);
                }
            }
        });
        arrowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the list requests focus on focusEdit, so that a later focus loss
                // triggers the collapse above. Closing the list does not change focus.
                if (historyLayout.getVisibility() == View.VISIBLE) {
                    arrowButton.setImageResource(ResourceUtils.getDrawableId(context, "bdp_account_icon_unfold_selector"));
                    historyLayout.setVisibility(View.GONE);
                } else {
                    arrowButton.setImageResource(ResourceUtils.getDrawableId(context, "bdp_account_icon_fold_selector"));
                    historyLayout.setVisibility(View.VISIBLE);
                    focusEdit.requestFocus();
                }
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
                if (passwordEdit.isFocused() && s.length() > 0) {
                    passwordDelete.setVisibility(View.VISIBLE);
                } else {
                    passwordDelete.setVisibility(View.INVISIBLE);
                }
                updateLoginButton();
                // Any tag stored on the password field is dropped on every text change, including
                // clears made by either delete icon.
                passwordEdit.setTag(null);
            }
        });
        passwordEdit
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            passwordLine.setBackgroundResource(ResourceUtils.getColorId(context, "bdp_color_296cfe"));
                        } else {
                            passwordLine.setBackgroundResource(ResourceUtils.getColorId(context, "bdp_color_dfdfdf"));
                        }
                        if (hasFocus && passwordEdit.getText().length() > 0) {
                            passwordDelete.setVisibility(View.VISIBLE);
                        } else {
                            passwordDelete.setVisibility(View.INVISIBLE);
                        }
                    }
                });
        passwordDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                passwordEdit.setText("");
            }
        });
        findPassLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The loading state is shown before the address request, and onAddressResult hides
                // it on every path. With an address, it opens WebActivity with the access token
                // substituted into the address. Without one, it toasts the server message, or a
                // generic failure string when that message is empty.
                viewController.loadStatusShow(null);
                // type 1: find-password address
                AccountActions.fetchUrl(context, 1, new ICallback() {
                    @Override
                    public void onCallback(int resultCode, String resultDesc, Object extra) {
                        // extra is expected to carry the address as a String.
                        onAddressResult(resultCode, resultDesc, (String) extra);
                    }

                    public void onAddressResult(int resultCode, String resultDesc, String address) {
                        viewController.loadStatusHide();
                        if (!TextUtils.isEmpty(address)) {
                            String title = viewController.getActivity().getString(
                                    ResourceUtils.getStringId(context, "bdp_account_login_find_pass"));
                            WebActivity.show(viewController.getActivity(), title, AccessTokenUtils.replaceAccessToken(context, address));
                        } else {
                            if (TextUtils.isEmpty(resultDesc)) {
                                ToastUtils.show(context, ResourceUtils.getStringId(context, "bdp_error_fail_get_address"));
                            } else {
                                ToastUtils.show(context, resultDesc);
                            }
                        }
                    }
                });
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both values are read as typed, with no trimming, so surrounding spaces reach
                // validation and the server unchanged.
                String account = accountEdit.getEditableText().toString();
                String password = passwordEdit.getEditableText().toString();

                loginWithAccount(account, password);
            }
        });

        // The logo is hidden for this form, and the button state is set once at setup.
        logoImage.setVisibility(View.GONE);
        updateLoginButton();
    }

    /**
     * Enables the button unconditionally. The empty-field checks are done in loginWithAccount,
     * which shows a toast rather than relying on a disabled button.
     */
    private void updateLoginButton() {
        loginButton.setEnabled(true);
    }

    /**
     * The click event is recorded before validation, so empty submissions are counted too. The
     * account is checked first, so with both fields empty only the username toast appears and no
     * request is sent.
     */
    public void loginWithAccount(String account, String password) {
        ActionRecorder.getInstance(viewController.getActivity()).onEvent("guest_up_bridetra_click");
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show(context, ResourceUtils.getStringId(context, "bdp_error_empty_username"));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(context, ResourceUtils.getStringId(context, "bdp_error_empty_password"));
            return;
        }

        // The loading state stays up until the callback below, which hides it first on every
        // result code.
        viewController.loadStatusShow(ResourceUtils.getStringId(viewController.getContext(), "bdp_dialog_loading_login"));

        AccountActions.upgradeAccount(viewController.getContext(), account, password, new ICallback<Object>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object extra) {
                viewController.loadStatusHide();
                // Code 0 records the success event and forwards the result. Code 95 goes only to
                // AccountForbiddenProcessor with an empty callback, so the RegisterResultCallback
                // never hears of it. Any other code, for example 1, is forwarded with its
                // resultDesc and extra unchanged.
                if (resultCode == 0) {
                    ActionRecorder.getInstance(viewController.getActivity()).onEvent("guest_up_bridetra_success");
                    if (callback != null) {
                        callback.onResult(resultCode, resultDesc, extra);
                    }
                } else if (resultCode == 95) {
                    AccountForbiddenProcessor.process(viewController.getActivity(), resultDesc, new ForbiddenCallback() {
                        @Override
                        public void onCallback() {

                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onResult(resultCode, resultDesc, extra);
                    }
                }
            }
        });
    }

    public void onClick(View view) {
    }

    /**
     * Sets the controller manager's finish result to code 0, with the localized login label and no
     * extra data.
     */
    private void backToLogin() {
        Context activity = viewController.getViewControllerManager().getActivity();
        this.viewController.getViewControllerManager().setFinishActivityCallbackResult(
                0,
                activity.getString(ResourceUtils.getStringId(activity, "bdp_passport_login")),
                null);
    }

    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    /**
     * initView already ran in the constructor, so this branch rebuilds the tree and its listeners
     * only when rootView is null.
     */
    public View getView() {
        if (rootView == null) {
            initView();
        }
        return rootView;
    }
}
