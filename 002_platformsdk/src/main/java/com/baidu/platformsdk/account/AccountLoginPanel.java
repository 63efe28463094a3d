/*
 * Shows an account-and-password login panel, with a history list of saved accounts, a
 * find-password link and optional third-party login icons; the constructor inflates it and wires
 * it once. A tap on the login button takes one of two paths. It uses a session login with the
 * saved auto-login token while the password field still holds the digest prefilled for the
 * selected saved account, and a plain password login otherwise. The selectedAccount field and the
 * password field's tag are the shared state linking the history list to that choice. Successful
 * logins pass a UserSession to VisitorBindController2, while some result codes pass SessionInfo to
 * AccountUpgradeFlow instead.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.LoginActivity;
import com.baidu.platformsdk.ThirdPartyLoginActivity;
import com.baidu.platformsdk.WebActivity;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.platformsdk.utils.AccessTokenUtils;

import java.util.List;
import com.baidu.platformsdk.resource.ResourceUtils;
import com.baidu.platformsdk.account.model.AccountHistoryListAdapter;
import com.baidu.platformsdk.action.AccountActions;
import com.bridetra.platform.util.Md5Tools;

public class AccountLoginPanel {
    private ViewController viewController;
    /**
     * When true, bindListeners shows the third-party icon row and wires its four icons; when false
     * the row is hidden and the icons get no listeners.
     */
    private boolean showOtherAccount;

    private View rootView;

    /**
     * Hidden input that takes focus while the history list is open; its loss of focus is the
     * signal that collapses the list.
     */
    private EditText focusHolder;
    private EditText accountInput;
    private ImageView accountClearButton;
    private ImageView accountArrow;
    private View accountLine;
    private LinearLayout historyLayout;

    private EditText passwordInput;
    private ImageView passwordClearButton;
    private View passwordLine;

    private TextView findPasswordText;
    private Button loginButton;

    private LinearLayout otherAccountLayout;
    private ImageView qqLoginIcon;
    private ImageView renrenLoginIcon;
    private ImageView sinaLoginIcon;
    private ImageView txweiboLoginIcon;
    
    private ImageView logoImage;

    private AccountHistoryListAdapter historyAdapter;
    /**
     * Saved account last placed in the inputs, either the first loaded entry or a tapped history
     * entry; the login button uses its token only while the account input still equals its name.
     */
    private BDPlatformPassport selectedAccount;
    
    /**
     * Request code for ThirdPartyLoginActivity; the result listener in launchThirdPartyLogin
     * ignores results carrying any other code.
     */
    private static final int REQUEST_CODE_LOGIN = 999;

    /**
     * The panel is usable right after construction: initViews inflates the layout, and
     * bindListeners attaches every listener and starts loading saved accounts.
     */
    public AccountLoginPanel(ViewController viewController, boolean showOtherAccount) {
        this.viewController = viewController;
        this.showOtherAccount = showOtherAccount;
        initViews();
    }

    private void initViews() {
        Context context = this.viewController.getContext();
        // Inflated without a parent, so whoever takes getView's result must add it to a container.
        rootView = LayoutInflater.from(context).inflate(ResourceUtils.getLayout(context, "bdp_controller_account_login_91"), null);

        focusHolder = (EditText) rootView.findViewById(ResourceUtils.getId(context, "edtFocus"));
        accountInput = (EditText) rootView.findViewById(ResourceUtils.getId(context, "edtAccount"));
        accountClearButton = (ImageView) rootView.findViewById(ResourceUtils.getId(context, "imgAccountDel"));
        accountArrow = (ImageView) rootView.findViewById(ResourceUtils.getId(context, "imgArrow"));

        passwordInput = (EditText) rootView.findViewById(ResourceUtils.getId(context, "edtPass"));
        passwordClearButton = (ImageView) rootView.findViewById(ResourceUtils.getId(context, "imgPassDel"));

        findPasswordText = (TextView) rootView.findViewById(ResourceUtils.getId(context, "txtFindPass"));
        loginButton = (Button) rootView.findViewById(ResourceUtils.getId(context, "btnLogin"));

        otherAccountLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getId(context, "linOtherAccount"));
        qqLoginIcon = (ImageView) rootView.findViewById(ResourceUtils.getId(context, "imgQqLogin"));
        renrenLoginIcon = (ImageView) rootView.findViewById(ResourceUtils.getId(context, "imgRenrenLogin"));
        sinaLoginIcon = (ImageView) rootView.findViewById(ResourceUtils.getId(context, "imgSinaLogin"));
        txweiboLoginIcon = (ImageView) rootView.findViewById(ResourceUtils.getId(context, "imgTxweiboLogin"));
        logoImage = (ImageView) rootView.findViewById(ResourceUtils.getId(context, "imgLogo"));
 
        historyLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getId(context, "linHistory"));

        accountLine = rootView.findViewById(ResourceUtils.getId(context, "line_account"));
        passwordLine = rootView.findViewById(ResourceUtils.getId(context, "line_pass"));

        // Listeners are bound only after every lookup above, because they read these fields
        // directly.
        bindListeners();
    }

    private void bindListeners() {
        // account input change
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only when the field has focus and text; text set by the
                // history list while the field is unfocused leaves it hidden.
                if (accountInput.isFocused() && s.length() > 0) {
                    accountClearButton.setVisibility(View.VISIBLE);
                } else {
                    accountClearButton.setVisibility(View.INVISIBLE);
                }
                refreshLoginEnabled();
            }
        });
        // account input focus change
        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    accountLine.setBackgroundResource(ResourceUtils.getColor(viewController.getContext(), "bdp_color_296cfe"));
                } else {
                    accountLine.setBackgroundResource(ResourceUtils.getColor(viewController.getContext(), "bdp_color_c1c1c1"));
                }

                // Applies the same rule as the text watcher, so the clear button reappears when
                // focus returns to a non-empty field.
                if (hasFocus && accountInput.getText().length() > 0) {
                    accountClearButton.setVisibility(View.VISIBLE);
                } else {
                    accountClearButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        accountClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the account also clears the password, and that setText fires the
                // password watcher, which drops the saved-session tag so the next login is a plain
                // password login.
                accountInput.setText("");
                passwordInput.setText("");
            }
        });
        focusHolder.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only loss of focus matters: once the user moves focus elsewhere after opening
				// the list, the list collapses and the arrow returns to its unfold image.
				if (!hasFocus) {
					accountArrow.setImageResource(ResourceUtils.getDrawable(viewController.getContext(), "bdp_account_icon_unfold_selector"));
					historyLayout.setVisibility(View.GONE);
				}
			}
		});
        accountArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the history list, keeping the fold/unfold image in step with the list's
                // visibility.
                if (historyLayout.getVisibility() == View.VISIBLE) {
                    accountArrow.setImageResource(ResourceUtils.getDrawable(viewController.getContext(), "bdp_account_icon_unfold_selector"));
                    historyLayout.setVisibility(View.GONE);
                } else {
                    accountArrow.setImageResource(ResourceUtils.getDrawable(viewController.getContext(), "bdp_account_icon_fold_selector"));
                    historyLayout.setVisibility(View.VISIBLE);
                    // Focus moves to the hidden holder after the list is shown, so the next focus
                    // move anywhere else fires the holder's listener and closes the list.
                    focusHolder.requestFocus();
                }
            }
        });

        // password input change
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {
                if (passwordInput.isFocused() && s.length() > 0) {
                    passwordClearButton.setVisibility(View.VISIBLE);
                } else {
                    passwordClearButton.setVisibility(View.INVISIBLE);
                }
                refreshLoginEnabled();

                // Any change to the password text drops the digest tag, so an edited password
                // never matches at login and the plain password path is taken. Text set in code
                // also fires this, which is why the prefill code calls setTag after setText.
                passwordInput.setTag(null);
            }
        });        
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwordLine.setBackgroundResource(ResourceUtils.getColor(viewController.getContext(), "bdp_color_296cfe"));
                } else {
                    passwordLine.setBackgroundResource(ResourceUtils.getColor(viewController.getContext(), "bdp_color_c1c1c1"));
                }

                if (hasFocus && passwordInput.getText().length() > 0) {
                    passwordClearButton.setVisibility(View.VISIBLE);
                } else {
                    passwordClearButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        passwordClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordInput.setText("");
            }
        });

        // find password
        findPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading indicator shown here is hidden first thing in handleResult, whatever
                // the outcome.
                viewController.loadStatusShow(null);
                AccountActions.fetchUrl(viewController.getContext(), 2, new ICallback() {
                    @Override
                    public void onCallback(int resultCode, String resultDesc, Object extraData) {
                        // A missing address arrives as null, which the cast keeps and
                        // TextUtils.isEmpty treats as empty.
                        String url = (String) extraData;
                        handleResult(resultCode, resultDesc, url);
                    }

                    private void handleResult(int resultCode, String resultDesc, String url) {
                        viewController.loadStatusHide();
                        // Outcome order: open the address in WebActivity if one came back;
                        // otherwise show the server message, or the generic string resource when
                        // that message is empty.
                        if (!TextUtils.isEmpty(url)) {
                            String title = viewController.getActivity().getString(ResourceUtils.getString(viewController.getActivity(), "bdp_account_login_find_pass"));
                            // The address goes through AccessTokenUtils.replaceAccessToken before
                            // WebActivity loads it.
                            WebActivity.show(viewController.getActivity(), title, AccessTokenUtils.replaceAccessToken(viewController.getContext(), url));
                        } else if (TextUtils.isEmpty(resultDesc)) {
                            ToastUtils.show(viewController.getContext(), ResourceUtils.getString(viewController.getContext(), "bdp_error_fail_get_address"));
                        } else {
                            ToastUtils.show(viewController.getContext(), resultDesc);
                        }
                    }
                });
            }
        });

        // login
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String account = accountInput.getEditableText().toString();
                final String password = passwordInput.getEditableText().toString();
                // The account is checked before the password, so only one toast shows when both
                // are empty.
                if (TextUtils.isEmpty(account)) {
                    ToastUtils.show(viewController.getActivity(), ResourceUtils.getString(viewController.getActivity(), "bdp_error_empty_username"));
                    return;
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtils.show(viewController.getActivity(), ResourceUtils.getString(viewController.getActivity(), "bdp_error_empty_password"));
                    return;
                }
                // statistics
                ActionRecorder.getInstance((Context)AccountLoginPanel.this.viewController.getActivity()).onEvent("login_91_click");
                viewController.loadStatusShow(ResourceUtils.getString(viewController.getContext(), "bdp_dialog_loading_login"));
                // the password field holds this digest as tag when a saved session is shown
                String passwordDigest = Md5Tools.toMd5(account.getBytes(), false);
                // Session login needs all three: a selected saved account, an account input still
                // equal to its name, and a password tag still holding the digest. Example: pick a
                // saved account, then edit one password character; the watcher nulls the tag,
                // equals fails, and the typed text goes to AccountActions.login.
                if (selectedAccount != null && account.equals(selectedAccount.getAccurateAccountName()) && passwordDigest.equals(passwordInput.getTag())) {
                    AccountActions.loginWithSession(viewController.getContext(),
                            account, selectedAccount.getAutoLoginToken(), new ICallback<Object>() {
                        @Override
                        public void onCallback(int resultCode, String resultDesc, Object extraData) {
                            // Each callback branch first hides the loading indicator shown before
                            // the request.
                            viewController.loadStatusHide();
                            if (resultCode == 0) {
                                new VisitorBindController2(viewController.getViewControllerManager(), (UserSession)extraData).start();
                            } else if (resultCode == 36100
                                    && extraData instanceof SessionInfo) {
                                new AccountUpgradeFlow(viewController.getViewControllerManager(), (SessionInfo)extraData).showAccountStep();
                            } else {
                                // On 36005 the saved token's sign is blanked and the password
                                // cleared, so later selections of this account no longer prefill
                                // the digest and a typed password is required.
                                if (resultCode == 36005) {
                                    passwordInput.setText("");
                                    selectedAccount.getAutoLoginToken().setAutoLoginSign("");
                                }
                                ToastUtils.show(viewController.getContext(), resultDesc);
                                // onLoginFailed acts only when the controller implements
                                // RefreshableController.
                                onLoginFailed();
                            }
                        }
                    });
                } else {
                    AccountActions.login(viewController.getContext(),
                            account, password, new ICallback<Object>() {
                        @Override
                        public void onCallback(int resultCode, String resultDesc, Object extraData) {
                            viewController.loadStatusHide();
                            if (resultCode == 0) {
                            	// statistics
                            	ActionRecorder.getInstance((Context)AccountLoginPanel.this.viewController.getActivity()).onEvent("login_91_success");
                            	ActionRecorder.getInstance((Context)AccountLoginPanel.this.viewController.getActivity()).onEvent("login_success");
                                new VisitorBindController2(viewController.getViewControllerManager(), (UserSession)extraData).start();
                            } else if (resultCode == 32100
                                    && extraData instanceof SessionInfo) {
                                new AccountUpgradeFlow(viewController.getViewControllerManager(), (SessionInfo)extraData).showAccountStep();
                            } else if (resultCode == 32101
                                    && extraData instanceof SessionInfo) {
                                new AccountUpgradeFlow(viewController.getViewControllerManager(), (SessionInfo)extraData).startSmsBind();
                            } else {
                                ToastUtils.show(viewController.getContext(), resultDesc);
                                onLoginFailed();
                            }
                        }
                    });
                }
            }
        });

        // other account
        if (showOtherAccount) {
            otherAccountLayout.setVisibility(View.VISIBLE);
            logoImage.setVisibility(View.GONE);
            // Each icon passes its own code string to startThirdPartyLogin; the codes differ only
            // in what they ask the server for.
            qqLoginIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startThirdPartyLogin("5");
                }
            });

            renrenLoginIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startThirdPartyLogin("4");
                }
            });

            sinaLoginIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startThirdPartyLogin("1");
                }
            });
            
            txweiboLoginIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startThirdPartyLogin("3");
                }
            });

        } else {
            otherAccountLayout.setVisibility(View.GONE);
            logoImage.setVisibility(View.GONE);
        }

        // Saved accounts are requested once per bindListeners run; the callback fills the inputs
        // and builds the history list.
        AccountActions.getAccountList(viewController.getContext(), 2, new ICallback() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object extraData) {
                // Unchecked cast of the callback data; a null list is handled by the check below.
                List<BDPlatformPassport> accountList = (List<BDPlatformPassport>)extraData;
                handleAccountList(resultCode, resultDesc, accountList);
            }

            private void handleAccountList(int resultCode, String resultDesc, List<BDPlatformPassport> accountList) {
                // A failed request or an empty list leaves the inputs, history and arrow
                // untouched.
                if (resultCode == 0
                        && accountList != null && accountList.size() > 0) {
                    // Prefill only when both fields are still empty, so text the user typed before
                    // this callback runs is kept.
                    if (TextUtils.isEmpty(accountInput.getText()) && TextUtils.isEmpty(passwordInput.getText())) {
                        selectedAccount = accountList.get(0);
                        accountInput.setText(selectedAccount.getAccurateAccountName());
                        if (selectedAccount.getAutoLoginToken() != null
                                && !TextUtils.isEmpty(selectedAccount.getAutoLoginToken().getAutoLoginSign())) {
                            // The field shows the first 12 characters of the digest while the full
                            // digest goes into the tag. setTag must follow setText, because
                            // setText fires the password watcher, which would clear a tag set
                            // earlier.
                            String passwordStr = Md5Tools.toMd5(selectedAccount.getAccurateAccountName().getBytes(), false);
                            passwordInput.setText(passwordStr.substring(0, 12));
                            passwordInput.setTag(passwordStr);
                        } else {
                            // Without an auto-login sign the password is cleared and no tag is
                            // set, so only password login can follow.
                            passwordInput.setText("");
                        }
                    }
                    // The adapter renders its rows straight into historyLayout through bindTo.
                    historyAdapter = new AccountHistoryListAdapter(viewController.getContext(), accountList);
                    historyAdapter.bindTo(historyLayout, new AccountHistoryListAdapter.OnNoItemsListener() {
						@Override
						public void onNoItems() {
							// Runs when the adapter reports no entries left: list and arrow are
							// hidden and both inputs cleared.
							historyLayout.setVisibility(View.GONE);
	                        accountArrow.setVisibility(View.GONE);
	                        accountInput.setText("");
	                        passwordInput.setText("");
						}
                    });
                    historyAdapter.setOnItemClickListener(new AccountHistoryListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BDPlatformPassport accountInfo) {
                            // A tapped entry gets the same prefill rule as the first-account case,
                            // then the list closes and the arrow image resets.
                            selectedAccount = accountInfo;
                            accountInput.setText(accountInfo.getAccurateAccountName());
                            if (selectedAccount.getAutoLoginToken() != null
                                    && !TextUtils.isEmpty(selectedAccount.getAutoLoginToken().getAutoLoginSign())) {
                                String passwordStr = Md5Tools.toMd5(accountInfo.getAccurateAccountName().getBytes(), false);
                                passwordInput.setText(passwordStr.substring(0, 12));
                                passwordInput.setTag(passwordStr);
                            } else {
                                passwordInput.setText("");
                            }
                            historyLayout.setVisibility(View.GONE);
                            accountArrow.setImageResource(ResourceUtils.getDrawable(viewController.getContext(), "bdp_account_icon_unfold_selector"));
                        }
                    });
                    historyAdapter.setOnItemDeleteListener(new AccountHistoryListAdapter.OnItemDeleteListener() {
                        @Override
                        public void onItemDelete(BDPlatformPassport accountInfo) {
                            // The inputs are cleared only when the deleted entry is the one shown;
                            // selectedAccount may still hold it, but with an empty account input
                            // the name check at login fails.
                            String curAccount = accountInput.getText().toString();
                            if (accountInfo.getAccurateAccountName().equals(curAccount)) {
                                accountInput.setText("");
                                passwordInput.setText("");
                            }
                        }
                    });
                    // The arrow is made visible only once at least one saved account has loaded.
                    accountArrow.setVisibility(View.VISIBLE);
                }
            }
        });

        // Final refresh after every listener is attached.
        refreshLoginEnabled();
    }
    
    /**
     * Enables the button on every call regardless of field contents; emptiness is checked in the
     * login click handler instead.
     */
    private void refreshLoginEnabled() {
        loginButton.setEnabled(true);
    }

    /**
     * Fetches the configuration for the given code, hides the loading indicator, then launches the
     * login activity only on result 0; otherwise it shows the server message.
     */
    private void startThirdPartyLogin(String thirdPartyCode) {
        viewController.loadStatusShow(null);
        AccountActions.requestThirdPartyLogin(viewController.getContext(),
                thirdPartyCode, new ICallback() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object extraData) {
                // extraData is cast before the result code is checked, but it is used only on
                // result 0.
                ThirdPartyConfig thirdPartyLoginInfo = (ThirdPartyConfig) extraData;
                handleThirdPartyConfig(resultCode, resultDesc, thirdPartyLoginInfo);
            }

            private void handleThirdPartyConfig(int resultCode, String resultDesc, ThirdPartyConfig thirdPartyLoginInfo) {
                viewController.loadStatusHide();
                if (resultCode == 0) {
                    launchThirdPartyLogin(thirdPartyLoginInfo);
                } else {
                    ToastUtils.show(viewController.getContext(), resultDesc);
                }
            }
        });
    }

    /**
     * The listener is registered before the activity starts so its result is not missed; the
     * hosting activity must be a LoginActivity or the cast throws ClassCastException.
     */
    private void launchThirdPartyLogin(ThirdPartyConfig thirdPartyLoginInfo) {
        // listen activity result
        ((LoginActivity)viewController.getActivity()).setOnActivityResultListener(new LoginActivity.OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // remove listener
                ((LoginActivity)viewController.getActivity()).setOnActivityResultListener(null);
                if (REQUEST_CODE_LOGIN == requestCode) {
                    // Results without the result-code extra, and codes other than the four below,
                    // are dropped with no message.
                    if (data != null && data.hasExtra("set_result_intent_key_result_code")) {
                        int intentResultCode = data.getIntExtra("set_result_intent_key_result_code",
                                -1);
                        if (intentResultCode == 0) {
                            UserSession session = data.getParcelableExtra("set_result_intent_key_result_data");
                            new VisitorBindController2(viewController.getViewControllerManager(), session).start();
                        } else if (intentResultCode == 37103) {
                            // 37103 moves on to AccountThirdPartyNoBindController; 37100 and 37101
                            // open AccountUpgradeFlow as the password path's upgrade codes do.
                            viewController.showNextFromController(new AccountThirdPartyNoBindController(viewController.getViewControllerManager()), null);
                        }else if (intentResultCode == 37100) {
                            SessionInfo loginErrorData = data.getParcelableExtra("set_result_intent_key_result_data");
                            new AccountUpgradeFlow(viewController.getViewControllerManager(), loginErrorData).showAccountStep();
                        } else if (intentResultCode == 37101) {
                            SessionInfo loginErrorData = data.getParcelableExtra("set_result_intent_key_result_data");
                            new AccountUpgradeFlow(viewController.getViewControllerManager(), loginErrorData).startSmsBind();
                        }
                    }
                }
            }
        });

        ThirdPartyLoginActivity.showForResult(viewController.getActivity(), REQUEST_CODE_LOGIN, thirdPartyLoginInfo);
    }
    
    /**
     * Called after a failed login's toast; controllers that do not implement RefreshableController
     * are left as they are.
     */
    private void onLoginFailed() {
        if (viewController instanceof RefreshableController) {
            ((RefreshableController) viewController).refresh();
        }
    }

    /**
     * The constructor already called initViews, so this normally returns the view inflated there;
     * the null check rebuilds and rebinds it otherwise.
     */
    public View getView() {
        if (rootView == null) {
            initViews();
        }
        return rootView;
    }
}
