/*
 * Receives WeChat SDK callbacks and relays pay results within the app. onCreate and onNewIntent
 * both pass the launching intent to the IWXAPI, which calls back onReq or onResp on this activity.
 * A response of type 1 becomes a broadcast limited to this app's package, carrying a status from
 * parsePayResult under RESULT_STATUS, and then the activity closes.
 */
package com.baidu.platformsdk.wxpay.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	public static final String WX_PAY_RESULT_ACTION = "com.baidu.bdgame.sdk.weixin.action";
	public static final String WX_PAY_RESULT_STATUS = "RESULT_STATUS";
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
    private IWXAPI api;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps later getIntent calls consistent with the intent just
		// handled.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq arg0) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only responses of type 1 are relayed; any other type is ignored.
		if(resp.getType() == 1) {
			Log.i(WXEntryActivity.class.getSimpleName(), resp.errCode + ", " + resp.errStr);
			Intent i = new Intent();
			// Setting the package limits delivery to receivers in this app.
			i.setPackage(getPackageName());
			i.setAction(WX_PAY_RESULT_ACTION);
			
			int status = parsePayResult(resp.errCode);
			i.putExtra(WX_PAY_RESULT_STATUS, status);
			
			sendBroadcast(i);
			
			finish();
		}
	}
	
	// Maps the WeChat error code to a result status: 0 success, 2 failed to send/denied/unsupported, 3 cancelled, 1 other
	private int parsePayResult(int errCode) {
		int status = 1;
		switch (errCode) {
			case 0:
				status = 0;
				break;
			// For example, -4 yields 2, -2 yields 3, and an unlisted code such as -1 falls through
			// to 1.
			case -5:
			case -4:
			case -3:
				status = 2;
				break;
			case -2:
				status = 3;
				break;
			default:
				status = 1;
				break;
		}
		
		return status;
	}
}
