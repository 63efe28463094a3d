/*
 * Drives SMS-based sign-in through two screens. smsLogin shows a registration screen, whose code
 * request and registration call SAPI's registration service without a password. If SAPI reports
 * the phone already exists, the flow switches to a validation screen that requests a dynamic
 * password and signs in with it. Either successful SAPI step ends in doBaiduLogin, which passes
 * the phone and the SAPI "bduss" session to AccountActions.loginByBaiduSession and, on error code
 * 0, stores a success result through the manager. Both controllers are fields because later SAPI
 * callbacks update them, and smsLogin must run first because doBaiduLogin reports progress through
 * smsViewController.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.util.AccountForbiddenProcessor;
import com.baidu.platformsdk.action.PassportInitAction;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.analytics.Tag;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.ResourceStrings;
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

/**
 * 下行短信短信登录流程控制
 *
 */
public class DownlinkSmsFlow {

    /**
     * Created by smsLogin. doBaiduLogin also uses it for the loading state on both paths.
     */
    private DownlinkSmsViewController smsViewController;
    /**
     * Created only when SAPI reports that the phone number already exists.
     */
    private DownlinkSmsValidViewController smsValidViewController;
    /**
     * Shows each screen without adding it to the back stack and receives the final result.
     */
    private ViewControllerManager manager;

    public DownlinkSmsFlow(ViewControllerManager manager) {
        this.manager = manager;
    }

    /**
     * Builds the registration screen and wires its three actions to this flow before running the
     * passport init action.
     */
    public void smsLogin() {
        smsViewController = new DownlinkSmsViewController(this.manager, new DownlinkSmsViewController.ActionListener() {
            @Override
            public void actionVerifycode(final String phone) {
                getVerifycode(phone);
            }

            @Override
            public void actionReg(final String phone, final String verifycode) {
                doReg(phone, verifycode);
            }

            @Override
            public void actionClose() {
                jumpToLoginView();
            }
        });
        PassportInitAction action = new PassportInitAction(smsViewController.getContext()) {
            @Override
            protected void onPreActionFail(Context context, int errorCode,
                                           String errorMessage) {
                ToastUtils.show(context, errorMessage);
                smsViewController.loadStatusHide();
            }

            @Override
            protected void execute(Context context) {
                // The screen is shown only after the passport init action succeeds. On failure the
                // error is toasted and nothing is shown.
                manager.showNextWithoutStack(smsViewController, null);
            }
        };
        AccountActions.runAction(smsViewController.getContext(), action);
    }

