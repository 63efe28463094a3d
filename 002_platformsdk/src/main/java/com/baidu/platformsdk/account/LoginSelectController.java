/*
 * Builds the login-method picker: it inflates a layout, finds the user-login and guest-login
 * buttons in it, and forwards a click on the user button to the LoginSelectListener given through
 * setListener. The view is built in the constructor, so getView normally returns the root that is
 * already inflated. The user-button click calls the listener directly, so setListener has to run
 * before that button can be clicked.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.analytics.Tag;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.resource.ResourceUtils;
import com.baidu.platformsdk.action.AccountActions;

/**
 * 选择登录方式
 */
public class LoginSelectController implements View.OnTouchListener {

	/**
	 * Supplies the context, the activity and the loading indicator used by this class.
	 */
	private ViewController viewController;
	private View rootView;
	private LinearLayout userLoginButton;
	private LinearLayout guestLoginButton;
	private boolean guestMode;

	private LoginSelectListener listener;

	public interface LoginSelectListener {
		public void onUserLogin();

		public void onGuestLogin();
	};

	/**
	 * The view is inflated here, so the viewController must already be able to return a context.
	 */
	public LoginSelectController(ViewController viewController, boolean guestMode) {
		this.viewController = viewController;
		this.guestMode = guestMode;
		initView();
	}

	private void initView() {
		Context context = viewController.getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		// With a null parent, the layout is not attached and its root layout params are not
		// applied until the caller adds the view somewhere.
		rootView = inflater.inflate(
				ResourceUtils.getLayoutId(context, "bdp_controller_account_login_select"), null);

		userLoginButton = (LinearLayout) rootView
				.findViewById(ResourceUtils.getId(context, "btnUserLogin"));
		guestLoginButton = (LinearLayout) rootView
				.findViewById(ResourceUtils.getId(context, "btnGuestLogin"));

		bindListeners();

	}

	private void bindListeners() {
		userLoginButton.setOnTouchListener(this);

		userLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.onUserLogin();
			}
		});

		guestLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Records an analytics tag, shows the login loading text, then logs in with the account's name
	 * and auto-login token; the callback hides the indicator whatever result code comes back.
	 */
	@SuppressWarnings("unused")
	private void loginWithCredentials(BDPlatformPassport account) {

		TagRecorder.onTag(viewController.getActivity(), Tag.create(7));

		viewController.loadStatusShow(ResourceUtils.getStringId(viewController.getContext(),
				"bdp_dialog_loading_login"));
		
		AccountActions.loginWithToken(viewController.getContext(), account.getAccountName(), account.getAutoLoginToken(), new ICallback<Object>() {

			@Override
			public void onCallback(int resultCode, String resultMessage, Object resultData) {
				viewController.loadStatusHide();
			}
		});
	}

	/**
	 * Rebuilds the view only if the root was never created; otherwise it returns the same instance
	 * each time.
	 */
	public View getView() {
		if (rootView == null) {
			initView();
		}
		return rootView;
	}

	public void setListener(LoginSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Returning false leaves the touch unconsumed, so the click listener set on the same button
	 * still fires.
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	}

}
