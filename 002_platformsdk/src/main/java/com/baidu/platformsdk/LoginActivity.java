/*
 * Hosts the SDK login screen as a single-instance activity. onCreate records a cancel result and
 * rejects a second live instance through the static aliveFlag. It then hands a blank container to
 * a ViewControllerManager, which swaps login views in and out. With auto-login (the default), an
 * AutoLoginController shows a loading state while the stored login type, account queries and
 * AccountApi calls choose between auto-login, an endpoint or secret login, and the manual login
 * page. Without auto-login, checkPrerequisites leads straight to the manual page. aliveFlag is
 * cleared once, when the activity pauses while finishing or is destroyed, so a new instance can
 * start.
 */
package com.baidu.platformsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.platformsdk.analytics.Tag;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.account.AccountApi;
import com.baidu.platformsdk.account.AccountInfo;
import com.baidu.platformsdk.account.AccountUpgradeFlow;
import com.baidu.platformsdk.account.AutoLoginController;
import com.baidu.platformsdk.account.EndpointResolver;
import com.baidu.platformsdk.account.LoginEntryController;
import com.baidu.platformsdk.account.LoginErrorHandler;
import com.baidu.platformsdk.account.LoginMethodController;
import com.baidu.platformsdk.account.LoginSession;
import com.baidu.platformsdk.account.LoginSuccessController;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.account.SdkEnvironment;
import com.baidu.platformsdk.account.SdkSettings;
import com.baidu.platformsdk.account.ServerEndpoint;
import com.baidu.platformsdk.account.SessionInfo;
import com.baidu.platformsdk.account.UserSession;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.utils.ToastUtils;

@SuppressLint("NewApi")
public class LoginActivity extends LoginWatchActivity {
	/**
	 * Intent extra, read as true when absent; false skips the AutoLoginController and goes
	 * straight to checkPrerequisites.
	 */
	public final static String BUNDLE_KEY_AUTOLOGIN = "bundle_key_autologin";
	/**
	 * Intent extra, read as false when absent; true makes showLoginPage open LoginMethodController
	 * whatever the configured entry mode is.
	 */
	public final static String BUNDLE_KEY_CHANGEACCOUNT_FLAG = "bundle_key_changeaccount_flag";
	
	/**
	 * Lets finishOnSuccess act only once, since onPause (when finishing) and onDestroy both call
	 * it.
	 */
	private boolean cleanedUp = false;
	
	/**
	 * Static guard shared by every instance: nonzero while one LoginActivity is live, so a second
	 * onCreate finishes at once. Only finishOnSuccess and ressetAliveFlag clear it.
	 */
	private static short aliveFlag = 0;

	private ViewControllerManager controllerManager;

	/**
	 * Assigned only on the auto-login path; initLoginWatch and finishOnLogout are reached only
	 * from that path, so they use it without a null check.
	 */
	private AutoLoginController accountController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set before the duplicate check so every exit, including the immediate finish of a second
		// instance, reports code -1002 with the cancel text unless a later setResult replaces it.
		setCancelResult();
		if (aliveFlag != 0) {
			finish();
			return;
		}

