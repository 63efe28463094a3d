/*
 * Logs in with a mobile number and verification code as request type 70 in mode 4, optionally tied
 * to an access token. When the answer has both AccountID and AutoLoginSign, it stores a type 1
 * AutoLoginToken in the session and records the mobile number as the session's oauth uid.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;
import com.baidu.platformsdk.account.coder.AutoLoginToken;

public class PhoneLoginRequest extends BaseRequest {
	private static final short requestType = 70;
	
	private String mobileNo;
	private String code;
	private String accessToken;

	private PhoneLoginRequest(Context context, String url, LoginManager2 requestContext) {
		super(context, url, requestContext);
	}
	
	/**
	 * Use this variant when an access token is at hand; create() leaves accessToken null, so the
	 * AccessToken key is left out of the parameters.
	 */
	public static PhoneLoginRequest createWithAccessToken(Context context, String mobileNo, String code, String accessToken) {
		PhoneLoginRequest request = new PhoneLoginRequest(context, SdkEnvironment.gameUrl, LoginManager2.getInstance());
		
		request.setRequestMode(4);
		request.setRequestType(requestType);
		
		request.mobileNo = mobileNo;
		request.code = code;
		request.accessToken = accessToken;
		
		return request;
	}
	
	public static PhoneLoginRequest create(Context context, String mobileNo, String code) {
		PhoneLoginRequest request = new PhoneLoginRequest(context, SdkEnvironment.gameUrl, LoginManager2.getInstance());
		
		request.setRequestMode(4);
		request.setRequestType(requestType);
		
		request.mobileNo = mobileNo;
		request.code = code;
		
		return request;
	}

	@Override
	protected JSONObject buildParams(LoginManager2 requestContext) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("mobileNo", mobileNo);
		params.put("code", code);
		
		// A null token drops the key entirely, while an empty string would still be sent.
		if (accessToken != null) {
			params.put("AccessToken", accessToken);
		}
		return params;
	}

	@Override
	protected Pair<Boolean, String> parseResponse(UserSession session, JSONObject json) {
		super.parseResponse(session, json);
		
		Pair<Boolean, String> ret = new Pair<Boolean, String>(true, null);
		
		String accountId = JsonUtils.optString(json, "AccountID");
		// A missing or empty field ends the parse before the session is touched, so neither the
		// oauth uid nor the account changes.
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
		// UserSession.toBDPlatformUser reports type 1 as a Bridetra user.
		account.setAutoLoginUidType(1);
		account.setAutoLoginUid(accountId);
		account.setAutoLoginSign(autoLoginSign);

        // getDisplayName() checks the oauth uid first, so the mobile number becomes the shown
        // name, masked when PhoneUtils sees it as a phone number.
        session.setOauthUid(mobileNo);
		session.setAccount(account);
		
		return ret;
	}
	
	@Override
	protected String getUrl() {
		if (!TextUtils.isEmpty(SdkEnvironment.gameUrl)) {
			return SdkEnvironment.gameUrl;
		}
		return super.getUrl();
	}
}
