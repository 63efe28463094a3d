/*
 * Runs a phone-number sign-up and sign-in form on top of the account service from
 * SapiAccountManager. The constructor inflates the layout, binds the widgets and wires the
 * listeners. Tapping the code button sends a registration code; once the service reports the
 * number as already registered, it sends a dynamic login password instead, which may require a
 * captcha. Both requests share one countdown that locks the code button. A successful SAPI login,
 * registration or web activity result (onResult) goes to onLoginSuccess. That method trades the
 * session's bduss and username through AccountActions and then reports completion to the view
 * controller manager.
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
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.account.util.WeakTimerHandler;
import com.baidu.platformsdk.account.util.AccountForbiddenProcessor;
import com.baidu.platformsdk.account.util.ForbiddenCallback;
import com.baidu.platformsdk.action.AccountActions;

/**
 * 手机号注册/登录View
 */
public class PhoneRegView implements View.OnClickListener, ResultCallback {

	/**
	 * Root of the inflated layout. getView re-runs init only while this is null, and the
	 * constructor has already set it.
	 */
	private View mLayoutView;
	private EditText mPhoneEdit;
	private ImageView mPhoneDeleteImg;
	private EditText mVerifyCodeEdit;
	private ImageView mVerifyCodeDeleteImg;
	private Button btnGetVCode;
	private Button btnSubmit;
	private ImageView btnClose;

	/**
	 * Captcha row. showCaptcha displays it when the dynamic password request demands a captcha,
	 * and hideCaptcha removes it again.
	 */
	private LinearLayout linCaptcha;
	private EditText mCaptchaEdit;
	private ImageView mCaptchaDeleteImg;
	private ImageView mCaptchaImg;
	private ImageView mCaptchaLoadingImg;
	private ImageView mChangeCaptchaImg;
	/**
	 * Bound to the "btnSubmit" id, while the btnSubmit field is bound to "btnReg". The two are
	 * different widgets.
	 */
	private Button mSubmitButton;

	private Context mContext;
	/**
	 * Hosting controller. It supplies the Context, the Activity, the loading indicator and the
	 * manager that receives the final login result.
	 */
	private ViewController mContainer;

	private boolean mIsDialogMode;

	/**
	 * cdt is built after init. Countdown methods can therefore be used only once construction has
	 * finished.
	 */
	public PhoneRegView(ViewController container, boolean isDlg) {
		mContainer = container;
		mIsDialogMode = isDlg;
		init();
		cdt = new CountDownTask(this);
	}

	/**
	 * Finds each widget by resource name through ResourceHelper and binds listeners last, so every
	 * listener sees populated fields.
	 */
	private void init() {
		mContext = mContainer.getContext();
		// Inflated with a null parent, so the XML root's layout params take effect only when the
		// caller attaches the view.
		mLayoutView = LayoutInflater.from(mContext).inflate(
				ResourceHelper.getLayoutId(mContext, "bdp_view_controller_account_phonereg_bd_new"), null);
		btnClose = (ImageView) mLayoutView.findViewById(ResourceHelper.getViewId(mContext, "imgClose"));
		mPhoneEdit = (EditText) mLayoutView.findViewById(ResourceHelper.getViewId(mContext, "edtPhone"));
		mPhoneDeleteImg = (ImageView) mLayoutView.findViewById(ResourceHelper.getViewId(mContext, "imgPhoneDel"));
		mVerifyCodeEdit = (EditText) mLayoutView.findViewById(ResourceHelper.getViewId(mContext, "edtVerifycode"));
		mVerifyCodeDeleteImg = (ImageView) mLayoutView.findViewById(ResourceHelper.getViewId(mContext, "imgVerifycodeDel"));
		btnGetVCode = (Button) mLayoutView.findViewById(ResourceHelper.getViewId(mContext, "btnGetVerifycode"));
		btnSubmit = (Button) mLayoutView.findViewById(ResourceHelper.getViewId(mContext, "btnReg"));

		linCaptcha = (LinearLayout) mLayoutView.findViewById(ResourceHelper.getViewId(mContext, "linCaptcha"));
		mCaptchaEdit = (EditText) mLayoutView.findViewById(ResourceHelper.getViewId(mContext, "edtCaptcha"));
		mCaptchaDeleteImg = (ImageView) mLayoutView.findViewById(ResourceHelper.getViewId(mContext, "imgCaptchaDel"));
		mCaptchaImg = (ImageView) mLayoutView.findViewById(ResourceHelper.getViewId(mContext, "imgCaptcha"));
		mCaptchaLoadingImg = (ImageView) mLayoutView.findViewById(ResourceHelper.getViewId(mContext, "imgCaptchaLoading"));
		mChangeCaptchaImg = (ImageView) mLayoutView.findViewById(ResourceHelper.getViewId(mContext, "imgChangeCaptcha"));
		mSubmitButton = (Button) mLayoutView.findViewById(ResourceHelper.getViewId(mContext, "btnSubmit"));

		bindViewListeners();
	}

