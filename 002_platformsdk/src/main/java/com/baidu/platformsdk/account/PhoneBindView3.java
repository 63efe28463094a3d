/*
 * Builds the screen that binds a guest account to a phone number: it inflates a layout, wires text
 * watchers and one click handler, and calls the account service from SapiAccountManager. Tapping
 * get-code first requests a registration code, and if the service reports that the number already
 * exists, it sets phoneExists and requests a dynamic password instead, which may bring up a
 * captcha whose image is fetched and decoded here. showLoading and hideLoading drive a countdown
 * timer that disables the get-code button while it runs. The register button opens a web activity
 * with this object as its ResultCallback, and a success there leads to loginAfterRegister, which
 * logs in from the SAPI session and reports to the RegisterResultCallback.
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
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.DynamicPwdLoginCallback;
import com.baidu.sapi2.callback.GetDynamicPwdCallback;
import com.baidu.sapi2.callback.GetRegCodeCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.dto.PhoneRegDTO;
import com.baidu.sapi2.result.DynamicPwdLoginResult;
import com.baidu.sapi2.result.GetCaptchaResult;
import com.baidu.sapi2.result.GetDynamicPwdResult;
import com.baidu.sapi2.result.GetRegCodeResult;
import com.baidu.sapi2.result.PhoneRegResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.platformsdk.resource.ResourceUtils;
import com.baidu.platformsdk.account.util.WeakTimerHandler;
import com.baidu.platformsdk.account.util.AccountForbiddenProcessor;
import com.baidu.platformsdk.account.util.ForbiddenCallback;
import com.baidu.platformsdk.action.AccountActions;

public class PhoneBindView3 implements View.OnClickListener, ResultCallback {
	/**
	 * A static nested class, so it holds no implicit reference to the outer view; each callback is
	 * handed the PhoneBindView3 instance as an argument instead.
	 */
	private static class VerifyCodeTimer extends WeakTimerHandler<PhoneBindView3> {

		public VerifyCodeTimer(PhoneBindView3 bindView) {
			super(bindView);
		}

		@Override
		protected void onStart(PhoneBindView3 bindView) {
			// The label starts at 60 and the button is disabled, so the user cannot request
			// another code while the countdown runs.
			bindView.getCodeButton.setText(bindView.context.getString(ResourceUtils.getStringId(bindView.context,
					"bdp_account_phonereg_verifycode_getting"), 60));
			bindView.getCodeButton.setEnabled(false);
		}

		@Override
		protected void onProcess(PhoneBindView3 bindView, int tick) {
			// The label shows 60 minus the tick, so tick 15 shows 45; once tick reaches 60, or the
			// hosting activity is finishing, the timer is stopped instead of updated.
			if (tick < 60 && !bindView.viewController.getActivity().isFinishing()) {
				bindView.getCodeButton.setText(bindView.context.getString(ResourceUtils.getStringId(bindView.context,
						"bdp_account_phonereg_verifycode_getting"), 60 - tick));
			}
			else {
				stop();
			}
		}

		@Override
		protected void onStop(PhoneBindView3 bindView) {
			// Puts back the re-get label and re-enables the button so a new code can be requested.
			bindView.getCodeButton.setText(ResourceUtils.getStringId(bindView.context,
					"bdp_account_phonereg_verifycode_reget"));
			bindView.getCodeButton.setEnabled(true);
		}

	}
	
	private View rootView;
	private Context context;
	private EditText phoneInput;
	private ImageView phoneClearButton;
	private EditText codeInput;
	private ImageView codeClearButton;
	private LinearLayout captchaLayout;
	private EditText captchaInput;
	private ImageView captchaClearButton;
	private ImageView captchaImage;
	private ImageView captchaLoading; 
	private ImageView changeCaptchaButton;
	
	private Button getCodeButton;
	private Button regButton;
	private Button confirmButton;
	private ImageView closeButton;
	
	private ViewController viewController;
	
	/**
	 * Created in the constructor after initViews, because its callbacks write to getCodeButton and
	 * need the views to exist.
	 */
	private VerifyCodeTimer countdownTimer;
	
	private boolean guestMode;
	
	private String cachedText;
	
	/**
	 * Receives the final platform login result; it may be null and is checked before each use.
	 */
	private RegisterResultCallback loginCallback;
	
	/**
	 * initViews must run before the timer is built, since the timer's callbacks use getCodeButton
	 * and context.
	 */
	public PhoneBindView3(ViewController viewController, boolean guestMode, RegisterResultCallback callback) {
		this.viewController = viewController;
		this.guestMode = guestMode;
		this.loginCallback = callback;
		
		initViews();
		countdownTimer = new VerifyCodeTimer(this);
		
	}
	
	/**
	 * Takes the context from the controller and inflates the layout with a null parent; every
	 * widget is looked up by resource name through ResourceUtils, so these names must match the
	 * layout's ids.
	 */
	private void initViews() {
		context = viewController.getContext();
		rootView = LayoutInflater.from(context)
				.inflate(ResourceUtils.getLayoutId(context,"bdp_view_controller_account_visitor_bind_bd_regphone"), null);
		
		// fetch views
		closeButton = (ImageView) rootView.findViewById(ResourceUtils.getId(context, "imgClose"));
		phoneInput = (EditText) rootView.findViewById(ResourceUtils.getId(context, "edtPhone"));
		phoneClearButton = (ImageView) rootView.findViewById(ResourceUtils.getId(context, "imgPhoneDel"));
		codeInput = (EditText) rootView.findViewById(ResourceUtils.getId(context, "edtVerifycode"));
		codeClearButton = (ImageView) rootView.findViewById(ResourceUtils.getId(context, "imgVerifycodeDel"));
		getCodeButton = (Button) rootView.findViewById(ResourceUtils.getId(context, "btnGetVerifycode"));
		regButton = (Button) rootView.findViewById(ResourceUtils.getId(context, "btnReg"));
		captchaLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getId(context, "linCaptcha"));
		captchaInput = (EditText) rootView.findViewById(ResourceUtils.getId(context, "edtCaptcha"));
		captchaClearButton = (ImageView) rootView.findViewById(ResourceUtils.getId(context, "imgCaptchaDel"));
		captchaImage = (ImageView) rootView.findViewById(ResourceUtils.getId(context, "imgCaptcha"));
		captchaLoading = (ImageView) rootView.findViewById(ResourceUtils.getId(context, "imgCaptchaLoading"));
		changeCaptchaButton = (ImageView) rootView.findViewById(ResourceUtils.getId(context, "imgChangeCaptcha"));
		confirmButton = (Button) rootView.findViewById(ResourceUtils.getId(context, "btnSubmit"));
		
		// bind listeners
		bindListeners();
		
	}
	
	/**
	 * Each of the three inputs gets a text watcher and a focus listener that share one rule: its
	 * clear icon shows only while the field is focused and non-empty. The phone icon is hidden
	 * with INVISIBLE, which keeps its space, while the other two use GONE.
	 */
	private void bindListeners() {
		phoneInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Tag 77 is recorded only when the icon goes from hidden to shown; typing "1" into
				// an empty focused field records it, and typing "2" next does not, because the
				// icon is already VISIBLE.
				if (phoneInput.isFocused() && s.length() > 0) {

					if (phoneClearButton.getVisibility() == View.INVISIBLE) {
						TagRecorder.onTag(context, Tag.create(77));
					}
					
					phoneClearButton.setVisibility(View.VISIBLE);
				}
				else {
					phoneClearButton.setVisibility(View.INVISIBLE);
				}
				
				updateSubmitState();
				
			}
		});
		
		// The text watcher fires only on edits, so this listener applies the same visibility rule
		// when focus moves without the text changing.
		phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && phoneInput.getText().length() > 0) {
					phoneClearButton.setVisibility(View.VISIBLE);
				}
				else {
					phoneClearButton.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		codeInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (codeInput.isFocused() && s.length() > 0) {
					codeClearButton.setVisibility(View.VISIBLE);
				}
				else {
					codeClearButton.setVisibility(View.GONE);
				}
				
				updateSubmitState();
				
			}
		});
		
		codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && codeInput.getText().length() > 0) {
					codeClearButton.setVisibility(View.VISIBLE);
				} else {
					codeClearButton.setVisibility(View.GONE);
				}
			}
		});
		
		captchaInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (captchaInput.isFocused() && s.length() > 0) {
					captchaClearButton.setVisibility(View.VISIBLE);
				} else {
					captchaClearButton.setVisibility(View.GONE);
				}
				
				updateSubmitState();
				
			}
		});
		
		captchaInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && captchaInput.getText().length() > 0) {
					captchaClearButton.setVisibility(View.VISIBLE);
				} else {
					captchaClearButton.setVisibility(View.GONE);
				}
			}
		});
		
		// These views all share the onClick method below, which tells them apart by object
		// identity.
		phoneClearButton.setOnClickListener(this);
		codeClearButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		regButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		captchaClearButton.setOnClickListener(this);
		changeCaptchaButton.setOnClickListener(this);
	
	}
	
	/**
	 * Enables the register button on every edit to any of the three fields, whatever their
	 * contents.
	 */
	private void updateSubmitState() {
		regButton.setEnabled(true);
	}

	/**
	 * Clearing the text stops an old captcha answer from being sent with the next dynamic-password
	 * request, since the get-code path reads captchaInput directly.
	 */
	public void hideCaptcha() {
		
		captchaLayout.setVisibility(View.GONE);
		captchaInput.setText("");
		
	}
	
	/**
	 * Shows the captcha row, moves focus into it and fetches a fresh image.
	 */
	public void showCaptcha() {
		
		captchaLayout.setVisibility(View.VISIBLE);
		captchaInput.requestFocus();
		
		refreshCaptcha();
		
	}
	
	/**
	 * Rebuilds the view tree only when rootView is null; initViews also binds the listeners again.
	 */
	public View getView() {
		if (rootView == null ) {
			initViews();
		}
		
		return rootView;
		
	}

	@Override
	public void onClick(View v) {
		if (v == phoneClearButton) {
			phoneInput.setText("");
		} else if (v == codeClearButton) {
			codeInput.setText("");
		} else if (v == getCodeButton) {
			// phoneExists starts false, so the first tap requests a registration code. After the
			// service reports that the number exists, later taps request a dynamic password with
			// the current captcha text, which is empty while the captcha row is hidden.
			if(phoneExists){
					sendDynamicPwd(phoneInput.getEditableText().toString(), captchaInput.getEditableText().toString());
			}else{
				sendRegCode(phoneInput.getEditableText().toString());
			}
		} else if (v == regButton) {
			// The outcome of the web registration comes back through onResult, because this object
			// is passed as the callback.
			ActionRecorder.getInstance(viewController.getActivity()).record("guest_reg_baiduphone_click");
			SapiWebActivityNew.show(viewController.getActivity(), 5, this);
		} else if (v == closeButton) {
			// The close button only records tag 102 here.
			TagRecorder.onTag(context, Tag.create(102));
		} else if (v == captchaClearButton) {
			captchaInput.setText("");
		} else if (v == changeCaptchaButton) {
			refreshCaptcha();
		}
	}
	
	/**
	 * An empty phone number shows a toast and returns before any request is made or the countdown
	 * starts.
	 */
	private void sendRegCode(final String phone) {
		
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.show(viewController.getActivity(), ResourceUtils.getStringId(viewController.getActivity(), "bdp_error_empty_phone_no"));
			return;
		}
		
		ActionRecorder.getInstance(viewController.getActivity()).record("guest_reg_baiduphone_send");
		
		GetRegCodeCallback callback = new GetRegCodeCallback() {
			
			@Override
			public void onStart() {
				// The countdown starts when the request begins. Failure stops it through
				// hideLoading, while success leaves it running, so the button stays disabled until
				// the countdown ends.
				showLoading();
			}
			
			@Override
			public void onFinish() {
			}
			
			public void handleSuccess(GetRegCodeResult result) {
				ToastUtils.show(viewController.getActivity(),
						ResourceUtils.getStringId(viewController.getActivity(), "bdp_account_phonereg_sent_verifycode"));
				
			}
			
			public void handleFailure(GetRegCodeResult result) {
				LogUtils.error("BaiduPlatformSDK", "pass send verifycode failed. result: " + result.getResultCode() + ", " + result.getResultMsg());
				ToastUtils.show(viewController.getActivity(), result.getResultMsg());
				
				hideLoading();			
				
			}
			
			@Override
			public void onSuccess(GetRegCodeResult result) {
				handleSuccess(result);
				
			}
			
			@Override
			public void onFailure(GetRegCodeResult result) {
				handleFailure(result);
				
			}

			// The number is already registered, so the flag is set and a dynamic password is
			// requested at once without a captcha; one tap thus covers both cases.
			@Override
			public void onPhoneNumberExist(GetRegCodeResult arg0) {
				ToastUtils.show(viewController.getActivity(), ResourceUtils.getStringId(viewController.getActivity(), "bdp_account_phonereg_phone_exist_toast"));
				phoneExists = true;
				sendDynamicPwd(phone, null);
			}
			
		};
		
		SapiAccountManager.getInstance().getAccountService().getRegCode(callback, phone);
		
	}
	
	/**
	 * captcha is null when this is called from onPhoneNumberExist and holds the typed text when
	 * called from onClick.
	 */
	private void sendDynamicPwd(final String phone, String captcha) {
		
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.show(viewController.getActivity(), ResourceUtils.getStringId(viewController.getActivity(), "bdp_error_empty_phone_no"));
			return;
		}
		
		ActionRecorder.getInstance(viewController.getActivity()).record("guest_up_baiduphone_send");
		
		GetDynamicPwdCallback callback = new GetDynamicPwdCallback() {

			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public void onFinish() {
			}

			public void handleSuccess(GetDynamicPwdResult result) {
				ToastUtils.show(
						viewController.getActivity(),
						ResourceUtils.getStringId(viewController.getActivity(),
								"bdp_account_phonereg_sent_verifycode"));

				// After a successful send, the captcha row is hidden and its input cleared.
				hideCaptcha();
				
			}

			public void handleFailure(GetDynamicPwdResult result) {

				// A failure with result code 6 also shows the captcha, in addition to the separate
				// onCaptchaRequired path.
				if (result != null && result.getResultCode() == 6) {
					showCaptcha();
				}

				if (result != null) {
					LogUtils.error("BaiduPlatformSDK", "pass send valid verifycode failed. result: "
							+ result.getResultCode() + ", " + result.getResultMsg());
					
					ToastUtils.show(context, result.getResultMsg());
				}
				
				hideLoading();		
				
			}

			// Shows the captcha and stops the countdown, so the user can type the captcha and tap
			// get-code again at once.
			public void handleCaptchaRequired(GetDynamicPwdResult result) {
				showCaptcha();
				hideLoading();
				
			}

			@Override
			public void onSuccess(GetDynamicPwdResult result) {
				handleSuccess(result);
				
			}

			@Override
			public void onCaptchaRequired(GetDynamicPwdResult result) {
				handleCaptchaRequired(result);
				
			}

			@Override
			public void onFailure(GetDynamicPwdResult result) {
				handleFailure(result);

				
			}

		};
		
		SapiAccountManager.getInstance().getAccountService().getDynamicPwd(callback, phone, captcha);

	}

	/**
	 * Set to true only in onPhoneNumberExist; nothing in this class sets it back to false.
	 */
	private boolean phoneExists = false;
	
	/**
	 * Checks the phone and code, then calls dynamicPwdLogin; on success it takes the same
	 * loginAfterRegister path as registration. The cachedText parameter hides the field of the
	 * same name.
	 */
	private void loginWithSms(final String phone,
			String cachedText) {
		
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.show(viewController.getActivity(),
					ResourceUtils.getStringId(viewController.getActivity(),
							"bdp_error_empty_phone_no"));
			return;
		}

		if (TextUtils.isEmpty(cachedText)) {
			ToastUtils.show(viewController.getActivity(),
					ResourceUtils.getStringId(viewController.getActivity(),
							"bdp_error_empty_verifycode"));
			return;
		}

		// The controller's loading dialog is shown in onStart and hidden in onFinish, whatever the
		// result.
		DynamicPwdLoginCallback callback = new DynamicPwdLoginCallback() {

			@Override
			public void onStart() {
				viewController.loadStatusShow(null);
			}

			@Override
			public void onFinish() {
				viewController.loadStatusHide();
			}

			public void handleSuccess(DynamicPwdLoginResult result) {
				loginAfterRegister(phone);
			}

			public void handleFailure(DynamicPwdLoginResult result) {
				LogUtils.error("BaiduPlatformSDK", "pass sms login failed. result: "
						+ result.getResultCode() + ", " + result.getResultMsg());
				ToastUtils.show(context, result.getResultMsg());
			}

			@Override
			public void onSuccess(DynamicPwdLoginResult result) {
				handleSuccess(result);

			}

			@Override
			public void onFailure(DynamicPwdLoginResult result) {
				handleFailure(result);

			}

		};
		
		SapiAccountManager.getInstance().getAccountService().dynamicPwdLogin(callback, phone, cachedText);
	}
	
	/**
	 * Builds a PhoneRegDTO with noPwd set to true, the phone and the registration code. On success
	 * it records tag 78 and logs in through loginAfterRegister.
	 */
	private void registerByPhone(final String phone, String verifyCode) {
		
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.show(viewController.getActivity(),
					ResourceUtils.getStringId(viewController.getActivity(),
							"bdp_error_empty_phone_no"));
			return;
		}

		if (TextUtils.isEmpty(verifyCode)) {
			ToastUtils.show(viewController.getActivity(),
					ResourceUtils.getStringId(viewController.getActivity(),
							"bdp_error_empty_verifycode"));
			return;
		}
		
		PhoneRegDTO dto = new PhoneRegDTO();
		dto.noPwd = true;
		dto.phoneNumber = phone;
		dto.regCode = verifyCode;
		
		SapiCallback<PhoneRegResult> callback = new SapiCallback<PhoneRegResult>() {

			@Override
			public void onStart() {
				
				viewController.loadStatusShow(ResourceUtils.getStringId(context, "bdp_dialog_loading_account_create"));
			}

			@Override
			public void onFinish() {
				viewController.loadStatusHide();
			}

			public void handleSuccess(PhoneRegResult result) {
				LogUtils.info("BaiduPlatformSDK", "pass login success");
				TagRecorder.onTag(viewController.getActivity(), Tag.create(78));
				loginAfterRegister(phone);
			}

			public void handleFailure(PhoneRegResult result) {
				LogUtils.error("BaiduPlatformSDK", "pass phone reg failed. result: "
						+ result.getResultCode() + ", " + result.getResultMsg());
				ToastUtils.show(context, result.getResultMsg());
			}

			@Override
			public void onSuccess(PhoneRegResult result) {
				handleSuccess(result);
			}

			@Override
			public void onFailure(PhoneRegResult result) {
				handleFailure(result);
			}

		};

		SapiAccountManager.getInstance().getAccountService().phoneReg(callback, dto);
	}

	/**
	 * Reads bduss and username from the current SAPI session and dereferences it without a null
	 * check, so it must run only after a SAPI login or registration has set a session.
	 */
	private void loginAfterRegister(String phone) {
		
		viewController.loadStatusShow(ResourceUtils.getStringId(context, "bdp_dialog_loading_account_created_login"));
		
		SapiAccount session = SapiAccountManager.getInstance().getSession();
		
		String bduss = session.bduss;
		String uid = session.username;
		
		AccountActions.loginWithBduss(context, uid, bduss, new ICallback<Object>() {
			@Override
			public void onCallback(final int resultCode, final String resultDesc, final Object extraData) {
				viewController.loadStatusHide();
				
				// Code 0 records success and forwards the result. Code 95 goes to
				// AccountForbiddenProcessor with an empty callback, so loginCallback is not called
				// in that case. Every other code is forwarded unchanged.
				if (resultCode == 0) {
					
					ActionRecorder.getInstance(viewController.getActivity()).record("guest_reg_baiduphone_success");
					
					if (loginCallback != null) {
						loginCallback.onResult(resultCode, resultDesc, extraData);
					}
					
				} else if (resultCode == 95) {
					
					AccountForbiddenProcessor.process(viewController.getActivity(), resultDesc, new ForbiddenCallback(){

						@Override
						public void onCallback() {
						}
						
					});
					
				} else {
					
					if (loginCallback != null) {
						loginCallback.onResult(resultCode, resultDesc, extraData);
					}
					
				}
			}
		});
		
	}
	
	/**
	 * Sets the activity's finish result to code 0 with the login label string and null data.
	 */
	private void returnToLogin() {
		viewController.getViewControllerManager().setFinishActivityCallbackResult(0, context.getString(ResourceUtils.getStringId(context, "bdp_passport_login")), null);
	}

	/**
	 * A request is made only when the service holds a captcha key; otherwise the current image
	 * stays as it is.
	 */
	private void refreshCaptcha() {

		if (!TextUtils.isEmpty(SapiAccountManager.getInstance().getAccountService().getCaptchaKey())) {

			final SapiCallback<GetCaptchaResult> callback = new SapiCallback<GetCaptchaResult>() {

				@Override
				public void onStart() {
					
					// Clears the old answer and swaps the image for the spinner; onFinish swaps
					// them back whether the request succeeded or failed.
					captchaInput.setText("");
					setCaptchaLoading(true);
				}

				@Override
				public void onFinish() {
					setCaptchaLoading(false);

				}

				public void handleSuccess(GetCaptchaResult result) {

					LogUtils.info("BaiduPlatformSDK", "pass getCaptcha success");
					
					// The returned bytes are decoded into a Bitmap and shown; on failure the
					// previous image is kept and only a log line is written.
					Bitmap captcha = BitmapFactory.decodeByteArray(result.captchaImage,0, result.captchaImage.length);
					captchaImage.setImageBitmap(captcha);

				}

				public void handleFailure(GetCaptchaResult result) {
					LogUtils.info("BaiduPlatformSDK", "pass getCaptcha fail");
				}

				@Override
				public void onSuccess(GetCaptchaResult result) {
					handleSuccess(result);
				}

				@Override
				public void onFailure(GetCaptchaResult result) {
					handleFailure(result);

				}

			};

			SapiAccountManager.getInstance().getAccountService()
					.getCaptcha(callback);

		}

	}

	/**
	 * Switches between the captcha image and the spinner. The background of captchaLoading must be
	 * an AnimationDrawable, or the cast fails.
	 */
	private void setCaptchaLoading(boolean loading) {

		if (loading) {
			captchaImage.setVisibility(View.INVISIBLE);
			captchaLoading.setVisibility(View.VISIBLE);
			AnimationDrawable frameAnimation = (AnimationDrawable) captchaLoading
					.getBackground();
			frameAnimation.start();
		} else {
			captchaImage.setVisibility(View.VISIBLE);
			captchaLoading.setVisibility(View.INVISIBLE);
			AnimationDrawable frameAnimation = (AnimationDrawable) captchaLoading
					.getBackground();
			frameAnimation.stop();
		}
	}

	/**
	 * Stops a running countdown before starting it again, so each new request restarts the count
	 * from 60.
	 */
	public void showLoading() {
		if (countdownTimer.isRunning()) {
			countdownTimer.stop();
		}
		
		countdownTimer.start();
	}

	/**
	 * Stops the countdown only if it is running.
	 */
	public void hideLoading() {
		if (countdownTimer.isRunning()) {
			countdownTimer.stop();
		}
	}

	/**
	 * Called when the web activity returns. Code 0 continues into the session-based login. Any
	 * other code shows the returned message, or the generic login-failure string when that message
	 * is null.
	 */
	@Override
	public void onResult(int code, String msg, Object data) {
		
		if(code==0){
			String phone = "";
			loginAfterRegister(phone);
			return;
		}else{
			LogUtils.info("BaiduPlatformSDK", "pass login fail");
			
			String errorMsg;
			if (msg != null) {
				errorMsg = msg;
			} else {
				errorMsg = viewController.getActivity().getString(
						ResourceUtils.getStringId(viewController.getActivity(),
								"bdp_error_fail_login"));
			}

			ToastUtils.show(viewController.getContext(), errorMsg);
		}
		
	}

}
