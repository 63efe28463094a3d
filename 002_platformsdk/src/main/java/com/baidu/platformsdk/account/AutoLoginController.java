/*
 * Drives the automatic-login screen: it inflates a view with an account row, a login-type label
 * and a status line, then runs one of two login paths. startAutoLogin signs in with a stored
 * passport token, as a guest login or a session login, and routes the result by code. requestLogin
 * first runs an SSO task and, on success, exchanges its JSON content for a login. Both paths
 * deliver results through ResultCallback, so handling waits until at least one second after the
 * attempt began. Most failures fall back to showSsoLogin, which runs a passport init action and
 * then opens the configured login entry screen. onCreateView must run before any show or login
 * method, and onDestory cancels whatever task and action handle are still held.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.analytics.PerformanceTag;
import com.baidu.platformsdk.analytics.Tag;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.utils.ToastUtils;

import org.json.JSONObject;
import com.baidu.platformsdk.resource.ResourceUtils;
import com.baidu.platformsdk.account.util.AccountForbiddenProcessor;
import com.baidu.platformsdk.account.util.ForbiddenCallback;
import com.baidu.platformsdk.action.PassportInitAction;
import com.baidu.platformsdk.action.ActionHandle;
import com.baidu.platformsdk.action.AccountActions;

/**
 * Controller:自动登录
 */
public class AutoLoginController extends ViewController {

	/**
	 * Holds the account and type texts; it is hidden while loading and shown once there is an
	 * account or title to display.
	 */
	private LinearLayout accountLayout;
	private TextView loginTypeText;
	private TextView accountText;
	private TextView loadingText;

	// SSO登录任务
	private SsoManager loginTask;

	/**
	 * Handle of the login action in flight; each login call overwrites it, and releaseResources
	 * cancels whatever it holds at destroy time.
	 */
	private ActionHandle session;
	// onCreateView(Activity activity)中的activity，用于showSsoLogin方法
	private Context activityContext;

	public AutoLoginController(ViewControllerManager manager) {
		super(manager);
	}

	@Override
	protected View onCreateView(Activity activity) {
		activityContext = activity;
		View activityView = LayoutInflater.from(activity).inflate(
				ResourceUtils.getLayoutId(activity,
						"bdp_view_controller_account_login_auto"), null);
		accountLayout = (LinearLayout) activityView.findViewById(ResourceUtils
				.getViewId(activity, "lin_account"));
		loginTypeText = (TextView) activityView.findViewById(ResourceUtils
				.getViewId(activity, "txt_login_type"));
		accountText = (TextView) activityView.findViewById(ResourceUtils.getViewId(
				activity, "txt_account"));
		loadingText = (TextView) activityView.findViewById(ResourceUtils.getViewId(
				activity, "txt_now_logining"));
		return activityView;
	}

	@Override
	protected void onInitView(Activity activity, View controllerView) {

	}

	/**
	 * 显示加载中状态
	 */
	public void showLoading() {
		// INVISIBLE rather than GONE keeps the row's space, so the status line does not jump when
		// the row reappears.
		accountLayout.setVisibility(View.INVISIBLE);
		loadingText.setText(ResourceUtils.getStringId(getContext(),
				"bdp_account_autologin_now_loading"));
	}

	/**
	 * 显示正在登录状态
	 */
	private void showLoggingIn() {
		accountLayout.setVisibility(View.VISIBLE);
		loadingText.setText(ResourceUtils.getStringId(getContext(),
				"bdp_account_autologin_now_logining"));
	}

	/**
	 * 显示帐号及登录类型，并保存登录会话
	 */
	public void showLoginInfo(int accountType, String accountName,
			ActionHandle loginSession) {
		// An empty or null name leaves the row's visibility and text as they were.
		if (!TextUtils.isEmpty(accountName)) {
			accountLayout.setVisibility(View.VISIBLE);
			accountText.setText(accountName);
		}

		// Only types 2 and 1 set a label; any other value leaves the previous label text in place.
		if (2 == accountType) {
			loginTypeText.setText(ResourceUtils.getStringId(getContext(),
					"bdp_account_autologin_type_91"));

		} else if (1 == accountType) {
			loginTypeText.setText(ResourceUtils.getStringId(getContext(),
					"bdp_account_autologin_type_dk"));
		}
		loadingText.setText(ResourceUtils.getStringId(getContext(),
				"bdp_account_autologin_now_logining"));
		// Storing a handle started by the caller lets releaseResources cancel it if this
		// controller is destroyed first.
		this.session = loginSession;
	}

	private void showSsoTitle() {
		int loginTypeResId = ResourceUtils.getStringId(getContext(), "bdp_sso_login_title");
		accountLayout.setVisibility(View.VISIBLE);
		loginTypeText.setVisibility(View.VISIBLE);
		loginTypeText.setText(loginTypeResId);
		// GONE removes the account slot so the row shows only the SSO title; nothing in this file
		// makes it visible again.
		accountText.setVisibility(View.GONE);
		loadingText.setText(ResourceUtils.getStringId(getContext(), "bdp_sso_login_loading"));
	}

