/*
 * Builds and runs a phone-number registration screen: it inflates a layout, binds text watchers
 * and one shared click listener, and sends two server requests through AccountActions. A tap on
 * the get-code button goes through actionListener to sendVerifyCode, and that request's callback
 * starts a countdown on ResetVerifyCodeGettingHandler, which relabels and disables the button
 * while it runs. A tap on register goes to register, which checks both fields, shows a loading
 * status, and on success records analytics and sets the activity's finish result. The constructor
 * calls initViews first, so the view fields and context exist before the handler, the listener or
 * any callback reads them.
 */
package com.baidu.platformsdk.account.controller;

import android.content.Context;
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
import com.baidu.platformsdk.account.RegisterBridetraByPhoneViewController;
import com.baidu.platformsdk.account.util.AccountForbiddenProcessor;
import com.baidu.platformsdk.account.util.ForbiddenCallback;
import com.baidu.platformsdk.account.util.WeakTimerHandler;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.analytics.TagCodes;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.utils.ToastUtils;

/**
 * Holds the views of one inflated layout and serves as their shared OnClickListener; onClick tells
 * the clicked view apart by reference comparison against these fields.
 */
public class RegDKPhoneController implements View.OnClickListener {

	/**
	 * Taken from viewController in initViews; used for resource lookups, toasts and analytics
	 * tags.
	 */
	private Context context;

	private View contentView;
	private EditText phoneInput;
	private ImageView phoneClearButton;
	private EditText verifyCodeInput;
	private ImageView verifyCodeClearButton;
	/**
	 * Per instance; initViews sets it, and the countdown handler and onClick use this
	 * controller's own button.
	 */
	private Button getVerifyCodeButton;
	private Button registerButton;
	// 图片验证码
	private LinearLayout captchaLayout;
	private EditText captchaInput;
	private ImageView captchaClearButton;
	private ImageView captchaImage;
	private ImageView captchaLoading;
	private ImageView changeCaptchaButton;

	/**
	 * Runs the get-code countdown; created in the constructor after initViews has set
	 * getVerifyCodeButton, which its hooks write to.
	 */
	private ResetVerifyCodeGettingHandler resetHandler;

	private ViewController viewController;

	private boolean isBusy;

	/**
	 * Builds the views, then the countdown handler, then the listener whose get-code action calls
	 * sendVerifyCode; the other two actions do nothing.
	 */
	public RegDKPhoneController(ViewController viewController, boolean isBusy) {
		this.viewController = viewController;

		initViews();

		resetHandler = new ResetVerifyCodeGettingHandler(this.viewController);
		actionListener = new RegisterBridetraByPhoneViewController.ActionListener() {

			@Override
			public void actionVerifycode(String phone, String captcha) {
				sendVerifyCode(phone, captcha);
			}

			@Override
			public void actionValid(String phone, String captcha) {
			}

			@Override
			public void actionClose() {
			}

		};
	}

