/*
 * Runs the login screen. It chooses between cloud-phone login, automatic login with a stored
 * passport, legacy-account login and the manual form, and drives each through a
 * ViewControllerManager hosted in a blank layout. onCreate sets a cancel result, allows only one
 * live instance through a static flag, and fixes the window size from values cached in SdkConfig2;
 * initData then picks the flow. The flows are asynchronous: AccountActions callbacks choose the
 * next step, and most failures end at showManualLogin, which initializes the passport before
 * showing the form.
 */
package com.baidu.platformsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.operationsdk.BDGameSDK;
import com.baidu.platformsdk.account.BDPlatformPassport;
import com.baidu.platformsdk.account.LoginAutoViewController;
import com.baidu.platformsdk.account.LoginBaiduViewNewControllerFt;
import com.baidu.platformsdk.account.NotBaiduAccountConvert2BaiduFlow;
import com.baidu.platformsdk.account.AccountUpgradeFlow;
import com.baidu.platformsdk.account.coder.LoginContext;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.account.util.AccountCredential;
import com.baidu.platformsdk.account.util.AccountUtils;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.action.ActionHandle;
import com.baidu.platformsdk.action.PassportInitAction;
import com.baidu.platformsdk.analytics.TagCodes;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.protocol.SdkConfig2;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.utils.ToastUtils;

@SuppressLint("NewApi")
public class LoginActivity extends LoginWatchActivity {
	/**
	 * Static marker shared by all instances: 0x01 from a successful onCreate until
	 * cleanUpAliveFlag or ressetAliveFlag puts it back to 0x00.
	 */
	private static short FLAG_IS_ACTIVITY_ALIVE = 0x00;

	public static final String BUNDLE_KEY_AUTOLOGIN = "bundle_key_autologin";

	public static final String BUNDLE_KEY_CHANGEACCOUNT_FLAG = "bundle_key_changeaccount_flag";

	private OnActivityResultListener onActivityResultListener;
	private ViewControllerManager controllerManager;
	private LoginAutoViewController autoLoginViewController;
	/**
	 * Per-instance guard so the static flag is reset only once, even though both onPause and
	 * onDestroy call cleanUpAliveFlag.
	 */
	private boolean isDestroyed = false;
	private static final int DOWNLOAD_PERMISSION = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so that whenever the activity closes without a later result, the caller gets
		// -1002 with the login-cancel string. This also covers the duplicate that finishes just
		// below.
		setCancelResult();

		if (FLAG_IS_ACTIVITY_ALIVE != 0x00) // 只允许有一个Activity实例存活
		{
			finish();
			return;
		} else {
			FLAG_IS_ACTIVITY_ALIVE = 0x01;
			isDestroyed = false;
		}
		
