/*
 * Builds and runs a phone-number registration form: it inflates a layout, wires text and focus
 * watchers that show or hide clear icons, and sends every click through onClick. Requesting a code
 * goes through the inner PhoneRegListener to sendVerifyCode, which calls AccountActions and, on
 * some result codes, starts VerifyCountdown to lock the button while showing a remaining count.
 * Registering checks both fields, shows a loading status and calls AccountActions.registerByPhone,
 * then passes the result to the RegisterResultCallback or to AccountForbiddenProcessor. A captcha
 * row can be shown or hidden from outside; its image is fetched from the SAPI account service with
 * a loading animation. initViews sets every field, so it must run before anything else; the
 * constructor calls it.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.analytics.Tag;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.GetCaptchaResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.platformsdk.resource.ResourceUtils;
import com.baidu.platformsdk.account.util.WeakTimerHandler;
import com.baidu.platformsdk.account.util.AccountForbiddenProcessor;
import com.baidu.platformsdk.account.util.ForbiddenCallback;
import com.baidu.platformsdk.action.AccountActions;

/**
 * Serves as the click listener for each icon and button it wires; onTouch returns false, so it
 * would never consume a touch event.
 */
public class GuestPhoneRegView implements View.OnClickListener, View.OnTouchListener {
	/**
	 * All views below are looked up from rootView in initViews with no null checks, so the layout
	 * must contain every requested id.
	 */
	private EditText phoneEdit;
	private EditText verifyCodeEdit;
	private EditText captchaEdit;
	private ImageView phoneClearIcon;
	private ImageView verifyCodeClearIcon;
	private ImageView captchaClearIcon;
	private ImageView captchaImage;
	private ImageView captchaLoadingIcon;
	private ImageView changeCaptchaIcon;
	private Button getVerifyCodeButton;
	private LinearLayout captchaLayout;
	private Button registerButton;

	/**
	 * Created in initViews; only onGetVerifyCode does any work, passing the typed phone and
	 * captcha to sendVerifyCode.
	 */
	private PhoneRegListener listener;
	/**
	 * Drives the get-code button's text and enabled state between code requests.
	 */
	private VerifyCountdown countdown;
	private ViewController viewController;
    private RegisterResultCallback resultCallback;
    private boolean visitorBind;
    private View rootView;
    private Context context;

	/**
	 * Builds the views right away, so viewController must already be able to supply a Context.
	 */
	public GuestPhoneRegView(ViewController viewController,boolean visitorBind, RegisterResultCallback resultCallback) {
        this.viewController = viewController;
        this.visitorBind = visitorBind;
        this.resultCallback = resultCallback;
        initViews();
	}

