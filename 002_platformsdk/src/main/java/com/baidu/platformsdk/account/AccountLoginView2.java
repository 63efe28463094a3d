/*
 * Builds the account login screen from an inflated layout, wires listeners on the fields, the
 * history dropdown and the buttons, and sends logins through AccountActions. The constructor
 * inflates the views and binds the listeners in one pass. Binding also requests the saved account
 * list, and its callback fills the fields from the first account and builds the history dropdown.
 * A saved account is marked by putting an MD5 digest of its account name in the password field's
 * tag and a 12-character prefix of that digest in its text. The login click compares that tag to
 * choose between session login and password login, and currentAccount, the tag and the adapter are
 * shared by the list callback, history clicks and login click.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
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
import com.baidu.platformsdk.WebActivity;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.platformsdk.utils.AccessTokenUtils;

import java.util.List;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.account.model.AccountHistoryListAdapter;
import com.bridetra.platform.util.Md5Tools;
import com.baidu.platformsdk.action.AccountActions;

/**
 * 定义账号登录视图.
 *
 */
public class AccountLoginView2 {

	/** 关联的控制器 */
	private ViewController controller;

	/**
	 * Root of the inflated layout; getView inflates it again when it is null.
	 */
	private View rootView;

	/** 展开历史账号列表时获取焦点，失去焦点时收起列表 */
	private EditText focusProxy;

	/** 账号输入框 */
	private EditText accountEdit;

	/** 清除账号按钮 */
	private ImageView accountClearButton;

	/** 历史账号列表展开按钮 */
	private ImageView accountArrowButton;

	/** 密码输入框 */
	private EditText passwordEdit;

	/** 清除密码按钮 */
	private ImageView passwordClearButton;

	/** 找回密码文本 */
	private TextView findPassText;

	/** 登录按钮 */
	private Button loginButton;
	
	/** logo图片 */
	private ImageView logoView;

	/** 历史账号列表 */
	private LinearLayout historyLayout;

	/** 历史账号适配器 */
	private AccountHistoryListAdapter historyAdapter;

	/** 当前选中的账号 */
	private BDPlatformPassport currentAccount;

	/** 账号下方的线 */
	private View accountLine;

	/** 密码下方的线 */
	private View passwordLine;
	
	/**
	 * Stored from the constructor and read once, while the listeners are bound.
	 */
	private boolean showLogo;

	/**
	 * 构造函数.
	 * @param controller 关联的控制器
	 */
	public AccountLoginView2(ViewController controller, boolean showLogo) {
		this.controller = controller;
		this.showLogo = showLogo;

		// Runs after both fields are assigned, because initViews reads controller for its context
		// and bindListeners reads showLogo.
		initViews();
	}

	private void initViews() {
		Context context = controller.getContext();

		// The layout is inflated without a parent, so the caller must attach the view that getView
		// returns.
		rootView = LayoutInflater.from(context).inflate(
				ResourceHelper.getLayout(context, "bdp_controller_account_login_dk"), null);

		focusProxy = (EditText) rootView.findViewById(ResourceHelper.getId(context, "edtFocus"));
		accountEdit = (EditText) rootView.findViewById(ResourceHelper.getId(context, "edtAccount"));
		accountClearButton = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgAccountDel"));
		accountArrowButton = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgArrow"));
		passwordEdit = (EditText) rootView.findViewById(ResourceHelper.getId(context, "edtPass"));
		passwordClearButton = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgPassDel"));
		findPassText = (TextView) rootView.findViewById(ResourceHelper.getId(context, "txtFindPass"));
		loginButton = (Button) rootView.findViewById(ResourceHelper.getId(context, "btnLogin"));
		logoView = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgLogo"));
		historyLayout = (LinearLayout) rootView.findViewById(ResourceHelper.getId(context, "linHistory"));
		accountLine = rootView.findViewById(ResourceHelper.getId(context, "line_account"));
		passwordLine = rootView.findViewById(ResourceHelper.getId(context, "line_pass"));

		// Every view must be looked up before this call, because binding dereferences each field.
		bindListeners();
	}

