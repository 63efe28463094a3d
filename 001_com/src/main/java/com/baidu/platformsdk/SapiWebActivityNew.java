/*
 * Hosts a SAPI web view that shows one account page (password change, phone bind or rebind, forgot
 * password, login, SMS login or registration), chosen by the int extra under ACTION. onCreate
 * builds the frame and title, reads the action, wires the web view's callbacks and then runs a
 * passport init action. Only when that action reaches execute is the web view attached and, 100 ms
 * later, the page for the action loaded. Pages that act on an existing account use the logged-in
 * user's bduss and fall back to the login page without one. Outcomes go back either to a static
 * SapiLoginResultListener set by show or through setResult extras.
 */
package com.baidu.platformsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.account.SapiLoginResultListener;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.action.PassportInitAction;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.protocol.ClientInfo;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.utils.ResourceStrings;
import com.baidu.platformsdk.utils.ActivityUtils2;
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
public class SapiWebActivityNew extends LoginWatchActivity implements OnClickListener{

	/**
	 * Action codes read from the ACTION extra; startLoad compares against each value, and any
	 * other value falls into its default branches.
	 */
	public static final int ACTION_MODIFY_PWD = 0; //修改密码
	public static final int ACTION_BIND_MOBIlE = 1; //绑定手机
	public static final int ACTION_REBIND_MOBIlE = 2; //换绑手机
	public static final int ACTION_FORGET_PWD = 3; //忘记密码
	public static final int ACTION_ACCOUNT_LOGIN = 4; //用户名密码登录
	public static final int ACTION_ACCOUNT_REGIST = 5; //注册
	public static final int ACTION_ACCOUNT_SMS_LOGIN = 6; //短信登录

	public static final String ACTION = "ACTION";
	protected LayoutInflater mInflater;
	private FrameLayout mTitleFrame;
	/**
	 * 内容层的FrameLayout容器
     */
	private FrameLayout mContentFrame;
	// 声明和子Activity接口的WebView容器
	private SapiWebView sapiWebView;
	/**
	 * Also the value initParams uses when the intent carries no ACTION extra.
	 */
	private int action = ACTION_MODIFY_PWD;
	private LoadingDialog loadingDialog;	
	private ImageView mBackIv;
	private ImageView mCloseIv;
	private TextView mTitleTv;
	/**
	 * Static, so it is shared by every instance and outlives the activity; show writes it and the
	 * authorization listener reads it. Nothing here clears it, so a later two-argument show leaves
	 * the previous listener in place.
	 */
	private static SapiLoginResultListener mSapiLoginResultListener = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置窗口背景为透明
		this.getWindow().setBackgroundDrawableResource(
				ResourceHelper.getDrawableId(getBaseContext(), "bdp_transparent"));
		// 设置默认布局，不管横屏还是竖屏都用这个布局，然后自己onConfigurationChanged时动态调整
		setContentView(ResourceHelper.getLayoutId(getBaseContext(), "bdp_paycenter_web_frame"));
		ActivityUtils2.init(this);
		
		mInflater = LayoutInflater.from(this);
		mTitleFrame = (FrameLayout) findViewById(ResourceHelper.getViewId(this, "bdp_paycenter_title_frame"));
		// The title bar is hidden; initTitle and startLoad still fill it, so its buttons and text
		// exist but are not visible unless visibility is changed elsewhere.
		mTitleFrame.setVisibility(View.GONE);