		// window params
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.setFinishOnTouchOutside(false);
		}

		View mainView = LayoutInflater.from(this).inflate(ResourceHelper.getLayoutId(this, "bdp_blank"), null);
		setContentView(mainView);

		// 设置方向
		 if (SdkConfig2.windowWidth == 0 || SdkConfig2.windowHeight == 0) {
            SdkConfig2.windowHeight = DisplayUtils.getWindowHeight(this);
            SdkConfig2.windowWidth = DisplayUtils.getWindowWidth(this);
        }

		setOrientation(getResources().getConfiguration());

		// The manager has to exist before initData, because every flow starting there shows its
		// controllers through it.
		controllerManager = ViewControllerManager.newInstance(this, (ViewGroup) mainView);
		initData();
	}
	
	private boolean change_account_flag = false;

	/**
	 * A cloud-phone environment always uses cloud login, whatever the intent extras say. Otherwise
	 * BUNDLE_KEY_AUTOLOGIN defaults to true. Login type 0 goes straight to the new flow. Any other
	 * type asks checkUpgradeState with 1: a true result picks newSDKLoginFlow, and false or null
	 * picks oldSDKLoginFlow.
	 */
	private void initData() {
        //判断是否是云手机环境
        SdkConfig2.setCloudPhoneLogin(BDGameSDK.getInstance(this).isCloudPhoneEnvironment());
        if(SdkConfig2.cloudPhoneLogin) {
            //云手机环境
            autoLoginViewController = new LoginAutoViewController(controllerManager);
            // The auto-login controller goes up first, so its loading view is on screen while the
            // asynchronous steps run.
            controllerManager.showNextWithoutStack(autoLoginViewController, null);
            autoLoginViewController.exeCloudLogin();
        } else {
            boolean isAutoLogin = getIntent().getBooleanExtra(BUNDLE_KEY_AUTOLOGIN, true);
            // Read only on the non-cloud path; it stays false when the extra is absent.
            change_account_flag = getIntent().getBooleanExtra(BUNDLE_KEY_CHANGEACCOUNT_FLAG, false);
            if (isAutoLogin) {
                autoLoginViewController = new LoginAutoViewController(controllerManager);
                controllerManager.showNextWithoutStack(autoLoginViewController, null);
                autoLoginViewController.switchToNormalLoading();
                if (AccountActions.getLoginType(getApplicationContext()) == 0) {
                    newSDKLoginFlow();
                } else {
                    AccountActions.checkUpgradeState(this, 1, new ICallback<Boolean>() {
                        @Override
                        public void onCallback(int resultCode, String resultDesc, Boolean result) {
                            if (result != null && result) {
                                newSDKLoginFlow();
                            } else {
                                oldSDKLoginFlow();
                            }
                        }
                    });
                }
            } else {
                // With auto-login turned off, no auto-login controller is created, so the old-flow
                // methods that use autoLoginViewController are not reached from here.
                showManualLogin();
            }
        }
    }

	/**
	 * Fetches the stored passport. If it has an auto-login sign, exeAutoLogin runs inside a
	 * PassportInitAction; when that action's pre-step fails, it only shows a toast. Without a
	 * passport or sign, checkUpgradeState with 3 runs and its result is ignored: the manual form
	 * is shown either way.
	 */
	private void newSDKLoginFlow() {
		AccountActions.getPassport(this, new ICallback<BDPlatformPassport>() {
			@Override
			public void onCallback(int resultCode, String resultDesc,
                                   final BDPlatformPassport passport) {
				if (passport != null && passport.autoLoginSignExist()) {
					PassportInitAction action = new PassportInitAction(LoginActivity.this) {
						@Override
						protected void onPreActionFail(Context context, int resultCode, String resultDesc) {
							ToastUtils.show(context, resultDesc);
						}
						@Override
						protected void execute(Context context) {
                            autoLoginViewController.exeAutoLogin(passport);
                        }
					};
					AccountActions.runPassportAction(LoginActivity.this, action);
				} else {
					AccountActions.checkUpgradeState(LoginActivity.this, 3, new ICallback<Boolean>() {
	                    @Override
	                    public void onCallback(int resultCode, String resultDesc, Boolean result) {
	                    	showManualLogin();
	                    }
	                });
				}
			}
		});
	}

	/**
	 * Login type 2 uses the credential stored on the device, and type 1 uses the session cached in
	 * SdkConfig2. Any other type, a missing credential or an empty session falls back to
	 * newSDKLoginFlow.
	 */
	private void oldSDKLoginFlow() {
        int loginType = AccountActions.getLoginType(getApplicationContext());
        if (loginType == 2) {// 老91账户

            AccountCredential ac = AccountUtils.readCredential(this);
            if (ac == null) {
                newSDKLoginFlow();
            } else {
                ActionHandle handle = AccountActions.loginOld91(this, ac.getUserName(), ac.getSessionId(),
                        new ICallback<Object>() {

                            @Override
                            public void onCallback(int resultCode, String resultDesc,
                                                   Object data) {
                                // Result 0 casts data to LoginUser unchecked and converts the
                                // account. 42100 and 42101 need a LoginContext: the first opens
                                // the account step and the second starts SMS binding. Any other
                                // code, or a LoginContext missing, shows the manual form.
                                if (resultCode == 0) {// 自动登录成功
                                    NotBaiduAccountConvert2BaiduFlow flow = new NotBaiduAccountConvert2BaiduFlow(controllerManager,
                                            (LoginUser) data);
                                    flow.convert2Baidu();
                                } else if (resultCode == 42100 && data instanceof LoginContext) {// 升级到百度账户
                                    AccountUpgradeFlow flow = new AccountUpgradeFlow(controllerManager,
                                            (LoginContext) data);
                                    flow.showAccountStep();
                                } else if (resultCode == 42101 && data instanceof LoginContext) {// 有老的91账户
                                    AccountUpgradeFlow flow = new AccountUpgradeFlow(controllerManager,
                                            (LoginContext) data);
                                    flow.startSmsBind();
                                } else {
                                    showManualLogin();
                                }
                            }
                        });
                // Runs after the request has started. The loading view gets the type, 2, the user
                // name and the handle the request returned.
                autoLoginViewController.switchToOldLoginLoading(2, ac.getUserName(), handle);
            }

		} else if (loginType == 1)// dk账户
		{
			String sessionId = SdkConfig2.sessionId;
			String username = SdkConfig2.userName;

			// Only the session id is checked; the user name may still be empty when the old login
			// starts.
			if (TextUtils.isEmpty(sessionId)) {
				newSDKLoginFlow();
			} else {
				ActionHandle handle = AccountActions.loginOldDk(this, username,
						sessionId, new ICallback<Object>() {

					@Override
					public void onCallback(int resultCode, String resultDesc,
							Object data) {
						if (resultCode == 0) {// 自动登录成功
							NotBaiduAccountConvert2BaiduFlow flow = new NotBaiduAccountConvert2BaiduFlow(controllerManager,
									(LoginUser) data);
							flow.convert2Baidu();
						} else if (resultCode == 41100 && data instanceof LoginContext) {// 升级到百度账户
							AccountUpgradeFlow flow = new AccountUpgradeFlow(controllerManager,
									(LoginContext) data);
							flow.showAccountStep();
						} else if (resultCode == 41101 && data instanceof LoginContext) {// 有老的Dk账户
							AccountUpgradeFlow flow = new AccountUpgradeFlow(controllerManager,
									(LoginContext) data);
							flow.startMobileBind();
						} else {
							showManualLogin();
						}
					}
				});
				autoLoginViewController.switchToOldLoginLoading(1, SdkConfig2.userName, handle);
			}
		} else {
			newSDKLoginFlow();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The window width is applied again before the manager is told, so controllers lay out
		// against the new window size.
		setOrientation(newConfig);
		controllerManager.onActivityScreenOrientationChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flag as soon as a finishing instance pauses lets a new login start before
		// this instance's onDestroy runs.
		if (isFinishing()) {
			cleanUpAliveFlag();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cleanUpAliveFlag();
	}

	private void cleanUpAliveFlag() {
		if (!isDestroyed) {
			isDestroyed = true;
			FLAG_IS_ACTIVITY_ALIVE = 0x00;
		}
	}

	/**
	 * Picks the width from SdkConfig2.orientation, not from newConfig. Landscape fixes the width
	 * to the cached windowWidth, measuring it first if it is still 0. Any other value uses
	 * MATCH_PARENT. The height is set to WRAP_CONTENT only when new params are built; otherwise
	 * the existing height is kept.
	 */
	private void setOrientation(Configuration newConfig) {
		// 设置方向
		if (SdkConfig2.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			WindowManager.LayoutParams wlp = getWindow().getAttributes();

			// 窗口宽度固定为指定值
			if (SdkConfig2.windowWidth == 0) {
                SdkConfig2.windowWidth = DisplayUtils.getWindowWidth(this);
            }
			int mw = SdkConfig2.windowWidth;

			if (wlp == null) {
				wlp = new WindowManager.LayoutParams(mw,
						WindowManager.LayoutParams.WRAP_CONTENT);
			} else {
				wlp.width = mw;
			}

			getWindow().setAttributes(wlp);
		} else {
			WindowManager.LayoutParams wlp = getWindow().getAttributes();
			if (wlp == null) {
				wlp = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT);
			} else {
				wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
			}
			getWindow().setAttributes(wlp);
		}
	}

	/**
	 * Shows the form only after passport initialization succeeds. If the pre-step fails, the user
	 * sees just a toast with its description and no form.
	 */
	private void showManualLogin() {
		AccountActions.runPassportAction(this, new PassportInitAction(this) {
			@Override
			protected void onPreActionFail(Context context, int resultCode, String resultDesc) {
				ToastUtils.show(context, resultDesc);
			}
			@Override
			protected void execute(Context context) {
				showManualLogin_();
			}
		});
	}

	private void showManualLogin_() {
        // Records a page tag before the form is shown. The login-form controller replaces whatever
        // is on screen, such as the auto-login loading view.
        TagRecorder.onTag(this, TagCodes.pageTag(2));
		if (change_account_flag) {
			controllerManager.showNextWithoutStack(new LoginBaiduViewNewControllerFt(controllerManager), null);
        } else  {
			controllerManager.showNextWithoutStack(new LoginBaiduViewNewControllerFt(controllerManager), null);
		}
	}

	/**
	 * The code -1002 and the login-cancel resource string are what the caller receives if no later
	 * step sets a different result.
	 */
	private void setCancelResult() {
		Intent intent = new Intent();
		intent.putExtra("intent_key_callback_result_code",
				-1002);
		intent.putExtra("intent_key_callback_result_desc",
				getString(ResourceHelper.getStringId(this, "bdp_passport_login_cancel")));
		setResult(RESULT_OK, intent);
	}

	@Override
	public void onBackPressed() {
		if (!controllerManager.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The manager always sees the result first. The listener is then called once and cleared,
		// so it must be set again for each result it should receive.
		controllerManager.onActivityResult(requestCode, resultCode, data);
		if (onActivityResultListener != null) {
			onActivityResultListener.onActivityResult(requestCode, resultCode, data);
			onActivityResultListener = null;
		}
	}

	public static interface OnActivityResultListener {
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	/**
	 * Holds at most one listener; a new one replaces any earlier listener that has not fired.
	 */
	public void setOnActivityResultListener(OnActivityResultListener onActivityResultListener) {
		this.onActivityResultListener = onActivityResultListener;
	}

	/**
	 * Lets outside code reset the static flag directly, without touching any instance's
	 * isDestroyed field.
	 */
	public static void ressetAliveFlag() {
		FLAG_IS_ACTIVITY_ALIVE = 0x00;
	}

	@Override
	public ViewControllerManager getViewControllerManager() {
		return controllerManager;
	}
}
