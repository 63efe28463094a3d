/*
 * Drives phone-number registration and login through the SAPI account service, moving the user
 * between the registration page and a phone-verification page. showPhoneRegister must run first:
 * it creates the registration page, whose callbacks request a registration code or register the
 * number. If the service reports that the number already exists, the flow switches to the
 * verification page, which logs in with an SMS dynamic password. Both registration and SMS login
 * finish in loginAfterRegister, which takes the SAPI bduss session and logs into the platform with
 * it. The two page fields are shared state that the callbacks read, and closing either page shows
 * the first login screen chosen by the login mode.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.analytics.Tag;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.DynamicPwdLoginCallback;
import com.baidu.sapi2.callback.GetDynamicPwdCallback;
import com.baidu.sapi2.callback.GetRegCodeCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.dto.PhoneRegDTO;
import com.baidu.sapi2.result.DynamicPwdLoginResult;
import com.baidu.sapi2.result.GetDynamicPwdResult;
import com.baidu.sapi2.result.GetRegCodeResult;
import com.baidu.sapi2.result.PhoneRegResult;
import com.baidu.platformsdk.resource.ResourceUtils;
import com.baidu.platformsdk.account.util.AccountForbiddenProcessor;
import com.baidu.platformsdk.account.util.ForbiddenCallback;
import com.baidu.platformsdk.action.PassportInitAction;
import com.baidu.platformsdk.action.AccountActions;

/**
 * 手机号注册、验证并登录的流程控制
 */
public class LoginStatusNotifier {
	
	private ViewControllerManager manager;
	/**
	 * Set by showPhoneRegister. loginAfterRegister uses it for its dialogs even after an SMS login
	 * from the verification page.
	 */
	private PhoneRegController phoneRegController;
	/**
	 * Null until the number is reported as existing and showValidPage runs; only the
	 * dynamic-password callbacks read it.
	 */
	private PhoneRegValidController validController;
	
	public LoginStatusNotifier(ViewControllerManager manager) {
		this.manager = manager;
	}
	
	/* 显示手机号注册页面 */
	public void showPhoneRegister() {
		phoneRegController = new PhoneRegController(manager, new PhoneRegController.PhoneRegListener() {
			
			@Override
			public void onRegister(String phoneNumber, String regCode) {
				phoneRegister(phoneNumber, regCode);
			}

			@Override
			public void onGetCode(String phoneNumber) {
				sendRegCode(phoneNumber);
			}

			@Override
			public void onClose() {
				navigateAfterLogin();
			}
		});
		// The registration page is shown only from execute, once the passport init action has run.
		// A pre-action failure shows desc and hides the page's loading dialog instead.
		PassportInitAction errorHandler = new PassportInitAction(phoneRegController.getContext()) {
			
			@Override
			protected void execute(Context context) {
				manager.showNextWithoutStack(phoneRegController, null);
			}
			
			@Override
			protected void onPreActionFail(Context context, int errno, String desc) {
				ToastUtils.showToast(context, desc);
				phoneRegController.loadStatusHide();
			}
		};
		AccountActions.runAction(phoneRegController.getContext(), errorHandler);
	}
	
	private void sendRegCode(String phoneNumber) {
		// Empty numbers are rejected locally without calling the service.
		if (TextUtils.isEmpty(phoneNumber)) {
			ToastUtils.showToastRes(manager.getActivity(), ResourceUtils.getStringId(manager.getActivity(), "bdp_error_empty_phone_no"));
			return;
		}
		final String regPhone = phoneNumber;
		GetRegCodeCallback getRegCodeCallback = new GetRegCodeCallback() {
			
			@Override
			public void onSuccess(GetRegCodeResult result) {
				ToastUtils.showToastRes(manager.getActivity(), ResourceUtils.getStringId(manager.getActivity(), 
						"bdp_account_phonereg_sent_verifycode"));
			}
			
			@Override
			public void onStart() {
				// The countdown restarts when the request starts and is stopped again in
				// onFailure, so a failed send frees the button at once.
				phoneRegController.restartCountdown();
			}
			
			@Override
			public void onPhoneNumberExist(GetRegCodeResult result) {
				ToastUtils.showToastRes(manager.getActivity(), ResourceUtils.getStringId(manager.getActivity(), 
						"bdp_account_phonereg_phone_exist_toast"));
				// An already registered number is sent to the verification page, so the user logs
				// in with an SMS code instead of registering.
				showValidPage(regPhone);
			}
			
			@Override
			public void onFinish() {
			}
			
			@Override
			public void onFailure(GetRegCodeResult result) {
				LogUtils.error("BaiduPlatformSDK", "pass send verifycode failed. result: " 
						+ result.getResultCode() + ", " + result.getResultMsg());
				ToastUtils.showToast(manager.getActivity(), result.getResultMsg());
				phoneRegController.stopCountdown();
			}
		};
		// This local variable hides the manager field, so from here to the end of the method
		// manager means the SAPI instance.
		SapiAccountManager manager = SapiAccountManager.getInstance();
		manager.getAccountService().getRegCode(getRegCodeCallback, phoneNumber);
	}
	
