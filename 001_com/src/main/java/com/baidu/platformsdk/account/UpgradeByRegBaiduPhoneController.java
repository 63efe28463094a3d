/*
 * Drives a screen that upgrades a visitor account by tying it to a phone-based account on the SAPI
 * account service. The phone field feeds an SMS code request; if the service reports the number
 * already exists, validFlag switches the code button to the dynamic-password request, which may
 * reveal a captcha panel. A countdown handler disables the code button while a request is pending.
 * Once a login succeeds, doUpgrade reads the current SAPI session and passes its username and
 * bduss to AccountActions.upgradeVisitor, then forwards the outcome to the UpgradeResultListener.
 * The register button instead opens a web login page that reports back through onCallback.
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.account.util.AccountForbiddenProcessor;
import com.baidu.platformsdk.account.util.ForbiddenCallback;
import com.baidu.platformsdk.account.util.WeakTimerHandler;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.analytics.TagCodes;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.utils.LogUtils;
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

/**
 * Registers itself as the click listener for its own views and as the result listener for the web
 * login page opened from btnReg.
 */
public class UpgradeByRegBaiduPhoneController implements OnClickListener, SapiLoginResultListener {

	private EditText edtPhone;
	private EditText edtVerifycode;
	private Button btnGetVerifycode;
	private Button btnReg;

	private ImageView imgPhoneDel;
	private ImageView imgVerifycodeDel;
	private ImageView imgClose;

	private LinearLayout linCaptcha;
	private EditText edtCaptcha;
	private Button btnSubmit;
	private ImageView imgCaptcha;
	private ImageView imgCaptchaLoading;
	private ImageView imgCaptchaDel;
	private ImageView imgChangeCaptcha;

	/**
	 * Counts down on the get-code button; built after initView because its callbacks write to
	 * btnGetVerifycode and read mContext.
	 */
	private ResetVerifyCodeGettingHandler handler;

	private ViewController viewController;
	private UpgradeResultListener upgradeCallback;
	private String phoneNumber;

	private Context mContext;
	private View rootView;
	private boolean isDKChannel ;

	public UpgradeByRegBaiduPhoneController(ViewController controller,boolean isDKChannel,
											UpgradeResultListener callback) {
		this.viewController = controller;
		this.isDKChannel = isDKChannel;
		this.upgradeCallback = callback;
		// Must run after viewController is assigned, since initView takes its Context from it.
		initView();
		handler = new ResetVerifyCodeGettingHandler(this);
	}

	/**
	 * Inflates the layout and resolves each view by resource name through ResourceHelper, then
	 * wires listeners in initContent; running it again replaces every view field with fresh
	 * instances.
	 */
	private void initView() {
		mContext = viewController.getContext();
		rootView = LayoutInflater.from(mContext).inflate(
				ResourceHelper.getLayoutId(mContext,
						"bdp_view_controller_account_visitor_bind_bd_regphone"),
				null);
		imgClose = (ImageView) rootView.findViewById(ResourceHelper.getId(mContext,
				"imgClose"));
		edtPhone = (EditText) rootView.findViewById(ResourceHelper.getId(mContext,
				"edtPhone"));
		imgPhoneDel = (ImageView) rootView.findViewById(ResourceHelper.getId(
				mContext, "imgPhoneDel"));
		edtVerifycode = (EditText) rootView.findViewById(ResourceHelper.getId(
				mContext, "edtVerifycode"));
		imgVerifycodeDel = (ImageView) rootView
				.findViewById(ResourceHelper.getId(mContext, "imgVerifycodeDel"));
		btnGetVerifycode = (Button) rootView.findViewById(ResourceHelper.getId(
				mContext, "btnGetVerifycode"));
		btnReg = (Button) rootView.findViewById(ResourceHelper.getId(mContext,
				"btnReg"));
		linCaptcha = (LinearLayout) rootView.findViewById(ResourceHelper.getId(
				mContext, "linCaptcha"));
		edtCaptcha = (EditText) rootView.findViewById(ResourceHelper.getId(mContext,
				"edtCaptcha"));
		imgCaptchaDel = (ImageView) rootView.findViewById(ResourceHelper.getId(
				mContext, "imgCaptchaDel"));
		imgCaptcha = (ImageView) rootView.findViewById(ResourceHelper.getId(
				mContext, "imgCaptcha"));
		imgCaptchaLoading = (ImageView) rootView.findViewById(ResourceHelper.getId(
				mContext, "imgCaptchaLoading"));
		imgChangeCaptcha = (ImageView) rootView.findViewById(ResourceHelper.getId(
				mContext, "imgChangeCaptcha"));
		btnSubmit = (Button) rootView.findViewById(ResourceHelper
				.getId(mContext, "btnSubmit"));

		initContent();
	}

