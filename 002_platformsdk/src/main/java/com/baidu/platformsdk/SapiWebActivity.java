/*
 * Hosts a SAPI web page in a full-window activity. The page changes the password, binds or rebinds
 * a mobile number, or recovers a forgotten password, as chosen by the int extra ACTION. onCreate
 * reads that action, builds the title bar and then runs an account check through
 * AccountActions.runAction. Only when the check's execute step runs is the SapiWebView built and
 * added to the content frame; 100 ms later it is loaded with the page for the action. Web view
 * callbacks close the activity, check the user's bound mobile number, or log the user out after a
 * password change, and the outcome goes back as extras on a RESULT_OK intent.
 */
package com.baidu.platformsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.baidu.platformsdk.account.UserSession;
import com.baidu.platformsdk.utils.ActivityUtils2;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.utils.StringResUtil;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.platformsdk.widget.LoadingDialog;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.utils.SapiUtils;
import com.baidu.sapi2.utils.enums.BindWidgetAction;

@SuppressLint("NewApi")
public class SapiWebActivity extends LoginWatchActivity implements View.OnClickListener{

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
	 * Intent extra key holding one of the ACTION_* values; a missing extra reads as 0, which is
	 * ACTION_MODIFY_PWD.
	 */
	public static final String ACTION = "ACTION";
	
	protected LayoutInflater layoutInflater;
    private FrameLayout titleFrame;
    private FrameLayout contentFrame;
    /**
     * Stays null until the account check's execute step calls setupWebView, so code that can run
     * before that, such as onClick, has to test it.
     */
    private SapiWebView webView;
    private LoadingDialog loadingDialog;	
    private ImageView backButton;   		// 返回
    private ImageView closeButton;			// 关闭
    private TextView titleText; 			// 标题
	
