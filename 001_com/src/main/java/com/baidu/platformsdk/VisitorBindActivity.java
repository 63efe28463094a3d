/*
 * Hosts the guest-account upgrade flow. onCreate first stores a cancel result, inflates a blank
 * container and sizes the window for the current orientation. It then builds a
 * ViewControllerManager over that container and an AccountUpgradeViewController for the
 * UPGRADE_TYPE extra. showUpgradeGuideDialog either starts the upgrade at once (type 0) or shows a
 * guide dialog; its buttons log analytics events and either end with a -5002 result through the
 * controller or start the upgrade flow. Back presses, activity results and orientation changes are
 * passed on to the manager.
 */
package com.baidu.platformsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.platformsdk.account.AccountUpgradeViewController;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.action.PassportInitAction;
import com.baidu.platformsdk.analytics.BiRecorder;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.platformsdk.widget.VisitorBindGuideDialog;

import java.util.Hashtable;

@SuppressLint("NewApi")
public class VisitorBindActivity extends BaseActivity {
	/**
	 * One-shot callback: onActivityResult calls it after the controller manager and then clears
	 * it, so each registration receives at most one result.
	 */
	public interface OnActivityResultListener {
		public void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	private ViewControllerManager controllerManager;

	private AccountUpgradeViewController accountUpgradeViewController;

	/**
	 * Chooses the guide text and buttons in showUpgradeGuideDialog: 0 skips the dialog, 1 uses the
	 * login hint, 2 the float hint and 3 the pay hint. onCreate overwrites it from the intent.
	 */
	private int upgrade_type = 1;

	private String content;

	/**
	 * Handed to the dialog together with the upgrade listener; showUpgradeGuideDialog sets it true
	 * only for type 1.
	 */
	private boolean show_enter_game = false;

	private OnActivityResultListener onActivityResultListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored first, so finishing at any point before the flow sets its own result reports
		// -2001 with the cancel text.
		setCancelResult();

		if (Build.VERSION.SDK_INT >= 11) {
			// activity在window外点击时不消失
			this.setFinishOnTouchOutside(false);
		}
		View mainView = LayoutInflater.from(this).inflate(ResourceHelper.getLayout(this, "bdp_blank"), null);
		setContentView(mainView);
		// Window sizing runs after setContentView; the same routine runs again on each
		// configuration change.
		setOrientation(this.getResources().getConfiguration());

		// The manager has to exist before the controller, which is built against it, and before
		// showUpgradeGuideDialog, which can push the controller at once for type 0.
		controllerManager = ViewControllerManager.newInstance(this, (ViewGroup) mainView);
		// The extra is read as an Integer and unboxed, replacing the default of 1.
		upgrade_type = (Integer) getIntent().getExtras().get("UPGRADE_TYPE");
		accountUpgradeViewController = new AccountUpgradeViewController(controllerManager, upgrade_type);
		showUpgradeGuideDialog();
	}

	/**
	 * Runs passport initialisation before the upgrade screen appears. On pre-action failure the
	 * error text is toasted and the controller's loading state is hidden. On success execute
	 * pushes the upgrade controller as the next view, with no extra data.
	 */
	private void startUpgradeFlow() {
		PassportInitAction initAction = new PassportInitAction(accountUpgradeViewController.getContext()) {
			@Override
			protected void onPreActionFail(Context context, int errorCode, String errorDisc) {
				ToastUtils.showToast(context, errorDisc);
				accountUpgradeViewController.loadStatusHide();
			}

			@Override
			protected void execute(Context context) {
				controllerManager.showNext(accountUpgradeViewController, null);
			}
		};
		AccountActions.startAction(accountUpgradeViewController.getContext(), initAction);
	}

