/*
 * Drives the login download prompt for an APK, with a real download behind it. The clickable
 * download layout acts as a two-state button, and its label holds the state: the download label
 * starts a download, and the install label installs the saved APK. startDownload checks the notice
 * URL, creates a DownloadInfo that LoginDownloadManager fills while downloading, and calls
 * showProgress. showProgress starts a DownloadHandler that reads getProgress every 200 ms and
 * shows it as a percentage until it reaches 1. The manager reports back through DownloadCallback,
 * which turns the button into install on success, or restores the idle view and shows the message
 * on failure.
 */
package com.baidu.platformsdk.account.controller;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.account.LoginBaiduViewNewControllerFt;
import com.baidu.platformsdk.account.download.DownloadInfo;
import com.baidu.platformsdk.account.download.LoginDownloadManager;
import com.baidu.platformsdk.analytics.BiRecorder;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.protocol.ConstantSetting;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.platformsdk.wxpay.IPayCallback;
import com.baidu.platformsdk.wxpay.impl.ApkUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.Hashtable;

public class LoginWanKeDownloadControllerFt {

	private final ViewController viewController;
	private final boolean compact;
	private TextView progressText;
	private TextView hintText;
	private TextView extraText;
	private ImageView iconView;
	private ImageView animView;
	private AnimationDrawable animDrawable;
	private Animation spinAnimation;
	private DownloadHandler downloadHandler;
	private FrameLayout hintLayout;
	private FrameLayout downloadLayout;
	private TextView downloadButtonText;
	private TextView downloadingText;
	private DownloadInfo downloadInfo;
	private LoginDownloadManager downloadManager;
	
	private View rootView;
	
	/**
	 * Timer that runs on the thread that created it and holds the controller weakly, so queued
	 * ticks do not keep the controller alive.
	 */
	private static class DownloadHandler extends Handler{
		
		private final WeakReference<LoginWanKeDownloadControllerFt> ftRef;
		private double progress;
		public DownloadHandler(LoginWanKeDownloadControllerFt ft){
			this.ftRef = new WeakReference<LoginWanKeDownloadControllerFt>(ft);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(ftRef == null || ftRef.get() == null){
				return;
			}
			DownloadHandler downloadHandler = this;
			// The next tick is posted before anything else; the finished branch below removes this
			// queued tick again.
			downloadHandler.sendEmptyMessageDelayed(1, 200);
			
			LoginWanKeDownloadControllerFt controller = ftRef.get();
			
			//刷新进度
			if(controller.viewController != null
					&& controller.viewController instanceof LoginBaiduViewNewControllerFt){
				
				// Progress is refreshed only when the owning view controller is a
				// LoginBaiduViewNewControllerFt; otherwise the field keeps its last value and the
				// ticks continue. Example: 0.25 is formatted by the 0% pattern as 25%.
				progress = controller.getProgress();
				String txt = new DecimalFormat("0%").format(progress);
				controller.setProgressText(txt);
				
			}
			
			if(progress >= 1){//下载完成
				downloadHandler.removeCallbacksAndMessages(null);
				controller.showSuccess();
			}
			
		}
		
	}
	
	public LoginWanKeDownloadControllerFt(
			ViewController viewController,
			boolean compact){
		this.viewController = viewController;
		this.compact = compact;
		// Always starts in the non-compact mode, with the hint visible and the download label
		// shown; createView applies the compact mode later.
		initViews(false);
	}
	
	private void initViews(boolean compact){
		Context context = viewController.getContext();
		rootView = LayoutInflater.from(context).inflate(
				ResourceHelper.getLayoutId(context,
						"bdp_controller_account_login_wanke_download_ft"), null);
		
		//文本提示
		hintText = (TextView)rootView.findViewById(
				ResourceHelper.getId(context,"tv_hint"));
		
		progressText = (TextView)rootView.findViewById(
				ResourceHelper.getId(context,"tv_progress"));

		hintLayout = (FrameLayout)rootView.findViewById(
				ResourceHelper.getId(context, "fl_hint"));
		
		iconView = (ImageView)rootView.findViewById(
				ResourceHelper.getId(context,"iv_wk_ic"));
		
		animView = (ImageView)rootView.findViewById(
				ResourceHelper.getId(context,"iv_anim"));
		
		//下载或者安装按钮
		downloadLayout = (FrameLayout)rootView.findViewById(
						ResourceHelper.getId(context, "ll_download"));
		downloadButtonText = (TextView)rootView.findViewById(
				ResourceHelper.getId(context,"tv_download"));
		
		downloadingText = (TextView)rootView.findViewById(
				ResourceHelper.getId(context, "tv_downloading"));

		updateViews(compact);
		
	}
	
