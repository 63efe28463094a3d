/*
 * Upgrades the signed-in user by binding a phone number or email address. A guest user goes
 * through guest binding, and any other user goes through account binding using the passport access
 * token. The user enters an account, requests a verification code for it, then types the code and
 * a password. The complete button turns on only when the account still matches the one the code
 * went to and both other fields are filled. A successful send stores that account and starts a
 * countdown that relabels and later re-enables the code button. The bind callbacks hide the
 * loading state, clear the cached access token, set the activity result, and then either show a
 * follow-up page or finish the activity.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.WebActivity;
import com.baidu.platformsdk.account.coder.LoginContext;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.account.util.WeakTimerHandler;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.analytics.TagCodes;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.AccountUtils;
import com.baidu.platformsdk.utils.AutoCompleteUtils;
import com.baidu.platformsdk.utils.PhoneUtils;
import com.baidu.platformsdk.utils.ResourceStrings;
import com.baidu.platformsdk.utils.ToastUtils;

/**
 * 游客账号或平台账号升级的主页面
 * <p>
 * 如果当前用户为游客账号，则进行游客绑定；否则进行非百度账号的绑定。
 */
public class VisitorBindViewController extends ViewController {
	private TextView txtTitle;
	private ImageView imgClose;
	private TextView txtTip;
	private AutoCompleteTextView actvAccount;
	private ImageView imgAccountDel;
	private EditText edtPassword;
	private ImageView imgPasswordDel;
	private ImageView imgPasswordShow;
	private EditText edtVerifycode;
	private ImageView imgVerifycodeDel;
	private Button btnGetVerifycode;
	private TextView txtLoginMail;
	private Button btnComplete;

	/**
	 * Account that the last successful code send went to, or null before any send. isAccountValid
	 * compares the typed account with it, so the complete button stays off until a code has been
	 * sent. The mail-login link and the success page also read it.
	 */
	private String verifyAccount;
	/**
	 * Tracks which input type the password field has now; the show/hide icon flips it on each
	 * click.
	 */
	private boolean isPasswordShow = false;

	/**
	 * Read during field initialisation, before the constructor body runs, so the constructor can
	 * check it. onInitView and both click handlers branch on it.
	 */
	private BDPlatformUser user = BDPlatformSDK.getInstance().getLoginUserInternal(getContext());
	/**
	 * Null until the first successful code send; each later success replaces it with a new timer.
	 */
	private ResetVerifyCodeGettingHandler codeGettingHandler;

	/**
	 * 构造函数
	 *
	 * @param viewControllerManager 当前Controller所受的ViewControllerManager管理器
	 */
	public VisitorBindViewController(ViewControllerManager viewControllerManager) {
		super(viewControllerManager);

		// Without a logged-in user there is nothing to bind, so the hosting activity is finished
		// straight away.
		if (user == null) {
			finishActivityFromController();
		}
	}

	@Override
	protected View onCreateView(Activity activity) {
		// Layout and view IDs are looked up by resource name through ResourceHelper. The fields
		// set here are read by onInitView, which runs afterwards.
		View view = LayoutInflater.from(activity).inflate(
			ResourceHelper.getLayoutId(getContext(), "bdp_view_controller_account_visitor_bind"), null);

		txtTitle = (TextView) view.findViewById(ResourceHelper.getId(getContext(), "txtTitle"));
		imgClose = (ImageView) view.findViewById(ResourceHelper.getId(getContext(), "imgClose"));
		txtTip = (TextView) view.findViewById(ResourceHelper.getId(getContext(), "txtTip"));
		actvAccount = (AutoCompleteTextView) view.findViewById(ResourceHelper.getId(getContext(), "actvAccount"));
		imgAccountDel = (ImageView) view.findViewById(ResourceHelper.getId(getContext(), "imgAccountDel"));
		edtPassword = (EditText) view.findViewById(ResourceHelper.getId(getContext(), "edtPassword"));
		imgPasswordDel = (ImageView) view.findViewById(ResourceHelper.getId(getContext(), "imgPasswordDel"));
		imgPasswordShow = (ImageView) view.findViewById(ResourceHelper.getId(getContext(), "imgPasswordShow"));
		edtVerifycode = (EditText) view.findViewById(ResourceHelper.getId(getContext(), "edtVerifycode"));
		imgVerifycodeDel = (ImageView) view.findViewById(ResourceHelper.getId(getContext(), "imgVerifycodeDel"));
		btnGetVerifycode = (Button) view.findViewById(ResourceHelper.getId(getContext(), "btnGetVerifycode"));
		txtLoginMail = (TextView) view.findViewById(ResourceHelper.getId(getContext(), "txtLoginMail"));
		btnComplete = (Button) view.findViewById(ResourceHelper.getId(getContext(), "btnComplete"));

		btnComplete.setTextColor(Color.parseColor("#ffffffff"));
		return view;
	}

