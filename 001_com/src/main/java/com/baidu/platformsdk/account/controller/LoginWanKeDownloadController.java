/*
 * Drives a download prompt view that moves from an idle hint, to a spinning progress state, to a
 * success state. The constructor always inflates the non-compact layout, and createView re-applies
 * the idle state for the requested compact flag. startDownload shows 0% with the spin animation
 * and starts a DownloadHandler that ticks every 200 ms. Each tick reschedules the next one until
 * the handler's progress reaches 1; the handler then cancels its messages and calls showSuccess.
 * The handler holds the controller only through a weak reference, so pending messages do not keep
 * the controller alive.
 */
package com.baidu.platformsdk.account.controller;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.account.LoginBaiduViewNewControllerFt;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.DisplayUtils;

import java.lang.ref.WeakReference;

public class LoginWanKeDownloadController {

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
	private View rootView;
	private FrameLayout hintLayout;

	public LoginWanKeDownloadController(ViewController viewController,
			boolean compact) {
		this.viewController = viewController;
		this.compact = compact;
		initViews(false);
	}

	private void initViews(boolean compact) {
		Context context = viewController.getContext();

		rootView = LayoutInflater.from(context).inflate(
				ResourceHelper.getLayoutId(context,
						"bdp_controller_account_login_wanke_download"), null);

		hintText = (TextView) rootView.findViewById(ResourceHelper.getId(context,
				"tv_hint"));
		progressText = (TextView) rootView.findViewById(ResourceHelper.getId(
				context, "tv_progress"));
		hintLayout = (FrameLayout) rootView.findViewById(ResourceHelper.getId(
				context, "fl_hint"));
		iconView = (ImageView) rootView.findViewById(ResourceHelper.getId(context,
				"iv_wk_ic"));

		animView = (ImageView) rootView.findViewById(ResourceHelper.getId(context,
				"iv_anim"));

		updateViews(compact);
	}

	/**
	 * Resets to the idle state on every call, so calling it after a download started hides the
	 * progress text and animation again. Compact mode hides the hint area and sizes the icon to 72
	 * dp; otherwise the hint shows and the icon is 65 dp.
	 */
	private void updateViews(boolean compact) {
		progressText.setVisibility(View.GONE);
		hintText.setVisibility(View.VISIBLE);

		if (viewController != null) {
			hintText.setText(ResourceHelper.getStringId(viewController.getContext(),
					"bdp_login_wk_download_hint"));
		}

		animView.setVisibility(View.GONE);

		if (compact) {
			hintLayout.setVisibility(View.GONE);
			ViewGroup.LayoutParams params = iconView.getLayoutParams();
			if (viewController != null) {
				int size = DisplayUtils.dipToPx(viewController.getContext(), 72);
				params.height = size;
				params.width = size;
			}
			iconView.setLayoutParams(params);
		} else {
			hintLayout.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = iconView.getLayoutParams();
			if (viewController != null) {
				int size = DisplayUtils.dipToPx(viewController.getContext(), 65);
				params.width = size;
				params.height = size;
			}
			iconView.setLayoutParams(params);
		}
	}

	private void setProgressText(String text) {
		if (progressText != null) {
			progressText.setText(text);
		}
	}

	private void showSuccess() {
		if (hintText != null && viewController != null) {
			hintText.setText(ResourceHelper.getStringId(viewController.getContext(),
					"bdp_account_download_succeed"));
			hintText.setVisibility(View.VISIBLE);
		}

		if (progressText != null) {
			progressText.setVisibility(View.GONE);
		}

		// spinAnimation exists only after startDownload has run prepareAnimation, so the success
		// icon replaces the spinner only once a download was started.
		if (animView != null & spinAnimation != null) {
			if (viewController != null) {
				animView.clearAnimation();

				animView.setBackgroundResource(ResourceHelper.getDrawableId(
						viewController.getContext(), "bdp_login_wk_download_ok"));
			}
		}
	}

	private void prepareAnimation() {
		// Loaded once and reused by later starts; the linear interpolator keeps the spin at a
		// constant speed instead of easing in and out.
		if (spinAnimation == null) {
			spinAnimation = AnimationUtils.loadAnimation(
					viewController.getContext(),
					ResourceHelper.getAnimId(viewController.getContext(),
							"download_wk_anim"));
			
			LinearInterpolator spinInterpolator = new LinearInterpolator();
			spinAnimation.setInterpolator(spinInterpolator);
		}
	}

	public void startDownload() {
		if (progressText != null && viewController != null && animView != null) {
			progressText.setText("0%");
			progressText.setVisibility(View.VISIBLE);
			hintText.setVisibility(View.INVISIBLE);
			animView.setVisibility(View.VISIBLE);
			prepareAnimation();
			animView.startAnimation(spinAnimation);
		}

		// Each handler reposts itself on every tick, so the previous chain must be cancelled here
		// or two timers would run side by side.
		if (downloadHandler != null) {
			downloadHandler.removeCallbacksAndMessages(null);
		}

		// 启动计时器(0.2秒一次）
		downloadHandler = new DownloadHandler(this);
		downloadHandler.sendEmptyMessageDelayed(1, 200);
	}

	private static class DownloadHandler extends Handler {
		private final WeakReference<LoginWanKeDownloadController> controllerRef;
		private double progress;

		public DownloadHandler(LoginWanKeDownloadController controller) {
			controllerRef = new WeakReference<LoginWanKeDownloadController>(
					controller);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Ends the chain without reposting once the controller has been collected.
			if (controllerRef == null || controllerRef.get() == null) {
				return;
			}

			// 发送下一次次更新下载进度
			DownloadHandler downloadHandler = this;
			// The next tick is posted before the completion check, which is why the finished
			// branch below must remove messages to cancel this just-queued tick.
			downloadHandler.sendEmptyMessageDelayed(1, 200);

			LoginWanKeDownloadController controller = controllerRef.get();

			if (controller.viewController != null
					&& controller.viewController instanceof LoginBaiduViewNewControllerFt) {
			}

			// 下载进度大于1表示下载完成
			if (progress >= 1) {
				downloadHandler.removeCallbacksAndMessages(null);
				controller.showSuccess();
			}
		}
	}

	public View createView(boolean compact) {
		// The first call builds the views in the requested mode; later calls keep the same view
		// and only reset it to the idle state.
		if (rootView == null) {
			initViews(compact);
		} else {
			updateViews(compact);
		}
		return rootView;
	}
}