	private void bindViewListeners() {

		// Watches the phone field. Its delete icon shows only while the field is focused and
		// non-empty. Tag 77 is recorded only when the icon goes from INVISIBLE to VISIBLE. For
		// example, typing "1" records it, and typing "13" afterwards does not record it again.
		mPhoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text that changes while the field lacks focus, such as setText from code, keeps
				// the icon hidden.
				if (mPhoneEdit.isFocused()) {
					if (s.length() > 0) {
						if (mPhoneDeleteImg.getVisibility() == View.INVISIBLE) {
							TagRecorder.onTag(mContext, Tag.create(77));
						}
						mPhoneDeleteImg.setVisibility(View.VISIBLE);
					} else {
						mPhoneDeleteImg.setVisibility(View.INVISIBLE);
					}
				} else {
					mPhoneDeleteImg.setVisibility(View.INVISIBLE);
				}
				updateSubmitState();
			}
		});

		// Mirrors the watcher's rule on focus changes, so moving into or out of the field toggles
		// the icon without any edit.
		mPhoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && mPhoneEdit.getText().length() > 0) {
					mPhoneDeleteImg.setVisibility(View.VISIBLE);
				} else {
					mPhoneDeleteImg.setVisibility(View.INVISIBLE);
				}
			}
		});

		// Same rule for the code field, but the icon is hidden with GONE, so it frees its layout
		// space, unlike the phone icon's INVISIBLE.
		mVerifyCodeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mVerifyCodeEdit.isFocused() && s.length() > 0) {
					mVerifyCodeDeleteImg.setVisibility(View.VISIBLE);
				} else {
					mVerifyCodeDeleteImg.setVisibility(View.GONE);
				}
				updateSubmitState();
			}
		});

		mVerifyCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && mVerifyCodeEdit.getText().length() > 0) {
					mVerifyCodeDeleteImg.setVisibility(View.VISIBLE);
				} else {
					mVerifyCodeDeleteImg.setVisibility(View.GONE);
				}
			}
		});

		// Same visibility rule for the captcha field. updateSubmitState is called here too,
		// although its checks only read the phone and code fields.
		mCaptchaEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mCaptchaEdit.isFocused() && s.length() > 0) {
					mCaptchaDeleteImg.setVisibility(View.VISIBLE);
				} else {
					mCaptchaDeleteImg.setVisibility(View.GONE);
				}
				updateSubmitState();
			}
		});

		mCaptchaEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && mCaptchaEdit.getText().length() > 0) {
					mCaptchaDeleteImg.setVisibility(View.VISIBLE);
				} else {
					mCaptchaDeleteImg.setVisibility(View.GONE);
				}
			}
		});

		// Every clickable widget shares onClick, which tells them apart by reference equality.
		mPhoneDeleteImg.setOnClickListener(this);
		mVerifyCodeDeleteImg.setOnClickListener(this);
		btnGetVCode.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		mCaptchaDeleteImg.setOnClickListener(this);
		mChangeCaptchaImg.setOnClickListener(this);
	}

	/**
	 * Returns early unless both the phone and code fields are non-empty. This method only ever
	 * enables btnSubmit and has no branch that disables it.
	 */
	private void updateSubmitState() {
		if (TextUtils.isEmpty(mPhoneEdit.getEditableText().toString())) {
			return;
		}

		if (TextUtils.isEmpty(mVerifyCodeEdit.getEditableText().toString())) {
			return;
		}

		btnSubmit.setEnabled(true);
	}

	/**
	 * Clearing the text stops an old captcha value from being read by the next code-button tap.
	 */
	public void hideCaptcha() {
		linCaptcha.setVisibility(View.GONE);
		mCaptchaEdit.setText("");
	}

	/**
	 * Focuses the captcha input and fetches a new image. refreshCaptcha sends nothing when the
	 * service holds no captcha key.
	 */
	public void showCaptcha() {
		linCaptcha.setVisibility(View.VISIBLE);
		mCaptchaEdit.requestFocus();
		refreshCaptcha();
	}

	public View getView() {
		if (mLayoutView == null) {
			init();
		}
		return mLayoutView;
	}

	@Override
	public void onClick(View view) {
		if (view == mPhoneDeleteImg) {
			mPhoneEdit.setText("");
		} else if (view == mVerifyCodeDeleteImg) {
			mVerifyCodeEdit.setText("");
		} else if (view == btnGetVCode) {
			TagRecorder.onTag(mContext, Tag.create(60));

			// After onPhoneNumberExist sets mPhoneExist, each tap requests a dynamic login
			// password with the typed captcha. That captcha is an empty string while the row is
			// hidden. Nothing in this class resets the flag.
			if (mPhoneExist) {
				sendLoginCode(mPhoneEdit.getEditableText().toString(), mCaptchaEdit.getEditableText().toString());
			} else {
				sendRegCode(mPhoneEdit.getEditableText().toString());
			}
		} else if (view == btnSubmit) {
			ActionRecorder.getInstance(mContainer.getActivity()).onEvent("register_baiduphone_click");
			// Opens SapiWebActivityNew in mode 5 with this object as the ResultCallback. Its
			// outcome comes back through onResult.
			SapiWebActivityNew.show(mContainer.getActivity(), 5, this);
		} else if (view == btnClose) {
			// Here the close button only records tag 102.
			TagRecorder.onTag(mContext, Tag.create(102));
		} else if (view == mCaptchaDeleteImg) {
			mCaptchaEdit.setText("");
		} else if (view == mChangeCaptchaImg) {
			refreshCaptcha();
		}
	}

	/**
	 * 发送手机验证码
	 */
	private void sendRegCode(final String phone) {
		// An empty phone number shows a toast and sends no request. Otherwise onStart starts the
		// countdown before any reply arrives, and a failure stops it again.
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.show(mContainer.getActivity(), ResourceHelper.getStringId(mContainer.getActivity(),
					"bdp_error_empty_phone_no"));
		} else {
			ActionRecorder.getInstance(mContainer.getActivity()).onEvent("register_baiduphone_send");
			SapiAccountManager.getInstance().getAccountService()
					.getRegCode(new GetRegCodeCallback() {

						@Override
						public void onStart() {
							startCountDown();
						}

						@Override
						public void onFinish() {
						}

						@Override
						public void onSuccess(GetRegCodeResult result) {
							ToastUtils.show(mContainer.getActivity(), ResourceHelper.getStringId(mContainer.getActivity(),
									"bdp_account_phonereg_sent_verifycode"));
						}

						@Override
						public void onFailure(GetRegCodeResult result) {
							LogUtils.error("BaiduPlatformSDK", "pass send verifycode failed. result: "
									+ result.getResultCode() + ", " + result.getResultMsg());
							ToastUtils.show(mContainer.getActivity(), result.getResultMsg());
							stopCountDown();
						}

						@Override
						public void onPhoneNumberExist(GetRegCodeResult getRegCodeResult) {
							// The number is already registered, so this switches to the login
							// path. The flag is set first so later taps take the login branch. The
							// immediate request passes a null captcha, and its own onStart
							// restarts the countdown.
							ToastUtils.show(mContainer.getActivity(),
									ResourceHelper.getStringId(mContainer.getActivity(),
											"bdp_account_phonereg_phone_exist_toast"));
							mPhoneExist = true;
							sendLoginCode(phone, null);
						}
					}, phone);
		}
	}

	/**
	 * Declared between methods. It is shared by onClick and the registration callback.
	 */
	private boolean mPhoneExist = false;

	/**
	 * 发送手机动态密码
	 */
	private void sendLoginCode(final String phone, final String captcha) {
		// captcha is null on the automatic first attempt and the typed text on later taps.
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.show(mContainer.getActivity(), ResourceHelper.getStringId(mContainer.getActivity(),
					"bdp_error_empty_phone_no"));
		} else {
			ActionRecorder.getInstance(mContainer.getActivity()).onEvent("login_baiduphone_send");
			SapiAccountManager.getInstance().getAccountService()
					.getDynamicPwd(new GetDynamicPwdCallback() {

						@Override
						public void onCaptchaRequired(GetDynamicPwdResult getDynamicPwdResult) {
							// The countdown stops here so the button unlocks and the user can
							// resend once the captcha is typed.
							showCaptcha();
							stopCountDown();
						}

						@Override
						public void onStart() {
							startCountDown();
						}

						@Override
						public void onFinish() {
						}

						@Override
						public void onSuccess(GetDynamicPwdResult result) {
							ToastUtils.show(mContainer.getActivity(), ResourceHelper.getStringId(mContainer.getActivity(),
									"bdp_account_phonereg_sent_verifycode"));
							// A success also hides the captcha row and clears its text.
							hideCaptcha();
						}

						@Override
						public void onFailure(GetDynamicPwdResult result) {
							// The result is checked for null before it is read. The countdown
							// stops whether or not a result arrived.
							if (null != result) {
								// result code 6 asks for a captcha
								if (result.getResultCode() == 6) {
									showCaptcha();
								}
								LogUtils.error("BaiduPlatformSDK", "pass send valid verifycode failed. " + "result: "
										+ result.getResultCode() + ", " + result.getResultMsg());
								ToastUtils.show(mContext, result.getResultMsg());
							}
							stopCountDown();
						}


					}, phone, captcha);
		}
	}

	private void loginWithSmsCode(final String phone, final String smsCode) {

		// Both the phone and the SMS code must be non-empty, or a toast explains the gap and no
		// request is sent. The callback shows the loading indicator in onStart, hides it in
		// onFinish, and on success records events before onLoginSuccess.
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.show(mContainer.getActivity(), ResourceHelper.getStringId(mContainer.getActivity(),
					"bdp_error_empty_phone_no"));
			return;
		}

		if (TextUtils.isEmpty(smsCode)) {
			ToastUtils.show(mContainer.getActivity(), ResourceHelper.getStringId(mContainer.getActivity(),
					"bdp_error_empty_verifycode"));
			return;
		}

		DynamicPwdLoginCallback loginCallback = new DynamicPwdLoginCallback() {

			@Override
			public void onStart() {
				mContainer.loadStatusShow(null);
			}

			@Override
			public void onFinish() {
				mContainer.loadStatusHide();
			}

			@Override
			public void onSuccess(DynamicPwdLoginResult result) {
				ActionRecorder.getInstance(mContainer.getActivity()).onEvent("login_baiduphone_success");
				ActionRecorder.getInstance(mContainer.getActivity()).onEvent("login_success");
				onLoginSuccess(phone);
			}

			@Override
			public void onFailure(DynamicPwdLoginResult result) {
				LogUtils.error("BaiduPlatformSDK", "pass sms login failed. result: "
						+ result.getResultCode() + ", " + result.getResultMsg());
				ToastUtils.show(mContext, result.getResultMsg());
			}

		};

		SapiAccountManager.getInstance().getAccountService()
				.dynamicPwdLogin(loginCallback, phone, smsCode);
	}

	/**
	 * 发起注册
	 */
	private void registerByPhone(final String phone, final String smsCode) {

		// Same input checks as the SMS login. The DTO carries the phone, the code and noPwd set to
		// true. onStart shows the account-creation loading text, and success records the
		// registration events and continues in onLoginSuccess.
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.show(mContainer.getActivity(), ResourceHelper.getStringId(mContainer.getActivity(),
					"bdp_error_empty_phone_no"));
			return;
		}

		if (TextUtils.isEmpty(smsCode)) {
			ToastUtils.show(mContainer.getActivity(), ResourceHelper.getStringId(mContainer.getActivity(),
					"bdp_error_empty_verifycode"));
			return;
		}

		PhoneRegDTO dto = new PhoneRegDTO();
		dto.noPwd = true;
		dto.phoneNumber = phone;
		dto.regCode = smsCode;
		SapiCallback<PhoneRegResult> pregCallback = new SapiCallback<PhoneRegResult>() {

			@Override
			public void onStart() {
				mContainer.loadStatusShow(ResourceHelper.getStringId(mContext,
						"bdp_dialog_loading_account_create"));
			}

			@Override
			public void onFinish() {
				mContainer.loadStatusHide();
			}

			@Override
			public void onSuccess(PhoneRegResult result) {
				LogUtils.info("BaiduPlatformSDK", "pass login success");
				ActionRecorder.getInstance(mContainer.getActivity()).onEvent("register_baiduphone_success");
				ActionRecorder.getInstance(mContainer.getActivity()).onEvent("register_success");
				onLoginSuccess(phone);
			}

			@Override
			public void onFailure(PhoneRegResult result) {
				LogUtils.error("BaiduPlatformSDK", "pass phone reg failed. result: "
						+ result.getResultCode() + ", " + result.getResultMsg());
				ToastUtils.show(mContext, result.getResultMsg());
			}
		};
		SapiAccountManager.getInstance().getAccountService().phoneReg(pregCallback, dto);
	}

	private void onLoginSuccess(String phone) {
		// Reads bduss and username from the SAPI session that the preceding login or registration
		// has just set up, and passes them to AccountActions.loginByBaiduSession.
		mContainer.loadStatusShow(ResourceHelper.getStringId(mContext, "bdp_dialog_loading_account_created_login"));
		SapiAccount account = SapiAccountManager.getInstance().getSession();
		String bduss = account.bduss;
		String username = account.username;
		AccountActions.loginByBaiduSession(mContext, username, bduss, new ICallback<Object>() {

			@Override
			public void onCallback(int code, String msg, Object data) {
				// The indicator is hidden before branching, so every outcome clears it. Code 0
				// finishes the login, code 95 goes to AccountForbiddenProcessor with an empty
				// callback, and any other code shows msg.
				mContainer.loadStatusHide();
				if (code == 0) {
					finishLogin();
				} else {
					if (code == 95) {
						AccountForbiddenProcessor.process(mContainer.getActivity(), msg, new ForbiddenCallback() {
							@Override
							public void onCallback() {

							}
						});
					} else {
						ToastUtils.show(mContext, msg);
					}
				}

			}
		});
	}

	private void finishLogin() {
		// Reports result code 0 with the localized passport-login string and null data to the
		// manager.
		mContainer.getViewControllerManager().setFinishActivityCallbackResult(0,
				mContext.getString(ResourceHelper.getStringId(mContext, "bdp_passport_login")), null);
	}

	private void refreshCaptcha() {
		// Fetches only when the service holds a non-empty captcha key. onStart clears the typed
		// text and shows the spinner, and onFinish restores the image slot. A failure is only
		// logged, so the previous image stays.
		if (!TextUtils.isEmpty(SapiAccountManager.getInstance().getAccountService().getCaptchaKey())) {
			SapiAccountManager.getInstance().getAccountService()
					.getCaptcha(new SapiCallback<GetCaptchaResult>() {

						@Override
						public void onSuccess(GetCaptchaResult result) {
							LogUtils.info("BaiduPlatformSDK", "pass getCaptcha success");
							// decodeByteArray returns null for bytes it cannot decode, and
							// setImageBitmap(null) then blanks the image.
							Bitmap bitmap = BitmapFactory.decodeByteArray(result.captchaImage, 0,
									result.captchaImage.length);
							mCaptchaImg.setImageBitmap(bitmap);
						}

						@Override
						public void onFailure(GetCaptchaResult result) {
							LogUtils.info("BaiduPlatformSDK", "pass getCaptcha fail");
						}

						@Override
						public void onStart() {
							mCaptchaEdit.setText("");
							showCaptchaLoading(true);
						}

						@Override
						public void onFinish() {
							showCaptchaLoading(false);
						}

					});
		}
	}

	/**
	 * Swaps the image for the spinner and back. The spinner's background must be an
	 * AnimationDrawable, or the cast throws ClassCastException.
	 */
	private void showCaptchaLoading(boolean isLoading) {
		if (isLoading) {
			mCaptchaImg.setVisibility(View.INVISIBLE);
			mCaptchaLoadingImg.setVisibility(View.VISIBLE);
			AnimationDrawable loadingAnimation = (AnimationDrawable) mCaptchaLoadingImg.getBackground();
			loadingAnimation.start();
		} else {
			mCaptchaImg.setVisibility(View.VISIBLE);
			mCaptchaLoadingImg.setVisibility(View.INVISIBLE);
			AnimationDrawable loadingAnimation = (AnimationDrawable) mCaptchaLoadingImg.getBackground();
			loadingAnimation.stop();
		}
	}

	private CountDownTask cdt;

	/**
	 * Stopping a running countdown before starting it makes a repeated request begin again from
	 * the full count.
	 */
	public void startCountDown() {
		if (cdt.isRunning()) {
			cdt.stop();
		}
		cdt.start();
	}

	public void stopCountDown() {
		if (cdt.isRunning()) {
			cdt.stop();
		}
	}

	/**
	 * A static nested class, so it holds no implicit outer reference; the view is handed in on
	 * each call. onStart labels the button with 60 and disables it. onProcess receives elapsed
	 * seconds and shows 60 minus them, for example second 15 shows 45. onStop relabels the button
	 * and re-enables it.
	 */
	private static class CountDownTask extends WeakTimerHandler<PhoneRegView> {

		public CountDownTask(PhoneRegView model) {
			super(model);
		}

		@Override
		protected void onStart(PhoneRegView model) {
			model.btnGetVCode.setText(model.mContext.getString(ResourceHelper.getStringId(
					model.mContext, "bdp_account_phonereg_verifycode_getting"), 60));
			model.btnGetVCode.setEnabled(false);
		}

		@Override
		protected void onProcess(PhoneRegView model, int second) {
			// Ends at 60 seconds, or as soon as the hosting activity is finishing, so the button
			// is not updated on a closing screen.
			if (second >= 60 || model.mContainer.getActivity().isFinishing()) {
				stop();
			} else {
				model.btnGetVCode.setText(model.mContext.getString(ResourceHelper.getStringId(
						model.mContext, "bdp_account_phonereg_verifycode_getting"),
						60 - second));
			}
		}

		@Override
		protected void onStop(PhoneRegView model) {
			model.btnGetVCode.setText(ResourceHelper.getStringId(model.mContext,
					"bdp_account_phonereg_verifycode_reget"));
			model.btnGetVCode.setEnabled(true);
		}
	}

	@Override
	public void onResult(int code, String msg, Object data) {
		if (code == 0) {
			ActionRecorder.getInstance(mContainer.getActivity()).onEvent("register_baiduphone_success");
			ActionRecorder.getInstance(mContainer.getActivity()).onEvent("register_success");
			onLoginSuccess("");
		} else {
			LogUtils.info("BaiduPlatformSDK", "pass login fail");
			String content = msg != null ? msg : mContainer.getActivity().getString(
					ResourceHelper.getStringId(mContainer.getActivity(), "bdp_error_fail_login"));
			ToastUtils.show(mContainer.getContext(), content);
		}
	}
}
