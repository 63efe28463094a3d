/*
 * Runs phone-number login with an SMS code: it inflates the form, keeps each clear icon in step
 * with its field's focus and text, and sends every click to one onClick. The get-code button goes
 * through an internal PhoneLoginListener to sendSmsCode, which asks the SAPI account service for a
 * dynamic password, runs CaptchaCountdown on the button and shows a captcha image when the service
 * asks for one. The register button opens SapiWebActivityNew with this object as its
 * ResultCallback, and a success there leads to loginWithBduss. That method exchanges the SAPI
 * "bduss" session through AccountActions, and finishLogin then sets the activity's finish result.
 * The view fields, the countdown and the cached context are shared by all of these paths.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.analytics.Tag;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.DynamicPwdLoginCallback;
import com.baidu.sapi2.callback.GetDynamicPwdCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.DynamicPwdLoginResult;
import com.baidu.sapi2.result.GetCaptchaResult;
import com.baidu.sapi2.result.GetDynamicPwdResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.platformsdk.resource.ResourceUtils;
import com.baidu.platformsdk.account.util.WeakTimerHandler;
import com.baidu.platformsdk.account.util.AccountForbiddenProcessor;
import com.baidu.platformsdk.account.util.ForbiddenCallback;
import com.baidu.platformsdk.action.AccountActions;

/** 手机号短信验证码登录 */
public class PhoneLoginController implements View.OnClickListener,
		ResultCallback {

	/**
	 * Provides the context, the activity, the loading indicator and the view-controller manager
	 * that receives the finish result.
	 */
	private ViewController viewController;
	/**
	 * Set in initViews and used afterwards by every toast and resource lookup.
	 */
	private Context context;

	private View rootView;

	private Button getCodeButton;
	private Button registerButton;
	/**
	 * Created after initViews, so getCodeButton already exists before any countdown callback
	 * changes its text.
	 */
	private CaptchaCountdown countdown;

	private EditText phoneInput;

	private ImageView phoneClearIcon;

	private EditText codeInput;

	private ImageView codeClearIcon;

	private LinearLayout captchaLayout;

	private EditText captchaInput;

	private ImageView captchaClearIcon;

	private ImageView captchaImage;

	private ImageView captchaLoading;

	private ImageView changeCaptchaIcon;

	/**
	 * Set in the constructor to an internal implementation in which only onSendCodeRequested does
	 * anything; it routes to sendSmsCode.
	 */
	private PhoneLoginListener loginListener;

	public PhoneLoginController(ViewController viewController, boolean isFree) {
		this.viewController = viewController;
		initViews();

		countdown = new CaptchaCountdown(this.viewController);

		loginListener = new PhoneLoginListener() {

			@Override
			public void onSendCodeRequested(String phoneNumber, String captcha) {
				sendSmsCode(phoneNumber, captcha);
			}

			@Override
			public void onLoginRequested(String phoneNumber, String smsCode) {
			}

			@Override
			public void onCancel() {
			}
		};

	}

	private void initViews() {
		context = viewController.getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(ResourceUtils.getLayoutId(context,
				"bdp_view_controller_account_phonelogin_new"), null);

		phoneInput = (EditText) rootView.findViewById(ResourceUtils.getId(context,
				"edtPhone"));
		phoneClearIcon = (ImageView) rootView.findViewById(ResourceUtils.getId(
				context, "imgPhoneDel"));

		codeInput = (EditText) rootView.findViewById(ResourceUtils.getId(context,
				"edtVerifycode"));
		codeClearIcon = (ImageView) rootView.findViewById(ResourceUtils.getId(
				context, "imgVerifycodeDel"));
		getCodeButton = (Button) rootView.findViewById(ResourceUtils.getId(context,
				"btnGetVerifycode"));

		registerButton = (Button) rootView.findViewById(ResourceUtils.getId(
				context, "btnReg"));

		captchaLayout = (LinearLayout) rootView.findViewById(
				ResourceUtils.getId(context, "linCaptcha"));

		captchaInput = (EditText) rootView.findViewById(ResourceUtils.getId(context,
				"edtCaptcha"));
		captchaClearIcon = (ImageView) rootView.findViewById(ResourceUtils.getId(
				context, "imgCaptchaDel"));

		captchaImage = (ImageView) rootView.findViewById(ResourceUtils.getId(
				context, "imgCaptcha"));
		captchaLoading = (ImageView) rootView.findViewById(ResourceUtils.getId(
				context, "imgCaptchaLoading"));

		changeCaptchaIcon = (ImageView) rootView.findViewById(ResourceUtils.getId(
				context, "imgChangeCaptcha"));

		bindListeners();
	}

	private void bindListeners() {
		phoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon shows only while the field has focus and holds text; the
				// analytics tag is recorded only when the icon changes from INVISIBLE to visible,
				// so typing more characters does not record it again.
				if (phoneInput.isFocused() && s.length() > 0) {
					if (phoneClearIcon.getVisibility() == View.INVISIBLE) {
						TagRecorder.onTag(context, Tag.create(77));
					}
					phoneClearIcon.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE keeps the icon's layout space, so the phone row does not shift as
					// the icon toggles.
					phoneClearIcon.setVisibility(View.INVISIBLE);
				}
				updateRegisterState();
			}
		});

		phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Applies the same visibility rule when focus moves, so the icon hides as soon as
				// the user leaves the field.
				if (hasFocus && phoneInput.getText().length() > 0) {
					phoneClearIcon.setVisibility(View.VISIBLE);
				} else {
					phoneClearIcon.setVisibility(View.INVISIBLE);
				}
			}
		});

		codeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (codeInput.isFocused() && s.length() > 0) {
					codeClearIcon.setVisibility(View.VISIBLE);
				} else {
					// GONE here, unlike the phone icon, collapses the space next to the code
					// field.
					codeClearIcon.setVisibility(View.GONE);
				}
				updateRegisterState();
			}
		});

		codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && codeInput.getText().length() > 0) {
					codeClearIcon.setVisibility(View.VISIBLE);
				} else {
					codeClearIcon.setVisibility(View.GONE);
				}
			}
		});

		// Every one of these views reports to onClick, which tells them apart by reference.
		phoneClearIcon.setOnClickListener(this);
		codeClearIcon.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		codeClearIcon.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);

		captchaClearIcon.setOnClickListener(this);
		changeCaptchaIcon.setOnClickListener(this);

		// Sets the register button state once before any text is typed, because the text watchers
		// only run on later edits.
		updateRegisterState();
	}

	/**
	 * Enables the button on every call, whatever the field contents are.
	 */
	private void updateRegisterState() {
		registerButton.setEnabled(true);
	}

	@Override
	public void onClick(View view) {
		// The branches are checked in order and the first view that matches by reference wins.
		if (view == phoneClearIcon) {
			phoneInput.setText("");
		} else if (view == codeClearIcon) {
			codeInput.setText("");
		} else if (view == getCodeButton) {
			// Sends the raw text of both fields; the captcha text is empty while the captcha row
			// is hidden, because hideCaptchaInput clears it.
			loginListener.onSendCodeRequested(phoneInput.getEditableText()
					.toString(), captchaInput.getEditableText().toString());
		} else if (view == registerButton) {
			ActionRecorder.getInstance(viewController.getActivity()).onEvent("login_baiduphone_click");
			// The result of the web activity comes back through onResult, because this object is
			// passed as the callback.
			SapiWebActivityNew.show(viewController.getActivity(), 6, this);
		} else if (view == codeClearIcon) {
			codeInput.setText("");
		} else if (view == getCodeButton) {
			if (captchaLayout.getVisibility() == View.VISIBLE
					&& TextUtils.isEmpty(captchaInput.getEditableText())) {
				ToastUtils.show(
						context,
						ResourceUtils.getStringId(context,
								"bdp_account_phonereg_valid_empty_captcha"));
				return;
			}
		} else if (view == captchaClearIcon) {
			captchaInput.setText("");
		} else if (view == changeCaptchaIcon) {
			// Fetches a new captcha image; the onStart of that request also clears any captcha
			// text already typed.
			loadCaptcha();
		}
	}

	public interface PhoneLoginListener {
		public void onSendCodeRequested(String phoneNumber, String captcha);

		public void onLoginRequested(String phoneNumber, String smsCode);

		public void onCancel();
	}

	public View getView() {
		if (rootView == null) {
			initViews();
		}
		return rootView;
	}

	/**
	 * An empty phone number shows a toast and sends no request. Otherwise onStart starts the
	 * countdown before any reply arrives. A success shows a "sent" toast and hides the captcha
	 * row. A failure or a captcha demand stops the countdown, so the button is usable again at
	 * once.
	 */
	private void sendSmsCode(final String phoneNumber, String captcha) {
		if (TextUtils.isEmpty(phoneNumber)) {
			ToastUtils.show(
					context,
					ResourceUtils.getStringId(context, "bdp_error_empty_phone_no"));
			return;
		}

		ActionRecorder.getInstance(viewController.getActivity()).onEvent("login_baiduphone_send");

		SapiAccountManager.getInstance().getAccountService().getDynamicPwd(
				new GetDynamicPwdCallback() {
					@Override
					public void onSuccess(GetDynamicPwdResult result) {
						ToastUtils
								.show(
										context,
										ResourceUtils
												.getStringId(context,
														"bdp_account_phonereg_sent_verifycode"));
						hideCaptchaInput();
					}

					@Override
					public void onStart() {
						startCountdown();
					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onFailure(GetDynamicPwdResult result) {
						// A null failure result skips both the captcha check and the toast, and
						// only stops the countdown.
						if (result != null) {
							switch (result.getResultCode()) {
							// 需要显示验证码
							case 6:
								showCaptchaInput();
								break;
							default:
								break;
							}
						}

						if (result != null) {
							LogUtils.error("BaiduPlatformSDK", "pass send valid verifycode failed. result: "
									+ result.getResultCode()
									+ ", "
									+ result.getResultMsg());
							// Shows the service's own message to the user, together with the log
							// line that carries the code.
							ToastUtils.show(context, result.getResultMsg());
						}

						stopCountdown();
					}

					@Override
					public void onCaptchaRequired(GetDynamicPwdResult result) {
						showCaptchaInput();
						stopCountdown();
					}

				}, phoneNumber, captcha);

	}

	/**
	 * Checks the phone number first and then the SMS code, showing a separate toast for each empty
	 * one. onStart and onFinish wrap the request in the loading indicator, and on success it moves
	 * on to loginWithBduss with the same phone number.
	 */
	private void loginWithSmsCode(final String phoneNumber, final String smsCode) {
		if (TextUtils.isEmpty(phoneNumber)) {
			ToastUtils.show(
					context,
					ResourceUtils.getStringId(context, "bdp_error_empty_phone_no"));
			return;
		}

		if (TextUtils.isEmpty(smsCode)) {
			ToastUtils.show(context,
					ResourceUtils.getStringId(context, "bdp_error_empty_verifycode"));
			return;
		}

		DynamicPwdLoginCallback callback = new DynamicPwdLoginCallback() {
			@Override
			public void onSuccess(DynamicPwdLoginResult result) {
				loginWithBduss(phoneNumber);
			}

			@Override
			public void onStart() {
				viewController.loadStatusShow(null);
			}

			@Override
			public void onFinish() {
				viewController.loadStatusHide();
			}

			@Override
			public void onFailure(DynamicPwdLoginResult result) {
				LogUtils.error("BaiduPlatformSDK", "pass sms login failed. result: "
						+ result.getResultCode() + ", " + result.getResultMsg());
				ToastUtils.show(context, result.getResultMsg());
			}
		};

		SapiAccountManager.getInstance().getAccountService()
			.dynamicPwdLogin(callback, phoneNumber, smsCode);
	}

	/**
	 * Reads the "bduss" session that the SAPI login left behind and passes it, with the phone
	 * number, to AccountActions.loginByBaiduSession. Code 0 records the success events and
	 * finishes the login. Code 95 hands the message to AccountForbiddenProcessor with an empty
	 * callback. Any other code shows the message as a toast.
	 */
	private void loginWithBduss(final String phoneNum) {
		viewController.loadStatusShow(ResourceUtils.getStringId(context,
				"bdp_dialog_loading_account_created_login"));
		
		String bduss = SapiAccountManager.getInstance().getSession("bduss");

		AccountActions.loginByBaiduSession(context, phoneNum, bduss,
				new ICallback<Object>() {
					@Override
					public void onCallback(int resultCode, String resultMessage, Object resultData) {
						// The indicator is hidden before the branching, so every result code
						// clears it.
						viewController.loadStatusHide();
						if (resultCode == 0){
							ActionRecorder.getInstance(viewController.getActivity()).onEvent("login_baiduphone_success");
							// 统计登录成功
							ActionRecorder.getInstance(viewController.getActivity()).onEvent("login_success");
							finishLogin();
						} else if (resultCode == 95) {
							AccountForbiddenProcessor.process(viewController.getContext(), resultMessage,
									new ForbiddenCallback() {

										@Override
										public void onCallback() {

										}
									});
						} else {

							ToastUtils.show(context, resultMessage);
						}
					}
				});
	}

	/**
	 * Stopping a running countdown first makes a repeated request start again from the full count
	 * instead of overlapping the earlier one.
	 */
	public void startCountdown() {
		if (countdown.isRunning()) {
			countdown.stop();
		}
		countdown.start();
	}

	public void stopCountdown() {
		if (countdown.isRunning()) {
			countdown.stop();
		}
	}

	/** 获取验证码按钮的 60 秒倒计时 */
	private class CaptchaCountdown extends WeakTimerHandler<ViewController> {

		public CaptchaCountdown(ViewController target) {
			super(target);
		}

		/**
		 * Shows the full 60 in the "getting" text and disables the button until onStop.
		 */
		@Override
		protected void onStart(ViewController accountHomeController) {
			getCodeButton.setText(accountHomeController.getContext().getString(
					ResourceUtils.getStringId(accountHomeController.getContext(),
							"bdp_account_phonereg_verifycode_getting"), 60));
			getCodeButton.setEnabled(false);
		}

		/**
		 * count comes from the timer handler. The label shows 60 - count, so a count of 15 shows
		 * 45. The timer stops once count reaches 60 or the activity is finishing, which also stops
		 * it from updating a closing screen.
		 */
		@Override
		protected void onProcess(ViewController accountHomeController,
				int count) {
			if (count < 60 && !accountHomeController.getActivity().isFinishing()) {
				getCodeButton.setText(accountHomeController.getContext()
						.getString(
								ResourceUtils
										.getStringId(accountHomeController.getContext(),
												"bdp_account_phonereg_verifycode_getting"),
								60 - count));
			} else {
				stop();
			}
		}

		/**
		 * Puts back the "get again" text and enables the button again; this runs for a natural end
		 * and for stopCountdown alike.
		 */
		@Override
		protected void onStop(ViewController accountManager2Controller) {
			getCodeButton.setText(ResourceUtils.getStringId(
					accountManager2Controller.getContext(),
					"bdp_account_phonereg_verifycode_reget"));
			getCodeButton.setEnabled(true);
		}
	}

	/**
	 * Clearing the text as well keeps an old captcha from being sent with the next code request.
	 */
	public void hideCaptchaInput() {
		captchaLayout.setVisibility(View.GONE);
		captchaInput.setText("");
	}

	/**
	 * Moves focus to the captcha field and loads a fresh image at once, so the user sees the code
	 * they must type.
	 */
	public void showCaptchaInput() {
		captchaLayout.setVisibility(View.VISIBLE);
		captchaInput.requestFocus();
		loadCaptcha();
	}

	/**
	 * Asks for an image only when the account service holds a captcha key; with an empty key
	 * nothing happens and the current image stays. onStart clears the input and shows the spinner,
	 * success decodes the returned bytes into a bitmap, and onFinish shows the image view again
	 * after success or failure.
	 */
	private void loadCaptcha() {
		if (!TextUtils.isEmpty(SapiAccountManager.getInstance()
				.getAccountService().getCaptchaKey())) {
			SapiAccountManager.getInstance().getAccountService()
					.getCaptcha(new SapiCallback<GetCaptchaResult>() {
						@Override
						public void onSuccess(GetCaptchaResult result) {
							LogUtils.info("BaiduPlatformSDK", "pass getCaptcha success");
							Bitmap glfBitmap = BitmapFactory.decodeByteArray(
									result.captchaImage, 0,
									result.captchaImage.length);
							captchaImage.setImageBitmap(glfBitmap);
						}

						@Override
						public void onFailure(GetCaptchaResult result) {
							LogUtils.info("BaiduPlatformSDK", "pass getCaptcha fail");
						}

						@Override
						public void onStart() {
							captchaInput.setText("");
							setCaptchaLoading(true);
						}

						@Override
						public void onFinish() {
							setCaptchaLoading(false);
						}
					});
		}
	}

	/**
	 * Shows either the captcha image or the animated spinner, never both. The spinner's background
	 * must be an AnimationDrawable, or the cast throws.
	 */
	private void setCaptchaLoading(boolean isCaptchaLoading) {
		if (isCaptchaLoading) {
			captchaImage.setVisibility(View.INVISIBLE);
			captchaLoading.setVisibility(View.VISIBLE);
			((AnimationDrawable) captchaLoading.getBackground()).start();
		} else {
			captchaImage.setVisibility(View.VISIBLE);
			captchaLoading.setVisibility(View.INVISIBLE);
			((AnimationDrawable) captchaLoading.getBackground()).stop();
		}
	}

	/**
	 * Passes result code 0 and the "passport login" string, with no data, to the manager, which
	 * uses them when the activity finishes.
	 */
	private void finishLogin() {
		Context activity = viewController.getViewControllerManager().getActivity();
		viewController.getViewControllerManager().setFinishActivityCallbackResult(
				0,
				activity.getString(ResourceUtils.getStringId(activity,
						"bdp_passport_login")), null);
	}

	/**
	 * Called by SapiWebActivityNew. On code 0 it logs in with an empty phone number, since that
	 * flow supplies none. On any other code it shows resourceKey, or the generic login-failure
	 * string when resourceKey is null.
	 */
	@Override
	public void onResult(int resultCode, String resourceKey, Object msg) {
		if (resultCode == 0) {
			loginWithBduss("");
		} else {
			LogUtils.info("BaiduPlatformSDK", "pass login fail");
			String errMsg = resourceKey;
			if (errMsg == null) {
				errMsg = viewController.getActivity().getString(ResourceUtils.getStringId(viewController.getActivity(), "bdp_error_fail_login"));
			}
			ToastUtils.show(viewController.getContext(), errMsg);
		}
	}
}