	@Override
	protected void onInitView(final Activity activity, View view) {
		actvAccount.setHintTextColor(ResourceStrings.getColor(activity, "bdp_color_text_hint"));

		// Guests get the guest-binding texts and tag code 16; other users get the texts for
		// binding to a non-Baidu login.
		if (user.isGuest()) {
			TagRecorder.onTag(activity, TagCodes.getCode(16));

			txtTitle.setText(ResourceHelper.getString(getContext(), "bdp_account_visitor_bind_title"));
			txtTip.setText(ResourceHelper.getString(getContext(), "bdp_account_visitor_bind_tip"));
			actvAccount.setHint(ResourceHelper.getString(getContext(), "bdp_account_visitor_bind_hint_account"));
		} else {
			txtTitle.setText(ResourceHelper.getString(getContext(), "bdp_account_visitor_bind_title_not_baidu"));
			txtTip.setText(ResourceHelper.getString(getContext(), "bdp_account_visitor_bind_tip_not_baidu"));
			actvAccount.setHint(ResourceHelper.getString(getContext(), "bdp_account_visitor_bind_hint_account_not_baidu"));
		}

		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivityFromController();
			}
		});

		AutoCompleteUtils.attachAutoComplete(actvAccount);

		actvAccount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon shows only while the field has focus and holds text. INVISIBLE
				// keeps its layout space, while the password field's icon uses GONE.
				if (actvAccount.isFocused() && s.length() > 0) {
					imgAccountDel.setVisibility(View.VISIBLE);
				} else {
					imgAccountDel.setVisibility(View.INVISIBLE);
				}

				checkInput();

				// Changing the account stops the countdown, and onStop re-enables the code button
				// so a code can be requested for the new account. The changed text no longer
				// equals verifyAccount, so checkInput above has already turned the complete button
				// off.
				if (codeGettingHandler != null && codeGettingHandler.isRunning())
					codeGettingHandler.stop();
			}
		});

		actvAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && actvAccount.getText().length() > 0) {
					imgAccountDel.setVisibility(View.VISIBLE);
				} else {
					imgAccountDel.setVisibility(View.INVISIBLE);
				}
			}
		});

		imgAccountDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actvAccount.setText("");
			}
		});

		edtPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (edtPassword.isFocused() && s.length() > 0) {
					imgPasswordDel.setVisibility(View.VISIBLE);
				} else {
					imgPasswordDel.setVisibility(View.GONE);
				}

				checkInput();
			}
		});

		edtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && edtPassword.getText().length() > 0) {
					imgPasswordDel.setVisibility(View.VISIBLE);
				} else {
					imgPasswordDel.setVisibility(View.GONE);
				}
			}
		});

		edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any editor action only hides the soft keyboard; returning true consumes it, so
				// the IME does not run its default action.
				getViewControllerManager().hideSoftInput();
				return true;
			}
		});

		imgPasswordDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edtPassword.setText("");
			}
		});

		imgPasswordShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Switches between the hidden-password and visible-password input types and swaps
				// the eye icon to match.
				if (isPasswordShow) {
					edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					isPasswordShow = false;
					imgPasswordShow.setImageResource(ResourceHelper.getDrawableId(getContext(), "bdp_icon_password_unshow"));
				} else {
					edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					isPasswordShow = true;
					imgPasswordShow.setImageResource(ResourceHelper.getDrawableId(getContext(), "bdp_icon_password_show"));
				}

				// Sans-serif is set again after each input-type change so the font looks the same
				// in both modes.
				edtPassword.setTypeface(Typeface.SANS_SERIF);
			}
		});

		edtVerifycode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (edtVerifycode.isFocused() && s.length() > 0) {
					imgVerifycodeDel.setVisibility(View.VISIBLE);
				} else {
					imgVerifycodeDel.setVisibility(View.INVISIBLE);
				}

				checkInput();
			}
		});

		edtVerifycode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && edtVerifycode.getText().length() > 0) {
					imgVerifycodeDel.setVisibility(View.VISIBLE);
				} else {
					imgVerifycodeDel.setVisibility(View.INVISIBLE);
				}
			}
		});

		imgVerifycodeDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edtVerifycode.setText("");
			}
		});

		btnGetVerifycode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The account is normalised before it is checked. Input that is neither a phone
				// number nor an email shows a toast and sends no request.
				final String bindUserName = AccountUtils.normalizeAccount(actvAccount.getText().toString());
				final boolean isPhone = PhoneUtils.isPhoneNumber(bindUserName);
				final boolean isEmail = AccountUtils.isEmail(bindUserName);

				if (!isPhone && !isEmail) {
					ToastUtils.show(getContext(),
						ResourceHelper.getString(getContext(), "bdp_account_visitor_bind_wrong_account"));
					return;
				}

				// isAccepted is the value returned by AccountActions. Only when it is true does
				// the button turn off and show the "getting" label; handleSendCodeCallback or the
				// timer's onStop turns it back on.
				boolean isAccepted = false;
				if (user.isGuest()) {
					isAccepted = AccountActions.sendVerifyCode(getContext(), bindUserName,
						new ICallback<Void>() {
							@Override
							public void onCallback(int resultCode, String message, Void result) {
								handleSendCodeCallback(resultCode, message, isPhone, bindUserName);
							}
						});
				} else {
					// Non-guest binding sends the passport user's access token, or null when no
					// passport user is cached.
					String accessToken = null;
					LoginUser loginUser = BDPlatformPassportContext.getInstance().getLoginUser();
					if (loginUser != null)
						accessToken = loginUser.getAccessToken();

					isAccepted = AccountActions.sendBindCode(getContext(), bindUserName, accessToken, new ICallback<Void>() {
						@Override
						public void onCallback(int resultCode, String message, Void result) {
							handleSendCodeCallback(resultCode, message, isPhone, bindUserName);
						}
					});
				}

				if (isAccepted) {
					btnGetVerifycode.setEnabled(false);
					btnGetVerifycode.setText(ResourceHelper.getString(getContext(),
						"bdp_account_visitor_bind_verifycode_getting"));
				}
			}
		});

		txtLoginMail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the mail-login URL from the account the code went to, and falls back to a
				// fixed page when the helper returns an empty result.
				String url = AccountUtils.getMailLoginUrl(verifyAccount);
				if (TextUtils.isEmpty(url))
					url = "http://www.baidu.com/"; // 提供一个可以打开的默认网址
				WebActivity.show(getContext(), getContext().getString(ResourceHelper.getString(getContext(),
					"bdp_account_visitor_bind_login_mail")), url);
			}
		});

		btnComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the same three values as checkInput. The button is only enabled when the
				// account equals verifyAccount and the other two fields are non-empty.
				String bindUserName = AccountUtils.normalizeAccount(actvAccount.getEditableText().toString());
				String bindPassword = edtPassword.getEditableText().toString();
				String bindVerifyCode = edtVerifycode.getEditableText().toString();

				boolean isAccepted = false;
				if (user.isGuest()) {
					isAccepted = AccountActions.bindGuest(getContext(), bindUserName, bindVerifyCode, bindPassword,
						new ICallback<Object>() {
							@Override
							public void onCallback(int resultCode, String message, Object result) {
								handleGuestBindCallback(resultCode, message);
							}
						});
				} else {
					String accessToken = null;
					LoginUser loginUser = BDPlatformPassportContext.getInstance().getLoginUser();
					if (loginUser != null)
						accessToken = loginUser.getAccessToken();

					// Same as the guest path, but also passes the passport access token, and the
					// result object goes to the non-Baidu callback.
					isAccepted = AccountActions.bindAccount(getContext(), bindUserName, bindVerifyCode, bindPassword,
						accessToken, new ICallback<Object>() {
							@Override
							public void onCallback(int resultCode, String message, Object result) {
								handleNotBaiduBindCallback(resultCode, message, result);
							}
						});
				}

				// The loading state is shown only for an accepted request; both bind callbacks
				// hide it on success and on failure.
				if (isAccepted) {
					loadStatusShow(null);
				}
			}
		});

		// Runs once at setup so that, with empty fields, the complete button starts disabled.
		checkInput();

		super.onInitView(activity, view);
	}

	/**
	 * 检查输入内容，更新界面显示
	 */
	private void checkInput() {
		// Each failed condition disables the button: an invalid or unverified account, an empty
		// password, or an empty code. The button enables only when all three pass.
		String bindUserName = AccountUtils.normalizeAccount(actvAccount.getEditableText().toString());
		String bindPassword = edtPassword.getEditableText().toString();
		String bindVerifyCode = edtVerifycode.getEditableText().toString();

		if (!isAccountValid(bindUserName)) {
			btnComplete.setEnabled(false);
		} else if (TextUtils.isEmpty(bindPassword)) {
			btnComplete.setEnabled(false);
		} else if (TextUtils.isEmpty(bindVerifyCode)) {
			btnComplete.setEnabled(false);
		} else {
			btnComplete.setEnabled(true);
		}
	}

	/**
	 * 发送验证码回调，用于更新界面状态
	 *
	 * @param resultCode 结果码
	 * @param message    提示消息
	 * @param isPhone    是否手机号
	 * @param bindAccount   发送验证码账号
	 */
	private void handleSendCodeCallback(int resultCode, String message, boolean isPhone, String bindAccount) {
		// Result code 0 means the code was sent; any other code is a failure, and its message is
		// shown as a toast.
		if (resultCode == 0) {
			verifyAccount = bindAccount;
			// verifyAccount has just changed, so the complete button is re-evaluated; it may
			// enable right away if password and code are already filled.
			checkInput();

			// A fresh timer drives the countdown label on the code button until it stops and
			// re-enables the button.
			codeGettingHandler = new ResetVerifyCodeGettingHandler(VisitorBindViewController.this);
			codeGettingHandler.start();

			// The mail-login link is useful only for email accounts, so a phone send hides it and
			// an email send shows it.
			if (isPhone) {
				txtLoginMail.setVisibility(View.INVISIBLE);
				ToastUtils.show(getContext(), ResourceHelper.getString(getContext(),
					"bdp_account_visitor_bind_sent_tip_sms"));
			} else {
				txtLoginMail.setVisibility(View.VISIBLE);
				ToastUtils.show(getContext(), ResourceHelper.getString(getContext(),
					"bdp_account_visitor_bind_sent_tip_mail"));
			}
		} else {
			// On failure the button is re-enabled and its label restored here, since no timer was
			// started.
			btnGetVerifycode.setEnabled(true);
			btnGetVerifycode.setText(ResourceHelper.getString(getContext(),
				"bdp_account_visitor_bind_verifycode_get"));

			ToastUtils.show(getContext(), message);
		}
	}

	/**
	 * 游客绑定回调，用于更新界面状态
	 *
	 * @param resultCode 结果码
	 * @param message    提示消息
	 */
	private void handleGuestBindCallback(int resultCode, String message) {
		// On success the cached access token is cleared, tag code 17 is recorded, and the activity
		// result is set. The top page is then replaced with a success page that describes the
		// bound account.
		if (resultCode == 0) {
			LoginUser loginUser = BDPlatformPassportContext.getInstance().getLoginUser();
			// Clears the cached passport user's access token after binding succeeds.
			if (loginUser != null)
				loginUser.setAccessToken(null);

			TagRecorder.onTag(getActivity(), TagCodes.getCode(17));

			setActivityCallbackResult(0, getContext().getString(ResourceHelper.getString(getContext(),
				"bdp_passport_visitor_bind")), null);

			Bundle args = new Bundle();
			args.putString("bundle_key_title", getContext().getString(
				ResourceHelper.getString(getContext(), "bdp_account_visitor_bind_title")));
			args.putString("bundle_key_account", verifyAccount);
			args.putString("bundle_key_tip", getContext().getString(
				ResourceHelper.getString(getContext(), "bdp_account_visitor_bind_success_tip")));

			// The success remark depends on whether the bound account is a phone number or an
			// email address.
			String remarkKey = PhoneUtils.isPhoneNumber(verifyAccount) ? "bdp_account_visitor_bind_success_remark_phone"
				: "bdp_account_visitor_bind_success_remark_mail";
			args.putString("bundle_key_remark", getContext().getString(
				ResourceHelper.getString(getContext(), remarkKey)));

			// 替换最上层页面
			showNextWithoutStackFromController(new SuccessTipViewController(getViewControllerManager()), args);
		} else {
			// Tag code 18 is recorded only for result codes of 1000 or more; every failure shows
			// its message as a toast.
			if (resultCode >= 1000) {
				TagRecorder.onTag(getActivity(), TagCodes.getCode(18));
			}

			ToastUtils.show(getContext(), message);
		}

		// Runs on both branches, so the loading state started by the complete button always ends
		// here.
		loadStatusHide();
	}

	/**
	 * 非百度登录用户绑定回调，用于更新界面状态
	 *
	 * @param resultCode 结果码
	 * @param message    提示消息
	 * @param result     当前账号的登录回调，包含引导提示
	 */
	private void handleNotBaiduBindCallback(int resultCode, String message, Object result) {
		if (resultCode == 0) {
			LoginUser loginUser = BDPlatformPassportContext.getInstance().getLoginUser();
			if (loginUser != null)
				loginUser.setAccessToken(null);

			setActivityCallbackResult(0, getContext().getString(ResourceHelper.getString(getContext(),
				"bdp_passport_visitor_bind")), null);

			// A LoginContext result that carries a guide leads to a tip page built from the
			// guide's title and content. With no guide, or any other result type, the activity
			// just finishes.
			if (result != null && result instanceof LoginContext) {
				final LoginContext loginContext = (LoginContext) result;
				if (loginContext.getGuide() != null) {
					TipUpgradeDoneViewController ctrlTip = new TipUpgradeDoneViewController(getViewControllerManager(),
						loginContext.getGuide().getTitle(), loginContext.getGuide().getContent());
					ctrlTip.setOkButtonText(ResourceStrings.getString(getActivity(), "bdp_account_visitor_bind_tip_ok_not_baidu"));
					// Tapping OK records tag code 2, then picks the next page from the login mode.
					// Mode 0 opens the Baidu login page, mode 1 opens the login tabs at index 0,
					// and any other mode does nothing.
					ctrlTip.setOnOkClickListener(new TipUpgradeDoneViewController.OnOkClickListener() {
						@Override
						public void onClick() {
							TagRecorder.onTag(getActivity(), TagCodes.getCode(2));
							Bundle args = new Bundle();
							switch (AccountActions.getLoginMode(getActivity())) {
								case 0: // 百度账号登录
									showNextWithoutStackFromController(new LoginBaiduViewNewControllerFt(getViewControllerManager()), null);
									break;
								case 1:
									args.putInt("bundle_key_index", 0);
									showNextWithoutStackFromController(new LoginTabController(getViewControllerManager()), args);
									break;
								default:
									break;
							}
						}
					});
					showNextWithoutStackFromController(ctrlTip, null);
				} else {
					finishActivityFromController();
				}
			} else {
				finishActivityFromController();
			}
		} else {
			// On failure the message is shown as a toast and the form stays as it is, so the user
			// can retry.
			ToastUtils.show(getContext(), message);
		}

		loadStatusHide();
	}

	/**
	 * 判断输入的手机号或邮箱地址是否有效
	 *
	 * @param userName 输入的手机号或邮箱地址
	 * @return 是否有效
	 */
	private boolean isAccountValid(String userName) {
		// The account is valid only when it equals verifyAccount and is a phone number or email.
		// Example: after a code is sent to "13800000000", typing that exact string passes, while
		// editing any digit makes the equals check fail.
		if (TextUtils.isEmpty(userName))
			return false;

		if (!userName.equals(verifyAccount))
			return false;

		if (PhoneUtils.isPhoneNumber(userName) || AccountUtils.isEmail(userName))
			return true;

		return false;
	}

	/**
	 * 重新设置获取验证码倒计时定时器
	 */
	private static class ResetVerifyCodeGettingHandler extends WeakTimerHandler<VisitorBindViewController> {
		public ResetVerifyCodeGettingHandler(VisitorBindViewController ref) {
			super(ref);
		}

		@Override
		protected void onStart(VisitorBindViewController ref) {
		}

		@Override
		protected void onProcess(VisitorBindViewController ref, int arg) {
			// Stops once arg reaches 60 or the activity is finishing. Otherwise the label is
			// formatted with 60 - arg; for example arg 15 gives 45.
			if (arg >= 60 || ref.getActivity().isFinishing()) {
				stop();
				return;
			}

			ref.btnGetVerifycode.setText(ref.getContext().getString(ResourceHelper.getString(ref.getContext(),
				"bdp_account_visitor_bind_verifycode_reget"), 60 - arg));
		}

		@Override
		protected void onStop(VisitorBindViewController ref) {
			// Restores the "get code" label and re-enables the button. This runs on the timer's
			// own stop and when an account edit stops it.
			ref.btnGetVerifycode.setText(ResourceHelper.getString(ref.getContext(),
				"bdp_account_visitor_bind_verifycode_get"));
			ref.btnGetVerifycode.setEnabled(true);
		}
	}
}