		loadingDialog = new LoadingDialog(this);
		// The title views must exist before the delayed loader in startLoad writes to mTitleTv.
		initTitle(Configuration.ORIENTATION_PORTRAIT);
		initParams();
		// The web view is created and wired before initSapi, because the init action's execute
		// attaches sapiWebView and starts loading it.
		initSapiWebView();
		initSapi();
	}
	
	private void initParams() {
		action = getIntent().getIntExtra(ACTION, ACTION_MODIFY_PWD);
		// For binding, a failure result (-4001) is stored up front so a caller sees failure if the
		// page is left without binding; the success paths later replace it with code 0 through
		// setActivityCallbackResult.
		if(action == ACTION_BIND_MOBIlE) {
			setActivityCallbackResult(-4001, ResourceStrings.getString(this, "bdp_fail"), null);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Reinflating rebuilds mBackIv, mCloseIv and mTitleTv, so text that startLoad set earlier
		// is not carried into the new title views.
		initTitle(DisplayUtils.getOrientation(getBaseContext()));
	}

	private void initTitle(int orientation) {
		int layoutId = ResourceHelper.getLayoutId(this,
				"bdp_paycenter_title_web");
		// Clearing first keeps a single title view when this runs again on a configuration change.
		mTitleFrame.removeAllViews();
		mTitleFrame.addView(mInflater.inflate(layoutId, null),
				new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT));
		// Looked up through the activity, so these resolve to the views inside the title that was
		// just added.
		mBackIv = (ImageView) findViewById(ResourceHelper.getViewId(
				getBaseContext(), "bdp_paycenter_btn_back"));
		mCloseIv = (ImageView) findViewById(ResourceHelper.getViewId(
				getBaseContext(), "bdp_paycenter_iv_close"));
		mTitleTv = (TextView) findViewById(ResourceHelper.getViewId(
				getBaseContext(), "bdp_paycenter_tv_title"));
		
		// Both buttons share onClick, so close behaves like back.
		mBackIv.setOnClickListener(this);
		mCloseIv.setOnClickListener(this);
	}
	
	/**
	 * 附加子Activity的内容
	 */
	private void attachWebViewContent() {
		// Resolved here rather than in onCreate because this runs only once the passport init
		// action has succeeded.
		mContentFrame = (FrameLayout) findViewById(ResourceHelper.getViewId(
				getBaseContext(), "bdp_paycenter_content_frame"));
		mContentFrame.addView(sapiWebView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	private void startLoad() {
		// 延迟100毫秒后，根据action加载对应的页面
		new Handler(getMainLooper()).postDelayed(new Runnable() {

			@Override
			public void run() {
				// Login, registration, SMS login and forgot-password need no session and return
				// early, before the logged-in user is read.
				if (action == ACTION_ACCOUNT_LOGIN) {
					sapiWebView.loadLogin();
					return;
				}
				
				if (action == ACTION_ACCOUNT_REGIST) {
					sapiWebView.loadRegist();
					return;
				}
				
				if (action == ACTION_ACCOUNT_SMS_LOGIN) {
					sapiWebView.loadLogin(1);
					return;
				}
				
				if (action == ACTION_FORGET_PWD) {
					sapiWebView.loadForgetPwd();
					mTitleTv.setText(ResourceHelper.getStringId(
							SapiWebActivityNew.this, "bdp_account_login_find_pass"));
					return;
				}
				
				// The remaining actions operate on the signed-in Baidu account and need its bduss
				// token.
				final LoginUser user = BDPlatformPassportContext.getInstance()
						.getLoginUser();
				if (user != null && !TextUtils.isEmpty(user.getBaiduBduss())) {
					String bduss = user.getBaiduBduss();
					switch (action) {
					case ACTION_MODIFY_PWD:
						sapiWebView.loadModifyPwd(bduss);
						mTitleTv.setText(ResourceHelper.getStringId(
								SapiWebActivityNew.this, "bdp_account_pwd_modify_title"));
						break;
					case ACTION_BIND_MOBIlE:
						sapiWebView.loadBindWidget(BindWidgetAction.BIND_MOBILE, bduss,
								Collections.singletonList(SapiWebView.EXTRA_BIND_WIDGET_CONFLICT_DETECT));
						mTitleTv.setText(BindWidgetAction.BIND_MOBILE.getName());
						break;
					case ACTION_REBIND_MOBIlE:
						sapiWebView.loadBindWidget(BindWidgetAction.REBIND_MOBILE, bduss,
								Collections.singletonList(SapiWebView.EXTRA_BIND_WIDGET_CONFLICT_DETECT));
						mTitleTv.setText(BindWidgetAction.REBIND_MOBILE.getName());
						break;
					// Any code outside 0 to 6, e.g. 7, reaches here with a session: the title is
					// cleared and no page is loaded.
					default:
						mTitleTv.setText("");
						break;
					}
				} else {
					// Without a session the login page is shown instead, still titled for the
					// requested action; for an unknown code the title is left as it was.
					sapiWebView.loadLogin();
					
					if (action == ACTION_MODIFY_PWD) {
						mTitleTv.setText(ResourceHelper.getStringId(
								SapiWebActivityNew.this, "bdp_account_pwd_modify_title"));
					}
					
					if (action == ACTION_BIND_MOBIlE) {
						mTitleTv.setText(BindWidgetAction.BIND_MOBILE.getName());
					}
					
					if (action == ACTION_REBIND_MOBIlE) {
						mTitleTv.setText(BindWidgetAction.REBIND_MOBILE.getName());
					}
				}
			}
		}, 100L);
	}
	
	private void initSapi() {
		
		// onPreActionFail shows the message and hides the dialog without attaching the web view,
		// so the content frame stays empty; execute attaches the web view and schedules the page
		// load.
		final PassportInitAction passportInitAction = new PassportInitAction(this) {
			
			@Override
			protected void onPreActionFail(Context context, int code,
					String msg) {
				ToastUtils.show(context, msg);
				loadingDialog.loadStatusHide();
			}

			@Override
			protected void execute(Context context) {
				attachWebViewContent();
				startLoad();
				
				loadingDialog.loadStatusHide();
			}
		};
		
		// The dialog is shown before the action runs, and both override paths hide it.
		loadingDialog.loadStatusShow(null);
		AccountActions.runAction(this, passportInitAction);
	}
	
	private void initSapiWebView() {
		sapiWebView = new SapiWebView(this);
		ProgressBar progressBar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleHorizontal);
		// AbsoluteLayout params place the 2 dp progress strip at the top-left, full width.
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, SapiUtils.dip2px(this, 2), 0, 0));
		sapiWebView.setProgressBar(progressBar);
		
		// The SAPI page's own back action follows the same history-then-finish rule as the title
		// buttons.
		sapiWebView.setOnBackCallback(new SapiWebView.OnBackCallback() {
			public void onBack() {
				goBack();
			}
		});

		sapiWebView.setAuthorizationListener(authorizationListener);
		
		sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
			public void onFinish() {
                // For binding, finishing the page triggers a user-info query; a non-empty
                // secureMobile marks the user as having a phone and turns the stored -4001 result
                // into success. Every other action simply closes.
                if (action == ACTION_BIND_MOBIlE) {
                	final LoginUser loginUser = BDPlatformPassportContext.getInstance().getLoginUser();
                	// Without a bduss nothing happens here and the activity stays open.
                	if (loginUser != null && !TextUtils.isEmpty(loginUser.getBaiduBduss())) {
                		SapiAccountManager.getInstance().getAccountService().getUserInfo(new GetUserInfoCallback() {
                			
                			// A dialog owned by this callback, shown in onStart and hidden in
                			// onFinish, separate from the activity's loadingDialog.
                			private LoadingDialog loadingDialog = new LoadingDialog(SapiWebActivityNew.this);
							@Override
							public void onSuccess(GetUserInfoResult result) {
								if(result != null && !TextUtils.isEmpty(result.secureMobile)) {
									loginUser.setHasPhoneNum(true);
									setActivityCallbackResult(0, ResourceStrings.getString(SapiWebActivityNew.this, "bdp_success"), 
										null);
								}
								finish();
							}
							
							public void onStart() {
								loadingDialog.loadStatusShow(null);
							}
							
							public void onFinish() {
								loadingDialog.loadStatusHide();
								finish();
							}
							
							@Override
							public void onFailure(GetUserInfoResult result) {
							}

							@Override
							public void onBdussExpired(GetUserInfoResult result) {
								// An expired bduss invalidates the auto-login token for this app
								// id, announces the invalid login state, logs SAPI out and clears
								// the local login state.
								BDPlatformPassportContext.getInstance().setAutoLoginTokenInvalid(SapiWebActivityNew.this,loginUser.getAutoLoginToken(), ClientInfo.getAppId());
								BDPlatformPassportContext.getInstance().notifyLoginStateInvalid(SapiWebActivityNew.this, "baidu password modified.");
								SapiAccountManager.getInstance().logout();
								AccountActions.clearLoginState(SapiWebActivityNew.this);
							}
                		}, loginUser.getBaiduBduss());
                	}
                } else {
                	finish();
                }
			}
		});
		sapiWebView.setBindWidgetCallback(new SapiWebView.BindWidgetCallback() {
			public void onPhoneNumberExist(String presetPhoneNumber) {
				// The reported number is stored as the SAPI configuration's preset phone number
				// before success is returned.
				SapiAccountManager.getInstance().getSapiConfiguration().presetPhoneNumber = presetPhoneNumber;
				setActivityCallbackResult(0, ResourceStrings.getString(SapiWebActivityNew.this, "bdp_success"), null);
				finish();
			}
		});
		sapiWebView.setChangePwdCallback(new SapiWebView.ChangePwdCallback() {
			public void onSuccess() {
				ToastUtils.show(SapiWebActivityNew.this, ResourceHelper.getStringId(SapiWebActivityNew.this, "bdp_account_pwd_modify_pass_success"));
				// After a password change the session is dropped; the logout callback ignores its
				// code and then notifies, logs SAPI out, clears login state and finishes.
				AccountActions.logout(SapiWebActivityNew.this, new ICallback<Void>() {

					@Override
					public void onCallback(int code, String msg, Void data) {
						BDPlatformPassportContext.getInstance().notifyLoginStateInvalid(SapiWebActivityNew.this, "baidu password modified.");
						SapiAccountManager.getInstance().logout();
						AccountActions.clearLoginState(SapiWebActivityNew.this);
						finish();
					}
				});
			}
		});
	}
	
	/**
	 * Success reports code 0 and failure reports -1001 with the SAPI message to the static
	 * listener, if one is set; both close the activity.
	 */
	private AuthorizationListener authorizationListener = new AuthorizationListener() {
		
		public void onSuccess() {

			SapiAccountManager.getInstance().getSession();

			if (mSapiLoginResultListener != null) {
				mSapiLoginResultListener.onCallback(0, "", null);
			}
			finish();
		}
		
		public void onFailed(int errorCode, String errorMsg) {
			if (mSapiLoginResultListener != null) {
				mSapiLoginResultListener.onCallback(-1001, errorMsg, null);
			}
			finish();
		}
		
		public boolean onForgetPwd() {
			return true;
		}
	};

	@Override
	public void onClick(View v) {
		// Steps back in web history when possible, otherwise closes; the null check covers clicks
		// before the web view exists.
		if (sapiWebView != null && sapiWebView.canGoBack()) {
			sapiWebView.goBack();
		} else {
			finish();
		}
	}
	
	/**
	 * Same rule as onClick without the null check; its caller is the web view's back callback,
	 * which exists only once sapiWebView is set.
	 */
	private void goBack() {
		if (sapiWebView.canGoBack()) {
			sapiWebView.goBack();
		} else {
			finish();
		}	
	}
	
	/**
	 * The listener is stored after startActivity; being static, it is read by whichever instance's
	 * authorization listener fires next.
	 */
	public static void show(Context context, int action, SapiLoginResultListener listener){
		Intent task = new Intent(context, SapiWebActivityNew.class);
		task.putExtra(ACTION, action);
		context.startActivity(task);
		mSapiLoginResultListener = listener;
	}
	
	/**
	 * Leaves mSapiLoginResultListener as it was.
	 */
	public static void show(Context context, int action){
		Intent task = new Intent(context, SapiWebActivityNew.class);
		task.putExtra(ACTION, action);
		context.startActivity(task);
	}

	@Override
	public ViewControllerManager getViewControllerManager() {
		return null;
	}
	
    /**
     * Always sets RESULT_OK; the real outcome travels in the extras, and each call replaces the
     * previous result, e.g. -4001 from initParams followed by 0 after a successful bind leaves 0.
     */
    public final <T extends Parcelable> void setActivityCallbackResult(int resultCode, String desc, T extraData) {

        Intent extra = new Intent();
        extra.putExtra("intent_key_callback_result_code", resultCode);
        extra.putExtra("intent_key_callback_result_desc", desc);
        extra.putExtra("intent_key_callback_extradata", extraData);
        setResult(RESULT_OK, extra);
    }
}