	/**
	 * The layout is inflated with a null parent, so rootView stays detached until a caller adds
	 * what getView returns. Each call replaces the countdown and listener as well as the views.
	 */
	protected void initViews() {
        context = viewController.getContext();
        rootView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "bdp_view_controller_account_visitor_bind_dk_phone"),null);
		phoneEdit = (EditText) rootView.findViewById(ResourceUtils.getId(context, "edtPhone"));
		phoneClearIcon = (ImageView) rootView.findViewById(ResourceUtils
				.getId(context, "imgPhoneDel"));
		verifyCodeEdit = (EditText) rootView.findViewById(ResourceUtils.getId(context,
				"edtVerifycode"));
		verifyCodeClearIcon = (ImageView) rootView.findViewById(ResourceUtils
				.getId(context, "imgVerifycodeDel"));
		getVerifyCodeButton = (Button) rootView.findViewById(ResourceUtils.getId(
						context, "btnGetVerifycode"));
		registerButton = (Button) rootView.findViewById(ResourceUtils
				.getId(context, "btnReg"));
		captchaLayout = (LinearLayout) rootView.findViewById(ResourceUtils
				.getId(context, "linCaptcha"));
		captchaEdit = (EditText) rootView.findViewById(ResourceUtils.getId(context,
				"edtCaptcha"));
		captchaClearIcon = (ImageView) rootView.findViewById(ResourceUtils.getId(
						context, "imgCaptchaDel"));
		captchaImage = (ImageView) rootView.findViewById(ResourceUtils.getId(
						context, "imgCaptcha"));
		captchaLoadingIcon = (ImageView) rootView.findViewById(ResourceUtils.getId(
						context, "imgCaptchaLoading"));
		changeCaptchaIcon = (ImageView) rootView.findViewById(ResourceUtils
				.getId(context, "imgChangeCaptcha"));
		bindListeners();
		countdown = new VerifyCountdown(viewController);
        
		listener = new PhoneRegListener() {
            @Override
            public void onRegister(String phone, String verifyCode) {
            }
            
            @Override
            public void onGetVerifyCode(String phoneNo, String captcha) {
                sendVerifyCode(phoneNo, captcha);
            }
            
            @Override
            public void onCancel() {
            }
            
        };
	}

	private void bindListeners() {
		phoneEdit.addTextChangedListener(new TextWatcher() {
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
				// The clear icon shows only while the field is focused and non-empty. The tag is
				// recorded only when the icon goes from INVISIBLE to visible: typing "1" then "13"
				// records it once, not twice.
				if (phoneEdit.isFocused()) {
					if (s.length() > 0) {
						if (phoneClearIcon.getVisibility() == View.INVISIBLE) {
							TagRecorder.onTag(context,
									Tag.create(77));
						}
						phoneClearIcon.setVisibility(View.VISIBLE);
					} else {
						phoneClearIcon.setVisibility(View.INVISIBLE);
					}
				} else {
					phoneClearIcon.setVisibility(View.INVISIBLE);
				}
				updateRegisterButton();
			}
		});

		// Repeats the same visibility rule on focus changes, so the icon comes back when the user
		// returns to a non-empty field and hides when focus leaves.
		phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (phoneEdit.getText().length() > 0) {
						phoneClearIcon.setVisibility(View.VISIBLE);
					} else {
						phoneClearIcon.setVisibility(View.INVISIBLE);
					}
				} else {
					phoneClearIcon.setVisibility(View.INVISIBLE);
				}
			}
		});

		verifyCodeEdit.addTextChangedListener(new TextWatcher() {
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
				// Same rule as the phone field, but hiding uses GONE, so the icon also gives up
				// its layout space.
				if (verifyCodeEdit.isFocused()) {
					if (s.length() > 0) {
						verifyCodeClearIcon.setVisibility(View.VISIBLE);
					} else {
						verifyCodeClearIcon.setVisibility(View.GONE);
					}
				} else {
					verifyCodeClearIcon.setVisibility(View.GONE);
				}
				updateRegisterButton();
			}
		});

		verifyCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (verifyCodeEdit.getText().length() > 0) {
						verifyCodeClearIcon.setVisibility(View.VISIBLE);
					} else {
						verifyCodeClearIcon.setVisibility(View.GONE);
					}
				} else {
					verifyCodeClearIcon.setVisibility(View.GONE);
				}
			}
		});

		// All these views share this class as listener; onClick tells them apart by reference.
		phoneClearIcon.setOnClickListener(this);
		verifyCodeClearIcon.setOnClickListener(this);
		getVerifyCodeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);

		verifyCodeClearIcon.setOnClickListener(this);
		getVerifyCodeButton.setOnClickListener(this);
		captchaClearIcon.setOnClickListener(this);
		changeCaptchaIcon.setOnClickListener(this);

		updateRegisterButton();
	}

	/**
	 * Enables the button whatever the fields hold; empty input is caught later in register, which
	 * shows a toast instead.
	 */
	private void updateRegisterButton() {
		registerButton.setEnabled(true);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onClick(View v) {
		// Branches compare the clicked view by reference, and the first matching branch handles
		// the click.
		if (v == phoneClearIcon) {
			phoneEdit.setText("");
		} else if (v == verifyCodeClearIcon) {
			verifyCodeEdit.setText("");
		} else if (v == getVerifyCodeButton) {
			// The captcha text is read even when the captcha row is hidden; hideCaptcha clears it,
			// so an empty string is passed then.
			listener.onGetVerifyCode(phoneEdit.getEditableText().toString(),
					captchaEdit.getEditableText().toString());
		} else if (v == registerButton) {
			// The click event is recorded before any field check, so it counts attempts, including
			// those with empty fields.
			ActionRecorder.getInstance(viewController.getActivity())
					.onEvent("guest_reg_duokuphone_click");
			register(phoneEdit.getEditableText().toString(),
					verifyCodeEdit.getEditableText().toString());
		} else if (v == verifyCodeClearIcon) {
			verifyCodeEdit.setText("");
		} else if (v == getVerifyCodeButton) {
			if (captchaLayout.getVisibility() == View.VISIBLE
					&& TextUtils.isEmpty(captchaEdit.getEditableText())) {
				ToastUtils.show(context, ResourceUtils.getStringId(context,
						"bdp_account_phonereg_valid_empty_captcha"));
			}
		} else if (v == captchaClearIcon) {
			captchaEdit.setText("");
		} else if (v == changeCaptchaIcon) {
			loadCaptcha();
		}
	}

	/**
	 * An empty phone number shows a toast and sends no request. The loading status is hidden first
	 * in the callback, whatever the code. Code 0 starts the countdown silently, 113 starts it and
	 * also shows resultDesc, and any other code only shows resultDesc and leaves the button
	 * enabled.
	 */
	private void sendVerifyCode(String phoneNo, String captcha) {
		if (TextUtils.isEmpty(phoneNo)) {
			ToastUtils.show(context,
					ResourceUtils.getStringId(context, "bdp_error_empty_phone_no"));
			return;
		}
		
		ActionRecorder.getInstance(viewController.getActivity()).onEvent("guest_reg_duokuphone_send");
		viewController.loadStatusShow(ResourceUtils.getStringId(context, "bdp_amazing_loading"));
		AccountActions.sendPhoneVerifyCode(viewController.getActivity(), phoneNo, "3",new ICallback(){
            @Override
            public void onCallback(int resultCode, String resultDesc,
                    Object extraData) {
                viewController.loadStatusHide();
                if(resultCode == 0){
                    startCountdown();
                }else if(resultCode == 113){
                    startCountdown();
                    ToastUtils.show(viewController.getContext(), resultDesc);
                }else{
                    ToastUtils.show(viewController.getContext(), resultDesc);
                }
            }});
	}

	/**
	 * The phone is checked before the verify code, so if both are empty only the phone message
	 * appears. The loading status is shown only after both checks pass.
	 */
	private void register(String loginName, String verifyCode) {
		if (TextUtils.isEmpty(loginName)) {
			ToastUtils.show(context,
					ResourceUtils.getStringId(context, "bdp_error_empty_phone_no"));
			return;
		}
		if (TextUtils.isEmpty(verifyCode)) {
			ToastUtils.show(context,
					ResourceUtils.getStringId(context, "bdp_error_empty_verifycode"));
			return;
		}
		viewController.loadStatusShow(ResourceUtils.getStringId(
		        viewController.getContext(), "bdp_dialog_loading_login"));
		AccountActions.registerByPhone(viewController.getContext(),
						loginName,
						verifyCode,
						new ICallback<Object>() {
							@Override
							public void onCallback(int resultCode, final String resultDesc,
									Object extraData) {
							    viewController.loadStatusHide();
								// Success records an event and forwards the result. Code 95 goes
								// to AccountForbiddenProcessor with an empty callback, so
								// resultCallback hears nothing then. Every other code is forwarded
								// unchanged. resultCallback may be null, and both forwards check
								// it.
								if(resultCode == 0){
								    ActionRecorder.getInstance(viewController.getActivity()).onEvent("guest_reg_duokuphone_success");
								    if(resultCallback!=null){
										resultCallback.onResult(resultCode, resultDesc, extraData);
									}
								}else if(resultCode == 95){
									AccountForbiddenProcessor.process(viewController.getActivity(), resultDesc, new ForbiddenCallback(){
										@Override
										public void onCallback(){
										}
									});
								}else{
								    if(resultCallback!=null){
                                        resultCallback.onResult(resultCode, resultDesc, extraData);
                                    }
								}
							}
						});
	}

	/**
	 * A running countdown is stopped before start is called, so a second successful send never
	 * calls start on a running timer.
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

	/**
	 * Clearing the text as well means a stale captcha is not sent with the next code request.
	 */
	public void hideCaptcha() {
		captchaLayout.setVisibility(View.GONE);
		captchaEdit.setText("");
	}

	/**
	 * The row is made visible and focused before the image load starts, so the loading animation
	 * shows in place.
	 */
	public void showCaptcha() {
		captchaLayout.setVisibility(View.VISIBLE);
		captchaEdit.requestFocus();
		loadCaptcha();
	}

	/**
	 * Fetches only when the account service reports a non-empty captcha key; otherwise nothing
	 * happens and the current image stays. onStart clears the typed captcha and shows the spinner,
	 * and onFinish restores the image view. A failure only logs, so the previous image reappears
	 * once onFinish runs.
	 */
	private void loadCaptcha() {
		if (!TextUtils.isEmpty(SapiAccountManager.getInstance()
				.getAccountService().getCaptchaKey())) {
			SapiAccountManager.getInstance().getAccountService()
					.getCaptcha(new SapiCallback<GetCaptchaResult>() {
						@Override
						public void onSuccess(GetCaptchaResult result) {
							LogUtils.debug("BaiduPlatformSDK",
									"pass getCaptcha success");
							// BitmapFactory.decodeByteArray returns null for bytes it cannot
							// decode, and setImageBitmap(null) then leaves the view empty.
							Bitmap bitmap = BitmapFactory
									.decodeByteArray(result.captchaImage, 0,
											result.captchaImage.length);
							captchaImage.setImageBitmap(bitmap);
						}

						@Override
						public void onFailure(GetCaptchaResult result) {
						    LogUtils.debug("BaiduPlatformSDK", "pass getCaptcha fail");
						}

						@Override
						public void onStart() {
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
	 * Swaps the image and spinner views. The spinner's background must be an AnimationDrawable, or
	 * the cast throws ClassCastException.
	 */
	private void setCaptchaLoading(boolean isLoading) {
		if (isLoading) {
			captchaImage.setVisibility(View.INVISIBLE);
			captchaLoadingIcon.setVisibility(View.VISIBLE);
			AnimationDrawable animationDrawable = (AnimationDrawable) captchaLoadingIcon
					.getBackground();
			animationDrawable.start();
		} else {
			captchaImage.setVisibility(View.VISIBLE);
			captchaLoadingIcon.setVisibility(View.INVISIBLE);
			AnimationDrawable animationDrawable = (AnimationDrawable) captchaLoadingIcon
					.getBackground();
			animationDrawable.stop();
		}
	}

	public static interface PhoneRegListener {
		void onRegister(String loginName, String verifyCode);

		void onGetVerifyCode(String loginName, String captcha);

		void onCancel();
	}

	/**
	 * WeakTimerHandler holds the ViewController and passes it into each callback, which uses it
	 * for the context and for the activity's finishing state.
	 */
	private class VerifyCountdown extends WeakTimerHandler<ViewController> {

		public VerifyCountdown(ViewController viewController) {
			super(viewController);
		}

		@Override
		protected void onStart(ViewController viewController) {
			getVerifyCodeButton.setText(viewController
					.getContext()
					.getString(
							ResourceUtils.getStringId(viewController.getContext(),
									"bdp_account_phonereg_verifycode_getting"),
									60));
			getVerifyCodeButton.setEnabled(false);
		}

		@Override
		protected void onProcess(ViewController viewController, int timer) {
			// Shows 60 minus the elapsed ticks: at timer 15 the button reads with 45. Once timer
			// reaches 60, or the activity is finishing, it calls stop() instead of updating the
			// text.
			if (timer < 60 && !viewController.getActivity().isFinishing()) {
				getVerifyCodeButton.setText(viewController
						.getContext()
						.getString(
								ResourceUtils.getStringId(viewController
										.getContext(),
										"bdp_account_phonereg_verifycode_getting"),
								(60 - timer)));
			} else {
				stop();
			}
		}

		@Override
		protected void onStop(ViewController viewController) {
			getVerifyCodeButton.setText(ResourceUtils.getStringId(viewController
					.getContext(), "bdp_account_phonereg_verifycode_reget"));
			getVerifyCodeButton.setEnabled(true);
		}
	}

	/**
	 * The constructor already builds rootView, so this normally returns the same view; it rebuilds
	 * everything only if rootView is null.
	 */
	public View getView() {
	    if(rootView == null){
	    	initViews();
	    }
		return rootView;
	}

	
	/**
	 * Takes the activity from the view controller manager and sets its finish result to code 0
	 * with the login message string and no extra data.
	 */
	private void finishWithLoginResult(){
		Context context = viewController.getViewControllerManager().getActivity();
			String msg = context.getString(ResourceUtils.getStringId(context, "bdp_passport_login"));
			viewController.getViewControllerManager().setFinishActivityCallbackResult(0, msg, null);
	}
}