	private void phoneRegister(String phoneNumber, String regCode) {
		if (TextUtils.isEmpty(phoneNumber)) {
			ToastUtils.showToastRes(manager.getActivity(), ResourceUtils.getStringId(manager.getActivity(), "bdp_error_empty_phone_no"));
			return;
		}
		if (TextUtils.isEmpty(regCode)) {
			ToastUtils.showToastRes(manager.getActivity(), ResourceUtils.getStringId(manager.getActivity(), "bdp_error_empty_verifycode"));
			return;
		}
		PhoneRegDTO regDto = new PhoneRegDTO();
		// Registers with noPwd set and only the number and SMS code, so registration needs no
		// password input.
		regDto.noPwd = true;
		regDto.phoneNumber = phoneNumber;
		regDto.regCode = regCode;
		final String regPhone = phoneNumber;
		SapiCallback<PhoneRegResult> sAPICallBack = new SapiCallback<PhoneRegResult>() {

			@Override
			public void onStart() {
				phoneRegController.loadStatusShow(ResourceUtils.getStringId(phoneRegController.getContext(), 
						"bdp_dialog_loading_account_create"));
			}

			@Override
			public void onFailure(PhoneRegResult result) {
				LogUtils.error("BaiduPlatformSDK", "pass phone reg failed. result: " 
						+ result.getResultCode() + ", " + result.getResultMsg());
				ToastUtils.showToast(phoneRegController.getContext(), result.getResultMsg());
			}

			@Override
			public void onSuccess(PhoneRegResult result) {
				LogUtils.info("BaiduPlatformSDK", "pass login success");
				// Records an analytics tag, then logs into the platform with the new account.
				TagRecorder.onTag(manager.getActivity(), Tag.create(78));
				loginAfterRegister(regPhone);
			}

			@Override
			public void onFinish() {
				// onFinish hides the dialog shown in onStart after both success and failure.
				phoneRegController.loadStatusHide();
			}
		};
		SapiAccountManager.getInstance().getAccountService().phoneReg(sAPICallBack, regDto);
	}
	
	private void sendDynamicPwd(String phoneNumber, String autoRegNotice) {
		if (TextUtils.isEmpty(phoneNumber)) {
			ToastUtils.showToastRes(manager.getActivity(), ResourceUtils.getStringId(manager.getActivity(), "bdp_error_empty_phone_no"));
			return;
		}
		GetDynamicPwdCallback dynamicPwdCallback = new GetDynamicPwdCallback() {
			
			@Override
			public void onSuccess(GetDynamicPwdResult result) {
				ToastUtils.showToastRes(manager.getActivity(), ResourceUtils.getStringId(manager.getActivity(), 
						"bdp_account_phonereg_sent_verifycode"));
				validController.hideCaptcha();
			}
			
			@Override
			public void onStart() {
				validController.restartCountdown();
			}
			
			@Override
			public void onFinish() {
			}
			
			@Override
			public void onFailure(GetDynamicPwdResult result) {
				if (result != null) {
					// Result code 6 shows the captcha, the same as onCaptchaRequired; both checks
					// guard against a null result.
					if (result.getResultCode() == 6) {
						validController.showCaptcha();
					}
				}
				if (result != null) {
					LogUtils.error("BaiduPlatformSDK", "pass send valid verifycode failed. result: " 
							+ result.getResultCode() + ", " + result.getResultMsg());
					ToastUtils.showToast(validController.getContext(), result.getResultMsg());
				}
				// The countdown is stopped on every failure so the user can request a new code.
				validController.stopCountdown();
			}
			
			@Override
			public void onCaptchaRequired(GetDynamicPwdResult result) {
				validController.showCaptcha();
				validController.stopCountdown();
			}
		};
		SapiAccountManager.getInstance().getAccountService().getDynamicPwd(dynamicPwdCallback, 
				phoneNumber, autoRegNotice);
	}
	