	public void requestLogin() {
		// Tag 205 marks the start; tag 206 in handleResult records completion, with success only
		// for code 0.
		TagRecorder.onTag(getContext(), PerformanceTag.create(205)
				.withState(true)); // 开始登录
		// Created before the SSO task starts, so the one-second minimum counts from here and
		// includes the SSO step's own time.
		final ResultCallback callback = new ResultCallback() {

			@Override
			protected void handleResult(int resultCode, String resultDesc, Object extraData) {
				TagRecorder.onTag(getContext(), PerformanceTag.create(206)
						.withState(resultCode == 0)); // 完成登录
				// Code 0 finishes the activity with the result; any other code falls back to the
				// SSO login screen and shows the server message, or a generic failure text if it
				// is empty.
				if (resultCode == 0) {
					setFinishActivityCallbackResult(resultCode, resultDesc, null);
				} else {
					showSsoLogin();
					if (TextUtils.isEmpty(resultDesc)) {
						ToastUtils.show(getContext(), ResourceUtils
								.getStringId(getContext(), "bdp_sso_login_fail"));
					} else {
						ToastUtils.show(getContext(), resultDesc);
					}
				}
			}

		};

		showSsoTitle();
		loginTask = SsoManager.create(getContext());
		loginTask.setCallback(new SsoCallback() {
			@Override
			public void onSuccess(JSONObject content) {
				loadingText.setText(ResourceUtils.getStringId(getContext(),
						"bdp_account_autologin_now_logining"));
				// The session is replaced by the ssoLogin handle, so a destroy during this second
				// step cancels it.
				session = AccountActions.ssoLogin(getContext(), content, new ICallback<Object>() {
					@Override
					public void onCallback(int resultCode, String resultDesc,
										   Object extraData) {
						callback.postResult(resultCode, resultDesc, extraData);
					}
				});
			}

			@Override
			public void onFailure() {
				// An SSO failure bypasses ResultCallback, so it falls back at once, with no delay
				// and no toast.
				showSsoLogin();
			}
		});
		loginTask.start();
	}


	/**
	 * 发起异步网络请求，执行登录
	 */
	public void startAutoLogin(final BDPlatformPassport accountInfo) {
		final ResultCallback callback = new ResultCallback() {

			@Override
			protected void handleResult(int resultCode, String resultDesc, Object extraData) {
				if (resultCode == 0) {
					ActionRecorder.getInstance((Context) getActivity()).onEvent(
						"autologin_success");

					// Success events are recorded per uid type 0, 1 and 2; any other type records
					// only the generic success event.
					switch (accountInfo.getAutoLoginToken().getAutoLoginUidType()) {
						case 0:
							ActionRecorder.getInstance((Context) getActivity()).onEvent(
								"autologin_baidu_success");
							break;

						case 1:
							ActionRecorder.getInstance((Context) getActivity()).onEvent(
								"autologin_bridetra_success");
							break;

						case 2:
							ActionRecorder.getInstance((Context) getActivity()).onEvent(
								"autologin_91_success");
							break;

						default:
							break;
					}
					if (accountInfo.isGuest()) {
						ActionRecorder.getInstance((Context) getActivity()).onEvent(
							"autologin_guest_success");
					}
					// Only type 0 finishes right away; other types treat extraData as a
					// UserSession and continue with VisitorBindController2.
					if (accountInfo.getAutoLoginToken().getAutoLoginUidType() == 0) {
						setFinishActivityCallbackResult(resultCode, resultDesc, null);
					} else {
						UserSession accountSession = (UserSession) extraData;
						new VisitorBindController2(getViewControllerManager(), accountSession).start();
					}

				} else if (resultCode == 36100 &&
						extraData instanceof SessionInfo) {
					// Code 36100 starts the account upgrade only when extraData is a SessionInfo;
					// otherwise it falls through to the generic failure branch.
					new AccountUpgradeFlow(getViewControllerManager(), (SessionInfo) extraData).showAccountStep();
				} else if (resultCode == 95) {
					// For code 95 the fallback waits until the forbidden processor calls back, so
					// SSO login opens only after that handling.
					AccountForbiddenProcessor.process(getActivity(), resultDesc, new ForbiddenCallback() {
						@Override
						public void onCallback() {
							showSsoLogin();
						}
					});
				} else {
					showSsoLogin();
					if (TextUtils.isEmpty(resultDesc)) {
						ToastUtils.show(
								getContext(),
								ResourceUtils.getStringId(getContext(),
										"bdp_account_autologin_fail"));
					} else {
						ToastUtils.show(getContext(), resultDesc);
					}
				}
			}

		};

		showLoggingIn();
		if (accountInfo.isGuest()) {
			accountText.setText(accountInfo.getObfuscatedAccountName());
		} else {
			accountText.setText(accountInfo.getObfuscatedAccountName());
		}
		// Zero means no label was chosen; the guest label overrides any type label, and the check
		// below leaves the old label for unknown non-guest types.
		int resId = 0;
		switch (accountInfo.getAutoLoginToken().getAutoLoginUidType()) {
			case 0:
				resId = ResourceUtils.getStringId(getContext(),
						"bdp_account_autologin_type_baidu");
				ActionRecorder.getInstance((Context) getActivity()).onEvent(
						"autologin_baidu");
				break;

			case 1:
				resId = ResourceUtils.getStringId(getContext(),
						"bdp_account_autologin_type_dk");
				ActionRecorder.getInstance((Context) getActivity()).onEvent(
						"autologin_bridetra");
				break;

			case 2:
				resId = ResourceUtils.getStringId(getContext(),
						"bdp_account_autologin_type_91");
				ActionRecorder.getInstance((Context) getActivity()).onEvent(
						"autologin_91");
				break;

			default:
				break;
		}
		if (accountInfo.isGuest()) {
			resId = ResourceUtils.getStringId(getContext(),
					"bdp_account_autologin_type_guest");
			ActionRecorder.getInstance((Context) getActivity()).onEvent(
				"autologin_guest");
		}
		if (resId != 0) {
			loginTypeText.setText(resId);
		}

		// Both branches send the same auto-login token and funnel the result through the delayed
		// callback.
		if (accountInfo.isGuest()) {
			session = AccountActions.guestLogin(getContext(), null,
					accountInfo.getAutoLoginToken(), new ICallback<Object>() {
						@Override
						public void onCallback(int resultCode, String resultDesc, Object extraData) {
							callback.postResult(resultCode, resultDesc, extraData);
						}
					});
		} else {
			session = AccountActions.loginWithSession(getContext(), null, accountInfo.getAutoLoginToken(),
					new ICallback<Object>() {
						@Override
						public void onCallback(int resultCode, String resultDesc, Object extraData) {
							callback.postResult(resultCode, resultDesc, extraData);
						}
					});
		}
	}

