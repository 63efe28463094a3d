/*
 * Asks the server, as request type 13 in mode 4, to replace the password of the account behind an
 * access token. The three values given to create() go out under the keys AccessToken, OldPassword
 * and NewPassword; on result code 0 the reply is marked "ok", and no typed data is returned.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordRequest extends BaseTypedRequest<Void> {
	private static final short requestType = 13;
	
	private String accessToken;
	private String oldPassword;
	private String newPassword;
	
	private ChangePasswordRequest(Context context, String url, LoginManager2 requestContext) {
		super(context, url, requestContext);
	}
	
	public static ChangePasswordRequest create(Context context, String accessToken, String oldPassword, String newPassword) {
		ChangePasswordRequest request = new ChangePasswordRequest(context, SdkEnvironment.gameUrl, LoginManager2.getInstance());
		
		request.setRequestMode(4);
		request.setRequestType(requestType);
		
		request.accessToken = accessToken;
		request.oldPassword = oldPassword;
		request.newPassword = newPassword;
		
		return request;
	}

	@Override
	protected JSONObject buildParams(LoginManager2 requestContext) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("AccessToken", accessToken);
		params.put("OldPassword", oldPassword);
		params.put("NewPassword", newPassword);
		
		return params;
	}

	@Override
	protected boolean handleResponse(LoginManager2 requestContext, int resultCode, Pair<String, Void> ret, JSONObject json) {
		super.handleResponse(requestContext, resultCode, ret, json);
		
		if (resultCode == 0) {
			ret.first = "ok";
		}
		
		// True is returned for every result code; only code 0 sets the "ok" marker.
		return true;
	}


	@Override
	protected void onResult(int resultCode, String message, Void data) {
		super.onResult(resultCode, message, data);
	}

	@Override
	protected String getUrl() {
		// A non-empty SdkEnvironment.gameUrl wins over the URL the base class would give; an empty
		// or null one falls back to it.
		if (!TextUtils.isEmpty(SdkEnvironment.gameUrl)) {
			return SdkEnvironment.gameUrl;
		}
		return super.getUrl();
	}
}