	private void updateViews(boolean compact){
		progressText.setVisibility(View.GONE);
		hintText.setVisibility(View.VISIBLE);
		
		if(viewController != null){
			hintText.setText(ResourceHelper
					.getStringId(viewController.getContext(),"bdp_login_wk_download_hint"));
		}
		animView.setVisibility(View.GONE);
		
		// Compact mode hides the hint area and labels the button for install; the other mode shows
		// the hint and labels the button for download.
		if(compact){
			hintLayout.setVisibility(View.GONE);
			showInstallButton();
		}else{
			hintLayout.setVisibility(View.VISIBLE);
			showDownloadButton();
		}
		
		// updateViews runs on every createView call, and each call replaces this listener with a
		// new one that does the same work.
		downloadLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { //判断文件是否存在。
				if(downloadButtonText != null && viewController != null){
					// The label on screen is compared with the install string from resources to
					// decide what the tap means, so the install branch is chosen only when the
					// label was set from that same resource.
					String string = (String) downloadButtonText.getText();
					if(TextUtils.equals(viewController.getContext()
							.getResources().getString(ResourceHelper.getStringId(
							viewController.getContext(),"bdp_login_wanke_install")), string)){
						// When the saved file is missing, nothing is installed, but the
						// install-begin action is still recorded below.
						if(isFileExists(LoginDownloadManager.getWkSavePath())){
							ApkUtil.install(viewController.getContext(),
									LoginDownloadManager.getWkSavePath());
						}

						Hashtable formData = new Hashtable();
						formData.put("actionname", "login_kk_install_begin");
						BiRecorder.record("sdkvdetail",formData);
						ActionRecorder.getInstance((Context)viewController.getActivity()).recordAction("login_kk_install_begin");
					}else{
						startDownload();

						Hashtable formData1 = new Hashtable();
						formData1.put("actionname", "login_kk_install_click");
						BiRecorder.record("sdkvdetail",formData1);
						ActionRecorder.getInstance((Context)viewController.getActivity()).recordAction("login_kk_install_click");
					}
				}
			}
		});
	}
	
	private void startDownload(){
		final String noticeUrl = 
				ConstantSetting.getInstance().getNoticeUrl().trim();
		
		// Only URLs ending in .apk are accepted; an empty or other URL shows a toast and leaves
		// the button enabled.
		if(TextUtils.isEmpty(noticeUrl) || !noticeUrl.endsWith(".apk")){
			if(viewController != null){
				ToastUtils.showToast(viewController.getContext(), "玩刻下载地址为空,或者格式不符合!");
			}
			return;
		}
		
		if(viewController == null){
			return;
		}
		
		// Disabling the button first keeps a second tap from starting a parallel download while
		// this one runs.
		disableDownloadButton();
		
		// A fresh DownloadInfo is made for each start and shared with the manager, so getProgress
		// reads this download's counters rather than an earlier one's.
		downloadInfo = new DownloadInfo();
		downloadManager = new LoginDownloadManager(viewController.getContext(),downloadInfo);
		downloadManager.startWkDownload(noticeUrl, new DownloadCallback(this,DownloadCallback.WKTYPE));

		showProgress();
	}
	
	private void disableDownloadButton() { // if trying to downloading just hide ..
		if(downloadButtonText != null &&
				downloadingText != null && viewController != null){
			
			downloadButtonText.setVisibility(View.GONE);
			downloadingText.setVisibility(View.VISIBLE);
			downloadLayout.setEnabled(false);
		}
	}
	
	/**
	 * Does nothing before the first startDownload, since the manager is created there.
	 */
	public void stopDownload() {
		if(downloadManager != null){
			downloadManager.stopDownload();
		}
	}
	
	private Boolean isFileExists(String path){
		File file = new File(path);
		if(file.exists()){
			return true;
		}
		
		return false;
	}
	
	//控制进度条的
	private void setProgressText(String text){
		
		if(progressText != null){
			progressText.setText(text);
		}
	}
	
	//下载完成
	private void showSuccess(){
		if(hintText != null && viewController != null){
			
			hintText.setText(ResourceHelper.getStringId(viewController.getContext(), "bdp_account_download_succeed"));
			hintText.setVisibility(View.VISIBLE);
		}
		
		if(progressText != null){
			progressText.setVisibility(View.GONE);
		}
		
		// spinAnimation exists only after showProgress has run prepareAnimation, so the success
		// icon replaces the spinner only after a download was shown.
		if(animView != null & spinAnimation != null){
			
			if(viewController != null){
				animView.clearAnimation();
				animView.setBackgroundResource(
						ResourceHelper.getDrawableId(viewController.getContext(),
								"bdp_login_wk_download_ok"));
			}
		}
	}
	private void prepareAnimation(){
		if(spinAnimation == null){
			spinAnimation = AnimationUtils.loadAnimation(
					viewController.getContext(), 
					ResourceHelper.getAnimId(viewController.getContext(), "download_wk_anim"));
			LinearInterpolator spinInterpolator = new LinearInterpolator();
			spinAnimation.setInterpolator(spinInterpolator);
		}
	}
	
	public void showProgress(){
		if(progressText != null && viewController != null && animView !=null){
			progressText.setText("0%");
			progressText.setVisibility(View.VISIBLE);
			hintText.setVisibility(View.INVISIBLE);
			animView.setVisibility(View.VISIBLE);
			prepareAnimation();
			animView.startAnimation(spinAnimation);
		}
		
		// Each handler reposts itself, so the previous chain is cancelled here or two timers would
		// update the text at once.
		if(downloadHandler != null){
			downloadHandler.removeCallbacksAndMessages(null);
		}
		
		//启动计时器(0.2秒一次）刷新下载进度
		downloadHandler = new DownloadHandler(this);
		downloadHandler.sendEmptyMessageDelayed(1,200);
	}
	
	/**
	 * Receives the manager's result. WKTYPE is the only type passed in this class, and the
	 * literals 0 and 1 below match WKTYPE and PLUGINGTYPE.
	 */
	private static class DownloadCallback implements IPayCallback{
		
		public static final int WKTYPE = 0;
		public static final int PLUGINGTYPE = 1;
		
		private final WeakReference<LoginWanKeDownloadControllerFt> ftRef;
		private final int downloadType;
		
		public DownloadCallback(
				LoginWanKeDownloadControllerFt ft,
				int downloadType){
			this.ftRef = new WeakReference<LoginWanKeDownloadControllerFt>(ft);
			this.downloadType = downloadType;
		}
		
		@Override
		public void onCallback(int resultCode, String info) {
			
			if(ftRef == null || ftRef.get() == null){
				return;
			}
			
			LoginWanKeDownloadControllerFt ft = ftRef.get();
			
			// A zero result code counts as success, and the button becomes install. The progress
			// view is left to the timer, which shows success when progress reaches 1.
			if(resultCode == 0){ //下载完成，转换为安装
				if(downloadType == 0){
					ft.showInstallButton();
				}else if(downloadType == 1){
				}
			}else{//下载失败
				// On failure the timer is cancelled, the spinner and progress text are hidden, and
				// the download label is re-enabled so the user can retry. The callback's info text
				// is then shown as a toast.
				if(downloadType == 0 || downloadType == 1){
					if(ft.downloadHandler != null){
						ft.downloadHandler.removeCallbacksAndMessages(null);
					}
					if(ft.animView != null){
						ft.animView.clearAnimation();
						ft.animView.setVisibility(View.GONE);
					}
					if(ft.progressText != null && ft.hintText != null){
						ft.progressText.setVisibility(View.GONE);
						ft.hintText.setVisibility(View.VISIBLE);
					}
					ft.showDownloadButton();
				}
				if(ft.viewController != null){
					ToastUtils.showToast(ft.viewController.getContext(), info);
				}
			}
			
			
		}
	}
	
	private void showInstallButton(){ //下载完成，转换成安装
		if(downloadButtonText != null &&
				viewController != null &&
				downloadingText != null){
			
			downloadButtonText.setText(ResourceHelper.getStringId(viewController.getContext(), "bdp_login_wanke_install"));
			downloadButtonText.setVisibility(View.VISIBLE);
			downloadingText.setVisibility(View.GONE);
			downloadLayout.setEnabled(true);
		}
	}
	
	public double getProgress(){
		double progress = 0;
		// Returns 0 until the total length is known, which also avoids dividing by zero. Example:
		// 512 of 2048 bytes gives 0.25.
		if(downloadInfo != null && downloadInfo.getContentLen() > 0){
			progress = (float)downloadInfo.getCompletedLen()/(float)downloadInfo.getContentLen();
		}
		return progress;
	}
	
	private void showDownloadButton(){ //显示下载按钮
		if(downloadButtonText != null &&
				viewController != null &&
				downloadingText != null){
			
			downloadButtonText.setText(ResourceHelper.getStringId(viewController.getContext(), "bdp_login_wanke_download"));
			downloadButtonText.setVisibility(View.VISIBLE);
			downloadingText.setVisibility(View.GONE);
			
			downloadLayout.setEnabled(true);
		}
	}
	public View createView(boolean compact) {
		// The first call builds the views in the requested mode; later calls reuse the view and
		// reset it to the idle state with a new button label.
		if (rootView == null) {
			initViews(compact);
		} else {
			updateViews(compact);
		}
		return rootView;
	}
}