    private void getVerifycode(final String phone) {
        // An empty phone number stops here with a toast and no request is made. The same check
        // opens every request method in this class.
        if (TextUtils.isEmpty(phone)) {
            String message = ResourceStrings.getString(manager.getActivity(), "bdp_error_empty_phone_no");
            ToastUtils.show(manager.getActivity(), message);
            return;
        }

        GetRegCodeCallback callback = new GetRegCodeCallback() {

            @Override
            public void onSuccess(GetRegCodeResult result) {
                String message = ResourceStrings.getString(manager.getActivity(), "bdp_account_phonereg_sent_verifycode");
                ToastUtils.show(manager.getActivity(), message);
            }

            @Override
            public void onStart() {
                // The countdown starts when the request starts and only onFailure stops it, so a
                // successful send leaves it running.
                smsViewController.startCountdown();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(GetRegCodeResult result) {
                LogUtils.error("BaiduPlatformSDK", "pass send verifycode failed. result: " +
                        result.getResultCode() + ", " + result.getResultMsg());
                ToastUtils.show(manager.getActivity(), result.getResultMsg());
                smsViewController.stopCountdown();
            }

            // An already registered number cannot be registered again, so the flow moves to the
            // validation screen with the same phone.
            @Override
            public void onPhoneNumberExist(GetRegCodeResult result) {
                String message = ResourceStrings.getString(manager.getActivity(), "bdp_account_phonereg_phone_exist_toast");
                ToastUtils.show(manager.getActivity(), message);
                jumpToValidView(phone);
            }
        };
        SapiAccountManager.getInstance().getAccountService().getRegCode(callback, phone);
    }


    private void doReg(final String phone, String verifycode) {
        if (TextUtils.isEmpty(phone)) {
            String message = ResourceStrings.getString(manager.getActivity(), "bdp_error_empty_phone_no");
            ToastUtils.show(manager.getActivity(), message);
            return;
        }

        if (TextUtils.isEmpty(verifycode)) {
            String message = ResourceStrings.getString(manager.getActivity(), "bdp_error_empty_verifycode");
            ToastUtils.show(manager.getActivity(), message);
            return;
        }
        PhoneRegDTO phoneRegDTO = new PhoneRegDTO();
        // noPwd registers the account without a password, so the phone and SMS code alone create
        // it.
        phoneRegDTO.noPwd = true;
        phoneRegDTO.phoneNumber = phone;
        phoneRegDTO.regCode = verifycode;
        SapiCallback callback = new SapiCallback<PhoneRegResult>() {

            @Override
            public void onSuccess(PhoneRegResult result) {
                LogUtils.info("BaiduPlatformSDK", "pass login success");
                // An analytics tag is recorded before the platform login starts.
                TagRecorder.onTag(manager.getActivity(), Tag.create(78));
                doBaiduLogin(phone);
            }

            @Override
            public void onStart() {
                String message = ResourceStrings.getString(smsViewController.getContext(), "bdp_dialog_loading_account_create");
                smsViewController.loadStatusShow(message);
            }

            @Override
            public void onFinish() {
                smsViewController.loadStatusHide();
            }

            @Override
            public void onFailure(PhoneRegResult result) {
                LogUtils.error("BaiduPlatformSDK", "pass phone reg failed. result: " +
                        result.getResultCode() + ", " + result.getResultMsg());
                ToastUtils.show(smsViewController.getContext(), result.getResultMsg());
            }
        };
        SapiAccountManager.getInstance().getAccountService().phoneReg(callback, phoneRegDTO);
    }

    /**
     * Passes captcha along with the phone. The validation screen asks for a captcha only after
     * requireCaptcha is called below.
     */
    private void getValidVerifycode(final String phone, final String captcha) {
        if (TextUtils.isEmpty(phone)) {
            String message = ResourceStrings.getString(manager.getActivity(), "bdp_error_empty_phone_no");
            ToastUtils.show(manager.getActivity(), message);
            return;
        }

        GetDynamicPwdCallback callback = new GetDynamicPwdCallback() {

            @Override
            public void onSuccess(GetDynamicPwdResult result) {
                String message = ResourceStrings.getString(manager.getActivity(), "bdp_account_phonereg_sent_verifycode");

                ToastUtils.show(manager.getActivity(), message);
                // A successful send hides the captcha input again.
                smsValidViewController.hideCaptcha();
            }

            @Override
            public void onStart() {
                smsValidViewController.startCountdown();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(GetDynamicPwdResult result) {
                // Result code 6 shows the captcha input, just as onCaptchaRequired does. Both
                // paths stop the countdown so the code can be requested again. Unlike the other
                // failure handlers, this one checks for a null result.
                if (result != null && result.getResultCode() == 6) {
                    smsValidViewController.requireCaptcha();
                }
                if (result != null) {
                    LogUtils.error("BaiduPlatformSDK", "pass send valid verifycode failed. result: " +
                            result.getResultCode() + ", " + result.getResultMsg());
                    ToastUtils.show(smsValidViewController.getContext(), result.getResultMsg());
                }
                smsValidViewController.stopCountdown();
            }

            @Override
            public void onCaptchaRequired(GetDynamicPwdResult result) {
                smsValidViewController.requireCaptcha();
                smsValidViewController.stopCountdown();
            }
        };
        SapiAccountManager.getInstance().getAccountService().getDynamicPwd(callback, phone, captcha);
    }

    /**
     * Signs in with the SMS dynamic password. On success it continues to doBaiduLogin with the
     * same phone.
     */
    private void doValid(final String phone, String verifycode) {
        if (TextUtils.isEmpty(phone)) {
            String message = ResourceStrings.getString(manager.getActivity(), "bdp_error_empty_phone_no");
            ToastUtils.show(manager.getActivity(), message);
            return;
        }

        if (TextUtils.isEmpty(verifycode)) {
            String message = ResourceStrings.getString(manager.getActivity(), "bdp_error_empty_verifycode");
            ToastUtils.show(manager.getActivity(), message);
            return;
        }

        DynamicPwdLoginCallback callback = new DynamicPwdLoginCallback() {

            @Override
            public void onSuccess(DynamicPwdLoginResult result) {
                doBaiduLogin(phone);
            }

            @Override
            public void onStart() {
                smsValidViewController.loadStatusShow(null);
            }

            @Override
            public void onFinish() {
                smsValidViewController.loadStatusHide();
            }

            @Override
            public void onFailure(DynamicPwdLoginResult result) {
                LogUtils.error("BaiduPlatformSDK", "pass sms login failed. result: " +
                        result.getResultCode() + ", " + result.getResultMsg());
                ToastUtils.show(smsValidViewController.getContext(), result.getResultMsg());
            }
        };
        SapiAccountManager.getInstance().getAccountService().dynamicPwdLogin(callback, phone, verifycode);
    }

    private void jumpToValidView(final String phone) {
        smsValidViewController = new DownlinkSmsValidViewController(manager, phone,
                new DownlinkSmsValidViewController.ActionListener() {
            @Override
            public void actionVerifycode(final String phone, final String captcha) {
                getValidVerifycode(phone, captcha);
            }

            @Override
            public void actionValid(final String phone, final String verifycode) {
                doValid(phone, verifycode);
            }

            @Override
            public void actionClose() {
                jumpToLoginView();
            }
        });
        manager.showNextWithoutStack(smsValidViewController, null);
    }

    private void jumpToLoginView() {
        // Modes 0, 1 and 2 each map to a login screen. Any other value leaves the current screen
        // in place.
        int useFlag = AccountActions.getLoginMode(manager.getActivity());
        switch (useFlag) {
            case 0:
                manager.showNextWithoutStack(new LoginBaiduViewNewControllerFt(manager), null);
                break;
            case 1:
                manager.showNextWithoutStack(new LoginTabController(manager), null);
                break;
            case 2:
                manager.showNextWithoutStack(new Login91ViewController(manager), null);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the "bduss" session from SAPI and passes it with the phone to the platform login.
     * Progress is shown on smsViewController even when the call comes from the validation screen.
     */
    private void doBaiduLogin(final String phone) {
        String message = ResourceStrings.getString(smsViewController.getContext(), "bdp_dialog_loading_account_created_login");
        smsViewController.loadStatusShow(message);
        String bduss = SapiAccountManager.getInstance().getSession("bduss");
        AccountActions.loginByBaiduSession(smsViewController.getContext(), phone, bduss, new ICallback<Object>() {
            @Override
            public void onCallback(int errorCode, String errorMessage, Object data) {
                smsViewController.loadStatusHide();
                // Error code 0 finishes with success, and 95 goes to AccountForbiddenProcessor
                // with an empty callback. Any other code is toasted and the current screen stays
                // open.
                if (errorCode == 0) {
                    finishWithSuccess();
                } else if (errorCode == 95) {
                    AccountForbiddenProcessor.handle(smsViewController.getContext(), errorMessage,
                            new com.baidu.platformsdk.account.util.ForbiddenCallback() {
                        @Override
                        public void onCallback() {
                        }
                    });
                } else {
                    ToastUtils.show(smsViewController.getContext(), errorMessage);
                }
            }
        });
    }

    /**
     * Hands result code 0 and the "bdp_passport_login" string to the manager as the activity's
     * finish result.
     */
    private void finishWithSuccess() {
        Context context = manager.getActivity();
        manager.setFinishActivityCallbackResult(0, context.getString(ResourceHelper.getStringId(context, "bdp_passport_login")), null);
    }
}