	/**
	 * If the passport pre-step fails, only its message is toasted and the screen stays; on success
	 * execute moves on to the login entry screen.
	 */
	final void showSsoLogin() {
		PassportInitAction handler = new PassportInitAction(activityContext) {

			@Override
			protected void onPreActionFail(Context context, int resultCode, String resultDesc) {
				ToastUtils.show(context, resultDesc);
			}

			@Override
			protected void execute(Context context) {
				navigateAfterLogin();
			}

		};
		AccountActions.runAction(activityContext, handler);
	}

	private void navigateAfterLogin() {
		TagRecorder.onTag(getActivity(), Tag.create(2));
		// Entry type "0" opens LoginMethodController, any other non-empty value opens
		// LoginEntryController, and an empty or null value navigates nowhere.
		String entryType = SdkSettings.getInstance().getLoginEntryType();
		if (!TextUtils.isEmpty(entryType)) {
			if (entryType.equals("0")) {
				showNextWithoutStackFromController(new LoginMethodController(
						getViewControllerManager()), null);
			} else {
				showNextWithoutStackFromController(new LoginEntryController(
						getViewControllerManager()), null);
			}
		}
	}

	@Override
	protected void onDestory() {
		super.onDestory();
		releaseResources();
	}

	/**
	 * Fields are nulled after release, so a second call does nothing.
	 */
	private void releaseResources() {
		if (loginTask != null) {
			loginTask.destroy();
			loginTask = null;
		}

		if (session != null) {
			session.cancel();
			session = null;
		}
	}

	/**
	 * 保证登录结果至少在创建后1秒才处理
	 */
	abstract class ResultCallback {
		/**
		 * Elapsed-realtime stamp taken at construction; unlike wall-clock time, it does not change
		 * when the device clock is set.
		 */
		private long startTime;

		public ResultCallback() {
			startTime = SystemClock.elapsedRealtime();
		}

		/**
		 * Example: a result arriving 300 ms after construction gives 1000 - 300 = 700 ms of delay;
		 * one arriving after 1500 ms gives -500 and is handled at once.
		 */
		public void postResult(final int resultCode, final String resultDesc, final Object extraData) {
			final long minDuration = 1000;
			final long duration = SystemClock.elapsedRealtime() - startTime;
			final long actualDuration = minDuration - duration;
			if (actualDuration > 0) {
				// The Handler binds to the calling thread's looper, so the delayed handleResult
				// runs on that same thread.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						handleResult(resultCode, resultDesc, extraData);
					}
				}, actualDuration);
			} else {
				handleResult(resultCode, resultDesc, extraData);
			}
		}

		protected abstract void handleResult(int resultCode, String resultDesc, Object extraData);
	}

}
