/*
 * Asks the server, as request type 61 in mode 0, for an auto-login credential. When the answer
 * carries both AccountID and AutoLoginSign, it stores them in the session as a type 0
 * AutoLoginToken. No request parameters are set here.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONObject;
import com.baidu.platformsdk.account.coder.AutoLoginToken;

public class AutoLoginRequest extends BaseRequest {
	private AutoLoginRequest(Context context, String url, LoginManager2 requestContext) {
		super(context, url, requestContext);
	}
	
	public static AutoLoginRequest newInstance(Context context) {
		AutoLoginRequest request = new AutoLoginRequest(context, SdkEnvironment.gameUrl, LoginManager2.getInstance());
		
		request.setRequestMode(0);
		request.setRequestType((short)61);
		
		return request;
	}

	@Override
	protected Pair<Boolean, String> parseResponse(UserSession session, JSONObject json) {
		super.parseResponse(session, json);
		
		Pair<Boolean, String> ret = new Pair<Boolean, String>(true, null);
		
		String accountId = JsonUtils.optString(json, "AccountID");
		// A missing or empty field fails the parse with that field's name in the message and
		// leaves the session's account as it was.
		if (TextUtils.isEmpty(accountId)) {
			ret.first = false;
			ret.second = missingFieldMessage("AccountID");
			return ret;
		}
		
		String autoLoginSign = JsonUtils.optString(json, "AutoLoginSign");
		if (TextUtils.isEmpty(autoLoginSign)) {
			ret.first = false;
			ret.second = missingFieldMessage("AutoLoginSign");
			return ret;
		}
		
		AutoLoginToken account = new AutoLoginToken();
		// Type 0 is what UserSession.toBDPlatformUser reports as a Baidu user.
		account.setAutoLoginUidType(0);
		account.setAutoLoginUid(accountId);
		account.setAutoLoginSign(autoLoginSign);
		session.setAccount(account);
		
		return ret;
	}
}
