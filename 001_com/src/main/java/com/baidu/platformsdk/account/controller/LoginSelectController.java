/*
 * Builds the login-choice screen: the constructor inflates the layout, looks up the account and
 * guest button containers and wires their listeners. A tap on the account button is passed to the
 * OnLoginSelectListener, so setOnLoginSelectListener must run before the view can be tapped.
 * autoLogin signs in with a passport's account name and token, and shows the controller's loading
 * status until AccountActions reports back.
 */
package com.baidu.platformsdk.account.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.BDPlatformPassport;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.analytics.TagCodes;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.resource.ResourceHelper;

public class LoginSelectController implements View.OnTouchListener {

	private ViewController viewController;
	private boolean guestMode;
	private LinearLayout userLoginButton;
	private LinearLayout guestLoginButton;
	private View rootView;
	private OnLoginSelectListener listener;

	public LoginSelectController(ViewController viewController,
			boolean guestMode) {
		this.viewController = viewController;
		this.guestMode = guestMode;

		initViews();
	}

	private void initViews() {
		Context context = viewController.getContext();

		rootView = LayoutInflater.from(context).inflate(
				ResourceHelper.getLayoutId(context,
						"bdp_controller_account_login_select"), null);

		userLoginButton = (LinearLayout) rootView.findViewById(ResourceHelper.getId(
				context, "btnUserLogin"));

		guestLoginButton = (LinearLayout) rootView
				.findViewById(ResourceHelper.getId(context, "btnGuestLogin"));

		bindListeners();
	}

	private void bindListeners() {
		// onTouch returns false, so touches are not consumed and the click listener below still
		// fires.
		userLoginButton.setOnTouchListener(this);
		userLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAccountLoginClicked();
			}
		});

		guestLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Records an analytics tag before it starts. The loading status is hidden on every callback,
	 * whatever the result code, and nothing else is done with the result.
	 */
	private void autoLogin(BDPlatformPassport passport) {
		TagRecorder.onTag(viewController.getActivity(), TagCodes.getTag(7));

		viewController.loadStatusShow(ResourceHelper.getStringId(
				viewController.getContext(), "bdp_dialog_loading_login"));

		AccountActions.loginWithToken(viewController.getContext(),
				passport.getAccurateAccountName(),
				passport.getAutoLoginToken(), new ICallback<Object>() {

					@Override
					public void onCallback(int code, String info, Object obj) {
						viewController.loadStatusHide();
					}
				});
	}

	public View getView() {
		// The constructor already inflates the view, so this normally returns the same instance;
		// it rebuilds only if rootView is still null.
		if (rootView == null) {
			initViews();
		}
		
		return rootView;
	}

	public void setOnLoginSelectListener(OnLoginSelectListener listener) {
		this.listener = listener;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	public static interface OnLoginSelectListener {
		public void onAccountLoginClicked();

		public void onGuestLoginClicked();
	}
}
