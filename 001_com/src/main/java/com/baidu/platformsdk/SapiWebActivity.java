/*
 * Hosts a SAPI web page in a full-window activity for one account task, chosen by the ACTION
 * intent extra: changing the password, binding or rebinding a mobile number, or recovering a
 * forgotten password. onCreate builds the title bar and then runs a pre-action. That pre-action's
 * execute step creates the SapiWebView, adds it to the content frame and schedules the page load.
 * The web view's finish and password-change callbacks decide when the activity closes. The action
 * field is read once in initParams and steers the page choice, the title text and the finish
 * handling. Outcomes reach the caller through setActivityCallbackResult, and the last call made
 * before finishing is the one delivered.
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
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.action.b;
import com.baidu.platformsdk.action.e;
import com.baidu.platformsdk.c.a;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.protocol.q;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.f;
import com.baidu.platformsdk.utils.s;
import com.baidu.platformsdk.utils.w;
import com.baidu.platformsdk.utils.y;
import com.baidu.platformsdk.widget.d;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.utils.SapiUtils;
import com.baidu.sapi2.utils.enums.BindWidgetAction;

@SuppressLint("NewApi")
public class SapiWebActivity extends LoginWatchActivity  implements View.OnClickListener{
    /**
     * Used by initTitle to inflate the title bar each time the bar is rebuilt.
     */
    protected LayoutInflater mInflater;
    
    private ImageView mCloseIv;
    private ImageView mBackIv;
    private TextView mTitleTv;
    private FrameLayout mTitleFrame;
    private FrameLayout mContentFrame;
    /**
     * Stays null until the pre-action's execute step runs, so onClick checks it before use.
     */
    private SapiWebView mWebView;
    /**
     * Shown while the pre-action runs and hidden on both its success and its failure path.
     */
    private d loadingDialog;
    
    /**
     * Holds one of the ACTION_* values. initParams also reads 0 when the intent carries no ACTION
     * extra, so password modification is the default.
     */
    private int action = 0;
    
    /**
     * Intent extra key under which show() passes the action type.
     */
    public static final String ACTION = "ACTION";
    public static final int ACTION_MODIFY_PWD = 0;
    public static final int ACTION_BIND_MOBIlE = 1;
    public static final int ACTION_REBIND_MOBIlE = 2;
    public static final int ACTION_FORGET_PWD = 3;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        getWindow().setBackgroundDrawableResource(a.c(getBaseContext(), 
                "bdp_transparent"));
        setContentView(a.e(getBaseContext(), "bdp_paycenter_web_frame"));
        w.a(this);
        mInflater = LayoutInflater.from(this);
        // mTitleFrame must be looked up before initTitle, which clears and refills it.
        mTitleFrame = (FrameLayout) this.findViewById(a.a(this, "bdp_paycenter_title_frame"));
        loadingDialog = new d(this);
        initParams();
        initTitle(f.g(getBaseContext()));
        // -1 is MATCH_PARENT, so the window fills the screen in both directions, and the zero
        // transition below switches off the enter animation.
        getWindow().setLayout(-1, -1);  
        overridePendingTransition(0, 0);
        
        // Runs last because startLoad, reached from here, writes to the mTitleTv that initTitle
        // created.
        initSapi();
    }
    
    private void initParams() {
        action = getIntent().getIntExtra(ACTION, 0);
        // For binding a mobile number, a failure result (-4001) is stored up front, so leaving by
        // back or close reports failure. Only a successful user-info check in the finish callback
        // replaces it with 0.
        if(action == ACTION_BIND_MOBIlE) {
        	setActivityCallbackResult(-4001,
        	        s.a(this, "bdp_fail"), null);
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	// Rebuilds the title bar when the activity itself handles a configuration change such as a
    	// rotation.
    	initTitle(f.g(getBaseContext()));
    }

    /**
     * 设置头部title
     *
     * @param landscape 当前屏幕模式
     */
    private void initTitle(int landscape) {
        int layoutId = a.e(this, "bdp_paycenter_title_web");

        // removeAllViews keeps each rebuild from stacking a second title bar on top of the first.
        mTitleFrame.removeAllViews();
        View titleView = mInflater.inflate(layoutId, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        mTitleFrame.addView(titleView, params);
        
        // The back, close and title views are looked up again after each rebuild, because the
        // previous ones left with the old title view. Back and close share onClick.
        mBackIv = (ImageView) findViewById(a.a(getBaseContext(),
                "bdp_paycenter_btn_back"));
        mCloseIv = (ImageView) findViewById(a.a(getBaseContext(),
                "bdp_paycenter_iv_close"));
        mTitleTv = (TextView) findViewById(a.a(getBaseContext(),
                "bdp_paycenter_tv_title"));
        
        mBackIv.setOnClickListener(this);
        mCloseIv.setOnClickListener(this);
    }

    
    /**
     * Requires initSapiWebView to have run first. The web view fills the whole content frame.
     */
    private void attachWebViewContent() {
        mContentFrame = (FrameLayout) this.findViewById(a.a(getBaseContext(), 
                "bdp_paycenter_content_frame"));
        mContentFrame.addView(mWebView, new FrameLayout.LayoutParams(-1,-1));
    }
    
    private void startLoad() {
        // Posting to the main looper puts the page load and the title update on the UI thread, 100
        // ms after this call.
        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                // Password recovery needs no signed-in user, so it is handled before the login
                // check.
                if(action == ACTION_FORGET_PWD) {
                    mWebView.loadForgetPwd();
                    mTitleTv.setText(a.b(SapiWebActivity.this, "bdp_account_login_find_pass"));
                    return;
                }
                
                LoginUser lu = BDPlatformPassportContext.getInstance().getLoginUser();
                // With no login user, or one whose a() is empty, the login page loads instead of
                // the task page, yet the title still names the task. For example,
                // ACTION_REBIND_MOBIlE with no user shows the login page under the rebind title.
                if(lu == null || TextUtils.isEmpty(lu.a())) {
                    mWebView.loadLogin();
                   	if (action == ACTION_MODIFY_PWD) {
                       	mTitleTv.setText(a.b(SapiWebActivity.this, "bdp_account_pwd_modify_title"));
                   	}
                   	if(action == ACTION_BIND_MOBIlE) {
                   		mTitleTv.setText(BindWidgetAction.BIND_MOBILE.getName());
                   	}
                    if (action == ACTION_REBIND_MOBIlE) {
                    	mTitleTv.setText(BindWidgetAction.REBIND_MOBILE.getName());
                    }
                    return;
                }
                String userName = lu.a();
                switch(action) {
                case ACTION_MODIFY_PWD:
                    mWebView.loadModifyPwd(userName);
                    mTitleTv.setText(a.b(SapiWebActivity.this, "bdp_account_pwd_modify_title"));
                    break;
                case ACTION_BIND_MOBIlE:
                    mWebView.loadBindWidget(BindWidgetAction.BIND_MOBILE, userName);
                    mTitleTv.setText(BindWidgetAction.BIND_MOBILE.getName());
                    break;
                case ACTION_REBIND_MOBIlE:
                    mWebView.loadBindWidget(BindWidgetAction.REBIND_MOBILE, userName);
                    mTitleTv.setText(BindWidgetAction.REBIND_MOBILE.getName());
                    break;
                // Reached only for action values outside 0 to 3, since 3 returned earlier. No page
                // is loaded and the title is cleared.
                default:
                    mTitleTv.setText("");
                    break;
                }
            }
        }, 100);
    }
    
    private void initSapi() {
    	// The two overrides are the two outcomes. onPreActionFail shows the error message and
    	// hides the loading status. execute builds, attaches and loads the web view, then hides
    	// the loading status.
    	b preAction = new b(this) {

			@Override
			protected void onPreActionFail(Context context, int errorcode,
					String errormessage) {
				y.a(context, errormessage);
				loadingDialog.loadStatusHide();
			}

			@Override
			protected void execute(Context context) {
				// Order matters: the web view must exist before it is attached and before
				// startLoad's posted task uses it.
				initSapiWebView();
                attachWebViewContent();
                startLoad();
        	    loadingDialog.loadStatusHide();

			}
    	};
		   // The loading status is shown before e.a receives the pre-action, and each override
		   // hides it again.
		   loadingDialog.loadStatusShow(null);
    	e.a(this, preAction);
    }
    
    private void initSapiWebView() {
        mWebView = new SapiWebView(this);
        ProgressBar progressBar = new ProgressBar(this, null,
                android.R.attr.progressBarStyleHorizontal);
        // Full width and 2 dp high, placed at the top-left corner through AbsoluteLayout
        // coordinates (0, 0).
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(-1,
                SapiUtils.dip2px(this, 2), 0, 0));

        mWebView.setProgressBar(progressBar);
        mWebView.setOnBackCallback(new SapiWebView.OnBackCallback() {
            
            @Override
            public void onBack() {
                // Delegates to goBack, which steps back in web history or closes the activity.
                SapiWebActivity.this.goBack();
            }
        });
        mWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            
            @Override
            public void onFinish() {
                // Binding a mobile number is confirmed before closing. The account's user info is
                // fetched, and only a non-empty secureMobile counts as success.
                if(action == ACTION_BIND_MOBIlE) {
                    final LoginUser loginUser = BDPlatformPassportContext.getInstance()
                            .getLoginUser();
                    // Without a login user the callback returns early and the activity is left
                    // open.
                    if(loginUser == null || TextUtils.isEmpty(loginUser.a())) {
                        return;
                    }
                    SapiAccountManager.getInstance().getAccountService().
                            getUserInfo(new GetUserInfoCallback() {
                        // Each request gets its own loading dialog, shown on start and hidden on
                        // finish.
                        d dialog = new d(SapiWebActivity.this);
                        
                        @Override
                        public void onSuccess(GetUserInfoResult result) {
                            LogUtils.error("BaiduPlatformSDK", "GetUserInfoResult: " + result);
                            // A null result or an empty secureMobile leaves the preset -4001
                            // failure result in place.
                            if(result != null && !TextUtils.isEmpty(result.secureMobile)) {
                                loginUser.b(true);
                                setActivityCallbackResult(0,
                                        s.a(SapiWebActivity.this, "bdp_success"), null);
                            }
                        }
                        
                        @Override
                        public void onStart() {
                            dialog.loadStatusShow(null);
                        }
                        
                        @Override
                        public void onFinish() {
                            dialog.loadStatusHide();
                            // The activity closes here whatever the outcome, so the caller
                            // receives whichever result was set last.
                            finish();
                        }
                        
                        @Override
                        public void onFailure(GetUserInfoResult result) {
                        }

                        @Override
                        public void onBdussExpired(GetUserInfoResult result) {
                            // An expired session invalidates the stored auto-login token and
                            // reports the login state as invalid. It then logs out of SAPI and
                            // calls e.e.
                            BDPlatformPassportContext.getInstance().setAutoLoginTokenInvalid(
                                    SapiWebActivity.this,
                                    loginUser.i(), q.a());
                            BDPlatformPassportContext.getInstance().notifyLoginStateInvalid(
                                    SapiWebActivity.this, "baidu password modified.");
                            SapiAccountManager.getInstance().logout();
                            e.e(SapiWebActivity.this);
                        }
                    }, loginUser.a());
                } else {
                    finish();
                }

            }
        });
        mWebView.setChangePwdCallback(new SapiWebView.ChangePwdCallback() {
            
            @Override
            public void onSuccess() {
                y.a(SapiWebActivity.this, a.b(SapiWebActivity.this, 
                        "bdp_account_pwd_modify_pass_success"));
                // After the success toast, the follow-up callback signs the user out and closes
                // the activity, whatever errorCode it receives.
                e.g(SapiWebActivity.this, new ICallback<Void>() {

                    @Override
                    public void onCallback(int errorCode, String errorMessage, Void data) {
                        BDPlatformPassportContext.getInstance()
                        .notifyLoginStateInvalid(SapiWebActivity.this,
                                "baidu password modified.");
                        SapiAccountManager.getInstance().logout();
                        e.e(SapiWebActivity.this);
                        finish();
                    }
                });
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        // Both the back icon and the close icon route here. The null check covers clicks that
        // arrive before the web view is created.
        if(mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Called only from the web view's back callback, so mWebView is already set.
     */
    private void goBack() {
        if(mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }     
    }
    /**
     * Launches this activity with actionType stored under ACTION. The ACTION_* constants are the
     * values startLoad handles.
     */
    public static void show(Context context,int actionType) {
        Intent intent = new Intent(context, SapiWebActivity.class);
        intent.putExtra(ACTION, actionType);
        context.startActivity(intent);
    }

    @Override
    public ViewControllerManager getViewControllerManager() {
        // This activity manages its views directly and provides no view controller manager.
        return null;
    }
    
    /**
     * set result
     *
     * @param resultCode
     * @param resultDesc
     * @param data
     */
    public final <T extends Parcelable> void setActivityCallbackResult(int resultCode,
                                                                          String resultDesc, T data) {
        // The result code is always RESULT_OK, and the real outcome travels in the extras. A later
        // call replaces an earlier one, so 0 after a confirmed binding replaces the -4001 preset
        // from initParams.
        Intent intent = new Intent();
        intent.putExtra("intent_key_callback_result_code", resultCode);
        intent.putExtra("intent_key_callback_result_desc", resultDesc);
        intent.putExtra("intent_key_callback_extradata", data);
        setResult(Activity.RESULT_OK, intent);
    }
}
