/*
 * Serves the user-feature entry points by delegating to the ControllerManager that
 * DKPlatformInternal holds. init prepares the environment and reports the init state. onUICommand
 * passes view events straight back to the views. startUpWithFunctionCode reads the page URL from
 * the manager's current intent and opens the matching float view. The manager is looked up again
 * on every call instead of being cached, so it must already exist in DKPlatformInternal whenever
 * any of these methods runs.
 */
package com.bridetra.platform.usercontroller;

import android.content.Context;
import android.content.Intent;

import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.DkProtocolConfig;
import com.bridetra.platform.IDKSDKCallBack;
import com.bridetra.platform.OnInitCompleteListener;
import com.bridetra.platform.controllerinterf.UserControllerInterface;
import com.bridetra.platform.controllermanager.ControllerManager;
import com.bridetra.platform.controllermanager.EventType;
import com.bridetra.platform.controllermanager.ViewType;

/**
 * 用户功能控制器：初始化运行环境，按功能号打开悬浮窗网页。
 */
public class UserController implements UserControllerInterface {

	/**
	 * The init state reported on success; DKHelper accepts only {"init_state":1}.
	 */
	public static final int INIT_STATE_SUCCESS = 1;

	public UserController() {
	}

	private ControllerManager getControllerManager() {
		return DKPlatformInternal.getInstance().getControllerManager();
	}

	/**
	 * Sets up the JSON and network managers (on the calling thread, whose looper receives the
	 * network replies) and reports the init state to the listener.
	 */
	@Override
	public void init(Context context, OnInitCompleteListener initlistener) {
		// The listener is only reached if initEnv returns normally; an exception from initEnv
		// propagates and no state is reported.
		getControllerManager().initEnv(context);
		// A null listener is allowed; the environment is still set up.
		if (initlistener != null) {
			initlistener.finishInitProcess(INIT_STATE_SUCCESS);
		}
	}

	/**
	 * View commands of the user range: the outcome goes back to the view that sent it.
	 */
	@Override
	public void onUICommand(ViewType type, EventType eventType, Object data, int subID) {
		getControllerManager().updateView(eventType, data, subID);
	}

	/**
	 * 10001 opens the float window page (DKContainerActivity, DKFloatWebView), 10002 the reserved
	 * page (DKContainerFloatActivity, DKFloatReservedWebView). The page URL is the
	 * "dk_operate_url" extra of the intent given to ControllerManager.invokeActivity.
	 */
	@Override
	public void startUpWithFunctionCode(int functioncode, IDKSDKCallBack callback) {
		ControllerManager manager = getControllerManager();
		Intent intent = manager.getIntent();
		// getStringExtra yields null when the intent has no such extra, and that null is passed to
		// initView as is.
		String url = intent.getStringExtra("dk_operate_url");
		switch (functioncode) {
		case DkProtocolConfig.FUNCTION_FLOATVIEW:
			manager.initView(ViewType.VT_FloatView, url);
			break;
		case DkProtocolConfig.FUNCTION_RESERVED_FLOATVIEW:
			manager.initView(ViewType.VT_FloatReservedView, url);
			break;
		// Any other function code is ignored without error.
		default:
			break;
		}
	}
}