	/**
	 * Sets the hint text and enter-game flag from upgrade_type. Type 0 goes straight to the
	 * upgrade flow and returns without building a dialog.
	 */
	private void showUpgradeGuideDialog() {
		switch (upgrade_type) {
		case 1:
			content = this.getString(ResourceHelper.getString(this, "bdp_account_upgrade_login_hint"));
			show_enter_game = true;
			break;
		case 2:
			content = this.getString(ResourceHelper.getString(this, "bdp_account_upgrade_float_hint"));
			show_enter_game = false;
			break;
		case 3:
			content = this.getString(ResourceHelper.getString(this, "bdp_account_upgrade_pay_hint"));
			show_enter_game = false;
			break;
		case 0:
			startUpgradeFlow();
			return;
		default:
			break;
		}
		// No dialog is built once the activity is finishing.
		if (this.isFinishing()) {
			return;
		}

		// The logged-in user supplies the account name shown in the dialog.
		final BDPlatformUser currentUser = BDPlatformSDKHolder.getInstance().getLoginUserInternal(this);
		final VisitorBindGuideDialog dialog = new VisitorBindGuideDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContent(currentUser.getBaiduAccountName(), content);
		// Continue button: logs the click to both recorders, dismisses the dialog and has the
		// controller finish with -5002 and the login string.
		dialog.setEnterGameListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Hashtable<String, String> events = new Hashtable<String, String>();
				events.put("actionname", "tips_guest_up_continue_click");
				BiRecorder.record("sdkvdetail", events);
				ActionRecorder.get(VisitorBindActivity.this).record("tips_guest_up_continue_click");
				dialog.dismiss();
				accountUpgradeViewController.setFinishActivityCallbackResult(-5002,// 返回登录
						VisitorBindActivity.this.getString(ResourceHelper.getString(VisitorBindActivity.this, "bdp_passport_login")), null);
			}
		});
		// Upgrade button: logs its click, starts the upgrade flow and then dismisses the dialog.
		dialog.setUpgradeListener(show_enter_game, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Hashtable<String, String> events = new Hashtable<String, String>();
				events.put("actionname", "tips_guest_up_guest_click");
				BiRecorder.record("sdkvdetail", events);
				ActionRecorder.get(VisitorBindActivity.this).record("tips_guest_up_guest_click");
				startUpgradeFlow();
				dialog.dismiss();
			}
		});
		// Close button: logged as tips_guest_up_off, otherwise the same -5002 exit as the continue
		// button.
		dialog.setColseListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Hashtable<String, String> events = new Hashtable<String, String>();
				events.put("actionname", "tips_guest_up_off");
				BiRecorder.record("sdkvdetail", events);
				ActionRecorder.get(VisitorBindActivity.this).record("tips_guest_up_off");
				dialog.dismiss();
				accountUpgradeViewController.setFinishActivityCallbackResult(-5002,// 返回登录
						VisitorBindActivity.this.getString(ResourceHelper.getString(VisitorBindActivity.this, "bdp_passport_login")), null);
			}
		});

		dialog.show();

		// The impression event is recorded after show(), once per dialog display.
		Hashtable<String, String> events = new Hashtable<String, String>();
		events.put("actionname", "tips_guest_up");
		BiRecorder.record("sdkvdetail", events);
		ActionRecorder.get(this).record("tips_guest_up");
	}

	/**
	 * Default result: RESULT_OK carrying code -2001 and the localized cancel text. Callers read
	 * the outcome from the extras, not from the result code.
	 */
	private void setCancelResult() {
		Intent callbackIntent = new Intent();
		callbackIntent.putExtra("intent_key_callback_result_code", -2001);
		callbackIntent.putExtra("intent_key_callback_result_desc", getString(ResourceHelper.getString(this, "bdp_passport_visitor_bind_cancel")));
		setResult(Activity.RESULT_OK, callbackIntent);
	}

	@Override
	public void onBackPressed() {
		// The manager gets the back press first; the activity's default handling runs only when
		// the manager returns false.
		if (!controllerManager.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The manager sees every result; the registered listener, if any, is called afterwards and
		// then cleared.
		controllerManager.onActivityResult(requestCode, resultCode, data);
		if (onActivityResultListener != null) {
			onActivityResultListener.onActivityResult(requestCode, resultCode, data);
			onActivityResultListener = null;
		}
	}

	/**
	 * Replaces any earlier listener; the next onActivityResult consumes it.
	 */
	public void setOnActivityResultListener(OnActivityResultListener listener) {
		this.onActivityResultListener = listener;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setOrientation(newConfig);
		controllerManager.onActivityScreenOrientationChanged();
	}

	/**
	 * Landscape: the padded width is the screen width minus the land padding on each side. For
	 * example, a 1920x1080 screen with 60px padding gives 1800, and since height 1080 is not
	 * greater, the window width becomes 1080. Portrait: the window spans the full width. Other
	 * orientations leave the window as it is.
	 */
	private void setOrientation(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			WindowManager.LayoutParams attri = this.getWindow().getAttributes();
			int width = DisplayUtils.getScreenWidth(this) - this.getResources().getDimensionPixelSize(ResourceHelper.getDimen(this, "bdp_account_activity_land_padding")) * 2;
			int height = DisplayUtils.getScreenHeight(this);
			// When the window has no attributes, new params use the padded width directly.
			if (attri == null) {
				attri = new WindowManager.LayoutParams(width, WindowManager.LayoutParams.WRAP_CONTENT);
			} else {
				if (height > width) {
					attri.width = width;
				} else {
					attri.width = height;
				}
			}
			this.getWindow().setAttributes(attri);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			WindowManager.LayoutParams attri = this.getWindow().getAttributes();
			if (attri == null) {
				attri = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			} else {
				attri.width = WindowManager.LayoutParams.MATCH_PARENT;
			}
			this.getWindow().setAttributes(attri);
		}
	}
}