	/**
	 * 绑定控件事件.
	 */
	private void bindListeners() {
		// 当账号编辑框内容发生变化时会必须调用
		accountEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button shows only while the field is focused and non-empty, so text
				// set from code while another field has focus leaves it hidden.
				if (accountEdit.isFocused() && (s.length() > 0)) {
					accountClearButton.setVisibility(View.VISIBLE);
				} else {
					accountClearButton.setVisibility(View.INVISIBLE);
				}

				updateLoginButton();
			}

		});

		accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// The underline takes the highlight color while the field has focus and
					// returns to the neutral color when it loses focus.
					accountLine.setBackgroundResource(ResourceHelper.getColor(controller.getContext(), "bdp_color_296cfe"));
				} else {
					accountLine.setBackgroundResource(ResourceHelper.getColor(controller.getContext(), "bdp_color_dfdfdf"));
				}

				if (hasFocus && (accountEdit.getText().length() > 0)) {
					accountClearButton.setVisibility(View.VISIBLE);
				} else {
					accountClearButton.setVisibility(View.INVISIBLE);
				}
			}

		});

		accountClearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The password is cleared with the account, so a saved-credential placeholder is
				// never left behind for a different name.
				accountEdit.setText("");
				passwordEdit.setText("");
			}

		});

		// The hidden proxy field takes focus when the list opens, so a tap on any other field
		// takes focus from it and collapses the list here.
		focusProxy.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					accountArrowButton.setImageResource(
							ResourceHelper.getDrawable(controller.getContext(), "bdp_account_icon_unfold_selector"));
					historyLayout.setVisibility(View.GONE);
				}
			}

		});

		accountArrowButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (historyLayout.getVisibility() == View.VISIBLE) {
					accountArrowButton.setImageResource(
							ResourceHelper.getDrawable(controller.getContext(), "bdp_account_icon_unfold_selector"));
					historyLayout.setVisibility(View.GONE);
				} else {
					accountArrowButton.setImageResource(
							ResourceHelper.getDrawable(controller.getContext(), "bdp_account_icon_fold_selector"));
					historyLayout.setVisibility(View.VISIBLE);
					// Opening the list gives focus to the proxy, which is what lets a later focus
					// change close it through the proxy's listener.
					focusProxy.requestFocus();
				}
			}

		});

		passwordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (passwordEdit.isFocused() && s.length() > 0) {
					passwordClearButton.setVisibility(View.VISIBLE);
				} else {
					passwordClearButton.setVisibility(View.INVISIBLE);
				}

				updateLoginButton();

				// Any change to the password text drops the digest tag, so once the user edits the
				// placeholder, the login click no longer matches and sends the typed password
				// instead.
				if (passwordEdit.getTag() != null) {
					passwordEdit.setTag(null);
				}
			}
		});

		passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					passwordLine.setBackgroundResource(ResourceHelper.getColor(controller.getContext(), "bdp_color_296cfe"));
				} else {
					passwordLine.setBackgroundResource(ResourceHelper.getColor(controller.getContext(), "bdp_color_dfdfdf"));
				}

				if (hasFocus && (passwordEdit.getText().length() > 0)) {
					passwordClearButton.setVisibility(View.VISIBLE);
				} else {
					passwordClearButton.setVisibility(View.INVISIBLE);
				}
			}

		});

		passwordClearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				passwordEdit.setText("");
			}

		});

		findPassText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The loading indicator stays up until the fetchUrl callback hides it, whatever
				// the result.
				controller.loadStatusShow(null);
				AccountActions.fetchUrl(controller.getContext(), 1,
						new ICallback<String>() {

							@Override
							public void onCallback(int resultCode, String resultDesc, String retdata) {
								controller.loadStatusHide();
								// A non-empty URL opens in WebActivity after its access token is
								// replaced; otherwise the server message is shown, or a default
								// error when that message is empty.
								if (! TextUtils.isEmpty(retdata)) {
									String title = controller.getActivity().getString(
											ResourceHelper.getString(controller.getActivity(), "bdp_account_login_find_pass"));
									WebActivity.show(controller.getActivity(), title,
											AccessTokenUtils.replaceAccessToken(controller.getContext(), retdata));
								} else {
									if (TextUtils.isEmpty(resultDesc)) {
										ToastUtils.showRes(controller.getContext(),
												ResourceHelper.getString(controller.getContext(), "bdp_error_fail_get_address"));
									} else {
										ToastUtils.show(controller.getContext(), resultDesc);
									}
								}
							}
							
						});
			}

		});

		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order, account first and then password, and the first empty one
				// shows its toast and stops.
				String account = accountEdit.getEditableText().toString();
				String password = passwordEdit.getEditableText().toString();
				if (TextUtils.isEmpty(account)) {
					ToastUtils.showRes(controller.getActivity(),
							ResourceHelper.getString(controller.getActivity(), "bdp_error_empty_username"));
					return;
				}

				if (TextUtils.isEmpty(password)) {
					ToastUtils.showRes(controller.getActivity(),
							ResourceHelper.getString(controller.getActivity(), "bdp_error_empty_password"));
					return;
				}
				TagRecorder.onTag(controller.getActivity(), com.baidu.platformsdk.analytics.Tag.create(10));

				controller.loadStatusShow(
						ResourceHelper.getString(controller.getContext(), "bdp_dialog_loading_login"));

				// 密码框仍是保存凭证的占位内容时，使用保存的凭证登录
				String cipherPass = Md5Tools.toMd5(account.getBytes(), false);
				// Session login is used only when an account was picked, the typed name equals its
				// name, and the tag equals the digest of the typed name. For example, after
				// picking "alice" the tag is md5("alice"); typing "bob" fails the name check, and
				// editing the password fails because the tag becomes null.
				if (currentAccount != null && account.equals(currentAccount.getAccountName()) && cipherPass.equals(passwordEdit.getTag())) {
					AccountActions.loginWithSession(controller.getContext(), account, currentAccount.getAutoLoginToken(),
							new ICallback<Object>() {

								@Override
								public void onCallback(int resultCode, String resultDesc, Object retdata) {
									// The performance tag records whether the result code was 0.
									TagRecorder.onTag(controller.getContext(),
											com.baidu.platformsdk.analytics.PerformanceTag.create(204)
											.withState(resultCode == 0));

									controller.loadStatusHide();
									if (resultCode == 0) {
										new VisitorBindController2(controller.getViewControllerManager(),
												(UserSession) retdata)
												.start();
									} else if (resultCode == 36100 && (retdata instanceof SessionInfo)) {
										new AccountUpgradeFlow(controller.getViewControllerManager(),
												(SessionInfo) retdata)
												.showAccountStep();
									} else {
										// On 36005 the placeholder text and the stored auto-login
										// sign are both cleared, so a later refill from this
										// passport finds an empty sign and leaves the password
										// blank.
										if (resultCode == 36005) {
											passwordEdit.setText("");
											currentAccount.getAutoLoginToken().setAutoLoginSign("");
										}
										ToastUtils.show(controller.getContext(),
												resultDesc);
										// finishHost refreshes the host controller only when it is
										// a LoginTabController.
										finishHost();
									}
								}

							});
				} else {
					// Any other case sends the account and the typed password as a plain password
					// login.
					AccountActions.login(controller.getContext(), account, password,
							new ICallback<Object>() {

								@Override
								public void onCallback(int resultCode, String resultDesc, Object retdata) {
									TagRecorder.onTag(controller.getContext(),
											com.baidu.platformsdk.analytics.PerformanceTag.create(204)
											.withState(resultCode == 0));

									controller.loadStatusHide();
									if (resultCode == 0) {
										new VisitorBindController2(controller.getViewControllerManager(),
												(UserSession) retdata)
												.start();
									} else if (resultCode == 34100 && (retdata instanceof SessionInfo)) {
										new AccountUpgradeFlow(controller.getViewControllerManager(),
												(SessionInfo) retdata)
												.showAccountStep();
									} else if (resultCode == 34101 && (retdata instanceof SessionInfo)) {
										new AccountUpgradeFlow(controller.getViewControllerManager(),
												(SessionInfo) retdata)
												.startMobileBind();
									} else {
										ToastUtils.show(controller.getContext(),
												resultDesc);
										finishHost();
									}
								}

							});
				}
			}

		});
		
		if (showLogo) {
			logoView.setVisibility(View.GONE);
		} else {
			logoView.setVisibility(View.GONE);
		}

		// The saved-account request completes asynchronously, so the fields may already hold user
		// input when its callback runs.
		AccountActions.getAccountList(controller.getContext(), 1,
				new ICallback<List<BDPlatformPassport>>() {

					@Override
					public void onCallback(int resultCode, String resultDesc, List<BDPlatformPassport> retdata) {
						// When the call fails or returns no accounts, the fields, currentAccount
						// and the arrow button are left as they are.
						if (resultCode == 0 && retdata != null && retdata.size() > 0) {

							// Prefill happens only when both fields are empty, so input the user
							// typed before the callback arrived is not overwritten.
							if (TextUtils.isEmpty(accountEdit.getText()) && TextUtils.isEmpty(passwordEdit.getText())) {

								currentAccount = retdata.get(0);
								accountEdit.setText(currentAccount.getAccountName());
								String cipherPass = "";
								// Only an account with a non-empty auto-login sign gets the digest
								// placeholder; any other account gets an empty password.
								if (currentAccount.getAutoLoginToken() != null &&
										((! TextUtils.isEmpty(currentAccount.getAutoLoginToken().getAutoLoginSign())))) {
									cipherPass = Md5Tools.toMd5(currentAccount.getAccountName().getBytes(), false);
									// setText comes before setTag because setText fires the
									// password watcher, which clears the tag; in the reverse order
									// the new tag would be lost.
									passwordEdit.setText(cipherPass.substring(0, 12));
									passwordEdit.setTag(cipherPass);
								} else {
									passwordEdit.setText("");
								}
							}

							historyAdapter = new AccountHistoryListAdapter(controller.getContext(), retdata);

							// Once the last history item is removed, the list and the arrow are
							// hidden and both fields are emptied.
							historyAdapter.bindTo(historyLayout,
									new AccountHistoryListAdapter.OnNoItemsListener() {

										@Override
										public void onNoItems() {
											historyLayout.setVisibility(View.GONE);
											accountArrowButton.setVisibility(View.GONE);
											accountEdit.setText("");
											passwordEdit.setText("");
										}

									});
							
							historyAdapter.setOnItemClickListener(new AccountHistoryListAdapter.OnItemClickListener() {
								
								@Override
								public void onItemClick(BDPlatformPassport account) {
									// Picking an item replaces currentAccount, refills the fields
									// with the same rules as the initial prefill, and collapses
									// the list.
									currentAccount = account;
									accountEdit.setText(currentAccount.getAccountName());
									String cipherPass = "";
									if (currentAccount.getAutoLoginToken() != null &&
											((! TextUtils.isEmpty(currentAccount.getAutoLoginToken().getAutoLoginSign())))) {
										cipherPass = Md5Tools.toMd5(account.getAccountName().getBytes(), false);
										passwordEdit.setText(cipherPass.substring(0, 12));
										passwordEdit.setTag(cipherPass);
									} else {
										passwordEdit.setText("");
									}

									historyLayout.setVisibility(View.GONE);
									accountArrowButton.setImageResource(
											ResourceHelper.getDrawable(controller.getContext(), "bdp_account_icon_unfold_selector"));
								}

							});
							
							historyAdapter.setOnItemDeleteListener(new AccountHistoryListAdapter.OnItemDeleteListener() {

								@Override
								public void onItemDelete(BDPlatformPassport account) {
									String accountStr = accountEdit.getText().toString();
									// Deleting the account whose name is currently in the field
									// clears both fields; deleting any other account leaves them
									// unchanged.
									if (account.getAccountName().equals(accountStr)) {
										accountEdit.setText("");
										passwordEdit.setText("");
									}
								}

							});

							accountArrowButton.setVisibility(View.VISIBLE);
						}
					}

				});

		// Sets the initial button state; the fields are usually still empty here, so the call
		// returns early.
		updateLoginButton();
	}

	/**
	 * 根据当前输入的账号和密码，改变登录按钮的状态.
	 */
	private void updateLoginButton() {
		// The method only ever enables the button. When either field is empty it returns early and
		// leaves the current state unchanged.
		String account = accountEdit.getEditableText().toString();
		String password = passwordEdit.getEditableText().toString();
		if (TextUtils.isEmpty(account)) {
			return;
		}

		if (TextUtils.isEmpty(password)) {
			return;
		}

		loginButton.setEnabled(true);
	}
	
	private void finishHost() {
		// Any other controller type does nothing here.
		if (controller instanceof LoginTabController) {
			((LoginTabController) controller).refresh();
		}
	}

	/**
	 * Returns the existing root view, or inflates it and binds the listeners again when it is
	 * null.
	 */
	public View getView() {
		if (rootView == null) {
			initViews();
		}

		return rootView;
	}

}