    /**
     * Operation chosen by the caller, read from the intent in stopLoginWatch; the page to load,
     * the title and the bind-mobile result handling all branch on it.
     */
    private int action = 0;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);      
        // Transparent window background; together with the MATCH_PARENT window layout set below,
        // the activity covers the whole screen.
        getWindow().setBackgroundDrawableResource(ResourceHelper.getColor(getBaseContext(), "bdp_transparent"));
        
        setContentView(ResourceHelper.getLayout(getBaseContext(), "bdp_paycenter_web_frame"));
        ActivityUtils2.initActivity(this);
        
        layoutInflater = LayoutInflater.from(this);
        titleFrame = (FrameLayout) findViewById(ResourceHelper.getId(this, "bdp_paycenter_title_frame"));     
        loadingDialog = new LoadingDialog(this);
        
        // Must run before the account check starts, so that action is set when the delayed page
        // load reads it and a bind-mobile screen already carries a failure result if it is closed
        // early.
        stopLoginWatch();
		setupTitleBar(DisplayUtils.getScreenType(getBaseContext())); 
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Passing 0 for both animations shows the activity without a transition animation.
        overridePendingTransition(0, 0);

        // Starts the asynchronous account check; the web view is only created in its execute
        // callback, so nothing in onCreate may touch webView.
        finishOnSuccess();
	}
    
	/**
     * 读取操作类型，绑定手机时先设置失败结果
     */
    private void stopLoginWatch() {
        action = getIntent().getIntExtra(ACTION, 0);
        // Bind-mobile starts with result -4001 so that leaving by back or close reports failure;
        // handleSuccess in the user-info callback overwrites it with 0 once a secure mobile number
        // is present.
        if(action == 1) {
            this.setActivityCallbackResult(-4001, StringResUtil.getString(this, "bdp_fail"), null);
        }
    }	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebuilds the title bar for the new configuration, replacing the title views and the
		// fields set up in onCreate.
		setupTitleBar(DisplayUtils.getScreenType(getBaseContext()));
	}

	
    private void setupTitleBar(int screenType) {
        int viewID = ResourceHelper.getLayout(SapiWebActivity.this, "bdp_paycenter_title_web");      
        // Clearing first keeps repeated calls, such as from onConfigurationChanged, from stacking
        // a second title bar; the button and title fields are then looked up again so they point
        // at the new views.
        titleFrame.removeAllViews();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, and the height of the inflated
        // bar.
        titleFrame.addView(layoutInflater.inflate(viewID, null), new FrameLayout.LayoutParams(-1, -2));     
        backButton = (ImageView) findViewById(ResourceHelper.getId(getBaseContext(), "bdp_paycenter_btn_back"));
        closeButton = (ImageView) findViewById(ResourceHelper.getId(getBaseContext(), "bdp_paycenter_iv_close"));
        titleText = (TextView) findViewById(ResourceHelper.getId(getBaseContext(), "bdp_paycenter_tv_title"));
        
        // Back and close share one handler, onClick, which steps back in the web history before it
        // closes the activity.
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    
    private void initLoginWatch() {
        // Called from the account check's execute step right after setupWebView, so webView is
        // non-null here; calling it earlier would pass null to addView.
        contentFrame = (FrameLayout) findViewById(ResourceHelper.getId(getBaseContext(), "bdp_paycenter_content_frame"));       
        contentFrame.addView(webView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
    }    
    
    private void finishOnLogout() {
        // The page load is posted 100 ms later on the main thread, after the web view has been
        // added to the content frame.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Forgot-password needs no session, so it is handled before the session check; the
                // bdp_account_login_find_pass string becomes the title.
                if (action == 3) {
                    webView.loadForgetPwd();    // 找回密码
                    titleText.setText(ResourceHelper.getString(SapiWebActivity.this, "bdp_account_login_find_pass"));
                    return;
                }
                
                UserSession session = LoginManager.getInstance().getSessionUser();
                // With a non-empty BDUSS token the action's page is opened directly with that
                // token; the switch's default only sees values outside 0 to 3, for example 7, and
                // just clears the title.
                if (session != null && !TextUtils.isEmpty(session.getBdussToken())) {
                    String bdussToken = session.getBdussToken();
                    switch (action) {
                        case ACTION_MODIFY_PWD:
                        	webView.loadModifyPwd(bdussToken);      //修改密码
                            titleText.setText(ResourceHelper.getString(SapiWebActivity.this, "bdp_account_pwd_modify_title"));
                            break;
                            
                        case ACTION_BIND_MOBIlE:
                        	webView.loadBindWidget(BindWidgetAction.BIND_MOBILE, bdussToken);
                            titleText.setText(BindWidgetAction.BIND_MOBILE.getName());
                            break;
                            
                        case ACTION_REBIND_MOBIlE:
                        	webView.loadBindWidget(BindWidgetAction.REBIND_MOBILE, bdussToken);
                            titleText.setText(BindWidgetAction.REBIND_MOBILE.getName());
                            break;                            
                        default:
                            titleText.setText("");
                            break;
                    }
                    return;
                }
                
                // No usable session: the login page is shown instead, while the title still names
                // the requested action, e.g. action 1 shows the login page under the BIND_MOBILE
                // title.
                webView.loadLogin();
                 if(action == ACTION_MODIFY_PWD) {
                     titleText.setText(ResourceHelper.getString(SapiWebActivity.this, "bdp_account_pwd_modify_title"));
                 }
                 
                 if(action == ACTION_BIND_MOBIlE) {
                     titleText.setText(BindWidgetAction.BIND_MOBILE.getName());
                 }
                 
                 if(action == ACTION_REBIND_MOBIlE) {
                     titleText.setText(BindWidgetAction.REBIND_MOBILE.getName());
                 }                 
                 return; 
            }
        }, 100);
    }
    

    private void finishOnSuccess() {
        // onPreActionFail shows the failure text and hides the spinner without creating a web
        // view, leaving only the title bar; execute builds, attaches and loads the web view, in
        // that order.
        PassportInitAction loginErrorHandler = new PassportInitAction(this) {
            @Override
            protected void onPreActionFail(Context context, int resultCode, String resultDesc) {
                ToastUtils.show(context, resultDesc);
                loadingDialog.dismiss();
            }

            @Override
            protected void execute(Context context) {
                setupWebView();                
                initLoginWatch();
                finishOnLogout();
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
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // AbsoluteLayout parameters: full width, 2 dp tall, placed at x 0, y 0.
        progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, SapiUtils.dip2px(this, 2), 0, 0));
        webView.setProgressBar(progressBar);
        // In-page back steps through the web history and closes the activity only when no earlier
        // page is left.
        webView.setOnBackCallback(new SapiWebView.OnBackCallback() {
            @Override
            public void onBack() {
            	goBackOrFinish();
            }
        });

        // SapiWebView关闭页面时回调
        webView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {

                // Only bind-mobile verifies the result before closing: it asks the account service
                // for the user's info with the session's BDUSS token, and the user-info callback
                // closes the activity from its onFinish. Without a session token no request is
                // made and this callback returns without closing.
                if (action == ACTION_BIND_MOBIlE) {
                    final UserSession userSession = LoginManager.getInstance().getSessionUser();
                    if (userSession != null && !TextUtils.isEmpty(userSession.getBdussToken())) {
                        SapiAccountManager.getInstance().getAccountService().getUserInfo(new GetUserInfoCallback() {

                            // Separate dialog for this request, shown from onStart and dismissed
                            // in onFinish just before the activity closes.
                            LoadingDialog loadingDialog = new LoadingDialog(SapiWebActivity.this);
                            
                            @Override
                            public void onStart() {
                                loadingDialog.loadStatusShow(null);
                            }

                            @Override
                            public void onSuccess(GetUserInfoResult result) {
                                handleSuccess(result);
                            }

                            @Override
                            public void onFailure(GetUserInfoResult result) {
                                handleFailure(result);
                            }

                            @Override
                            public void onFinish() {
                                loadingDialog.dismiss();
                                finish();
                            }

                            @Override
                            public void onBdussExpired(GetUserInfoResult result) {
                                handleBdussExpired(result);
                            }
                            
                            
                            public void handleSuccess(GetUserInfoResult result) {
                                LogUtils.log("BaiduPlatformSDK", "GetUserInfoResult: " + result);
                                // Success (code 0) is set and the session marked logged in only
                                // when a secure mobile number came back; otherwise the -4001 set
                                // in stopLoginWatch remains the result.
                                if (result != null && !TextUtils.isEmpty(result.secureMobile)) {
                                    userSession.setLoggedIn(true);
                                    setActivityCallbackResult(0, StringResUtil.getString(
                                            SapiWebActivity.this, "bdp_success"), null);
                                }
                            }
                                                        
                            public void handleFailure(GetUserInfoResult result) {                       
                            }                            
                            
                            // An expired BDUSS token is treated as a lost login: a request is
                            // scheduled for the account with the client info, login-state
                            // listeners are told it is invalid, and both the SAPI session and the
                            // local login state are cleared.
                            public void handleBdussExpired(GetUserInfoResult result) {
                                LoginManager.getInstance().scheduleRequest(SapiWebActivity.this, userSession.getAccount(),
                                        ClientInfoProvider.getClientInfo());
                                LoginManager.getInstance()
                                        .notifyLoginStateInvalid(SapiWebActivity.this, "baidu password modified.");
                            	SapiAccountManager.getInstance().logout();
                            	AccountActions.clearLoginState(SapiWebActivity.this);
                            }
                        }, userSession.getBdussToken());
                    }
                } else {
                    // Every action other than bind-mobile closes the activity as soon as the web
                    // flow finishes, keeping whatever result was last set.
                    finish();
                }
            }
        });

        // 修改密码成功的回调
        webView.setChangePwdCallback(new SapiWebView.ChangePwdCallback() {
			@Override
            public void onSuccess() {
                // After a password change the old session is dropped: the toast is shown, then
                // AccountActions.logout runs, and its callback, whatever resultCode it gets,
                // notifies listeners, logs out of SAPI, clears the local login state and closes
                // the activity.
                ToastUtils.show(SapiWebActivity.this, ResourceHelper.getString(SapiWebActivity.this, "bdp_account_pwd_modify_pass_success"));               
                AccountActions.logout(SapiWebActivity.this, new ICallback<Void>() {
                    @Override
                    public void onCallback(int resultCode, String resultDesc, Void data) {
                        LoginManager.getInstance().notifyLoginStateInvalid(SapiWebActivity.this, "baidu password modified.");
                        SapiAccountManager.getInstance().logout();
                        AccountActions.clearLoginState(SapiWebActivity.this);
                        SapiWebActivity.this.finish();                        
                    }           
                });                           
            }
        });
    }
	
	
    // 点击事件触发
	@Override
	public void onClick(View v) {
		
        // webView is null until the account check finishes, so in that window the button simply
        // closes the activity.
        if (webView != null && webView.canGoBack()){
            webView.goBack();
        } else {
            finish();
        }   		
	}
	

	// 返回上一页
    private void goBackOrFinish() {
        // Only reached from the web view's own back callback, so webView is already set.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
    
    
	/**
	 * Starts the activity with the action stored under the ACTION extra, which stopLoginWatch
	 * reads back.
	 */
	public static void show(Context context, int action) {
		Intent intent = new Intent(context, SapiWebActivity.class);
		intent.putExtra(ACTION, action);
		context.startActivity(intent);

	}
	
	
	@Override
	public ViewControllerManager getViewControllerManager() {
		return null;
	}
	
	
	
    /**
     * Each call replaces the previous result; the activity always reports RESULT_OK, and success
     * or failure travels in the intent_key_callback_result_code extra, e.g. 0 after a secure
     * mobile number is confirmed or -4001 when bind-mobile is abandoned.
     */
    public final <T extends Parcelable>void setActivityCallbackResult(int resultCode, String resultDesc, T data) {
        Intent intent = new Intent();
        intent.putExtra("intent_key_callback_result_code", resultCode);
        intent.putExtra("intent_key_callback_result_desc", resultDesc);
        intent.putExtra("intent_key_callback_extradata", data);
        setResult(Activity.RESULT_OK, intent);
    }
    
	
}
