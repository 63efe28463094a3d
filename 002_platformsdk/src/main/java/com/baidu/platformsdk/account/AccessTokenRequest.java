/*
 * Sends an access token to the game server as request type 9 in mode 4, with no typed payload.
 * create() stores the token, buildParams() puts it under the key AccessToken, and handleResponse()
 * marks the reply "ok" after the base handling.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenRequest extends BaseTypedRequest<Void> {
	private static final short requestType = 9;
	
	private String accessToken;
	
	private AccessTokenRequest(Context context, String url, LoginManager2 requestContext) {
		super(context, url, requestContext);
	}
	
	public static AccessTokenRequest create(Context context, String accessToken) {
		AccessTokenRequest request = new AccessTokenRequest(context, SdkEnvironment.gameUrl, LoginManager2.getInstance());
		
		request.setRequestMode(4);
		request.setRequestType(requestType);
		
		request.accessToken = accessToken;
		
		return request;
	}

	@Override
	protected JSONObject buildParams(LoginManager2 requestContext) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("AccessToken", accessToken);
		
		return params;
	}

	@Override
	protected boolean handleResponse(LoginManager2 requestContext, int resultCode, Pair<String, Void> ret, JSONObject json) {
		super.handleResponse(requestContext, resultCode, ret, json);
		
		if (resultCode == 0) {
			ret.first = "ok";
		}
		
		// Returns true for every result code, so any code other than 0 leaves ret.first unset and
		// is left to the base handling.
		return true;
	}
	
	@Override
	protected String getUrl() {
		if (!TextUtils.isEmpty(SdkEnvironment.gameUrl)) {
			return SdkEnvironment.gameUrl;
		}
		return super.getUrl();
	}
}