	/**
	 * Inflates with a null parent, then looks up each view by resource name through
	 * ResourceHelper, so these names must match the ids in the layout.
	 */
	private void initViews() {
		context = viewController.getContext();
		contentView = LayoutInflater.from(context).inflate(
				ResourceHelper.getLayoutId(context,
						"bdp_view_controller_account_phonereg_dk_new"), null);

		phoneInput = (EditText) contentView.findViewById(ResourceHelper.getId(
				context, "edtPhone"));
		phoneClearButton = (ImageView) contentView.findViewById(ResourceHelper
				.getId(context, "imgPhoneDel"));

		verifyCodeInput = (EditText) contentView.findViewById(ResourceHelper.getId(
				context, "edtVerifycode"));
		verifyCodeClearButton = (ImageView) contentView
				.findViewById(ResourceHelper.getId(context, "imgVerifycodeDel"));

		getVerifyCodeButton = (Button) contentView.findViewById(ResourceHelper
				.getId(context, "btnGetVerifycode"));
		registerButton = (Button) contentView.findViewById(ResourceHelper.getId(
				context, "btnReg"));

		captchaLayout = (LinearLayout) contentView.findViewById(ResourceHelper
				.getId(context, "linCaptcha"));
		captchaInput = (EditText) contentView.findViewById(ResourceHelper.getId(
				context, "edtCaptcha"));

		captchaClearButton = (ImageView) contentView.findViewById(ResourceHelper
				.getId(context, "imgCaptchaDel"));

		captchaImage = (ImageView) contentView.findViewById(ResourceHelper.getId(
				context, "imgCaptcha"));
		captchaLoading = (ImageView) contentView.findViewById(ResourceHelper.getId(
				context, "imgCaptchaLoading"));

		changeCaptchaButton = (ImageView) contentView.findViewById(ResourceHelper.getId(
				context, "imgChangeCaptcha"));

		// Runs last because binding dereferences every view found above.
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
				// Shows the clear icon only while the field has focus and text; tag 77 is recorded
				// on the switch from invisible to visible, for example on the first character
				// typed into an empty field, not on every keystroke.
				if (phoneInput.isFocused() && s.length() > 0) {
					if (phoneClearButton.getVisibility() == View.INVISIBLE) {
						TagRecorder.onTag(context, TagCodes.get(77));
					}

					phoneClearButton.setVisibility(View.VISIBLE);
				} else {
					phoneClearButton.setVisibility(View.INVISIBLE);
				}

				updateRegisterButtonState();
			}

		});
		// afterTextChanged does not fire when focus moves, so this listener applies the same
		// visibility rule on focus changes.
		phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean focus) {
				if (focus && phoneInput.getText().length() > 0) {
					phoneClearButton.setVisibility(View.VISIBLE);
				} else {
					phoneClearButton.setVisibility(View.INVISIBLE);
				}
			}

		});

		verifyCodeInput.addTextChangedListener(new TextWatcher() {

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
				// Unlike the phone field, this clear icon is hidden with GONE, so it gives up its
				// layout space.
				if (verifyCodeInput.isFocused() && s.length() > 0) {
					verifyCodeClearButton.setVisibility(View.VISIBLE);
				} else {
					verifyCodeClearButton.setVisibility(View.GONE);
				}

				updateRegisterButtonState();
			}

		});
		verifyCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean focus) {
				if (focus && verifyCodeInput.getText().length() > 0) {
					verifyCodeClearButton.setVisibility(View.VISIBLE);
				} else {
					verifyCodeClearButton.setVisibility(View.GONE);
				}
			}

		});

		phoneClearButton.setOnClickListener(this);
		verifyCodeClearButton.setOnClickListener(this);
		getVerifyCodeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		verifyCodeClearButton.setOnClickListener(this);
		getVerifyCodeButton.setOnClickListener(this);
		captchaClearButton.setOnClickListener(this);
		changeCaptchaButton.setOnClickListener(this);


		// Sets the button state for any text already present when the listeners are bound.
		updateRegisterButtonState();
	}

	/**
	 * Enables register once both fields hold text; when either is empty it returns without
	 * changing the button.
	 */
	private void updateRegisterButtonState() {
		String phone = phoneInput.getEditableText().toString();
		String code = verifyCodeInput.getEditableText().toString();

		if (TextUtils.isEmpty(phone)) {
			return;
		}

		if (TextUtils.isEmpty(code)) {
			return;
		}

		registerButton.setEnabled(true);
	}

	/**
	 * The constructor has already inflated the view, so this normally returns the existing
	 * instance and inflates again only if contentView is null.
	 */
	public View getView() {
		if (contentView == null) {
			initViews();
		}

		return contentView;
	}

	/**
	 * Countdown driven by WeakTimerHandler's start, process and stop hooks; each hook casts its
	 * argument to ViewController and updates this controller's get-code button.
	 */
	private class ResetVerifyCodeGettingHandler extends WeakTimerHandler {

		public ResetVerifyCodeGettingHandler(ViewController viewController) {
			super(viewController);
		}

		@Override
		protected void onStop(Object object) {
			resetVerifyCodeButton(((ViewController) object));
		}

		@Override
		protected void onProcess(Object object, int times) {
			showCountdownTick(((ViewController) object), times);
		}

		@Override
		protected void onStart(Object object) {
			showCountdownStart(((ViewController) object));
		}

		/**
		 * Shows the full 60-second label and disables the button so no second request can be sent
		 * during the countdown.
		 */
		protected void showCountdownStart(ViewController controller) {
			getVerifyCodeButton.setText(controller.getContext().getString(
					ResourceHelper.getStringId(controller.getContext(),
							"bdp_account_phonereg_verifycode_getting"),
					60));
			getVerifyCodeButton.setEnabled(false);
		}

		/**
		 * Shows the seconds left as 60 minus times, e.g. times 15 shows 45; once times reaches 60,
		 * or the activity is finishing, it calls stop instead.
		 */
		protected void showCountdownTick(ViewController controller, int times) {
			if (times < 60
					&& !controller.getActivity().isFinishing()) {
				getVerifyCodeButton.setText(controller.getContext().getString(
						ResourceHelper.getStringId(controller.getContext(),
								"bdp_account_phonereg_verifycode_getting"),
						60 - times));
			} else {
				this.stop();
			}
		}

		/**
		 * Restores the re-get label and enables the button again.
		 */
		protected void resetVerifyCodeButton(ViewController controller) {
			getVerifyCodeButton.setText(ResourceHelper.getStringId(
					controller.getContext(),
					"bdp_account_phonereg_verifycode_reget"));
			getVerifyCodeButton.setEnabled(true);
		}
	}

	// 注册活动listener
	private RegisterBridetraByPhoneViewController.ActionListener actionListener;

	/**
	 * An empty phone shows a toast and returns before any analytics record or network call.
	 */
	private void sendVerifyCode(String phone, String captcha) {
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.show(context, ResourceHelper.getStringId(context,
					"bdp_error_empty_phone_no"));
			return;
		}

		ActionRecorder
				.getInstance((Context) viewController.getActivity()).record(
						"register_duokuphone_send");

		// The loading status shown here is hidden first in the callback, whatever the result code.
		viewController.loadStatusShow(ResourceHelper.getStringId(context,
				"bdp_amazing_loading"));
		// 请求获取验证码
		AccountActions.sendRegisterVerifyCode(viewController.getActivity(),
				phone, "1", new ICallback<Void>() {

					@Override
					public void onCallback(int code, String message, Void data) {
						viewController.loadStatusHide();

						// Code 0 starts the countdown; code 113 also restarts it and shows the
						// server message; any other code only shows the message, so the button
						// stays enabled.
						if (code == 0) {
							restartCountdown();
						} else if (code == 113) {
							// 刷新验证码
							restartCountdown();

							ToastUtils.show(viewController.getContext(), message);
						} else {
							ToastUtils.show(context, message);
						}

					}

				});
	}

	/**
	 * Stops a running countdown first so that start always begins again from 60.
	 */
	public void restartCountdown() {
		if (resetHandler.isRunning()) {
			resetHandler.stop();
		}

		resetHandler.start();
	}


	/**
	 * Ends a running countdown; when none is running it does nothing.
	 */
	public void stopCountdown() {
		if (resetHandler.isRunning()) {
			resetHandler.stop();
		}
	}

	/**
	 * Clears the captcha text as it hides the row, so earlier input is gone when the row is shown
	 * again.
	 */
	public void hideCaptcha() {
		captchaLayout.setVisibility(View.GONE);
		captchaInput.setText("");
	}

	/**
	 * Moves focus to the captcha field so the user can type into it at once.
	 */
	public void showCaptcha() {
		captchaLayout.setVisibility(View.VISIBLE);
		captchaInput.requestFocus();
	}

	/**
	 * 设置更新图片验证码的按钮状态
	 * 
	 * @param loading
	 */
	private void setCaptchaLoading(boolean loading) {
		// Switches between the captcha image and the loading view; the loading view's background
		// must be an AnimationDrawable, or the cast fails.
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

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The first branch whose view matches the clicked view runs.
		if (v == phoneClearButton) {
			phoneInput.setText("");
		} else if (v == verifyCodeClearButton) {
			verifyCodeInput.setText("");
		} else if (v == getVerifyCodeButton) {
			// Goes through actionListener instead of calling sendVerifyCode directly; the captcha
			// text is read even while the captcha row is hidden.
			actionListener.actionVerifycode(phoneInput
					.getEditableText().toString(), captchaInput
					.getEditableText().toString());
		} else if (v == registerButton) {
			// Recorded before register checks the fields, so the click is counted even when empty
			// input is rejected.
			ActionRecorder
					.getInstance((Context) this.viewController
							.getActivity()).record(
							"register_duokuphone_click");

			register(phoneInput.getEditableText().toString(),
					verifyCodeInput.getEditableText().toString());
		} else if (v == verifyCodeClearButton) {
			verifyCodeInput.setText("");
		} else if (v == getVerifyCodeButton) {
			if (captchaLayout.getVisibility() == View.VISIBLE
					&& TextUtils.isEmpty(captchaInput.getEditableText())) {
				ToastUtils.show(context, ResourceHelper.getStringId(
						context, "bdp_account_phonereg_valid_empty_captcha"));
			}
		} else if (v == captchaClearButton) {
			// Clears only the captcha text; the captcha row stays visible.
			captchaInput.setText("");
		} else if (v == changeCaptchaButton) {

		}
	}

	/**
	 * Checks the phone before the code, so only the first missing field is reported, and nothing
	 * is sent unless both are present.
	 */
	private void register(String phone, String code) {
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.show(context, ResourceHelper.getStringId(context,
					"bdp_error_empty_phone_no"));
			return;
		}

		if (TextUtils.isEmpty(code)) {
			ToastUtils.show(context, ResourceHelper.getStringId(context,
					"bdp_error_empty_verifycode"));
			return;
		}

		// Shown before the request and hidden first in the callback on every result.
		viewController.loadStatusShow(ResourceHelper.getStringId(context,
				"bdp_dialog_loading_login"));
		AccountActions.registerByPhone(context, phone, code,
				new ICallback<Object>() {

					@Override
					public void onCallback(int code, String msg, Object result) {
						viewController.loadStatusHide();

						// On success, records two analytics events, then sets a finish result of 0
						// with the login string as its message.
						if (code == 0) {
							ActionRecorder
									.getInstance((Context) viewController
											.getActivity())
									.record("register_duokuphone_success");
							ActionRecorder
									.getInstance((Context) viewController
											.getActivity())
									.record("register_success");

							viewController
									.setFinishActivityCallbackResult(
											0,
											context.getString(ResourceHelper
													.getStringId(context,
															"bdp_passport_login")),
											null);
						} else if (code == 95) {
							// The server message goes to AccountForbiddenProcessor with a callback
							// that does nothing, so this screen takes no further step.
							AccountForbiddenProcessor.process(
									viewController.getActivity(), msg,
									new ForbiddenCallback() {

										@Override
										public void onCallback() {
										}

									});
						} else {
							// Any other code only shows the server message; the entered fields
							// stay as they are.
							ToastUtils.show(context, msg);
						}
					}
				});

	}
}
