/*
 * Acts as a singleton entry point that starts the SDK, shows a splash dialog while the user
 * controller initialises, and reports the init result to DKProCallbackListener. The result is
 * reported at most once per init: finishLoad stores the status and posts a check that waits for
 * the app to be in the foreground, and pause can close the splash and report earlier if the status
 * has already arrived. After login, getFloatWindowData sends a tips request whose listener saves
 * session data, caches action and float notices in shared preferences, loads page and exit data,
 * and answers the caller with a login result code. The rest of the class drives the float window,
 * announcements with an optional H5 page, and the exit dialog, all through this shared instance.
 */
package com.bridetra.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.bridetra.platform.bean.ActionAnnouncementInfo;
import com.bridetra.platform.bean.FloatMessageInfo;
import com.bridetra.platform.bean.SynLoginUserInfo;
import com.bridetra.platform.controllermanager.ControllerManager;
import com.bridetra.platform.controllermanager.ViewType;
import com.bridetra.platform.dialog.DKProgressDialog;
import com.bridetra.platform.download.utils.DownloadTasks;
import com.bridetra.platform.floatview.DKFloatWindow;
import com.bridetra.platform.json.JSONManager;
import com.bridetra.platform.net.ConnectManager;
import com.bridetra.platform.net.INetListener;
import com.bridetra.platform.net.NetManager;
import com.bridetra.platform.netresponse.BaseResult;
import com.bridetra.platform.netresponse.TipsInfoResult;
import com.bridetra.platform.statistic.DKClickStatistic;
import com.bridetra.platform.ui.DKContainerFloatActivity;
import com.bridetra.platform.ui.entity.AnnouncementEntity;
import com.bridetra.platform.ui.util.DKBaseUtil;
import com.bridetra.platform.ui.util.DKDialogUtil;
import com.bridetra.platform.util.CheckConfigUtil;
import com.bridetra.platform.util.Constants;
import com.bridetra.platform.util.MyLogger;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.bridetra.platform.util.SharePreferenceUtil;
import com.bridetra.platform.util.ToastFactory;
import com.bridetra.platform.util.Utils;
import com.bridetra.platform.view.DialogView;
import com.bridetra.platform.view.RequestInterface;
import com.bridetra.platform.view.StartView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * DkPlatform Api.
 */
@SuppressLint("HandlerLeak")
public class DKPlatformInternal {

	private MyLogger mLog = MyLogger.getLogger(DkPlatform.class.getName());
	/**
	 * Created lazily by getInstance and never replaced afterwards.
	 */
	private static DKPlatformInternal mInstance;
	/**
	 * Set by init or setmGameActivity; initCheck treats null as "not initialised", and most
	 * shared-preference calls in this class are keyed to it.
	 */
	private Context mGameActivity;
	private ControllerManager mControllerManager;// 处理各种请求的管理类
	private DkPlatformSettings mPlatformSettings;// SDK的信息
	/**
	 * Refreshed only on the splash path of init; the no-splash path hands finishLoad whatever
	 * value this already holds.
	 */
	private long startTime;

	private StartView startView;
	private DialogView loadingDialog;

	/**
	 * DKPlatform Construct method.
	 */
	private DKPlatformInternal() {
		mControllerManager = new ControllerManager();
	}

	/**
	 * Holds the callback from the latest getFloatWindowData call, so an earlier caller whose
	 * response is still pending is answered through the newer callback.
	 */
	private IDKSDKCallBack mParamCallBack;