		aliveFlag = 1;
		cleanedUp = false;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.setFinishOnTouchOutside(false);
		}
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View monitorView = layoutInflater.inflate(ResourceHelper.getLayout(this, "bdp_blank"), null);
		setContentView(monitorView);
		// Applied at creation as well as in onConfigurationChanged, so the first layout already
		// matches the current orientation.
		adjustWindowWidth(getResources().getConfiguration());
		
		controllerManager = ViewControllerManager.newInstance(this, (ViewGroup) monitorView);
        
		// Starts the login flow now that controllerManager exists; this private method is separate
		// from LoginWatchActivity's private stopLoginWatch, which the superclass calls from its
		// own lifecycle.
		stopLoginWatch();
	}

	private boolean changeAccountFlag = false;
	private void stopLoginWatch() {
		boolean autoLogin = getIntent().getBooleanExtra(BUNDLE_KEY_AUTOLOGIN, true);
		//是否切换账号操作
		changeAccountFlag = getIntent().getBooleanExtra(BUNDLE_KEY_CHANGEACCOUNT_FLAG, false);

		if (autoLogin) {
			accountController = new AutoLoginController(controllerManager);
			controllerManager.showNextWithoutStack(accountController, null);
			accountController.showLoading();

			// Login type 0 skips the account query; any other type first calls queryAccount with
			// argument 1. A true answer goes to initLoginWatch, while false or null goes to
			// finishOnLogout.
			int loginType = AccountApi.getLoginType(getApplicationContext());
			if (loginType == 0) {
				initLoginWatch();
			} else {
				AccountApi.queryAccount(this, 1, new ICallback<Boolean>() {
					@Override
					public void onCallback(int resultCode, String resultDesc, Boolean extraData) {
						if (extraData != null && extraData.booleanValue()) {
							initLoginWatch();
						} else {
							finishOnLogout();
						}
					}
				});
			}
		} else {
			checkPrerequisites();
		}
	}

	private void initLoginWatch() {
		AccountApi.fetchAccountInfo(this, new ICallback<AccountInfo>() {
			@Override
			public void onCallback(int resultCode, String resultDesc, final AccountInfo accountInfo) {
				// A valid stored account is logged in through AccountApi.login and then handed to
				// startAutoLogin. Otherwise queryAccount with argument 3 decides: true leads to
				// the manual login page, false or null leads to accountController.requestLogin.
				if (accountInfo != null && accountInfo.isValid()) {
					LoginErrorHandler handler = new LoginErrorHandler(LoginActivity.this) {
						@Override
						protected void onFailure(Context context, int resultCode, String resultDesc) {
							ToastUtils.show(context, resultDesc);
						}

						@Override
						protected void onSuccess(Context context) {
							accountController.startAutoLogin(accountInfo);
						}
					};
					AccountApi.login(LoginActivity.this, handler);
				} else {
					AccountApi.queryAccount(LoginActivity.this, 3, new ICallback<Boolean>() {
						@Override
						public void onCallback(int resultCode, String resultDesc, Boolean extraData) {
							if (extraData != null && extraData.booleanValue()) {
								LoginActivity.this.checkPrerequisites();
							} else {
								accountController.requestLogin();
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Chooses a direct login by the stored login type. Type 2 uses the endpoint from
	 * EndpointResolver, and type 1 uses the SdkEnvironment session token and secret. Any other
	 * type, a null endpoint or an empty token falls back to initLoginWatch.
	 */
	private void finishOnLogout() {
		int loginType = AccountApi.getLoginType(getApplicationContext());

		if (loginType == 2) {
			ServerEndpoint endpoint = EndpointResolver.resolve(this);
			if (endpoint != null) {
				LoginSession session = AccountApi.loginWithEndpoint(this, endpoint.getHost(), endpoint.getToken(),
						new ICallback<Object>() {
							@Override
							public void onCallback(int resultCode, String resultDesc, Object extraData) {
								// Result 0 carries a UserSession to LoginSuccessController. 42100
								// and 42101 with a SessionInfo payload start AccountUpgradeFlow
								// via start or startSmsBind. Any other code, or a payload that is
								// not a SessionInfo, drops to the manual login page.
								if (resultCode == 0) {
									new LoginSuccessController(controllerManager, (UserSession) extraData).start();
								} else if (resultCode == 42100 && extraData instanceof SessionInfo) {
									new AccountUpgradeFlow(controllerManager, (SessionInfo) extraData).start();
								} else if (resultCode == 42101 && extraData instanceof SessionInfo) {
									new AccountUpgradeFlow(controllerManager, (SessionInfo) extraData)
											.startSmsBind();
								} else {
									checkPrerequisites();
								}
							}
						});

				// Runs right after the request is issued, so the controller shows the login info
				// and returned session while the callback is still pending.
				accountController.showLoginInfo(2, endpoint.getHost(), session);
			} else {
				initLoginWatch();
			}
		} else if (loginType == 1) {
			final String username = SdkEnvironment.sessionToken;
			if (!TextUtils.isEmpty(username)) {
				LoginSession session = AccountApi.loginWithSecret(this, SdkEnvironment.sessionSecret, username,
						new ICallback<Object>() {
							@Override
							public void onCallback(int resultCode, String resultDesc, Object extraData) {
								// Same dispatch as the type-2 branch, but codes 41100 (start) and
								// 41101 (startMobileBind) select the upgrade flow.
								if (resultCode == 0) {
									new LoginSuccessController(controllerManager, (UserSession) extraData).start();
								} else if (resultCode == 41100 && extraData instanceof SessionInfo) {
									new AccountUpgradeFlow(controllerManager, (SessionInfo) extraData).start();
								} else if (resultCode == 41101 && extraData instanceof SessionInfo) {
									new AccountUpgradeFlow(controllerManager, (SessionInfo) extraData)
											.startMobileBind();
								} else {
									checkPrerequisites();
								}
							}
						});

				accountController.showLoginInfo(1, SdkEnvironment.sessionSecret, session);
			} else {
				initLoginWatch();
			}
		} else {
			initLoginWatch();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		adjustWindowWidth(newConfig);
		controllerManager.onActivityScreenOrientationChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the guard as soon as a finishing activity pauses, not only at onDestroy, keeps
		// a new instance launched in between from being rejected.
		if (isFinishing()) {
			finishOnSuccess();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finishOnSuccess();
	}
	
	private void finishOnSuccess() {
		if (!cleanedUp) {
			cleanedUp = true;
			aliveFlag = 0;
		}
	}

	/**
	 * In landscape the width is the screen width minus the padding dimension on both sides; for
	 * example, a 1080 px screen with 60 px padding gives 960 px. Portrait uses MATCH_PARENT, and
	 * any other orientation value leaves the window unchanged. Height is set to WRAP_CONTENT only
	 * when new params have to be built.
	 */
	private void adjustWindowWidth(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			int screenWidth = DisplayUtils.getScreenWidth(this);

			int paddingHorizontal = getResources().getDimensionPixelSize(
					ResourceHelper.getDimen(this, "bdp_account_activity_land_padding"));
			int windowWidth = screenWidth - paddingHorizontal * 2;
			if (params == null) {
				params = new WindowManager.LayoutParams(windowWidth, WindowManager.LayoutParams.WRAP_CONTENT);
			} else {
				params.width = windowWidth;
			}
			getWindow().setAttributes(params);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			int windowWidth = WindowManager.LayoutParams.MATCH_PARENT;
			if (params == null) {
				params = new WindowManager.LayoutParams(windowWidth, WindowManager.LayoutParams.WRAP_CONTENT);
			} else {
				params.width = windowWidth;
			}
			getWindow().setAttributes(params);
		}
	}

	/**
	 * Runs AccountApi.login through a LoginErrorHandler; a failure only shows a toast and keeps
	 * the current view, while success opens the login page.
	 */
	private void checkPrerequisites() {
		AccountApi.login(this, new LoginErrorHandler(this) {
			@Override
			protected void onFailure(Context context, int resultCode, String resultDesc) {
				ToastUtils.show(context, resultDesc);
			}

			@Override
			protected void onSuccess(Context context) {
				showLoginPage();
			}
		});
	}

	/**
	 * Records Tag 2, then picks the page. Change-account mode or entry mode "0" shows
	 * LoginMethodController, any other non-empty mode shows LoginEntryController, and an empty or
	 * null mode shows nothing new.
	 */
	private void showLoginPage() {
		TagRecorder.onTag(this, Tag.create(2));
		
		if (changeAccountFlag) {
			controllerManager.showNextWithoutStack(new LoginMethodController(controllerManager), null);
		} else {
			String entryMode = SdkSettings.getInstance().getLoginEntryMode();
			if (!TextUtils.isEmpty(entryMode)) {
				if (entryMode.equals("0")) {
					controllerManager.showNextWithoutStack(
							new LoginMethodController(controllerManager), null);
				} else {
					LoginEntryController entry = new LoginEntryController(controllerManager);
					controllerManager.showNextWithoutStack(entry, null);
				}
			}
		}
	}
	
	private void setCancelResult() {
		Intent data = new Intent();
		data.putExtra("intent_key_callback_result_code", -1002);
		data.putExtra("intent_key_callback_result_desc", getString(ResourceHelper.getString(this, "bdp_passport_login_cancel")));
		setResult(Activity.RESULT_OK, data);
	}
	
	@Override
	public void onBackPressed() {
		// The controller stack gets back presses first; only when it declines does the default
		// behaviour finish the activity, which then carries the cancel result set in onCreate.
		if (!controllerManager.onBackPressed()) {
			super.onBackPressed();
		}
	}

	private final static int REQUEST_CODE = 12;
	private OnActivityResultListener activityResultListener;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the controller manager; the registered listener also receives it
		// once and is then cleared, so it must be set again before each new request.
		controllerManager.onActivityResult(requestCode, resultCode, data);

		if (activityResultListener != null) {
			activityResultListener.onActivityResult(requestCode, resultCode, data);
			activityResultListener = null;
		}
	}

	public void setOnActivityResultListener(OnActivityResultListener l) {
		activityResultListener = l;
	}
	
	public interface OnActivityResultListener {
		public void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	/**
	 * Clears the single-instance guard from outside, so the next onCreate proceeds even if the
	 * previous instance never reached finishOnSuccess.
	 */
	public static void ressetAliveFlag(){
		aliveFlag = 0;
	}

	@Override
	public ViewControllerManager getViewControllerManager() {
		return controllerManager;
	}
}
