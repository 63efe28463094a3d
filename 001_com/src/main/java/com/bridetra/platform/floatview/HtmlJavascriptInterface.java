/*
 * Exposes native actions to script in a WebView page: the page queries and drives game downloads,
 * launches or installs packages, shows toasts and a progress dialog, opens links and calls into
 * the platform SDK's account features. The constructor takes the shared download service,
 * subscribes to download and package messages through a MessageHelper, and inflates the toast and
 * progress views once, so later calls only change their text. Download and package events come
 * back through onReceiveMessage into updateDownloadState, which pushes a progress value and a
 * state code to the page by running checkProgress. Title changes and closing are handed to the
 * JsBridgeListener the host supplies.
 */
package com.bridetra.platform.floatview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.gamesdk.impl.BDPHelper;
import com.baidu.operationsdk.BDGameSDK;
import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.ResourceStrings;
import com.baidu.platformsdk.utils.ToastUtils;
import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.DKProCallbackListener;
import com.bridetra.platform.download.DownloadService;
import com.bridetra.platform.json.JSONManager;
import com.bridetra.platform.kwdownload.DownloadRecord;
import com.bridetra.platform.kwdownload.DownloadServiceManager;
import com.bridetra.platform.kwdownload.message.Message;
import com.bridetra.platform.kwdownload.message.MessageCallback;
import com.bridetra.platform.kwdownload.message.MessageHelper;
import com.bridetra.platform.kwdownload.message.MessageType;
import com.bridetra.platform.kwdownload.utils.PackageUtil;
import com.bridetra.platform.statistic.DKClickStatistic;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.ui.util.DKDialogUtil;
import com.bridetra.platform.ui.util.DKDownloadHintCallBack;
import com.bridetra.platform.util.Constants;
import com.bridetra.platform.util.DownAndInstall;
import com.bridetra.platform.util.PermissionUtil;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.bridetra.platform.util.SharePreferenceUtil;
import com.bridetra.platform.util.ToastFactory;
import com.bridetra.platform.util.Utils;
import com.bridetra.platform.view.DialogView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HtmlJavascriptInterface implements MessageCallback {
	private Activity mActivity;
	private WebView mWebView;
	/**
	 * getPublicParameter returns this as it is when it is non-null; when it is null, that method
	 * builds fresh data instead.
	 */
	private String mPostData;
	private JsBridgeListener mJsBridgeListener;
	/**
	 * Created on the first showProgressView call and reused after that, so closeProgressView does
	 * nothing until then.
	 */
	private DialogView mProgressDialog = null;

	/**
	 * One Toast is kept and reused, so a new hint replaces the text of the toast already on screen
	 * instead of stacking a second toast.
	 */
	private Toast mToast;
	private View toastView;
	private TextView tv_toast;
	private View mProgressSmall = null;
	private LayoutInflater mLayoutInflater;
	private TextView mProgressSmallTitle;

    /**
     * Holds the message subscriptions that route download and package events to onReceiveMessage.
     */
    private MessageHelper messageHelper;
    private DownloadService mDownloadService;

	public HtmlJavascriptInterface(Activity activity, WebView webView, String postData,
								   JsBridgeListener jsBridgeListener) {
		this.mActivity = activity;
        this.mWebView = webView;
		this.mPostData = postData;
		this.mJsBridgeListener = jsBridgeListener;
        // Taken once here and shared by every lookup below; getDownLoadNum asks the manager again
        // instead of using this field.
        this.mDownloadService = DownloadServiceManager.getInstance().getDownloadService();
        registerCallback();
		mLayoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent and kept for the life of this object; showProgressView puts it
		// into the dialog and afterwards only changes its title.
		mProgressSmall = mLayoutInflater.inflate(ResourceUtil.getLayoutId(mActivity, "dk_common_progress_small"), null);
		mProgressSmallTitle = (TextView) mProgressSmall.findViewById(ResourceUtil.getId(mActivity, "tv_progress_small_title"));

		// Custom toast layout; showToast writes each hint into tv_toast and attaches this view on
		// the first toast only.
		toastView = mLayoutInflater.inflate(ResourceUtil.getLayoutId(mActivity, "dk_floatview_custom_toast"), null);
		tv_toast = (TextView) toastView.findViewById(ResourceUtil.getId(mActivity, "textView"));
	}

    /**
     * Each message type must be attached before registerMessages activates the subscriptions; a
     * type not attached here never reaches onReceiveMessage.
     */
    private void registerCallback(){
        messageHelper = new MessageHelper();
        messageHelper.setMessageCallback(this);
        messageHelper.attachMessage(MessageType.DOWNLOAD_PAREPARE);
        messageHelper.attachMessage(MessageType.DOWNLOAD_CANCEL);
        messageHelper.attachMessage(MessageType.DOWNLOAD_DOWNLOADING);
        messageHelper.attachMessage(MessageType.DOWNLOAD_PAUSE);
        messageHelper.attachMessage(MessageType.DOWNLOAD_ERROR);
        messageHelper.attachMessage(MessageType.DOWNLOAD_COMPLETE);
        messageHelper.attachMessage(MessageType.PACKAGE_INSTALL);
        messageHelper.attachMessage(MessageType.PACKAGE_UNINSTALL);
        messageHelper.registerMessages();
    }

    /**
     *
     * @param packagename    应用包名
     * @param versionCode    游戏应用的安装包版本号
     * @param gameName       应用名称
     * @param accessUrl      下载地址
     * @return 应用当前状态
     */
    @JavascriptInterface
    public int getAppState(String packagename, long versionCode, String gameName, String accessUrl){
        // Returns a state code for the page. An empty URL gives 0 at once. A known download record
        // maps its stored status. With no record, an installed package is checked against
        // versionCode.
        int state = 0;
        if(!TextUtils.isEmpty(accessUrl)){
            DownloadRecord record = mDownloadService.getDownloadRecordByDownloadUrl(accessUrl);
            if(record != null){
                // Stores the page's versionCode on the record; the DOWNLOAD_CANCEL branch of
                // updateDownloadState reads this field back from its record.
                record.setVersionCode(versionCode);
                // Maps record status to page state: 0 becomes 1, 1 becomes 2, 2 becomes 5 and 4
                // becomes 0. Status 3 uses the installed-version check, and any other status
                // leaves 0.
                switch (record.getStatus()){
                    case 0:
                        state = 1;
                        break;
                    case 1:
                        state = 2;
                        break;
                    case 2:
                        state = 5;
                        break;
                    case 3:
                        state = PackageUtil.checkInstalledForH5(mActivity, record.getPackageName(), versionCode);
                        break;
                    case 4:
                        state = 0;
                        break;
                    default:
                        break;
                }
            }else if(PackageUtil.isAppInstall(mActivity, packagename)){
                state = PackageUtil.checkInstalledForH5(mActivity, packagename, versionCode);
            }else{
				state = 0;
            }
        }
        return state;
    }

    /**
     * Forwards to downloadGame, so downloads started by the page also go through the permission
     * request and the network-type dialog.
     */
    @JavascriptInterface
    public void startDownload(String packagename, String gameName, long versionCode, String accessUrl, String iconUrl, String targetLink) {
        downloadGame(packagename, gameName, String.valueOf(versionCode), "1000", accessUrl, iconUrl, "");
    }

	@JavascriptInterface
    public void installApk(String accessUrl){
        // Does nothing for an empty URL or for a URL with no download record; otherwise installs
        // from the file path stored on the record.
        if(!TextUtils.isEmpty(accessUrl)){
            DownloadRecord record = mDownloadService.getDownloadRecordByDownloadUrl(accessUrl);
            if(record != null){
                PackageUtil.installApk(mActivity, record.getFileDestPath(), record);
            }
        }
    }

    @JavascriptInterface
    public void launchApp(String packagename) {
        // A null or empty name only shows an error toast. startApp below is the other launch path,
        // and it ignores a missing launch intent without any message.
        if (!TextUtils.isEmpty(packagename)) {
            PackageUtil.startApp(mActivity, packagename);
        }else{
            ToastUtils.show(mActivity, "包名错误，请重试");
        }
    }

    @JavascriptInterface
    public void toast(String message) {
        ToastUtils.show(mActivity, message);
    }

	@JavascriptInterface
    public int checkInitProgress(String packagename, String accessUrl){
        // Computes a percentage from the record's byte counts. For example, 512 of 2048 bytes
        // gives 51200 / 2048 = 25. Multiplying in long before dividing keeps integer precision,
        // and a total of 0 returns 0 instead of dividing by zero. Unknown URLs also give 0.
        int progress = 0;
        if(!TextUtils.isEmpty(accessUrl) && mDownloadService != null) {
            DownloadRecord record = mDownloadService.getDownloadRecordByDownloadUrl(accessUrl);
            if (record != null) {
                long total = record.getFileLength();
                long downloaded = record.getDownloadedLength();
                progress = (total == 0) ? 0 : (int)((downloaded * 100) / total);
            }
        }
        return progress;
    }

    @Override
    public void onReceiveMessage(Message msg) {
        updateDownloadState(msg);
    }

    /**
     * 更新游戏状态方法，<p>
     * Message有三种类型<p>
     *     1、应用市场发出的状态消息<p>
     *     2、应用安装消息<p>
     *     3、应用卸载消息
     * @param msg
     */
    public synchronized void updateDownloadState(Message msg) {
        // Works in three steps. The switch turns the message into a state code plus whatever
        // identity the payload holds: a record, a game id or a package name. A missing record is
        // then looked up by id, or else by package. Finally the page's checkProgress(package,
        // progress, state) is called.
        int state = 0;
        long gameId = 0;
        String pkg = "";
        DownloadRecord record = null;
        switch (msg.mType) {

            case DOWNLOAD_PAREPARE:
                state = 1;
                // PREPARE, PAUSE and ERROR payloads are cast to Long; DOWNLOADING, COMPLETE and
                // CANCEL payloads to DownloadRecord; the package events to String. A payload of
                // any other type throws ClassCastException.
                gameId = (Long)msg.mData;
                break;
            case DOWNLOAD_DOWNLOADING:
                state = 2;
                record = (DownloadRecord) msg.mData;
                gameId = record.getGameId();
                break;
            case DOWNLOAD_COMPLETE:
                record = (DownloadRecord) msg.mData;
                gameId = record.getGameId();
                state = PackageUtil.checkInstalledForH5(mActivity, record.getPackageName(), 0);
                break;
            case DOWNLOAD_ERROR:
            case DOWNLOAD_PAUSE:
                gameId = (Long) msg.mData;
                state = 5;
                break;
            case DOWNLOAD_CANCEL:
                record = (DownloadRecord) msg.mData;
                gameId = record.getGameId();
                pkg = record.getPackageName();
                // After a cancel, an installed package gets the install-check code using the
                // version stored on the record; otherwise the state is 7.
                if(PackageUtil.isAppInstall(mActivity, record.getPackageName())){
                    state = PackageUtil.checkInstalledForH5(mActivity, record.getPackageName(), record.getVersionCode());
                }else{
					state = 7;
                }
                break;
            case PACKAGE_INSTALL:
                pkg = (String) msg.mData;
                if(PackageUtil.isAppInstall(mActivity, pkg)){
                    state = PackageUtil.checkInstalledForH5(mActivity, pkg, 0);
                }else{
                    state = 0;
                }
                break;
            case PACKAGE_UNINSTALL:
                pkg = (String) msg.mData;
                // For an uninstall, a record found by package name is still reported with its
                // progress below; the state stays 0 unless that record has zero length.
                record = mDownloadService.getDownloadRecordByPkg(pkg);
                state = 0;
                break;
        }
        // Fallback lookups run only when the switch produced no record. Game id takes precedence
        // over package name, and with neither the push below uses the branch without a record.
        if(mDownloadService != null){
            if (record == null) {
                if (gameId != 0) {
                    record = mDownloadService.getDownloadRecordById(gameId);
                } else if(!TextUtils.isEmpty(pkg)){
                    record = mDownloadService.getDownloadRecordByPkg(pkg);
                }
            }
        }

        if(mWebView != null){
            int progress;
            long total;
            if(record != null){
                String packagename = record.getPackageName();
                long downloaded = record.getDownloadedLength();
                total = record.getFileLength();
                // A record with zero length is always reported as state 1 with progress 0,
                // overriding whatever state the switch chose.
                if (total == 0){
                    progress = 0;
                    state = 1;
                }else{
                    // For example, 300 of 1200 bytes gives 30000 / 1200 = 25.
                    progress =  (int)((record.getDownloadedLength() * 100) / record.getFileLength());
                }
                LogUtils.error(HtmlJavascriptInterface.class, "downloadRecord != null ====== javascript:checkProgress('"+ packagename +"'," + progress + "," + state + ")");
                // JSONObject.quote wraps the package name in double quotes and escapes it, so
                // quotes or backslashes in the name cannot break the generated script.
                mWebView.loadUrl("javascript:checkProgress(" + JSONObject.quote(packagename) + "," + progress + "," + state + ")");
            }else{
                progress = 0;
                LogUtils.error(HtmlJavascriptInterface.class, "downloadRecord == null ====== javascript:checkProgress('"+ pkg +"'," + progress + "," + state + ")");
                mWebView.loadUrl("javascript:checkProgress(" + JSONObject.quote(pkg) + "," + progress + "," + state + ")");
            }
        }
    }

	/**
	 * js invoke the interface,get realname status information,it will call this method
	 *
	 * @param result
	 */
	@JavascriptInterface
	public void onRealNameAuthResult(String result) {
		// Stores the result only when ResultCode is "0". A missing ResultCode or id key, or text
		// that is not JSON, throws JSONException; the exception is printed and nothing is stored.
		try {
			JSONObject obj = new JSONObject(result);
			String resultCode = obj.getString("ResultCode");
			if (resultCode.equals("0")) {
				String baiduOauthID = obj.getString("BaiduOauthID");
				// The stored JSON is the page's object plus the current authenticate version,
				// saved under the id read above.
				obj.put("realNameAuthVer", SharePreferenceUtil.getAuthenticateVersion(mActivity));
				SharePreferenceUtil.setAuthenticateInfo(mActivity, baiduOauthID, obj.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return;
	}

	/**
	 * copies the string to the clipboard
	 * 
	 * @param copyString
	 */
	@JavascriptInterface
	@SuppressLint("NewApi")
	public void copy(String copyString) {
		// Puts plain text labelled "text" on the system clipboard, replacing its current primary
		// clip.
		ClipboardManager cm = (ClipboardManager) mActivity
				.getSystemService(Context.CLIPBOARD_SERVICE);

		ClipData mClipData = ClipData.newPlainText("text", copyString);
		// 将ClipData内容放到系统剪贴板里。
		cm.setPrimaryClip(mClipData);
		return;
	}

	@JavascriptInterface
	public void dial(String phoneNum) {
	}

	@JavascriptInterface
	public synchronized boolean isInstall(String pkgName) {
		// Any exception from the lookup, such as NameNotFoundException for an absent package,
		// leaves pkgInfo null, so the method returns false.
		PackageInfo pkgInfo = null;

		try {
			pkgInfo = mActivity.getPackageManager().getPackageInfo(pkgName, 0);
		} catch (Exception e) {

		}

		return pkgInfo != null;
	}

	@JavascriptInterface
	public void startApp(String pkgName) {
		// A package without a launch intent is ignored with no message; FLAG_ACTIVITY_NEW_TASK
		// starts the app as its own task.
		Intent appStartIntent = mActivity.getPackageManager()
				.getLaunchIntentForPackage(pkgName);
		if (null != appStartIntent) {
			appStartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mActivity.startActivity(appStartIntent);
		}
	}
	
	@JavascriptInterface
	public void showToast(String hint) {
		if(TextUtils.isEmpty(hint)){
			return;
		}
			
		// The first call creates the Toast and attaches toastView. Later calls only change the
		// shared TextView. Duration and centre gravity are set again on every call.
		if (null == mToast) {
			mToast = new Toast(mActivity);
			tv_toast.setText(hint);
			mToast.setView(toastView);
		} else {
			tv_toast.setText(hint);
		}
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}

	@JavascriptInterface
    public void changeAccount() {
		// In the cloud-phone environment only a hint is shown: no statistic is recorded and the UI
		// stays open.
		if(BDGameSDK.getInstance(mActivity).isCloudPhoneEnvironment()){
			ToastFactory.showToast(mActivity, ResourceStrings.getString(mActivity, "dk_cloud_game_change_account_hint"));
			return;
		}

		// The switch is recorded in two statistics channels. Then the floating UI is finished, and
		// the host is told to change user with a login response built from code 2005.
		HashMap<String, String> statsticValues = new HashMap<String, String>();
		statsticValues.put("actionname", Constants.personal_center_switch);
		DKClickStatistic.getInstance().addNewStatstic("sdkvdetail",
				statsticValues);
		BDPHelper.mtaRecord(mActivity, Constants.personal_center_switch);
		
		DKPlatformInternal.getInstance().getControllerManager().getUIController()
				.finish();
		String content = JSONManager.getJsonBuilder().buildDKLoginResPonse(2005, null, 
				null, null);
		DKProCallbackListener.onSuspendWindowChangeUser(content);
    }

	@JavascriptInterface
    public void modifyPassword() {
		com.baidu.gamesdk.BDGameSDK.modifyPassword(DKPlatformInternal.getInstance().getSDKContext());
    }

	@JavascriptInterface
    public boolean hasBindPhoneNum() {
		// Any exception from the SDK is reported to the page as false, meaning not bound.
		try{
			return com.baidu.gamesdk.BDGameSDK.hasBindPhoneNum(DKPlatformInternal.getInstance().getSDKContext());
		}catch (Exception e){
			return false;
		}
    }

	@JavascriptInterface
    public void bindPhoneNumber() {
	
		// Records the tap. Then it opens the change-number flow when a number is already bound,
		// and the bind flow otherwise.
		HashMap<String, String> statsticValues = new HashMap<String, String>();
		statsticValues.put("actionname", Constants.personal_center_bind);
		DKClickStatistic.getInstance().addNewStatstic("sdkvdetail",
				statsticValues);
		BDPHelper.mtaRecord(mActivity, Constants.personal_center_bind);

		if (com.baidu.gamesdk.BDGameSDK.hasBindPhoneNum(DKPlatformInternal
				.getInstance().getSDKContext())) {

			com.baidu.gamesdk.BDGameSDK.changeBindPhoneNum(DKPlatformInternal
					.getInstance().getSDKContext());

		} else {
			com.baidu.gamesdk.BDGameSDK.bindPhoneNum(
					DKPlatformInternal.getInstance().getSDKContext());
		}
    }
	
    @JavascriptInterface
    public void closeFloatView() {
    	// 关闭悬浮窗界面
    	DKPlatformInternal.getInstance().getControllerManager().getUIController()
				.finish();
    }
    
    @JavascriptInterface
    public void showProgressView(String title){
    	// The dialog is created once and reused; an empty title keeps the text from the previous
    	// call instead of clearing it.
    	if(mProgressDialog == null){
    		mProgressDialog = new DialogView(mActivity);
			mProgressDialog.setContentView(mProgressSmall);
    	}
    	if(mProgressSmallTitle != null){
    		if(!TextUtils.isEmpty(title)){
        		mProgressSmallTitle.setText(title);
        	}
    	}
    	mProgressDialog.show();
    }
    
    @JavascriptInterface
    public void closeProgressView(){
    	// Dismisses only while the activity is not finishing and the dialog is showing; any
    	// exception from dismiss is swallowed.
    	if(mActivity != null && !mActivity.isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()){
    		try{
    			mProgressDialog.dismiss();
    		}catch(Exception e){
    			
    		}
    	}
    }

	@JavascriptInterface
	public String getPublicParameter() {
		// Post data from the host takes priority; without it, the JSON builder makes the page's
		// public parameters.
		if(mPostData != null) {
			return mPostData;
		} else {
			return JSONManager.getJsonBuilder().buildH5Data();
		}
	}

	@JavascriptInterface
	public void sessionFailedCallBack(){
		// The shared dialog helper is given the UI controller as its activity before
		// showRestartDialog is called.
		DKDialogUtil.getInstance().setActivity(DKPlatformInternal.getInstance().getControllerManager().getUIController());
		DKDialogUtil.getInstance().showRestartDialog();
	}

	@JavascriptInterface
	public void getRechargeHistory() {
		if(DKPlatformInternal.getInstance().getSDKContext() != null){
			com.baidu.gamesdk.BDGameSDK.enterRechargeHistory(DKPlatformInternal.getInstance().getSDKContext());
		}
	}

	@JavascriptInterface
	public void h5GuideInstall() {
	}

	@JavascriptInterface
	public void setTitle(String title){
		if(!TextUtils.isEmpty(title) && mJsBridgeListener != null){
			mJsBridgeListener.setTitle(title);
		}
	}

	/**
	 * if android system screen state is horizontal, return true, otherwize return false
	 * @return
	 */
	@JavascriptInterface
	public boolean isHorizontalScreen() {
		return DKPlatformInternal.getInstance().isHorizontalScreen();
	}
	
	@JavascriptInterface
	public synchronized void uploadImage(String imageSaveDir, String url,
										 String callbackName) {
	}

	@JavascriptInterface
	public synchronized void startH5Game(String url) {
		// Opens the URL with ACTION_VIEW and no extra flags; an empty URL does nothing.
		if (!TextUtils.isEmpty(url)) {
			Uri mUri = Uri.parse(url);
			Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
			mActivity.startActivity(mIntent);
		}
	}

	@JavascriptInterface
	public synchronized void downloadGame(final String savePath, final String appName,
                                          final String appId, final String url,
                                          final String icon, final String callbackJsname,
                                          final String region) {

		// The download starts only after PermissionUtil reports that every permission was granted;
		// a refusal drops the request with no message to the page.
		PermissionUtil.applyPermission(mActivity, new PermissionUtil.OnApplyPermissionListener() {
			@Override
			public void onAfterApplyAllPermission(boolean success) {
				if (success) {
					download(savePath, appName, appId, url, icon, callbackJsname, region);
				}
			}
		});
	}

	private synchronized void download(final String savePath, final String appName,
									   final String appId, final String url,
									   final String icon, final String callbackJsname,
									   final String region){
		// Constants.isDownloadNative chooses between the SDK downloader and DownAndInstall. Either
		// way, a connection that is not Wi-Fi first shows a hint dialog, and the download runs
		// only if the callback receives true.
		if (Constants.isDownloadNative) {
			if (!Utils.isWifi(mActivity)) {
				DKDialogUtil.getInstance().showHintDownloadDialog(DKContainerActivity.dkContainerContext, new DKDownloadHintCallBack() {
					@Override
					public void callBack(boolean state) {
						if(state){
							com.baidu.gamesdk.BDGameSDK.downLoad(savePath, appName, appId, url, icon, callbackJsname, region);
						}
					}
				});
			} else {
				com.baidu.gamesdk.BDGameSDK.downLoad(savePath, appName, appId, url, icon, callbackJsname, region);
			}
		} else {
			if(!Utils.isWifi(mActivity)) {
				DKDialogUtil.getInstance().showHintDownloadDialog(DKContainerActivity.dkContainerContext, new DKDownloadHintCallBack() {
					@Override
					public void callBack(boolean state) {
						if(state){
							DownAndInstall.startDownloadByDownLoadManager(mActivity, icon);
						}
					}
				});
			}else {
				DownAndInstall.startDownloadByDownLoadManager(mActivity, icon);
			}
		}
	}

	@JavascriptInterface
	public synchronized void enterDownLoadManager() {
		DKPlatformInternal.getInstance().getDownloadTasks().startDownloadManagerActivity(mActivity);
	}

	@JavascriptInterface
	public synchronized int getDownLoadNum() {
		// Reads the service from the manager on every call instead of using the field captured at
		// construction.
		return DownloadServiceManager.getInstance().getDownloadService().getDownloadSize();
	}
	
	// 关闭时间提醒界面的callback
	@JavascriptInterface
	public synchronized void closeTimeLimit() {
		// Sends through LocalBroadcastManager, so only receivers registered in this process for
		// this action get it.
		Intent mIntent = new Intent();
		mIntent.setAction("broadcast_action_NAME_change");
		LocalBroadcastManager.getInstance(mActivity).sendBroadcast(mIntent);
	}
	
	@JavascriptInterface
	public synchronized void guestToFullMember() {
		// Runs only for a logged-in guest user. On result code 0, the passport context is told to
		// log in again and the host view is closed; other codes do nothing.
		BDPlatformUser user = BDPlatformSDK.getInstance().getLoginUserInternal(
				mActivity);
		if (user != null && user.isGuest()) {
			BDPlatformSDK.getInstance().guestToFullMember(
					DKPlatformInternal.getInstance().getSDKContext(),
					new ICallback<Void>() {

						@Override
						public void onCallback(int resultCode, String msg,
								Void result) {
							if (resultCode == 0) {
								BDPlatformPassportContext.getInstance().notifyLoginAgain(
										mActivity, "bdp_account_login_again");
								if (mJsBridgeListener != null) {
									mJsBridgeListener.closeView();
								}
							}
						}
					}, 0);
		}
	}

	@JavascriptInterface
	public synchronized void openUrl(final String data) {
		// data is JSON with type and url. optInt gives 0 when type is missing, so such input takes
		// the first branch; malformed JSON is printed and ignored. For example,
		// {"type":1,"url":"u"} opens DKContainerActivity with function_code 10001 and
		// dk_operate_url u.
		try {
			JSONObject obj = new JSONObject(data);
			int type = obj.optInt("type");
			String url = obj.optString("url");
			switch (type) {
			case 0:
				// Launches a fixed package when it is installed; otherwise shows a long toast
				// asking the user to install it.
				if (Utils.isInstall(mActivity, "com.tencent.mobileqq")) {
					final Intent intent = mActivity.getPackageManager()
							.getLaunchIntentForPackage("com.tencent.mobileqq");
					mActivity.startActivity(intent);
				} else {
					Toast.makeText(mActivity, "请安装QQ客户端",
							Toast.LENGTH_LONG).show();
				}
				break;
			case 1:
				Intent intent1 = new Intent(mActivity,
						DKContainerActivity.class);
				intent1.putExtra("function_code", 10001);
				if (!TextUtils.isEmpty(url)) {
					intent1.putExtra("dk_operate_url", url);
				}
				DKPlatformInternal
						.getInstance()
						.getControllerManager()
						.invokeActivity(
								mActivity,
								intent1,
								null);
				break;
			// Types 2 and 3 both open the URL with ACTION_VIEW; any other type is ignored.
			case 2:
				Intent intent2 = new Intent();
				intent2.setAction(Intent.ACTION_VIEW);
				intent2.setData(Uri.parse(url));
				mActivity.startActivity(intent2);
				break;
			case 3:
				Uri mUri = Uri.parse(url);
				Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
				mActivity.startActivity(mIntent);
				break;
			default:
				break;

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Implemented by the host: setTitle is called when the page sets a title, and closeView after
	 * a guest upgrade succeeds.
	 */
	public interface JsBridgeListener {
		void setTitle(String title);

		void closeView();
	}

}
