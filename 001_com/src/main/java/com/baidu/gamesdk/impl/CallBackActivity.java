/*
 * Relays pay, login, float-view and account-change requests to TempActivity in the
 * com.baidu.platformsdk.wxpay package, started by explicit component, and reports the result to
 * the caller. The static entry points store the responder in one static field and start this
 * activity with an action string under INTENT_KEY_PARAMS. On a fresh start, onCreate wraps the
 * responder and starts the matching request for a result. onActivityResult reads resultCode and
 * resultDes, clears the static responder, reports through Callback and finishes. An empty or
 * unrecognised action starts no request.
 */
package com.baidu.gamesdk.impl;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;

public class CallBackActivity extends Activity {

	public static final String INTENT_KEY_PARAMS = "intent_key_params";
	/**
	 * Forwarded as "isAidlStart", but only with float-view requests.
	 */
	public static boolean IS_AIDL_START = true;
	
	/**
	 * One slot shared by all four entry points and read in onCreate. When it is null, onCreate
	 * finishes the activity at once without reporting.
	 */
	private static IResponse<Void> responser;
	private Callback callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(responser == null) {
			finish();
			return ;
		}
		callback = Callback.wrap(this, responser);
		// Kept until the result arrives, so a relay recreated while the request is pending still
		// reports it; the recreated relay starts nothing again. Only one request can be pending,
		// because a second start before onCreate overwrites the first.
		if(savedInstanceState != null) {
			return ;
		}
		String data = null;
		if (getIntent() != null) {
			data = getIntent().getStringExtra(INTENT_KEY_PARAMS);
		}
		if(!TextUtils.isEmpty(data)) {
			if(data.equals("pay")) {
				// A missing extra gives a null order, which is passed on to TempActivity
				// unchanged.
				PayOrderInfo mOrderInfo = (PayOrderInfo) getIntent().getParcelableExtra("PayOrderInfo");
				startPay(mOrderInfo, data);
			}else if(data.equals("login"))  {
				startLogin(data);
			} else if(data.equals("float_view")){
				// downOnOff defaults to 0. url and buildH5 may be null and are forwarded under the
				// same keys.
				int state = getIntent().getIntExtra("downOnOff", 0);
				String title = getIntent().getStringExtra("url");
				String name = getIntent().getStringExtra("buildH5");
				startShowFloatView(data,state,title,name);
			} else if(data.equals("change_account")){
				startChangeAccount(data);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A missing resultCode, or a result without data, is reported as 1.
		int code = data != null ? data.getIntExtra("resultCode", 1) : 1;
		String desc = data != null ? data.getStringExtra("resultDes") : null;
		// Cleared once the result is taken, so a later launch cannot reuse it.
		responser = null;
		// requestCode is not checked; every request here uses 0. Callback reports the result and
		// then finishes this activity.
		callback.onCallback(code, desc);
	}
	
	/**
	 * Only the float-view launch also carries isAidlStart and the three display extras. The other
	 * launches carry just params, plus the order for pay.
	 */
	private void startShowFloatView(String params,int on_off,String downloadTitle,String downloadName) {
		Log.i("CallBackActivity", "startShowFloatView ");
		Intent intent = new Intent();
		String pkg = "com.baidu.platformsdk.wxpay";
		String cls = "com.baidu.gamesdk.impl.TempActivity";
		ComponentName component = new ComponentName(pkg, cls);
		intent.setComponent(component);
		intent.putExtra("isAidlStart", IS_AIDL_START);
		intent.putExtra("params", params);
		intent.putExtra("downOnOff", on_off);
		intent.putExtra("url", downloadTitle);
		intent.putExtra("buildH5", downloadName);
		startActivityForResult(intent,0);
	}
	/**
	 * Overwrites any responder still pending from an earlier request before starting the relay.
	 */
	public static void showFloatView(Activity activity, int on_off,
			String downloadTitle, String downloadName, IResponse<Void> responser) {
		Log.i("CallBackActivity", "showFloatView ");
		Intent intent = new Intent(activity, CallBackActivity.class);
		intent.putExtra(INTENT_KEY_PARAMS, "float_view");
		intent.putExtra("downOnOff",on_off);
		intent.putExtra("url",downloadTitle);
		intent.putExtra("buildH5", downloadName);
		CallBackActivity.responser = responser;
		activity.startActivity(intent);
	}
	
	private void startPay(PayOrderInfo mOrderInfo,String params) {
		Log.i("CallBackActivity", "startPay ");
		Intent intent = new Intent();
		String pkg = "com.baidu.platformsdk.wxpay";
		String cls = "com.baidu.gamesdk.impl.TempActivity";
		ComponentName component = new ComponentName(pkg, cls);
		intent.setComponent(component);
		intent.putExtra("params", params);
		intent.putExtra("PayOrderInfo", mOrderInfo);
		startActivityForResult(intent,0);
	}
	
	private void startLogin(String params) {
		Log.i("CallBackActivity", "startLogin ");
		Intent intent = new Intent();
		String pkg = "com.baidu.platformsdk.wxpay";
		String cls = "com.baidu.gamesdk.impl.TempActivity";
		ComponentName component = new ComponentName(pkg, cls);
		intent.setComponent(component);
		intent.putExtra("params", params);
		startActivityForResult(intent,0);
	}
	
	private void startChangeAccount(String params) {
		Log.i("CallBackActivity", "change_account ");
		Intent intent = new Intent();
		String pkg = "com.baidu.platformsdk.wxpay";
		String cls = "com.baidu.gamesdk.impl.TempActivity";
		ComponentName component = new ComponentName(pkg, cls);
		intent.setComponent(component);
		intent.putExtra("params", params);
		startActivityForResult(intent,0);
	}
	
	/**
	 * The action is always "login"; the params argument is not written into the intent.
	 */
	public static void Login(Activity activity, String params,IResponse<Void> responser) {
		Intent intent = new Intent(activity, CallBackActivity.class);
		intent.putExtra(INTENT_KEY_PARAMS, "login");
		CallBackActivity.responser = responser;
		activity.startActivity(intent);
	}
	
	public static void changeAccount(Activity activity, String params, IResponse<Void> responser) {
		Intent intent = new Intent(activity, CallBackActivity.class);
		intent.putExtra(INTENT_KEY_PARAMS, "change_account");
		CallBackActivity.responser = responser;
		activity.startActivity(intent);
	}
	
	public static void pay(Activity activity, PayOrderInfo mOrderInfo, IResponse<Void> responser) {
		Intent intent = new Intent(activity, CallBackActivity.class);
		intent.putExtra(INTENT_KEY_PARAMS, "pay");
		intent.putExtra("PayOrderInfo", mOrderInfo);
		CallBackActivity.responser = responser;
		activity.startActivity(intent);
	}

	/**
	 * Reports first and finishes afterwards, and finishes only an activity that is not already
	 * finishing. responser must not be null, and onCreate guarantees that before wrap is called.
	 */
	private static class Callback {
		private Activity activity;
		private IResponse<Void> responser;
		
		public void onCallback(int code, String desc) {
			responser.onResponse(code, desc, null);
			if(activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		
		public static Callback wrap(Activity activity, IResponse<Void> responser) {
			Callback callback = new Callback();
			callback.activity = activity;
			callback.responser = responser;
			return callback;
		}
	}
	
}