	public void getFloatWindowData(IDKSDKCallBack param) {
		mParamCallBack = param;
		// When nobody is logged in, no request is sent and the callback is never called.
		if(!BDGameSDK.isLogined()){
			// 未登录
			return;
		}
		BDPlatformUser user = BDGameSDK.getLoginUser(getInstance().getSDKContext());
		if(user != null){
			int orientation = mPlatformSettings.getOrient();
			// The request body carries the uid, the account-type code from getAccountType, the
			// access token and the orientation from the settings.
			String json = JSONManager.getJsonBuilder().build91Tips(
					user.getUid(),
					getAccountType(user.getUserType()) , 
					user.getBaiduOAuthAccessToken(), 
					orientation);
			// A failure while recording the statistic is only printed, so the request below is
			// still sent.
			try {
				DKClickStatistic.getInstance().addNetStartStatstic(String.valueOf(600), json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Request code 600 matches the tag given to the statistic above.
			NetManager.getHttpConnect().sendRequest(Constants.TIPS_INFO_URL, 600, json, new TipsInfoLoader());
		}
	}

	/**
	 * Handles the answer to the tips request; each outcome reports to mParamCallBack with a code
	 * from buildDKLoginResPonse.
	 */
	private class TipsInfoLoader implements INetListener {

		@Override
		public void onNetResponseErr(int arg0, int arg1, int arg2, String arg3) {
			// 登录失败
			String dkLoginResponse = JSONManager.getJsonBuilder().buildDKLoginResPonse(
					1022);
			// Every error, whatever its codes, is answered with result 1022.
			if (mParamCallBack != null) {
				mParamCallBack.onResponse(dkLoginResponse);
			}
		}

		@Override
		public void onNetResponse(int requestCode, BaseResult result,
				int isSaveCache) {
			// The cast expects that request 600 is always parsed into a TipsInfoResult.
			TipsInfoResult mTipsInfoResult = (TipsInfoResult)result;
			String sessionId =mTipsInfoResult.getSessionId();
			String dkUserId = mTipsInfoResult.getDkUserId();
			BDPlatformUser user = BDGameSDK.getLoginUser(getInstance().getSDKContext());
			// If the login user has gone, nothing is saved and the caller gets no response.
			if (user == null) {
				ToastFactory.showToast(mGameActivity, "BDPlatformUser为空");
				return;
			}
			// Both values are written to shared preferences; init resets "dkuserid" to an empty
			// string on every start.
			SharePreferenceUtil.getInstance(mGameActivity).saveString("91sessionId", sessionId);
			SharePreferenceUtil.getInstance(mGameActivity).saveString("dkuserid", dkUserId);
			// A static field, so the float window reads the same result that was stored here.
			DKFloatWindow.tipsInfoResult = mTipsInfoResult;

			DKClickStatistic.getInstance().addNewStatstic("sdkv", null);

			// The float view is updated before the caller hears result 1021.
			showLoginSuccessView();
			String resultStr = JSONManager.getJsonBuilder().buildDKLoginResPonse(
					1021);
			if (mParamCallBack != null) {
				mParamCallBack.onResponse(resultStr);
			}

			// Both handlers use the static mActivity as their preferences context and clear their
			// old keys first.
			handleActionNotice(mActivity, mTipsInfoResult);//动作通知处理
			handleFloatMessage(mActivity, mTipsInfoResult);//活动通知处理
			RequestInterface.requestAllPagesData(mGameActivity);
			RequestInterface.requestExitInfo(mGameActivity);

		}
		
		@Override
		public void onDownLoadStatus(DownLoadStatus status, int listPos) {
			
		}
		@Override
		public void onDownLoadProgressCurSize(long byteCurSize, long byteTotal,
				int listPos) {
		}
	}

	/**
	 * Read from the "splash_flag" preference; only a value of 0 makes init show the splash dialog.
	 */
	private int showSplashFlag =0;
	/**
	 * The last init status passed to finishLoad; reportInitComplete sends it.
	 */
	private int status;

	/**
	 * DkPlatform Init Api.
	 * 
	 * @param activity
	 *            游戏Acitivity
	 * @param settings
	 *            AppInfo信息
	 * @param callBack
	 *            初始化完成回调
	 */
	public void init(Activity activity, DkPlatformSettings settings, IDKSDKCallBack callBack) {
		CheckConfigUtil.openLog();
		// 注册监听
		Application app = null;
		// Lifecycle callbacks are registered only when the application context really is an
		// Application.
		Context context = activity.getApplicationContext();
		if (context != null && context instanceof Application) {
			app = (Application) context;
			DkActivityLifeCycleCallback callback = new DkActivityLifeCycleCallback();
			app.registerActivityLifecycleCallbacks(callback);
		}
		if (activity == null || settings == null) {
			ToastFactory.showToast(
					activity,
					activity.getResources().getString(
							ResourceUtil.getStringId(activity, "dk_init_error")));
		} else {
			this.mGameActivity = activity;
			this.mPlatformSettings = settings;	
		}

		// The listener is stored before initialisation starts, so reportInitComplete can reach it
		// whichever path reports first.
		DKProCallbackListener.setmOnInitCompleteListener(callBack);
		// Resetting both flags lets each call to init report its result exactly once.
		initReported = false;
		statusReceived = false;
		SharePreferenceUtil.getInstance(mGameActivity).saveString("dkuserid", "");
		showSplashFlag = SharePreferenceUtil.getInstance(mGameActivity).getInterger("splash_flag");
		// On the splash path, the StartView sits in a full-screen dialog that the user cannot
		// cancel, so it stays up until finishLoad or pause closes it.
		if(showSplashFlag == 0){
			if (mGameActivity != null) {
				startView = new StartView(mGameActivity);
				loadingDialog = new DialogView(mGameActivity, ResourceUtil.getStyleId(mGameActivity, "dk_fullscreen_dialog"));
				loadingDialog.setCancelable(false);
				loadingDialog.setContentView(startView);
				loadingDialog.show();
			}
			startTime = System.currentTimeMillis();
			mControllerManager.getUserController().init(mGameActivity,
					new OnInitCompleteListener() {
						@Override
						protected void onComplete(int status) {
							finishLoad(startTime, status);		
						}
					});
		}else{
			// Without a splash, startTime is not refreshed; finishLoad still posts its check, and
			// that check finds no splash to close.
			mControllerManager.getUserController().init(mGameActivity,
					new OnInitCompleteListener() {
						@Override
						protected void onComplete(int status) {
							finishLoad(startTime,status);
						}
					});
		}

		// saveSettingInfo reads mPlatformSettings, so init needs non-null settings to get past
		// this point.
		saveSettingInfo();
		gameFirstStart();

		// getApplication returns what initApplication stored, so initApplication has to run before
		// init.
		mDownloadTasks = DownloadTasks.getInstance(getApplication().getApplicationContext());
	}

	/**
	 * Stores the Application for later getApplication calls, then runs the reflection tweaks in
	 * closeAndroidPDialog.
	 */
	public void initApplication(Application application) {
		mApplication = application;
		closeAndroidPDialog();
	}

	private void closeAndroidPDialog() {
		try {
			// Only looks up the hidden PackageParser$Package(String) constructor and makes it
			// accessible; a failure is printed and ignored.
			Class aClass = Class.forName("android.content.pm.PackageParser$Package");
			Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
			declaredConstructor.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//反射的时候兼容android 9.0及以上
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			try {
				Class clazz = Class.forName("android.app.ActivityThread");
				Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
				currentActivityThread.setAccessible(true);
				//获取主线程对象
				Object activityThread = currentActivityThread.invoke(null);
				Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
				mHiddenApiWarningShown.setAccessible(true);
				// Sets mHiddenApiWarningShown to true on that object; any reflection failure is
				// printed and the method returns normally.
				mHiddenApiWarningShown.setBoolean(activityThread, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private Application mApplication;

	public Application getApplication() {
		return mApplication;
	}

	private void saveSettingInfo() {
		// Persists the app id, the app key and the numeric game category; getGameCategory must not
		// return null.
		SharePreferenceUtil.getInstance(mGameActivity).saveString("mAppid", mPlatformSettings.getAppid());
		SharePreferenceUtil.getInstance(mGameActivity).saveString("mAppkey", mPlatformSettings.getAppkey());
		SharePreferenceUtil.getInstance(mGameActivity).saveInterger("mGameCategory", mPlatformSettings.getGameCategory().getValue());
	}

	private void gameFirstStart() {
		// Writes true the first time only; later calls find the flag already set and do nothing.
		if (!SharePreferenceUtil.getInstance(mGameActivity).getBoolean("dkAppFirstStart")) {
			SharePreferenceUtil.getInstance(mGameActivity).saveBoolean("dkAppFirstStart", true);
		}
	}

	public ControllerManager getControllerManager() {
		return mControllerManager;
	}

	public void invokeActivity(Context context, Intent intent,
			IDKSDKCallBack callBack) {
		mLog.d(mInstance.toString());
		// Without a game context the request is dropped silently and the callback is not called.
		if (!initCheck()) {
			return;
		}

		mControllerManager.invokeActivity(context, intent, callBack);
	}

	/**
	 * Synchronised so that concurrent first calls share a single instance.
	 */
	public static synchronized DKPlatformInternal getInstance() {
		if (mInstance == null) {
			mInstance = new DKPlatformInternal();
		}
		return mInstance;
	}

	public Context getSDKContext() {
		if (mGameActivity == null) {
		}
		return mGameActivity;
	}

	/**
	 * @param mGameActivity
	 *            the mGameActivity to set
	 */
	public void setmGameActivity(Context mGameActivity) {
		this.mGameActivity = mGameActivity;
	}

	/**
	 * @return the mPlatformSettings
	 */
	public DkPlatformSettings getmPlatformSettings() {
		return mPlatformSettings;
	}

	/**
	 * @param mPlatformSettings
	 *            the mPlatformSettings to set
	 */
	public void setmPlatformSettings(DkPlatformSettings mPlatformSettings) {
		this.mPlatformSettings = mPlatformSettings;
	}

	public void dkLoginSupportPreApi(Context activity, Intent intent,
			IDKSDKCallBack callBack, String extraKey, String extraValue, boolean isFullFunc) {
		if (!initCheck()) {
			return;
		}
		// callBack is registered as the support-API listener before the controller manager runs
		// the request.
		DKProCallbackListener.setmDKSupportForAPIListner(callBack);
		mControllerManager.dkLoginSupportPreApi(activity, intent, callBack, extraKey,
				extraValue, true);
	}

	public String getAppid() {
		return mPlatformSettings.getAppid();
	}

	public String getAppKey() {
		return mPlatformSettings.getAppkey();
	}

	public boolean isHorizontalScreen() {
		if (mPlatformSettings != null) {
			// An orientation of 0 counts as portrait and any other value as horizontal; before
			// settings exist, the answer defaults to horizontal.
			return mPlatformSettings.getOrient() != 0;
		}
		return true;
	}

	public boolean initCheck() {
		if (null == mGameActivity) {
			return false;
		}
		return true;
	}

	public void setDKSuspendWindowCallBack(IDKSDKCallBack callBack) {
		CheckConfigUtil.checkSymbol("DKSuspendWindowCallBack悬浮窗回调方法","true");
		DKProCallbackListener.setDKSuspendWindowListener(callBack);
	}

	public void setDkSessionFailedCallBack(IDKSDKCallBack callBack) {
		DKProCallbackListener.setmOnsessionFailedListener(callBack);
	}

	public void startSuspensionView() {
		showLoginSuccessView();
	}

	public void resetLoginState() {
		DKDialogUtil.getInstance().resetLoginState();
	}

	public void pause(DkPageCallbackListener.AdPageListener listener) {
		// The ad page is shown first, whether or not a splash is still open.
		if (listener != null) {
			listener.showView();
		}
		// If the splash is still up, it is torn down here and the init status is reported if it has arrived.
		if (startView != null) {
			startView.destory();
			startView = null;
			loadingDialog.cancel();
			System.gc();
			// If finishLoad has not run yet, nothing is reported here; its posted check finds
			// startView null and reports later.
			if (statusReceived) {
				reportInitComplete();
			}
		}
	}

	public void closeAdView(DkPageCallbackListener.AdPageListener listener) {
		if (listener != null) {
			listener.closeView();
		}
	}

	/**
	 * Stays true until the posted check has reported; each finishLoad sets it back to true.
	 */
	private boolean checkFlag = true;
	private boolean initReported;
	private boolean statusReceived;

	/**
	 * Both pause and finishLoad's check call this, and initReported makes sure only the first call
	 * reaches the listener.
	 */
	private void reportInitComplete() {
		if (!initReported) {
			initReported = true;
			DKProCallbackListener.onInitComplete(
					JSONManager.
					getJsonBuilder().buildDkInitResponse(status));
		}
	}

	/**
	 * Records the status, then posts a check that first runs after 3 seconds and re-posts itself
	 * every 100 ms while the app is in the background; for example, a status arriving while the
	 * game is backgrounded is reported on the first 100 ms tick after the game returns to the
	 * foreground.
	 */
	private void finishLoad(final long startTime, final int status){
		this.status = status;
		statusReceived = true;
		checkFlag = true;
		long time = System.currentTimeMillis() - startTime;
		long outTime = 0;
		if(time > 0 && 5000L > time){
			outTime = 5000L - time;
		}
		// A Handler built without a Looper uses the calling thread's Looper, so finishLoad has to
		// be called on a thread that has one.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 等待应用回到前台后关闭启动页并回调初始化结果
				if(checkFlag){
					try {
						if(Utils.isAppOnForeground(mGameActivity)){
							if (startView != null) { // no splash when splash_flag is not 0
							startView.destory();
							startView = null;
							loadingDialog.cancel();
							}
							System.gc();
							reportInitComplete();
							checkFlag = false;		
						} else {
							handler.postDelayed(this, 100);
							// Returning here skips the statistic below, so it is recorded once, on
							// the final run of the check.
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Even if the foreground check throws, the result is still reported so the
						// init listener gets an answer.
						reportInitComplete();
						checkFlag = false;		
					}
				}
				DKClickStatistic.getInstance().addNewStatstic("sdkv", null);
			}
		}, 3 * 1000);

	}

	/**
	 * Maps the user type to a string code: Baidu gives "3" ("0" for a logged-in guest), _91 gives
	 * "2", and Bridetra and Auth give "1". Null and any other type give null.
	 */
	private String getAccountType(BDPlatformUser.UserType type) {
		// The login user is fetched before the null check, but it is only used in the guest test,
		// which runs after isLogined returns true.
		BDPlatformUser loginUser = BDGameSDK.getLoginUser(mGameActivity);
		String accountType = null;
		if (type == null) {
			return null;
		}
		if (type == BDPlatformUser.UserType.Baidu) {
			accountType = "3";
			if (BDGameSDK.isLogined() && loginUser.isGuest()) {
				accountType = "0";
			}
		} else if (type == BDPlatformUser.UserType._91) {
			accountType = "2";
		} else if (type == BDPlatformUser.UserType.Bridetra) {
			accountType = "1";
		} else if (type == BDPlatformUser.UserType.Auth) {
			accountType = "1";
		}
		return accountType;
	}

	private DKFloatWindow mFloatWindow;

	public void showLoginSuccessView() {
		// Acts only after showFloatView has set mActivity; it enables the view flag and broadcasts
		// ACTION_VISITOR_UPDATE from the game context.
		if (mActivity != null) {
			DKBaseUtil.getInstance().setViewShow(true);
			Intent intent =new Intent("com.bridetra.ACTION_VISITOR_UPDATE");
			mGameActivity.sendBroadcast(intent);
		}
	}

	public static SynLoginUserInfo getSyncLoginUserInfo() {
		return Utils.getSyncLoginUserInfo();
	}

	public static SynLoginUserInfo getAutoLoginUserInfo() {
		return Utils.getAutoLoginUserInfo();
	}

	/**
	 * Static, set by showFloatView; it gates showLoginSuccessView and is the context given to the
	 * notice handlers.
	 */
	private static Activity mActivity;

	public void showFloatView(final Activity context) {
		mActivity = context;
		if (context == null) {
			Toast.makeText(context, "context is null", Toast.LENGTH_SHORT).show();
			return;
		}
		// When nobody is logged in, the app's launch activity is restarted with CLEAR_TOP, but the
		// method still goes on to build the float window.
		if(!BDGameSDK.isLogined()){
			Toast.makeText(context, "user unlogin", Toast.LENGTH_SHORT).show();
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(
					Utils.getAppPackage(context));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
		// Any existing float window is destroyed first, so only one exists at a time.
		closeFloatWindow();
		DKBaseUtil.getInstance().setViewShow(true);
		mFloatWindow = new DKFloatWindow(context);

		BDPlatformUser user = BDGameSDK.getLoginUser(getInstance().getSDKContext());
		if (user != null) {

			// Guests get no upgrade offer on the first show, when no date is stored; on later
			// shows, a stored value that differs from today's yyyy-MM-dd date starts the
			// guest-to-full-member flow, and a zero error code then asks the passport context to
			// log in again.
			if (user.isGuest()) {
				String lastLoginDate = SharePreferenceUtil.getInstance(
					getInstance().getSDKContext()).getString("current_date");
				String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
				SharePreferenceUtil.getInstance(getInstance().getSDKContext()).
					saveString("current_date", currentDate);
				if (TextUtils.isEmpty(lastLoginDate)) {
					SharePreferenceUtil.getInstance(getInstance().getSDKContext()).
						saveString("current_date", "yyyy-MM-dd");
				} else if (!TextUtils.isEmpty(lastLoginDate) 
						&& !currentDate.equals(lastLoginDate)) {
					BDPlatformSDK.getInstance().guestToFullMember(
						getInstance().getSDKContext(), new ICallback<Void>() {

							@Override
							public void onCallback(int errorCode,String errorMsg,Void data) {
								if (errorCode == 0) {
									BDPlatformPassportContext.getInstance()
									.notifyLoginAgain(context, "bdp_account_login_again");
								}
							}
					}, 1);
				}
			}
		}
	}

	/**
	 * Static and created lazily, by init or by the getter below, from the Application's context.
	 */
	private static DownloadTasks mDownloadTasks;

	/**
	 * @return the mDownloadTasks
	 */
	public DownloadTasks getDownloadTasks() {
		if (mDownloadTasks == null) {
			mDownloadTasks = DownloadTasks.getInstance(getApplication().getApplicationContext());
		}
		return mDownloadTasks;
	}

	public void closeFloatWindow() {
		if (mFloatWindow != null) {
			// The window is destroyed and the reference dropped, so calling this again does
			// nothing.
			mFloatWindow.onDestroy();
			mFloatWindow = null;
		}
	}

	public void getAnnouncement(final Context context) {
		// The loading dialog cannot be cancelled by the user; both callbacks below dismiss it.
		final DKProgressDialog mDailog = new DKProgressDialog(context);
		mDailog.setCancelable(false);
		mDailog.setCanceledOnTouchOutside(false);
		mDailog.showLoading();
		String s = JSONManager.getJsonBuilder().buildAnnouncement();
		NetManager.getHttpConnect().sendRequest(Constants.DK_GET_ANNOUNCEMENT,
				110, s, new INetListener() {
			@Override
			public void onNetResponseErr(int requestCode, int gameId,
					int errCode, String errMsg) {
				try {
					// Every error code, including 1001 with or without a network connection, ends
					// the same way: the dialog is dismissed and nothing else is shown.
					switch (errCode) {
					case 1001:
						if (!ConnectManager.isNetConnect()) {
							mDailog.dismiss();
							break;
						}
						mDailog.dismiss();
						break;

					default:
						mDailog.dismiss();
						break;
					}
				} catch (Exception e) {
				}
			}
			@Override
			public void onNetResponse(int requestCode, BaseResult respResult,
					int isSaveCache) {
				try {
					mDailog.dismiss();
				} catch (Exception e) {
				}
				final AnnouncementEntity m_entity = (AnnouncementEntity)respResult;
				List list =m_entity.getList();
				// With notices, the list is shown in a dialog with ratio 0.8 and the H5 page opens
				// when that dialog closes; with none, the H5 page opens at once; in both cases it
				// opens only if a URL is present. getList must not return null.
				if (list.size() > 0) {
					DKDialogUtil.getInstance().showErrorNotice(context, list, 0.8, new DKDialogCloseListener() {
						@Override
						public void close(){
							if(!TextUtils.isEmpty(m_entity.getH5WindowUrl())){
								showReservedH5(context, m_entity.getH5WindowUrl());
							}
						}
					});
				}else{
					if(!TextUtils.isEmpty(m_entity.getH5WindowUrl())){
						showReservedH5(context, m_entity.getH5WindowUrl());
					}
				}

			}
			@Override
			public void onDownLoadStatus(DownLoadStatus status, int listPos) {

			}
			@Override
			public void onDownLoadProgressCurSize(long byteCurSize,
					long byteTotal, int listPos) {
			}
		});
	}

	private void showReservedH5(Context context, String url){
		// Opens the container activity with function code 10002 and the reserved float view id;
		// the URL extra is added only when it is non-empty, and no callback is passed.
		Intent intent = new Intent(context, DKContainerFloatActivity.class);
		intent.putExtra(
				"function_code", 
				10002);
		intent.putExtra(
				"sdk_view_id", 
				ViewType.VT_FloatReservedView.getValue());
		if(!TextUtils.isEmpty(url)){
			intent.putExtra(
					"dk_operate_url", url);
		}
		getInstance().getControllerManager().
		invokeActivity(context, intent, null);
	}

	private void handleFloatMessage(Context context,TipsInfoResult m_Result){
		// All six keys are removed before anything is written, so a missing FloatMessageInfo
		// leaves no earlier float message behind.
		FloatMessageInfo m_FloatMessageInfo = m_Result.getFloatMessageInfo();
		//活动通知title---标题
		SharePreferenceUtil.getInstance(context).removeKey("dk_float_message_title");
		//活动通知link  跳转的h5页面
		SharePreferenceUtil.getInstance(context).removeKey("dk_float_message_link");
		//活动起效时间
		SharePreferenceUtil.getInstance(context).removeKey("dk_float_message_starttime");
		//活动止效时间
		SharePreferenceUtil.getInstance(context).removeKey("dk_float_message_endtime");
		//活动频率
		SharePreferenceUtil.getInstance(context).removeKey("dk_float_message_popupfrequency");
		//弹出间隔
		SharePreferenceUtil.getInstance(context).removeKey("dk_float_message_popupinterval");

		if(m_FloatMessageInfo != null){
			SharePreferenceUtil.getInstance(context).saveString(
					"dk_float_message_title",
					m_FloatMessageInfo.getActivityTitle());
			SharePreferenceUtil.getInstance(context).saveString(
					"dk_float_message_link",
					m_FloatMessageInfo.getActivityLink());
			SharePreferenceUtil.getInstance(context).saveString(
					"dk_float_message_starttime",
					m_FloatMessageInfo.getStartTime());
			SharePreferenceUtil.getInstance(context).saveString(
					"dk_float_message_endtime",
					m_FloatMessageInfo.getEndTime());
			SharePreferenceUtil.getInstance(context).saveInterger(
					"dk_float_message_popupfrequency",
					m_FloatMessageInfo.getPopupFrequency());
			SharePreferenceUtil.getInstance(context).saveInterger(
					"dk_float_message_popupinterval",
					m_FloatMessageInfo.getPopupInterval());
		}
	}

	private void handleActionNotice(Context context,TipsInfoResult m_Result){
		List list =
				m_Result.getActionList();
		//首次动作通知的start time
		SharePreferenceUtil.getInstance(context).removeKey("dk_actionanno_time");
		//动作通知title
		SharePreferenceUtil.getInstance(context).removeKey("dk_actionanno_title");
		//动作通知内容
		SharePreferenceUtil.getInstance(context).removeKey("dk_actionanno_content");
		//动作通知的跳转链接地址
		SharePreferenceUtil.getInstance(context).removeKey("dk_actionanno_link");
		//动作类型type
		SharePreferenceUtil.getInstance(context).removeKey("dk_actionanno_actiontype");
		//动作通知的h5链接
		SharePreferenceUtil.getInstance(context).removeKey("dk_actionanno_actionnoticeurl");

		if(list != null && list.size()>0){
			// Only the first action in the list is stored; type "1" saves time, title, content and
			// link, type "2" saves only the notice URL, and any other type saves just the type.
			// getActiontype must not return null.
			ActionAnnouncementInfo m_ActionAnnouncementInfo = (ActionAnnouncementInfo) list.get(0);
			SharePreferenceUtil.getInstance(context).saveString(
					"dk_actionanno_actiontype",
					m_ActionAnnouncementInfo.getActiontype());
			if(m_ActionAnnouncementInfo.getActiontype().equals("1")){
				SharePreferenceUtil.getInstance(context).saveString(
						"dk_actionanno_time",
						m_ActionAnnouncementInfo.getTime());
				SharePreferenceUtil.getInstance(context).saveString(
						"dk_actionanno_title",
						m_ActionAnnouncementInfo.getTitle());
				SharePreferenceUtil.getInstance(context).saveString(
						"dk_actionanno_content",
						m_ActionAnnouncementInfo.getContent());
				SharePreferenceUtil.getInstance(context).saveString(
						"dk_actionanno_link",
						m_ActionAnnouncementInfo.getLink());
			}else if(m_ActionAnnouncementInfo.getActiontype().equals("2")){
				SharePreferenceUtil.getInstance(context).saveString(
						"dk_actionanno_actionnoticeurl",
						m_ActionAnnouncementInfo.getActionnoticeurl());
			}
		}

	}

	public void showExitDialog(Activity activity, DkExitListener exitListener){
		boolean islogin = BDGameSDK.isLogined();
		// The plain dialog is used when there is no ad type, no login or no ads, and also for type
		// 2 with fewer than three ads; for example, type 2 with two ads gets the plain dialog,
		// while type 2 with three ads or type 1 with one ad gets the ad dialog.
		if(Constants.exitAdType == 0
				|| !islogin 
				|| Constants.backAdList == null
				|| Constants.backAdList.size() == 0){
			DKDialogUtil.getInstance().showDefaultBackDialog(activity,exitListener, islogin);
		}else if(Constants.exitAdType == 2 && Constants.backAdList.size() < 3){
			DKDialogUtil.getInstance().showDefaultBackDialog(activity,exitListener, islogin);
		}else{
			DKDialogUtil.getInstance().showBDBackDialog(activity,Constants.backAdList, Constants.exitAdType,exitListener);
		}
	}

	public String getVersion() {
		// Returns a fixed string that does not depend on any settings or server data.
		return "4.4.4";
	}
}
