/*
 * Asks a visitor account holder to bind or upgrade to a full account, then drives the upgrade
 * through an AccountUpgradeController hosted in a ViewControllerManager. onCreate stores a cancel
 * result, sizes the window for the current orientation, builds the manager and the controller from
 * the UPGRADE_TYPE extra, and shows the bind dialog. The dialog's skip button starts the upgrade
 * request, which on success pushes the controller into the manager. Confirm and cancel both end
 * with the same -5002 result through the controller.
 */
package com.baidu.platformsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.account.AccountApi;
import com.baidu.platformsdk.account.AccountUpgradeController;
import com.baidu.platformsdk.account.LoginErrorHandler;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.platformsdk.widget.VisitorBindDialog2;

@SuppressLint("NewApi")
public class VisitorBindActivity extends LoginWatchActivity {
	/**
	 * 升级类型
	 */
	private int upgradeType = 1;

	private boolean showSkipOption = false;

	private ViewControllerManager controllerManager;
	private AccountUpgradeController upgradeController;
	private String hintMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, so any exit before another result is set reports -2001 with the bind-cancel
		// text.
		setCancelResult();
		
		if (Build.VERSION.SDK_INT >= 11) {
			setFinishOnTouchOutside(false);
		}
		
		View view = LayoutInflater.from(this).inflate(
				ResourceHelper.getLayout(this, "bdp_blank"), null);
		setContentView(view);
		adjustWindowWidth(getResources().getConfiguration());
		
		controllerManager = ViewControllerManager.newInstance(this,
				(ViewGroup) view);
		// The extra must be present and an Integer; 1, 2 and 3 select the login, floating-icon and
		// payment flows in showBindDialog.
		upgradeType = (Integer) getIntent().getExtras().get("UPGRADE_TYPE");
		upgradeController = new AccountUpgradeController(controllerManager,
				upgradeType);
		
		showBindDialog();
	}

	private void startUpgrade() {
		LoginErrorHandler errorHandler = new LoginErrorHandler(
				upgradeController.getContext()) {

			@Override
			protected void onError(Context context, int code, String desc) {
				ToastUtils.show(context, desc);
				upgradeController.loadStatusHide();
			}

			@Override
			protected void onSuccess(Context context) {
				// On success the upgrade controller becomes the next view shown by the manager.
				controllerManager.showNext(upgradeController, null);
			}
		};
		
		AccountApi.prepareVisitorUpgrade(upgradeController.getContext(), errorHandler);
	}

	private void showBindDialog() {
		
		// Only the login flow offers the skip option; an unknown type leaves hintMessage null and
		// no skip option.
		switch (upgradeType) {
			// 登陆流程
			case 1:
				hintMessage = getString(ResourceHelper
						.getString(this,
								"bdp_account_upgrade_login_hint"));
				showSkipOption = true;
				break;
			// 浮标流程升级
			case 2:
				hintMessage = getString(ResourceHelper
						.getString(this,
								"bdp_account_upgrade_float_hint"));
				showSkipOption = false;
				break;
			// 支付流程升级
			case 3:
				hintMessage = getString(ResourceHelper
						.getString(this,
								"bdp_account_upgrade_pay_hint"));
				showSkipOption = false;
				break;
		}

		// Showing a dialog on a finishing activity can fail, so it is not shown then.
		if (isFinishing()) {
			return;
		}

		BDPlatformUser user = BDPlatformSDKHolder.getInstance().getCurrentUser(this);
		final VisitorBindDialog2 dialog = new VisitorBindDialog2(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(user.getBaiduAccountName(), hintMessage);
		dialog.setOnConfirmListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Confirm and cancel take the same path: dismiss, then hand -5002 and the
				// passport-login text to the controller.
				upgradeController.setFinishActivityCallbackResult(
						-5002,
						getString(ResourceHelper.getString(
								VisitorBindActivity.this,
								"bdp_passport_login")), null);
			}
		});

		// In the login flow this button starts the upgrade request before the dialog closes.
		dialog.setSkipOption(showSkipOption, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startUpgrade();
				dialog.dismiss();
			}
		});
		
		dialog.setOnCancelListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				upgradeController.setFinishActivityCallbackResult(
						-5002,
						getString(ResourceHelper.getString(
								VisitorBindActivity.this,
								"bdp_passport_login")), null);
			}
		});

		dialog.show();
	}
	
	private void setCancelResult() {
		Intent intent = new Intent();
		intent.putExtra("intent_key_callback_result_code",
				-2001);
		intent.putExtra(
				"intent_key_callback_result_desc",
				getString(ResourceHelper.getString(this,
						"bdp_passport_visitor_bind_cancel")));
		setResult(RESULT_OK, intent);
	}

	@Override
	public void onBackPressed() {
		if (!controllerManager.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go only to the manager, so its controllers can handle requests they started.
		controllerManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		adjustWindowWidth(newConfig);
		controllerManager.onActivityScreenOrientationChanged();
	}

	@Override
	public ViewControllerManager getViewControllerManager() {
		return controllerManager;
	}

	private void adjustWindowWidth(final Configuration newOrientation) {
		// In landscape the width is the screen width less twice the land padding, e.g. 1920 − 2 ×
		// 160 = 1600 px; portrait uses MATCH_PARENT, and other orientation values change nothing.
		if (newOrientation.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			int width = DisplayUtils.getScreenWidth(VisitorBindActivity.this)
					- getResources().getDimensionPixelSize(ResourceHelper.getDimen(this, "bdp_account_activity_land_padding")) * 2;
			// A missing attributes object is replaced by a new one with wrap-content height.
			if (lp == null) {
				lp = new WindowManager.LayoutParams(width, WindowManager.LayoutParams.WRAP_CONTENT);
			} else {
				lp.width = width;
			}
			getWindow().setAttributes(lp);
		} else if (newOrientation.orientation == Configuration.ORIENTATION_PORTRAIT) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			if (lp == null) {
				lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			} else {
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			}
			getWindow().setAttributes(lp);
		}
	}
}