	private void loginWithDynamicPwd(String phoneNumber, String verifyCode) {
		if (TextUtils.isEmpty(phoneNumber)) {
			ToastUtils.showToastRes(manager.getActivity(), ResourceUtils.getStringId(manager.getActivity(), "bdp_error_empty_phone_no"));
			return;
		}
		if (TextUtils.isEmpty(verifyCode)) {
			ToastUtils.showToastRes(manager.getActivity(), ResourceUtils.getStringId(manager.getActivity(), "bdp_error_empty_verifycode"));
			return;
		}
		final String regPhone = phoneNumber;
		DynamicPwdLoginCallback dynamicPwdCallBack = new DynamicPwdLoginCallback() {
			
			@Override
			public void onSuccess(DynamicPwdLoginResult result) {
				loginAfterRegister(regPhone);
			}
			
			@Override
			public void onStart() {
				// The loading dialog is shown with a null message, unlike the registration steps.
				validController.loadStatusShow(null);
			}
			
			@Override
			public void onFinish() {
				validController.loadStatusHide();
			}
			
			@Override
			public void onFailure(DynamicPwdLoginResult result) {
				LogUtils.error("BaiduPlatformSDK", "pass sms login failed. result: " 
						+ result.getResultCode() + ", " + result.getResultMsg());
				ToastUtils.showToast(validController.getContext(), result.getResultMsg());
			}
		};
		SapiAccountManager.getInstance().getAccountService().dynamicPwdLogin(
				dynamicPwdCallBack, phoneNumber, verifyCode);
	}
	
	private void showValidPage(String phoneNumber) {
		validController = new PhoneRegValidController(manager, phoneNumber, new PhoneRegValidController.PhoneRegValidListener() {
			
			@Override
			public void onSubmit(String phoneNumber, String verifyCode) {
				loginWithDynamicPwd(phoneNumber, verifyCode);
			}
			
			@Override
			public void onGetCode(String phoneNumber, String autoRegNotice) {
				sendDynamicPwd(phoneNumber, autoRegNotice);
			}
			
			@Override
			public void onClose() {
				navigateAfterLogin();
			}
		});
		manager.showNextWithoutStack(validController, null);
	}
	
	private void navigateAfterLogin() {
		// Login mode 0, 1 or 2 picks the first login screen; any other value opens nothing and
		// leaves the current page in place.
		int firstControllerIndex = AccountActions.getLoginMode(manager.getActivity());
		switch (firstControllerIndex) {
		case 0:
			manager.showNextWithoutStack(new RefreshableController(manager), null);
			break;
		case 1:
			manager.showNextWithoutStack(new LoginTabController(manager), null);
			break;
		case 2:
			manager.showNextWithoutStack(new LoginMethodController(manager), null);
			break;
		}
	}
	
	private void loginAfterRegister(String loginPhone) {
		phoneRegController.loadStatusShow(ResourceUtils.getStringId(phoneRegController.getContext(), 
				"bdp_dialog_loading_account_created_login"));
		// The bduss session left by SAPI after registration or SMS login is what logs the user
		// into the platform.
		String bduss = SapiAccountManager.getInstance().getSession("bduss");
		AccountActions.loginWithBduss(phoneRegController.getContext(), loginPhone, bduss, new ICallback<Object>() {
				@Override
				public void onCallback(int errno, String desc, Object uData) {
					phoneRegController.loadStatusHide();
					if (errno == 0) {
						finishWithLoginResult();
					} else if(errno == 95) {
						AccountForbiddenProcessor.process(phoneRegController.getContext(), desc, new ForbiddenCallback() {
							@Override
							public void onCallback() {
							}
						});
					} else {
						ToastUtils.showToast(phoneRegController.getContext(), desc);
					}
				}
			});
	}
	
	private void finishWithLoginResult() {
		Context context = manager.getActivity();
		// Sets the activity finish result to code 0 with the bdp_passport_login string.
		manager.setFinishActivityCallbackResult(0, 
				context.getString(ResourceUtils.getStringId(context, "bdp_passport_login")), null);
	}
}
