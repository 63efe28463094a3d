/*
 * Builds the account registration screen: onCreateView inflates the layout and finds its widgets,
 * then onInitView wires the listeners and must run after it. Text and focus listeners toggle each
 * field's clear icon and call checkInput, which gates the register button. A register click checks
 * the fields, shows a loading status and runs a PassportInitAction through AccountActions. Both of
 * its callbacks hide the loading status again. The agreement link opens a cached URL, or fetches
 * one on first use and falls back to a constant.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.baidu.platformsdk.action.PassportInitAction;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.analytics.TagCodes;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.ToastUtils;

public class RegisterBaiduViewController extends ViewController implements View.OnTouchListener {

	/**
	 * Fallback agreement address, used when the lookup fails or returns an empty URL.
	 */
	private static final String URL_BAIDU_AGREEMENT = "http://passport.example/agreement";

	private TextView txtBack;
	private ImageView imgClose;

	private EditText edtAccount;
	private ImageView imgAccountDel;

	private EditText edtPass;
	private ImageView imgPassDel;
	private ImageView imgPasswordShow;
	/**
	 * The show/hide toggle reads this flag to choose the next input type, so it must match what
	 * the field currently displays.
	 */
	private boolean isPasswordShow = true;// 密码开关初始状态为开启

	private LinearLayout linVerifycode;
	private EditText edtVerifycode;
	private ImageView imgVerifycodeDel;
	private ImageView imgVerifycode;
	private ImageView imgVerifycodeLoading;
	private ImageView imgChangeVerifycode;

	private Button btnRegister;

	private TextView txtAgreement;

	private boolean opStatRequired = true;
	/**
	 * Caches the agreement URL after the first lookup; it stays null until the agreement link is
	 * first tapped.
	 */
	private String agreementUrl;

	public RegisterBaiduViewController(ViewControllerManager manager) {
		super(manager);
	}

	@Override
	protected View onCreateView(Activity activity) {
		View rootView = LayoutInflater.from(activity).inflate(ResourceHelper.getLayoutId(activity, "bdp_view_controller_account_register_baidu"), null);

		txtBack = (TextView) rootView.findViewById(ResourceHelper.getId(activity, "txtBack"));
		imgClose = (ImageView) rootView.findViewById(ResourceHelper.getId(activity, "imgClose"));

		edtAccount = (EditText) rootView.findViewById(ResourceHelper.getId(activity, "edtAccount"));
		imgAccountDel = (ImageView) rootView.findViewById(ResourceHelper.getId(activity, "imgAccountDel"));

		edtPass = (EditText) rootView.findViewById(ResourceHelper.getId(activity, "edtPass"));
		imgPassDel = (ImageView) rootView.findViewById(ResourceHelper.getId(activity, "imgPassDel"));
		imgPasswordShow = (ImageView) rootView.findViewById(ResourceHelper.getId(getContext(), "imgPasswordShow"));

		linVerifycode = (LinearLayout) rootView.findViewById(ResourceHelper.getId(activity, "linVerifycode"));
		edtVerifycode = (EditText) rootView.findViewById(ResourceHelper.getId(activity, "edtVerifycode"));
		imgVerifycodeDel = (ImageView) rootView.findViewById(ResourceHelper.getId(activity, "imgVerifycodeDel"));
		imgVerifycode = (ImageView) rootView.findViewById(ResourceHelper.getId(activity, "imgVerifycode"));
		imgVerifycodeLoading = (ImageView) rootView.findViewById(ResourceHelper.getId(activity, "imgVerifycodeLoading"));
		imgChangeVerifycode = (ImageView) rootView.findViewById(ResourceHelper.getId(activity, "imgChangeVerifycode"));

		btnRegister = (Button) rootView.findViewById(ResourceHelper.getId(activity, "btnRegister"));

		txtAgreement = (TextView) rootView.findViewById(ResourceHelper.getId(activity, "txtAgreement"));

		return rootView;
	}

	@Override
	protected void onInitView(Activity activity, View mainView) {

		txtBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TagRecorder.onTag(getContext(), TagCodes.getTag(81));
				// When showPrevious returns false, the activity is finished instead of going back.
				if (!showPrevious(null)) {
					finishActivityFromController();
				}
			}
		});

		imgClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TagRecorder.onTag(getContext(), TagCodes.getTag(82));
				finishActivityFromController();
			}
		});

		edtAccount.setOnTouchListener(this);
		edtAccount.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				// The clear icon shows only while the field has focus and text, and checkInput
				// runs after every edit.
				if (edtAccount.isFocused() && s.length() > 0) {
					imgAccountDel.setVisibility(View.VISIBLE);
				} else {
					imgAccountDel.setVisibility(View.GONE);
				}
				checkInput();
			}
		});
		edtAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && edtAccount.getText().length() > 0) {
					imgAccountDel.setVisibility(View.VISIBLE);
				} else {
					imgAccountDel.setVisibility(View.GONE);
				}
			}
		});
		imgAccountDel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				edtAccount.setText("");
			}
		});

		edtPass.setOnTouchListener(this);
		edtPass.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				if (edtPass.isFocused() && s.length() > 0) {
					imgPassDel.setVisibility(View.VISIBLE);
				} else {
					imgPassDel.setVisibility(View.GONE);
				}
				checkInput();
			}
		});
		edtPass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && edtPass.getText().length() > 0) {
					imgPassDel.setVisibility(View.VISIBLE);
				} else {
					imgPassDel.setVisibility(View.GONE);
				}
			}
		});
		// Any editor action on the password field hides the soft keyboard. Returning true marks
		// the action handled, so the default action for that key does not run.
		edtPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				getViewControllerManager().hideSoftInput();
				return true;
			}
		});
		imgPassDel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				edtPass.setText("");
			}
		});

		imgPasswordShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TagRecorder.onTag(getContext(), TagCodes.getTag(101));
				// Toggle trace: a first tap with the flag true switches to
				// TYPE_TEXT_VARIATION_PASSWORD (masked), sets the flag false and shows the hidden
				// icon. A second tap reverses all three.
				if (isPasswordShow) {
					edtPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					isPasswordShow = false;
					imgPasswordShow.setImageResource(ResourceHelper.getDrawableId(getContext(), "bdp_account_icon_pwd_hidden"));
				} else {
					edtPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					isPasswordShow = true;
					imgPasswordShow.setImageResource(ResourceHelper.getDrawableId(getContext(), "bdp_account_icon_pwd_shown"));
				}
				// Changing to a password input type can switch the field to a monospace font, so
				// the typeface is reset after each toggle to keep it the same.
				edtPass.setTypeface(Typeface.SANS_SERIF);
			}
		});

		edtVerifycode.setOnTouchListener(this);
		edtVerifycode.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				if (edtVerifycode.isFocused() && s.length() > 0) {
					imgVerifycodeDel.setVisibility(View.VISIBLE);
				} else {
					imgVerifycodeDel.setVisibility(View.GONE);
				}
				checkInput();
			}
		});
		edtVerifycode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && edtVerifycode.getText().length() > 0) {
					imgVerifycodeDel.setVisibility(View.VISIBLE);
				} else {
					imgVerifycodeDel.setVisibility(View.GONE);
				}
			}
		});
		imgVerifycodeDel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				edtVerifycode.setText("");
			}
		});

		imgChangeVerifycode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		// onTouch returns false, so touches still reach the click listener below.
		btnRegister.setOnTouchListener(this);
		btnRegister.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String username = edtAccount.getEditableText().toString();
				String password = edtPass.getEditableText().toString();
				String verifyCode = edtVerifycode.getEditableText().toString();

				// Each empty field gets its own toast and stops the click. The six-character
				// minimum is enforced only by checkInput keeping the button disabled.
				if (TextUtils.isEmpty(username)) {
					ToastUtils.show(getContext(),
							ResourceHelper.getStringId(getContext(), "bdp_error_empty_username"));
					return;
				}
				if (TextUtils.isEmpty(password)) {
					ToastUtils.show(getContext(),
							ResourceHelper.getStringId(getContext(), "bdp_error_empty_password"));
					return;
				}
				// A verify code is required only while its row is visible.
				if (linVerifycode.getVisibility() == View.VISIBLE) {
					if (TextUtils.isEmpty(verifyCode)) {
						ToastUtils.show(getContext(),
								ResourceHelper.getStringId(getContext(), "bdp_error_empty_verifycode"));
						return;
					}
				}

				TagRecorder.onTag(getContext(), TagCodes.getTag(87));
				// Both paths hide the loading status shown below: a pre-action failure toasts its
				// description first, and execute runs quickUserReg first.
				PassportInitAction act = new PassportInitAction(getContext()) {

					@Override
					protected void onPreActionFail(Context context, int resultCode, String resultDesc) {
						ToastUtils.show(context, resultDesc);
						loadStatusHide();
					}

					@Override
					protected void execute(Context context) {
						quickUserReg();
						loadStatusHide();
					}

				};
				// The loading status is shown before runAction, so it is up before either callback
				// hides it.
				loadStatusShow(null);
				AccountActions.runAction(getContext(), act);
			}
		});

		txtAgreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TagRecorder.onTag(getContext(), TagCodes.getTag(68));
				// A cached URL opens at once. Otherwise the lookup result is used, or the fallback
				// when resultCode is nonzero or the URL is empty, and it is stored so later taps
				// skip the lookup.
				if (!TextUtils.isEmpty(agreementUrl)) {
					WebActivity.show(getContext(), null, agreementUrl);
				} else {
					AccountActions.getAgreementUrl(getContext(), new ICallback<String>() {
						@Override
						public void onCallback(int resultCode, String resultDesc, String url) {
							if (resultCode != 0 || TextUtils.isEmpty(url)) {
								agreementUrl = URL_BAIDU_AGREEMENT;
							} else {
								agreementUrl = url;
							}
							WebActivity.show(getContext(), null, agreementUrl);
						}
					});
				}
			}
		});

		// Initial check, so the button starts disabled while the fields are empty.
		checkInput();
	}

	/**
	 * Returning false leaves each touch for the view's own handling.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	private void quickUserReg() {
	}

	/**
	 * Enables register only when the username is non-empty, the password has at least 6
	 * characters, and the verify code is filled if its row is visible. Any early return leaves the
	 * button disabled.
	 */
	private void checkInput() {
		btnRegister.setEnabled(false);
		String username = edtAccount.getEditableText().toString();
		String password = edtPass.getEditableText().toString();
		String verifyCode = edtVerifycode.getEditableText().toString();
		if (TextUtils.isEmpty(username)) {
			return;
		}
		// Example: username "a" and password "12345" (5 characters) return here, leaving the
		// button disabled; a sixth character lets the check pass when the verify-code row is
		// hidden.
		if (TextUtils.isEmpty(password) || password.length() < 6) {
			return;
		}
		if (linVerifycode.getVisibility() == View.VISIBLE) {
			if (TextUtils.isEmpty(verifyCode)) {
				return;
			}
		}
		btnRegister.setEnabled(true);
	}

	/**
	 * checkInput reads this row's visibility, so the button state reflects a change only when
	 * checkInput next runs.
	 */
	private void setVerifyCodeVisibility(boolean visible) {
		if (visible) {
			linVerifycode.setVisibility(View.VISIBLE);
		} else {
			linVerifycode.setVisibility(View.GONE);
		}
	}

	/**
	 * Swaps the verify-code image for a loading spinner. The spinner's background must be an
	 * AnimationDrawable, or the cast throws.
	 */
	private void setVerifyCodeLoading(boolean loading) {
		if (loading) {
			imgVerifycode.setVisibility(View.INVISIBLE);
			imgVerifycodeLoading.setVisibility(View.VISIBLE);
			((AnimationDrawable) imgVerifycodeLoading.getBackground()).start();
		} else {
			imgVerifycode.setVisibility(View.VISIBLE);
			imgVerifycodeLoading.setVisibility(View.INVISIBLE);
			((AnimationDrawable) imgVerifycodeLoading.getBackground()).stop();
		}
	}
}
