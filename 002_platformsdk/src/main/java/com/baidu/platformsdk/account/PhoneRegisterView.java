/*
 * Builds the phone registration form, with phone number, SMS code and an optional image captcha,
 * and sends registration through AccountActions. Clicks from the clear, get-code, register,
 * captcha-clear and refresh buttons all arrive at onClick, which branches on which view was
 * clicked. A code request passes through smsCallback into sendSmsCode, and a 0 or 113 result
 * restarts VerifyCodeCountdown, which disables the get-code button and relabels it on each tick
 * until it stops. Callers show and hide the captcha row with showCaptcha and hideCaptcha, and
 * loadCaptcha fetches the image from the SAPI account service only when that service reports a
 * captcha key.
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
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.GetCaptchaResult;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.account.util.WeakTimerHandler;
import com.baidu.platformsdk.account.util.AccountForbiddenProcessor;
import com.baidu.platformsdk.account.util.ForbiddenCallback;
import com.baidu.platformsdk.account.controller.LoginDKPhoneController;
import com.baidu.platformsdk.action.AccountActions;

public class PhoneRegisterView implements View.OnClickListener {

	/**
	 * Cached from the controller in initViews and used for resource lookups and toasts.
	 */
	private Context context;

	private ViewController controller;

	private View rootView;

	/** 手机号输入框 */
	private EditText phoneEdit;

	/** 清除手机号按钮 */
	private ImageView phoneClearButton;

	/** 验证码输入框 */
	private EditText codeEdit;

	/** 清除验证码按钮 */
	private ImageView codeClearButton;

	/**
	 * Each instance keeps its own button, used by its countdown and click matching.
	 */
	private Button getCodeButton;

	/** 手机号注册按钮 */
	private Button registerButton;

	private boolean compact;

	/**
	 * Of its three actions, only actionVerifycode does work: it passes the phone and captcha text
	 * to sendSmsCode.
	 */
	private LoginDKPhoneController.ActionListener smsCallback;

	/**
	 * Drives the get-code button label; it is bound to the controller through WeakTimerHandler.
	 */
	private VerifyCodeCountdown countdown;

	private LinearLayout captchaLayout;

	private EditText captchaEdit;

	private ImageView captchaClearButton;

	private ImageView captchaImage;

	private ImageView captchaLoading;

	private ImageView captchaRefreshButton;

	public PhoneRegisterView(ViewController controller, boolean compact) {
		this.controller = controller;

		// initViews runs before the countdown is built, so getCodeButton is already set when the
		// countdown callbacks use it.
		initViews();
		countdown = new VerifyCodeCountdown(this.controller);

		smsCallback = new LoginDKPhoneController.ActionListener() {

			@Override
			public void actionVerifycode(String phone, String vcodestr) {
				sendSmsCode(phone, vcodestr);
			}

			@Override
			public void actionValid(String phone, String vcodestr) {
			}

			@Override
			public void actionClose() {
			}
		};
	}

	private void initViews() {
		context = controller.getContext();
		rootView = LayoutInflater.from(context).inflate(
				ResourceHelper.getLayout(context, "bdp_view_controller_account_phonereg_dk_new"),
				null);

		phoneEdit = (EditText) rootView.findViewById(ResourceHelper.getId(context, "edtPhone"));
		phoneClearButton = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgPhoneDel"));
		codeEdit = (EditText) rootView.findViewById(ResourceHelper.getId(context, "edtVerifycode"));
		codeClearButton = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgVerifycodeDel"));
		getCodeButton = (Button) rootView.findViewById(ResourceHelper.getId(context, "btnGetVerifycode"));
		registerButton = (Button) rootView.findViewById(ResourceHelper.getId(context, "btnReg"));
		captchaLayout = (LinearLayout) rootView.findViewById(ResourceHelper.getId(context, "linCaptcha"));
		captchaEdit = (EditText) rootView.findViewById(ResourceHelper.getId(context, "edtCaptcha"));
		captchaClearButton = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgCaptchaDel"));
		captchaImage = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgCaptcha"));
		captchaLoading = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgCaptchaLoading"));
		captchaRefreshButton = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgChangeCaptcha"));

		bindListeners();
	}

	/**
	 * 绑定事件响应.
	 */
	private void bindListeners() {
		phoneEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (phoneEdit.isFocused() && s.length() > 0) {
					// Tag 77 is recorded only when the clear button goes from INVISIBLE to
					// VISIBLE, which happens on the first character typed while focused, not on
					// every keystroke.
					if (phoneClearButton.getVisibility() == View.INVISIBLE) {
						TagRecorder.onTag(context, com.baidu.platformsdk.analytics.Tag.create(77));
					}
					phoneClearButton.setVisibility(View.VISIBLE);
				} else {
					phoneClearButton.setVisibility(View.INVISIBLE);
				}

				updateRegisterButton();
			}

		});

		phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && (phoneEdit.getText().length() > 0)) {
					phoneClearButton.setVisibility(View.VISIBLE);
				} else {
					phoneClearButton.setVisibility(View.INVISIBLE);
				}
			}

		});

		codeEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (codeEdit.isFocused() && s.length() > 0) {
					codeClearButton.setVisibility(View.VISIBLE);
				} else {
					// The code clear button uses GONE, so its space collapses, while the phone
					// clear button keeps its space with INVISIBLE.
					codeClearButton.setVisibility(View.GONE);
				}

				updateRegisterButton();
			}

		});

		codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && (codeEdit.getText().length() > 0)) {
					codeClearButton.setVisibility(View.VISIBLE);
				} else {
					codeClearButton.setVisibility(View.GONE);
				}
			}

		});

		// Every button routes to this object's onClick, which tells the senders apart by identity.
		phoneClearButton.setOnClickListener(this);
		codeClearButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		codeClearButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		captchaClearButton.setOnClickListener(this);
		captchaRefreshButton.setOnClickListener(this);

		// Sets the initial button state; both fields start empty, so this returns early.
		updateRegisterButton();
	}

	/**
	 * 根据当前输入的手机号和验证码，改变注册按钮的状态.
	 */
	private void updateRegisterButton() {
		// The method only enables the button; when either field is empty it returns early and
		// leaves the current state unchanged.
		String phone = phoneEdit.getEditableText().toString();
		String code = codeEdit.getEditableText().toString();
		if (TextUtils.isEmpty(phone)) {
			return;
		}

		if (TextUtils.isEmpty(code)) {
			return;
		}

		registerButton.setEnabled(true);
	}

	/**
	 * 获取视图，视图不存在时重新创建.
	 */
	public View getView() {
		if (rootView == null) {
			initViews();
		}

		return rootView;
	}

	/**
	 * onStart shows the label with 60 and disables the button, onProcess updates the number on
	 * each tick, and onStop restores the "get again" label and enables the button.
	 */
	private class VerifyCodeCountdown extends WeakTimerHandler<ViewController> {

		public VerifyCodeCountdown(ViewController container) {
			super(container);
		}

		@Override
		protected void onStart(ViewController controller) {
			getCodeButton.setText(
					controller.getContext().getString(
							ResourceHelper.getString(controller.getContext(),
									"bdp_account_phonereg_verifycode_getting"),
							60));
			getCodeButton.setEnabled(false);
		}

		@Override
		protected void onProcess(ViewController controller, int millisUntilFinished) {
			// While the tick value is below 60 and the activity is not finishing, the label shows
			// 60 minus that value, so a tick of 15 shows 45. Otherwise the countdown is stopped.
			if (millisUntilFinished < 60 && !controller.getActivity().isFinishing()) {
				getCodeButton.setText(
						controller.getContext().getString(
								ResourceHelper.getString(controller.getContext(),
										"bdp_account_phonereg_verifycode_getting"),
								60 - millisUntilFinished));
			} else {
				stop();
			}
		}

		@Override
		protected void onStop(ViewController controller) {
			getCodeButton.setText(
					ResourceHelper.getString(controller.getContext(),
							"bdp_account_phonereg_verifycode_reget"));
			getCodeButton.setEnabled(true);
		}

	}

	/**
	 * 向服务器发送短信验证码
	 */
	private void sendSmsCode(String phone, String vcodestr) {
		// An empty phone number shows a toast and sends no request.
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showRes(context, ResourceHelper.getString(context, "bdp_error_empty_phone_no"));
			return;
		}

		ActionRecorder.getInstance(controller.getActivity()).onEvent("register_duokuphone_send");

		controller.loadStatusShow(ResourceHelper.getString(context, "bdp_amazing_loading"));
		AccountActions.sendRegisterVerifyCode(controller.getActivity(), phone, "1",
				new ICallback<Void>() {

					@Override
					public void onCallback(int resultCode, String resultDesc, Void retdata) {
						controller.loadStatusHide();

						// Result 0 restarts the countdown silently, 113 restarts it and also shows
						// the server message, and any other result only shows the message.
						if (resultCode == 0) {
							restartCountdown();
						} else if (resultCode == 113) {
							restartCountdown();
							ToastUtils.show(controller.getContext(), resultDesc);
						} else {
							ToastUtils.show(context, resultDesc);
						}
					}

				});
	}

	/**
	 * 倒计时重新开始
	 */
	public void restartCountdown() {
		// A running countdown is stopped first, so every request restarts the count from the
		// beginning.
		if (countdown.isRunning()) {
			countdown.stop();
		}

		countdown.start();
	}

	/**
	 * 倒计时取消
	 */
	public void cancelCountdown() {
		if (countdown.isRunning()) {
			countdown.stop();
		}
	}

	public void hideCaptcha() {
		// Hiding the row also clears its text, so the next get-code click reads an empty captcha.
		captchaLayout.setVisibility(View.GONE);
		captchaEdit.setText("");
	}

	public void showCaptcha() {
		captchaLayout.setVisibility(View.VISIBLE);
		// The captcha input takes focus before the image load begins.
		captchaEdit.requestFocus();
		
		loadCaptcha();
	}

	/**
	 * 载入验证码
	 */
	private void loadCaptcha() {
		String captchaKey = SapiAccountManager.getInstance().getAccountService().getCaptchaKey();
		// Without a captcha key no request is made, and the current image stays as it is.
		if (! TextUtils.isEmpty(captchaKey)) {
			SapiAccountManager.getInstance().getAccountService().getCaptcha(new SapiCallback<GetCaptchaResult>() {

				@Override
				public void onSuccess(GetCaptchaResult result) {
					LogUtils.log("BaiduPlatformSDK", "pass getCaptcha success");
					// The returned captcha bytes are decoded into a bitmap for the image view.
					Bitmap bitmap = BitmapFactory.decodeByteArray(result.captchaImage, 0, result.captchaImage.length);
					captchaImage.setImageBitmap(bitmap);
				}

				@Override
				public void onFailure(GetCaptchaResult result) {
					LogUtils.log("BaiduPlatformSDK", "pass getCaptcha fail");
				}

				@Override
				public void onStart() {
					// A new load clears the old captcha input and swaps the image for the spinner
					// until onFinish.
					captchaEdit.setText("");
					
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
	 * 变更验证码的加载状态.
	 */
	private void setCaptchaLoading(boolean loading) {
		// The spinner's background must be an AnimationDrawable, or the cast throws
		// ClassCastException.
		if (loading) {
			captchaImage.setVisibility(View.INVISIBLE);
			captchaLoading.setVisibility(View.VISIBLE);
			((AnimationDrawable) captchaLoading.getBackground()).start();
		} else {
			captchaImage.setVisibility(View.VISIBLE);
			captchaLoading.setVisibility(View.INVISIBLE);
			((AnimationDrawable) captchaLoading.getBackground()).stop();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the first branch that matches the clicked view runs.
		if (v == phoneClearButton) {
			phoneEdit.setText("");
		} else if (v == codeClearButton) {
			codeEdit.setText("");
		} else if (v == getCodeButton) {
			// A get-code click passes the current phone and captcha text to the SMS callback.
			smsCallback.actionVerifycode(phoneEdit.getEditableText().toString(),
					captchaEdit.getEditableText().toString());
		} else if (v == registerButton) {
			// The click event is logged first; registerByPhone then checks the inputs before
			// sending anything.
			ActionRecorder.getInstance(controller.getActivity()).onEvent("register_duokuphone_click");

			registerByPhone(
					phoneEdit.getEditableText().toString(),
					codeEdit.getEditableText().toString());
		} else if (v == codeClearButton) {
			codeEdit.setText("");
		} else if (v == getCodeButton) {
			if (captchaLayout.getVisibility() == View.VISIBLE &&
					TextUtils.isEmpty(captchaEdit.getEditableText())) {
				ToastUtils.showRes(context,
						ResourceHelper.getString(context,
								"bdp_account_phonereg_valid_empty_captcha"));
			}
		} else if (v == captchaClearButton) {
			captchaEdit.setText("");
		} else if (v == captchaRefreshButton) {
			loadCaptcha();
		}
	}

	private void registerByPhone(String phone, String code) {
		// Phone is checked before code, and the first empty one shows its toast and stops.
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showRes(context, ResourceHelper.getString(context, "bdp_error_empty_phone_no"));
			return;
		}

		if (TextUtils.isEmpty(code)) {
			ToastUtils.showRes(context, ResourceHelper.getString(context, "bdp_error_empty_verifycode"));
			return;
		}

		controller.loadStatusShow(
				ResourceHelper.getString(context, "bdp_dialog_loading_login"));
		AccountActions.registerByPhone(context, phone, code,
				new ICallback<Object>() {

					@Override
					public void onCallback(int resultCode, String resultDesc, Object retdata) {
						controller.loadStatusHide();
						// On 0 both success events are logged and the finish result is set with
						// the login label; on 95 the message goes to AccountForbiddenProcessor
						// with an empty callback; any other result shows the message.
						if (resultCode == 0) {
							ActionRecorder.getInstance(controller.getActivity()).onEvent("register_duokuphone_success");
							ActionRecorder.getInstance(controller.getActivity()).onEvent("register_success");
							controller.setFinishActivityCallbackResult(0,
									context.getString(ResourceHelper.getString(context, "bdp_passport_login")), null);
						} else if (resultCode == 95) {
							AccountForbiddenProcessor.process(controller.getActivity(), resultDesc,
						            new ForbiddenCallback() {

                                        @Override
                                        public void onCallback() {
                                        }
						                
						            });
						} else {
							ToastUtils.show(context, resultDesc);
						}
					}
		});
	}

}
