/*
 * Hosts a SAPI web page in a portrait, full-window activity. The page handles login, registration,
 * SMS-code login, password change or recovery, or binding or rebinding a mobile number, as chosen
 * by the int extra ACTION. onCreate reads the action, builds a hidden title bar and the
 * SapiWebView, then runs an account check through AccountActions.runAction. The check's execute
 * step adds the web view to the content frame and, 100 ms later, loads the page for the action.
 * Outcomes reach the caller two ways: as a RESULT_OK intent with result-code extras, and, for
 * authorization results, through a static ResultCallback registered by the three-argument show.
 */
package com.baidu.platformsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.account.ClientInfoProvider;
import com.baidu.platformsdk.action.PassportInitAction;
import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.account.ResultCallback;
import com.baidu.platformsdk.account.UserSession;
import com.baidu.platformsdk.utils.ActivityUtils2;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.utils.StringResUtil;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.platformsdk.widget.LoadingDialog;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.SapiUtils;
import com.baidu.sapi2.utils.enums.BindWidgetAction;

import java.util.Collections;

@SuppressLint("NewApi")
public class SapiWebActivityNew extends LoginWatchActivity implements
		View.OnClickListener {

	/**
	 * 修改密码
	 */
	public static final int ACTION_MODIFY_PWD = 0;

	/**
	 * 绑定手机
	 */
	public static final int ACTION_BIND_MOBIlE = 1;

	/**
	 * 重绑手机
	 */
	public static final int ACTION_REBIND_MOBIlE = 2;

	/**
	 * 忘记密码
	 */
	public static final int ACTION_FORGET_PWD = 3;
	/**
	 * 登陆注册
	 */
	public static final int ACTION_ACCOUNT_LOGIN = 4;
	/**
	 * 账号注册
	 */
	public static final int ACTION_ACCOUNT_REGIST = 5;
	/**
	 * 手机动态生成密码登陆
	 */
	public static final int ACTION_ACCOUNT_SMS_LOGIN = 6;
	
	/**
	 * Extra key for the ACTION_* value; a missing extra reads as 0, which is ACTION_MODIFY_PWD.
	 */
	public static final String ACTION = "ACTION";

	protected LayoutInflater layoutInflater;
	private FrameLayout titleFrame;
	private FrameLayout contentFrame;
	private SapiWebView webView;
	private LoadingDialog loadingDialog;
	private ImageView backButton; // 返回
	private ImageView closeButton; // 关闭
	private TextView titleText; // 标题

	private int action = 0;

	/**
	 * Static, so it is shared by every instance and kept after the activity finishes until the
	 * three-argument show stores another; authorizationListener reports to it only when it is set.
	 */
	private static ResultCallback callbackListener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fixed to portrait; onConfigurationChanged still rebuilds the title bar on any
		// configuration change the activity handles itself.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setBackgroundDrawableResource(
				ResourceHelper.getColor(getBaseContext(), "bdp_transparent"));

		setContentView(ResourceHelper.getLayout(getBaseContext(),
				"bdp_paycenter_web_frame"));
		ActivityUtils2.initActivity(this);

		layoutInflater = LayoutInflater.from(this);
		titleFrame = (FrameLayout) findViewById(ResourceHelper.getId(this,
				"bdp_paycenter_title_frame"));
		// 隐藏标题栏
		titleFrame.setVisibility(View.GONE);
		loadingDialog = new LoadingDialog(this);

		// The title bar is inflated even though it is hidden, because the delayed page loader
		// writes titles into titleText and would throw on a null field.
		setupTitleBar(1);

		// The action is read first, so the bind-mobile failure result and the delayed page choice
		// both see it; the web view is built before initLogin so the account check's execute step
		// can attach and load it.
		initLoginWatch();
		setupWebView();
		initLogin();

	}

	/**
	 * 读取操作类型，绑定手机时先设置失败结果
	 */
	private void initLoginWatch() {
		action = getIntent().getIntExtra(ACTION, 0);
		// Starts bind-mobile at -4001 so closing early reports failure; a returned secure mobile
		// number or the existing-number callback replaces it with 0.
		if (action == ACTION_BIND_MOBIlE) {
			this.setActivityCallbackResult(-4001, StringResUtil.getString(this, "bdp_fail"),
					null);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setupTitleBar(DisplayUtils.getScreenType(getBaseContext()));
	}

	private void setupTitleBar(int screenType) {
		int viewID = ResourceHelper.getLayout(SapiWebActivityNew.this,
				"bdp_paycenter_title_web");
		// Cleared first so repeated calls replace the inflated bar instead of stacking a second
		// one; the fields are then looked up again and point at the new views.
		titleFrame.removeAllViews();
		titleFrame.addView(layoutInflater.inflate(viewID, null),
				new FrameLayout.LayoutParams(-1, -2));
		backButton = (ImageView) findViewById(ResourceHelper.getId(
				getBaseContext(), "bdp_paycenter_btn_back"));
		closeButton = (ImageView) findViewById(ResourceHelper.getId(
				getBaseContext(), "bdp_paycenter_iv_close"));
		titleText = (TextView) findViewById(ResourceHelper.getId(
				getBaseContext(), "bdp_paycenter_tv_title"));

		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	private void finishOnLogout() {
		// Runs from the account check's execute step; webView was created in onCreate, so it is
		// non-null here.
		contentFrame = (FrameLayout) findViewById(ResourceHelper.getId(
				getBaseContext(), "bdp_paycenter_content_frame"));
		contentFrame.addView(webView, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private void finishOnSuccess() {
		new Handler(getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// Login, registration and SMS login need no session and set no title; the
				// SMS-login action passes 1 to loadLogin.
				if (action == ACTION_ACCOUNT_LOGIN) {// 登陆
					webView.loadLogin();
					return;
				}

				if (action == ACTION_ACCOUNT_REGIST) {// 注册
					webView.loadRegist();
					return;
				}
				
				if (action == ACTION_ACCOUNT_SMS_LOGIN) {// 手机动态生成密码登陆
					webView.loadLogin(1);
					return;
				}
				
				if (action == ACTION_FORGET_PWD) {
					webView.loadForgetPwd(); // 找回密码
					titleText.setText(ResourceHelper.getString(
							SapiWebActivityNew.this,
							"bdp_account_login_find_pass"));
					return;
				}

				UserSession session = LoginManager.getInstance().getSessionUser();
				// With a non-empty BDUSS token the requested page opens with that token; bind and
				// rebind also pass EXTRA_BIND_WIDGET_CONFLICT_DETECT as the only entry of the
				// extras list.
				if (session != null
						&& !TextUtils.isEmpty(session.getBdussToken())) {
					String bdussToken = session.getBdussToken();
					switch (action) {
					case ACTION_MODIFY_PWD:
						webView.loadModifyPwd(bdussToken); // 修改密码
						titleText.setText(ResourceHelper.getString(
								SapiWebActivityNew.this,
								"bdp_account_pwd_modify_title"));
						break;

					case ACTION_BIND_MOBIlE:
						webView.loadBindWidget(BindWidgetAction.BIND_MOBILE,
								bdussToken,
								Collections.singletonList(SapiWebView.EXTRA_BIND_WIDGET_CONFLICT_DETECT));
						titleText.setText(BindWidgetAction.BIND_MOBILE
								.getName());
						break;

					case ACTION_REBIND_MOBIlE:
						webView.loadBindWidget(BindWidgetAction.REBIND_MOBILE,
								bdussToken,
								Collections.singletonList(SapiWebView.EXTRA_BIND_WIDGET_CONFLICT_DETECT));
						titleText.setText(BindWidgetAction.REBIND_MOBILE
								.getName());
						break;
					// Only actions outside 0 to 6 reach here, for example 9, and the title is
					// cleared.
					default:
						titleText.setText("");
						break;
					}
					return;
				}

				// Without a usable session the login page loads, titled with the requested action
				// where one exists, e.g. action 2 shows the login page under the REBIND_MOBILE
				// title.
				webView.loadLogin();
				if (action == ACTION_MODIFY_PWD) {
					titleText.setText(ResourceHelper.getString(
							SapiWebActivityNew.this,
							"bdp_account_pwd_modify_title"));
				}

				if (action == ACTION_BIND_MOBIlE) {
					titleText.setText(BindWidgetAction.BIND_MOBILE.getName());
				}

				if (action == ACTION_REBIND_MOBIlE) {
					titleText
							.setText(BindWidgetAction.REBIND_MOBILE.getName());
				}
				return;
			}
		}, 100);
	}

	private void initLogin() {
		// On failure only a toast is shown and the spinner hidden; the web view is never added to
		// the screen.
		PassportInitAction loginErrorHandler = new PassportInitAction(this) {
			@Override
			protected void onPreActionFail(Context context, int resultCode,
					String resultDesc) {
				ToastUtils.show(context, resultDesc);
				loadingDialog.dismiss();
			}

			@Override
			protected void execute(Context context) {
				finishOnLogout();// 添加网页视图
				finishOnSuccess();// 按操作类型加载页面
				loadingDialog.dismiss();
			}
		};
		// The spinner stays up until either callback of the account check dismisses it.
		loadingDialog.loadStatusShow(null);
		// 检验账号是否有效
		AccountActions.runAction(this, loginErrorHandler);
	}

	private void setupWebView() {
		webView = new SapiWebView(this);
		ProgressBar progressBar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleHorizontal);
		// AbsoluteLayout parameters: full width, 2 dp tall, placed at x 0, y 0.
		progressBar
				.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
						SapiUtils.dip2px(this, 2), 0, 0));
		webView.setProgressBar(progressBar);
		webView.setOnBackCallback(new SapiWebView.OnBackCallback() {
			@Override
			public void onBack() {
				goBackOrFinish();
			}
		});
		// Authorization outcomes go to the listener field at the end of the class, which forwards
		// them to callbackListener and closes the activity.
		webView.setAuthorizationListener(authorizationListener);
		// SapiWebView关闭页面时回调
		webView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
			@Override
			public void onFinish() {

				// Only bind-mobile confirms the result before closing, by asking the account
				// service for the user's info with the session's BDUSS token; without a token no
				// request is made and this callback returns without closing.
				if (action == ACTION_BIND_MOBIlE) {
					final UserSession userSession = LoginManager.getInstance()
							.getSessionUser();
					if (userSession != null
							&& !TextUtils.isEmpty(userSession.getBdussToken())) {
						SapiAccountManager
								.getInstance()
								.getAccountService()
								.getUserInfo(
										new GetUserInfoCallback() {

											// Separate dialog for this request, shown from onStart
											// and dismissed in onFinish.
											LoadingDialog loadingDialog = new LoadingDialog(
													SapiWebActivityNew.this);

											@Override
											public void onStart() {
												loadingDialog.loadStatusShow(null);
											}

											@Override
											public void onSuccess(
													GetUserInfoResult result) {
												handleSuccess(result);
											}

											@Override
											public void onFailure(
													GetUserInfoResult result) {
												handleFailure(result);
											}

											@Override
											public void onFinish() {
												loadingDialog.dismiss();
												finish();
											}

											@Override
											public void onBdussExpired(
													GetUserInfoResult result) {
												handleBdussExpired(result);
											}

											public void handleSuccess(
													GetUserInfoResult result) {
												// Success (code 0) is set and the session marked
												// logged in only when a secure mobile number came
												// back; otherwise -4001 stays the result, and the
												// activity closes either way.
												if (result != null
														&& !TextUtils
																.isEmpty(result.secureMobile)) {
													userSession
															.setLoggedIn(true);
													setActivityCallbackResult(
															0,
															StringResUtil
																	.getString(
																			SapiWebActivityNew.this,
																			"bdp_success"),
															null);
												}
												finish();
											}

											public void handleFailure(
													GetUserInfoResult result) {
											}

											// An expired BDUSS token ends the login: a request is
											// scheduled for the account, listeners are told the
											// login is invalid, and both the SAPI session and the
											// local login state are cleared.
											public void handleBdussExpired(
													GetUserInfoResult result) {
												LoginManager
														.getInstance()
														.scheduleRequest(
																SapiWebActivityNew.this,
																userSession.getAccount(),
																ClientInfoProvider
																		.getClientInfo());
												LoginManager
														.getInstance()
														.notifyLoginStateInvalid(
																SapiWebActivityNew.this,
																"baidu password modified.");
												SapiAccountManager
														.getInstance()
														.logout();
												AccountActions
														.clearLoginState(SapiWebActivityNew.this);
											}
										}, userSession.getBdussToken());
					}
				} else {
					// Every other action closes as soon as the web flow finishes, keeping the last
					// result set.
					finish();
				}
			}
		});
		
		webView.setBindWidgetCallback(new SapiWebView.BindWidgetCallback() {
			@Override
			public void onPhoneNumberExist(String phoneNumber) {
				// A number that already exists is stored as the SAPI configuration's preset phone
				// number, and the flow is reported as success (0) before closing.
				SapiAccountManager.getInstance().getSapiConfiguration().presetPhoneNumber = phoneNumber;
				setActivityCallbackResult(0, StringResUtil.getString(SapiWebActivityNew.this, "bdp_success"),
						null);
				finish();
			}
		});

		// 修改密码成功的回调
		webView.setChangePwdCallback(new SapiWebView.ChangePwdCallback() {
			@Override
			public void onSuccess() {
				ToastUtils
						.show(SapiWebActivityNew.this,
								ResourceHelper
										.getString(SapiWebActivityNew.this,
												"bdp_account_pwd_modify_pass_success"));
				// The logout callback runs the same cleanup whatever resultCode it receives: it
				// notifies listeners, logs out of SAPI, clears the local login state and closes
				// the activity.
				AccountActions.logout(SapiWebActivityNew.this,
						new ICallback<Void>() {
							@Override
							public void onCallback(int resultCode,
									String resultDesc, Void data) {
								LoginManager
										.getInstance()
										.notifyLoginStateInvalid(
												SapiWebActivityNew.this,
												"baidu password modified.");
								SapiAccountManager.getInstance().logout();
								AccountActions
										.clearLoginState(SapiWebActivityNew.this);
								SapiWebActivityNew.this.finish();
							}
						});
			}
		});
	}

	// 点击事件触发
	@Override
	public void onClick(View v) {

		// Back and close share this handler: it steps back through the web history when possible
		// and otherwise closes the activity.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	// 返回上一页
	private void goBackOrFinish() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	/**
	 * 授权等操作回调
	 * @param context
	 * @param action
	 * @param result
	 */
	public static void show(Context context, int action, ResultCallback result) {
		Intent intent = new Intent(context, SapiWebActivityNew.class);
		intent.putExtra(ACTION, action);
		context.startActivity(intent);
		
		// The listener is kept in a static field and later receives 0 on authorization success, or
		// -1001 with the error message on failure.
		SapiWebActivityNew.callbackListener = result;
	}

	/**
	 * Leaves any listener stored by an earlier three-argument call in place.
	 */
	public static void show(Context context, int action) {
		Intent intent = new Intent(context, SapiWebActivityNew.class);
		intent.putExtra(ACTION, action);
		context.startActivity(intent);
	}

	@Override
	public ViewControllerManager getViewControllerManager() {
		return null;
	}

	/**
	 * Each call replaces the previous result; the activity always reports RESULT_OK, and success
	 * or failure travels in the intent_key_callback_result_code extra.
	 */
	public final <T extends Parcelable> void setActivityCallbackResult(
			int resultCode, String resultDesc, T data) {
		Intent intent = new Intent();
		intent.putExtra("intent_key_callback_result_code",
				resultCode);
		intent.putExtra("intent_key_callback_result_desc",
				resultDesc);
		intent.putExtra("intent_key_callback_extradata", data);
		setResult(Activity.RESULT_OK, intent);
	}

	private AuthorizationListener authorizationListener = new AuthorizationListener() {
		@Override
		public void onSuccess() {
			// Success reaches callbackListener as code 0 with an empty description, and then the
			// activity closes.
			SapiAccountManager.getInstance().getSession();
			
			if (callbackListener != null) {
				callbackListener.onResult(0, "", null);
			}
			
			finish();
		}

		@Override
		public void onFailed(int errorNo, String errorMsg) {
			if (callbackListener != null) {
				// Failure is reported as -1001 with the error message; errorNo is not passed on.
				callbackListener.onResult(-1001, errorMsg, null);
			}
			
			finish();
		}
		
		public boolean onForgetPwd() {
			return true;
		};
	};
}
