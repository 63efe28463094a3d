/*
 * Logs in through a third-party authorization: the caller supplies the platform type,
 * authorization parameters and an optional version, which buildParams sends with the version
 * defaulting to "2". A successful reply needs only AccountID; parseResponse stores an
 * AutoLoginToken of uid type 2 with no sign and flags the session as third-party. For result codes
 * 37100 and 37101, handleErrorResponse instead packs reply fields into a SessionInfo placed in the
 * result data. The constructor turns account saving off for every instance.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;
import com.baidu.platformsdk.account.coder.AutoLoginToken;

/**
 * OAuth授权账号登录
 */
public class OAuthLoginRequest extends BaseRequest {
    private static final short REQUEST_CODE = 47;
    private String thirdPlatformType;
    private String oauthParams;
    private String oauthVersion;

    private OAuthLoginRequest(Context context, String url, RequestContext requestContext) {
        super(context, url, requestContext);
        // Set in the constructor, so every instance, whichever factory built it, carries this
        // flag.
        setSaveAccount(false);
    }

    /**
     * 创建OAuth登录方式的请求
     * 
     * @param context
     *            context
     * @param thirdPlatformType
     *            使用的第三方平台授权信息, 主要使用的是平台名称
     * @param oauthParams
     *            使用的第三方平台授权信息
     * @param oauthVersion
     *            授权版本, 为空时使用 2
     * @return OAuthLoginRequest
     */
    public static OAuthLoginRequest create(Context context, String thirdPlatformType, String oauthParams,
            String oauthVersion) {
        OAuthLoginRequest request = new OAuthLoginRequest(context, ApiConfig.gameUrl, RequestContext
                .create());
        request.setContentType(4);
        request.setRequestCode(REQUEST_CODE);

        request.thirdPlatformType = thirdPlatformType;
        request.oauthParams = oauthParams;
        request.oauthVersion = oauthVersion;

        return request;
    }

    @Override
    protected JSONObject buildParams(RequestContext requestContext) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("ThirdPlatformType", thirdPlatformType);
        object.put("OAuthParams", oauthParams);
        // Null and empty versions both fall back to "2"; for example create(ctx, type, params, "")
        // sends OAuthVersion "2".
        if (!TextUtils.isEmpty(oauthVersion)) {
            object.put("OAuthVersion", oauthVersion);
        } else {
            object.put("OAuthVersion", "2");
        }

        return object;
    }

    @Override
    protected Result<Boolean, String> parseResponse(UserSession session, JSONObject object) {
        super.parseResponse(session, object);

        Result<Boolean, String> result = new Result<Boolean, String>(true, null);

        // AutoLoginSign is not required here, unlike the other login requests.
        String accountId = JsonUtils.getString(object, "AccountID");
        if (TextUtils.isEmpty(accountId)) {
            result.status = false;
            result.data = missingFieldError("AccountID");
            return result;
        }

        AutoLoginToken credential = new AutoLoginToken();
        credential.setAutoLoginUidType(2);
        credential.setAutoLoginUid(accountId);
        // The sign is set to null explicitly because this reply is not read for one.
        credential.setAutoLoginSign(null);

        // The session is marked third-party before the credential is stored on it.
        session.setThirdPartyFlag(true);
        session.setAccount(credential);

        return result;
    }

    @Override
    protected boolean handleErrorResponse(RequestContext requestContext, int resultCode, Result<String, Object> result,
            JSONObject object) {
        // Only these two codes fill result.data; every other code leaves the result as passed in.
        // The super implementation is not called, and the method returns true either way.
        switch (resultCode) {
		case 37100:
		case 37101:
			SessionInfo info = new SessionInfo();
			// Field mapping as written: AccessToken becomes the user name, AlertMessageTitle the
			// uid and AlertMessageBody the sign, with user type 2 and no token.
			info.setUserName(JsonUtils.getString(object, "AccessToken"));
			info.setToken(null);
			info.setUserType(2);

			Credentials cred = new Credentials();
			cred.setUid(JsonUtils.getString(object, "AlertMessageTitle"));
			cred.setSign(JsonUtils.getString(object, "AlertMessageBody"));

			info.setCredentials(cred);
			result.data = info;
			break;
		default:
			break;
		}

        return true;
    }
}
