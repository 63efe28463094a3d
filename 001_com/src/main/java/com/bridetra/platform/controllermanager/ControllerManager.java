/*
 * Routes SDK requests between the host app, a container activity and the user controller.
 * invokeActivity stores the caller's intent and context, registers the callback, and hands
 * in-range function codes to the user controller. Later, initView either launches the stored
 * intent as a new activity or, once setActivityContainer has supplied a container, reuses that
 * container. UI commands are forwarded by view value band. The stored intent, context and
 * container are shared state, so invokeActivity or dkLoginSupportPreApi must run before initView,
 * startPaycenterActivity or getIntent are useful.
 */
package com.bridetra.platform.controllermanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bridetra.platform.ActivityCallBackManager;
import com.bridetra.platform.DKProCallbackListener;
import com.bridetra.platform.IDKSDKCallBack;
import com.bridetra.platform.controllerinterf.UserControllerInterface;
import com.bridetra.platform.json.JSONManager;
import com.bridetra.platform.net.NetManager;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.usercontroller.UserController;

import java.io.Serializable;

public final class ControllerManager implements BridgeInterface {
	
	/**
	 * A single controller created with the manager and reused for every routed command and
	 * function code.
	 */
	private UserController mUserControllerImpl=new UserController();
		
	/**
	 * Null until the container activity registers itself; it decides whether initView launches a
	 * new activity or reuses the existing one.
	 */
	private DKContainerActivity mContainer;
	
	private Intent mParamIntent;
	
	private Context mParamContext;
		
	/**
	 * Sets up the JSON and network managers; the context argument is not used.
	 */
	public void initEnv(Context context){
		JSONManager.initJsonMgr();
		NetManager.initNetMgr();
	}
	
	public void invokeActivity(Context context, Intent intent, IDKSDKCallBack callback) {
		// The returned id travels in the intent so the launched activity can look the callback up
		// again.
		long activitycallbackid = ActivityCallBackManager.addCallback(callback);
		intent.putExtra("sdk_callback_id", activitycallbackid);
		mParamIntent=intent;
		mParamContext=context;
		DKProCallbackListener.setOnLoginProcessListener(callback);
		// A missing extra yields 0, which falls outside the handled range, so nothing is started
		// although the callback stays registered.
		int code=intent.getIntExtra("function_code", 0);
		// only user function codes strictly between 10000 and 10100 are handled
		if(10100 > code &&code > 10000) {
			mUserControllerImpl.startUpWithFunctionCode(code,callback);
		}
	}
	
	public void dkLoginSupportPreApi(Context context,Intent intent,IDKSDKCallBack callback,String sdk_param,String userInfo,boolean UiCallBack){
		mParamIntent=intent;
		mParamContext=context;
	}

	public void initView(ViewType type, Object params) {
		// With no container, the view id and params ride in the stored intent; for example,
		// VT_BDUserLoginView puts 101 under sdk_view_id.
		if(null==mContainer) {
			mParamIntent.putExtra("sdk_view_id", type.getValue());
			Bundle b=new Bundle();
			// params must be Serializable or the cast throws ClassCastException; the Bundle is
			// then nested under the same key as the extra.
			b.putSerializable("dk_autologin_info",(Serializable)params);
			mParamIntent.putExtra("dk_autologin_info",b);
			mParamContext.startActivity(mParamIntent);
		}else {	
			mContainer.initView(type, params);
		}
	}

	public void updateView(EventType type, Object params ,int subID) {
		// Updates are dropped while no container is registered.
		if(null!=mContainer)
			mContainer.updateView(type, params,subID);
	}

	public void onUICommand(ViewType viewType, EventType eventType, Object data ,int subID) {
		// Values strictly between 100 and 200, such as VT_BDUserLoginView at 101, go to the user
		// controller; 100 and 200 themselves do not.
		if((viewType.getValue()>100 && viewType.getValue()<200)) {
			mUserControllerImpl.onUICommand(viewType, eventType, data,subID);
		}
		// The exclusive 300–400 band catches VT_FloatView at 308, which goes to the same user
		// controller; values in neither band are ignored.
		if((viewType.getValue()>300 && viewType.getValue()<400)) {
			mUserControllerImpl.onUICommand(viewType, eventType, data,subID);
		}
	}
	
	public void onError(EventType type, int flag ,int subID) {
	}

	public void setActivityContainer(DKContainerActivity container) {
		mContainer=container;
	}
	
	public void startPaycenterActivity() {
		mParamContext.startActivity(mParamIntent);
	}
	
	public Intent getIntent() {
		return mParamIntent;
	}
	
	public Context getSDKContext() {
		return mParamContext;
	}

	public DKContainerActivity getUIController() {
		return mContainer;
	}
	
	public UserControllerInterface getUserController()
	{
		return mUserControllerImpl;
	}

	/**
	 * With the container cleared, the next initView launches the stored intent again instead of
	 * reusing a view.
	 */
	public void setCotainerNull() {
		mContainer=null;
	}

}