	private void initContent() {
		edtPhone.addTextChangedListener(new TextWatcher() {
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
				// The phone delete icon shows only while the field is focused and non-empty; tag
				// 77 is recorded only when the icon goes from INVISIBLE to VISIBLE, so further
				// typing does not record it again.
				if (edtPhone.isFocused() && s.length() > 0) {
					if (imgPhoneDel.getVisibility() == View.INVISIBLE) {
						TagRecorder.onTag(mContext, TagCodes.of(77));
					}
					imgPhoneDel.setVisibility(View.VISIBLE);
				} else {
					imgPhoneDel.setVisibility(View.INVISIBLE);
				}
				// Every edit re-enables btnReg through checkInput.
				checkInput();
			}
		});
		edtPhone.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Mirrors the text watcher so the delete icon also hides as soon as focus leaves
				// the field.
				if (hasFocus && edtPhone.getText().length() > 0) {
					imgPhoneDel.setVisibility(View.VISIBLE);
				} else {
					imgPhoneDel.setVisibility(View.INVISIBLE);
				}
			}
		});

		edtVerifycode.addTextChangedListener(new TextWatcher() {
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
				// Unlike the phone field, this icon hides with GONE, and no tag is recorded.
				if (edtVerifycode.isFocused() && s.length() > 0) {
					imgVerifycodeDel.setVisibility(View.VISIBLE);
				} else {
					imgVerifycodeDel.setVisibility(View.GONE);
				}
				checkInput();
			}
		});
		edtVerifycode.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus && edtVerifycode.getText().length() > 0) {
					imgVerifycodeDel.setVisibility(View.VISIBLE);
				} else {
					imgVerifycodeDel.setVisibility(View.GONE);
				}
			}
		});

		edtCaptcha.addTextChangedListener(new TextWatcher() {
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
				// Same focus-and-length rule as the other fields, applied to the captcha input and
				// its delete icon.
				if (edtCaptcha.isFocused() && s.length() > 0) {
					imgCaptchaDel.setVisibility(View.VISIBLE);
				} else {
					imgCaptchaDel.setVisibility(View.GONE);
				}
				checkInput();
			}
		});
		edtCaptcha.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus && edtCaptcha.getText().length() > 0) {
					imgCaptchaDel.setVisibility(View.VISIBLE);
				} else {
					imgCaptchaDel.setVisibility(View.GONE);
				}
			}
		});

		// All clicks route to onClick, which tells the sources apart by view identity.
		imgPhoneDel.setOnClickListener(this);
		imgVerifycodeDel.setOnClickListener(this);
		btnGetVerifycode.setOnClickListener(this);
		btnReg.setOnClickListener(this);
		imgClose.setOnClickListener(this);
		imgCaptchaDel.setOnClickListener(this);
		imgChangeCaptcha.setOnClickListener(this);
	}

	/**
	 * Enables the register button unconditionally; it does not look at any field's contents.
	 */
	private void checkInput() {
		btnReg.setEnabled(true);
	}

	/**
	 * 隐藏验证码
	 */
	public void hideCaptcha() {
		linCaptcha.setVisibility(View.GONE);
		// Clearing the text matters because, once validFlag is set, the code button sends whatever
		// edtCaptcha holds.
		edtCaptcha.setText("");
	}

	/**
	 * 输入验证码
	 */
	public void requireCaptcha() {
		linCaptcha.setVisibility(View.VISIBLE);
		edtCaptcha.requestFocus();
		// Shows the captcha row, moves focus into it and starts loading an image; loadCaptchaImage
		// does nothing if the service holds no captcha key.
		loadCaptchaImage();
	}

	/**
	 * Rebuilds the whole view tree only when rootView is null; otherwise returns the view built in
	 * the constructor.
	 */
	public View getView() {
		if (this.rootView == null) {
			initView();
		}
		return this.rootView;
	}

	/**
	 * Counts up to MAX_TIME ticks as reported by WeakTimerHandler; for example, at elapsed 15 the
	 * label is formatted with 45.
	 */
	private static class ResetVerifyCodeGettingHandler extends
			WeakTimerHandler<UpgradeByRegBaiduPhoneController> {
		private final static int MAX_TIME = 60;

		public ResetVerifyCodeGettingHandler(
				UpgradeByRegBaiduPhoneController obj) {
			super(obj);
		}

		@Override
		protected void onStart(UpgradeByRegBaiduPhoneController obj) {
			// Starts the label at the full MAX_TIME and disables the button so no second code
			// request can begin mid-countdown.
			String message = obj.mContext
					.getString(ResourceHelper
							.getStringId(obj.mContext,
									"bdp_account_phonereg_verifycode_getting"), MAX_TIME);
			obj.btnGetVerifycode.setText(message);
			obj.btnGetVerifycode.setEnabled(false);
		}

		@Override
		protected void onProcess(UpgradeByRegBaiduPhoneController obj,
				int elapsed) {
			// Stops early when the hosting activity is finishing, so no label updates run after
			// the screen is going away.
			if (elapsed >= MAX_TIME || obj.viewController.getActivity().isFinishing()) {
				stop();
			} else {
				String message = obj.mContext
						.getString(ResourceHelper
								.getStringId(obj.mContext,
										"bdp_account_phonereg_verifycode_getting"), MAX_TIME - elapsed);
				obj.btnGetVerifycode.setText(message);
			}

		}

		@Override
		protected void onStop(UpgradeByRegBaiduPhoneController obj) {
			// Restores the re-get label, passing the resource id directly, and re-enables the
			// button.
			obj.btnGetVerifycode.setText(ResourceHelper
					.getStringId(obj.mContext,
							"bdp_account_phonereg_verifycode_reget"));
			obj.btnGetVerifycode.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == imgPhoneDel) {
			edtPhone.setText("");
		} else if (v == imgVerifycodeDel) {
			edtVerifycode.setText("");
		} else if (v == btnGetVerifycode) {
			// validFlag picks the request. It stays false until getRegCode reports the number
			// exists; after that, the dynamic-password request is sent with the typed captcha.
			if (validFlag) {
				getValidVerifycode(edtPhone.getEditableText().toString(),
						edtCaptcha.getEditableText().toString());
			} else {
				getVerifycode(edtPhone.getEditableText().toString());
			}
		} else if (v == btnReg) {
			ActionRecorder.getInstance(viewController.getActivity()).record(
					"guest_reg_baiduphone_click");
			// Opens the web login page, passing 5 and this controller; its result comes back
			// through onCallback below.
			SapiWebActivityNew.show(viewController.getActivity(), 5, this);
		} else if (v == imgClose) {
			// The close icon only records tag 102 here.
			TagRecorder.onTag(mContext, TagCodes.of(102));
		} else if (v == imgCaptchaDel) {
			edtCaptcha.setText("");
		} else if (v == imgChangeCaptcha) {
			loadCaptchaImage();
		}
	}

	/**
	 * Requests a registration SMS code. onStart begins the countdown and onFailure stops it. If
	 * the number already exists, it sets validFlag and immediately sends a dynamic-password
	 * request with no captcha.
	 */
	private void getVerifycode(String phoneNumber) {
		if (TextUtils.isEmpty(phoneNumber)) {
			ToastUtils.showResource(
					viewController.getActivity(),
					ResourceHelper
							.getStringId(viewController.getActivity(),
									"bdp_error_empty_phone_no"));
			return;
		}
		ActionRecorder.getInstance(viewController.getActivity()).record(
				"guest_reg_baiduphone_send");
		SapiAccountManager.getInstance().getAccountService()
				.getRegCode(new GetRegCodeCallback() {

					@Override
					public void onSuccess(GetRegCodeResult result) {
						ToastUtils
								.showResource(viewController.getActivity(),
										ResourceHelper
												.getStringId(viewController.getActivity(),
														"bdp_account_phonereg_sent_verifycode"));
					}

					public void onStart() {
						startCountdown();
					}

					public void onFinish() {

					}

					@Override
					public void onFailure(GetRegCodeResult result) {
						LogUtils.logDebug("BaiduPlatformSDK",
								"pass send verifycode failed. result: "
										+ result.getResultCode() + ", "
										+ result.getResultMsg());
						ToastUtils.show(viewController.getActivity(),
								result.getResultMsg());
						stopCountdown();
					}

					public void onPhoneNumberExist(GetRegCodeResult result) {
						ToastUtils
								.showResource(viewController.getActivity(),
										ResourceHelper
												.getStringId(viewController.getActivity(),
														"bdp_account_phonereg_phone_exist_toast"));
						validFlag = true;
						// Its own onStart calls startCountdown again, which stops the running
						// countdown and restarts it from zero.
						getValidVerifycode(phoneNumber, null);
					}
				}, phoneNumber);
	}

	/**
	 * Requests an SMS dynamic password for an existing number, with an optional captcha. On
	 * success it hides the captcha row; when a captcha is demanded, it shows the row and stops the
	 * countdown so the user can retry.
	 */
	private void getValidVerifycode(String phoneNumber, String captcha) {
		if (TextUtils.isEmpty(phoneNumber)) {
			ToastUtils
					.showResource(viewController.getActivity(),
							ResourceHelper
									.getStringId(viewController.getActivity(),
											"bdp_error_empty_phone_no"));
			return;
		}
		ActionRecorder.getInstance(viewController.getActivity()).record(
				"guest_up_baiduphone_send");
		SapiAccountManager.getInstance().getAccountService()
				.getDynamicPwd(new GetDynamicPwdCallback() {

					@Override
					public void onSuccess(GetDynamicPwdResult result) {
						ToastUtils
								.showResource(viewController.getActivity(),
										ResourceHelper
												.getStringId(viewController.getActivity(),
														"bdp_account_phonereg_sent_verifycode"));
						hideCaptcha();
					}

					public void onFinish() {

					}

					public void onStart() {
						startCountdown();
					}

					@Override
					public void onFailure(GetDynamicPwdResult result) {
						if (result != null) {
							// result code 6: a captcha is required
							if (result.getResultCode() == 6) {
								requireCaptcha();
							}
						}
						// Null results are tolerated here; the countdown is stopped in every
						// failure case.
						if (result != null) {
							LogUtils.logDebug("BaiduPlatformSDK",
									"pass send valid verifycode failed. result: "
											+ result.getResultCode() + ", "
											+ result.getResultMsg());
							ToastUtils.show(mContext, result.getResultMsg());
						}
						stopCountdown();
					}

					@Override
					public void onCaptchaRequired(GetDynamicPwdResult result) {
						requireCaptcha();
						stopCountdown();
					}
				}, phoneNumber, captcha);
	}

	/**
	 * Never set back to false in this class, so once the number is known to exist, every later
	 * code request uses getValidVerifycode.
	 */
	private boolean validFlag = false;

	/**
	 * Logs in with the phone number and SMS dynamic password after both fields are checked
	 * non-empty. The loading dialog is shown in onStart and hidden in onFinish, and success
	 * continues to doUpgrade.
	 */
	private void doValid(String phoneNumber, String verifyCode) {
		if (TextUtils.isEmpty(phoneNumber)) {
			ToastUtils
					.showResource(viewController.getActivity(),
							ResourceHelper
									.getStringId(viewController.getActivity(),
											"bdp_error_empty_phone_no"));
			return;
		}

		if (TextUtils.isEmpty(verifyCode)) {
			ToastUtils
					.showResource(viewController.getActivity(),
							ResourceHelper
									.getStringId(viewController.getActivity(),
											"bdp_error_empty_verifycode"));
			return;
		}
		DynamicPwdLoginCallback callback = new DynamicPwdLoginCallback() {

			@Override
			public void onSuccess(DynamicPwdLoginResult result) {
				doUpgrade(phoneNumber);
			}

			public void onStart() {
				viewController.loadStatusShow(null);
			}

			public void onFinish() {
				viewController.loadStatusHide();
			}

			@Override
			public void onFailure(DynamicPwdLoginResult result) {
				LogUtils.logDebug("BaiduPlatformSDK",
						"pass sms login failed. result: "
								+ result.getResultCode() + ", "
								+ result.getResultMsg());
				ToastUtils.show(mContext, result.getResultMsg());
			}
		};
		SapiAccountManager.getInstance().getAccountService()
				.dynamicPwdLogin(callback, phoneNumber, verifyCode);
	}

	/**
	 * Registers a new phone account with no password (noPwd true) using the SMS registration code.
	 * It validates the same two inputs as doValid; success records tag 78 and continues to
	 * doUpgrade.
	 */
	private void doReg(String phoneNumber, String verifyCode) {
		if (TextUtils.isEmpty(phoneNumber)) {
			ToastUtils
					.showResource(viewController.getActivity(),
							ResourceHelper
									.getStringId(viewController.getActivity(),
											"bdp_error_empty_phone_no"));
			return;
		}

		if (TextUtils.isEmpty(verifyCode)) {
			ToastUtils
					.showResource(viewController.getActivity(),
							ResourceHelper
									.getStringId(viewController.getActivity(),
											"bdp_error_empty_verifycode"));
			return;
		}
		final PhoneRegDTO param = new PhoneRegDTO();
		param.noPwd = true;
		param.phoneNumber = phoneNumber;
		param.regCode = verifyCode;
		SapiCallback callback = new SapiCallback<PhoneRegResult>() {

			@Override
			public void onSuccess(PhoneRegResult result) {
				LogUtils.logInfo("BaiduPlatformSDK", "pass login success");
				TagRecorder.onTag(viewController.getActivity(), TagCodes.of(78));
				doUpgrade(phoneNumber);
			}

			public void onStart() {
				viewController.loadStatusShow(ResourceHelper
						.getStringId(mContext, "bdp_dialog_loading_account_create"));
			}

			public void onFinish() {
				viewController.loadStatusHide();
			}

			@Override
			public void onFailure(PhoneRegResult result) {
				LogUtils.logDebug("BaiduPlatformSDK",
						"pass phone reg failed. result: "
								+ result.getResultCode() + ", "
								+ result.getResultMsg());
				ToastUtils.show(mContext, result.getResultMsg());
			}
		};
		SapiAccountManager.getInstance().getAccountService()
				.phoneReg(callback, param);
	}

	/**
	 * Needs an active SAPI session, since getSession's account is dereferenced without a check.
	 * The loading dialog opened here is closed only inside the upgrade callback.
	 */
	private void doUpgrade(String phoneNumber) {
		viewController.loadStatusShow(ResourceHelper.getStringId(mContext,
				"bdp_dialog_loading_account_created_login"));
		SapiAccount sapiAccount = SapiAccountManager.getInstance().getSession();
		String bduss = sapiAccount.bduss;
		String userName = sapiAccount.username;
		AccountActions.upgradeVisitor(mContext, userName, bduss,
				new ICallback<Object>() {
					@Override
					public void onCallback(int code, final String message,
							Object data) {
						viewController.loadStatusHide();
						// Code 0 records success before forwarding. Code 95 goes to
						// AccountForbiddenProcessor with an empty callback, and the listener is
						// not told. Any other code is forwarded as is.
						if (code == 0) {
							ActionRecorder.getInstance(viewController.getActivity()).record(
									"guest_reg_baiduphone_success");
							if (upgradeCallback != null) {
								upgradeCallback.onCallback(code, message, data);
							}
						} else if (code == 95) {
							AccountForbiddenProcessor.handle(
									viewController.getActivity(), message,
									new ForbiddenCallback() {
										@Override
										public void onCallback() {
										}
									});
						} else if (upgradeCallback != null) {
							upgradeCallback.onCallback(code, message, data);
						}
					}
				});
	}

	/**
	 * Sets the view controller manager's finish result to code 0 with the passport login string
	 * and no data.
	 */
	private void finishWithSuccess() {
		viewController.getViewControllerManager()
				.setFinishActivityCallbackResult(
						0,
						mContext.getString(ResourceHelper.getStringId(mContext,
								"bdp_passport_login")), null);
	}

	private void loadCaptchaImage() {
		// Without a captcha key from the account service, no image is requested and the current
		// one stays.
		boolean foundCaptcha = TextUtils.isEmpty(SapiAccountManager
				.getInstance().getAccountService().getCaptchaKey()) ? false
				: true;
		if (!foundCaptcha) {
			return;
		}

		SapiAccountManager
				.getInstance()
				.getAccountService()
				.getCaptcha(new SapiCallback<GetCaptchaResult>() {

					@Override
					public void onSuccess(GetCaptchaResult result) {
						LogUtils.logInfo("BaiduPlatformSDK",
								"pass getCaptcha success");
						Bitmap bitmap = null;
						// The service returns the captcha as encoded image bytes, which are
						// decoded into a Bitmap for display.
						byte[] data = result.captchaImage;
						bitmap = BitmapFactory
								.decodeByteArray(data, 0, data.length);
						imgCaptcha.setImageBitmap(bitmap);
					}

					@Override
					public void onFailure(GetCaptchaResult result) {
						LogUtils.logInfo("BaiduPlatformSDK",
								"pass getCaptcha fail");
					}

					public void onStart() {
						// A new image invalidates whatever was typed, so the input is cleared
						// before the spinner starts.
						edtCaptcha.setText("");
						setVerifyCodeLoading(true);
					}

					public void onFinish() {
						setVerifyCodeLoading(false);
					}

				});

	}

	/**
	 * Swaps the captcha image for the loading spinner and back; the cast requires the loading
	 * view's background to be an AnimationDrawable.
	 */
	private void setVerifyCodeLoading(boolean isLoading) {
		if (isLoading) {
			imgCaptcha.setVisibility(View.INVISIBLE);
			imgCaptchaLoading.setVisibility(View.VISIBLE);
			((AnimationDrawable) imgCaptchaLoading.getBackground()).start();
		} else {
			imgCaptcha.setVisibility(View.VISIBLE);
			imgCaptchaLoading.setVisibility(View.INVISIBLE);
			((AnimationDrawable) imgCaptchaLoading.getBackground()).stop();
		}
	}

	public void startCountdown() {
		// Stopping first makes a repeat request restart the count from zero instead of continuing
		// the old one.
		if (handler.isRunning()) {
			handler.stop();
		}
		handler.start();
	}

	public void stopCountdown() {
		if (handler.isRunning()) {
			handler.stop();
		}
	}

	/**
	 * baidu sdk 登录的回调
	 */
	@Override
	public void onCallback(int code, String message, Object data) {
		// On success the upgrade uses the session the web login left in SapiAccountManager, so an
		// empty phone number is passed. On failure the service message is shown, or a default
		// login-failure string when it is null.
		if (code == 0) {
			doUpgrade("");
		} else {
			LogUtils.logInfo("BaiduPlatformSDK", "pass login fail");
			String errorMsg = message != null ? message : viewController.getActivity()
					.getString(ResourceHelper.getStringId(viewController.getActivity(), "bdp_error_fail_login"));
			ToastUtils.show(viewController.getContext(), errorMsg);
		}
	}

}
