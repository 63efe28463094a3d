/*
 * Asks for the login and callback URLs of a third-party platform and returns them, with the
 * platform type, as a ThirdPartyConfig. Unlike the requests above, it uses request method 0.
 * onResult fills result only when errno is 0 and both URLs are present.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyLoginRequest extends BaseTypedRequest<ThirdPartyConfig> {
    private static final short REQUEST_CODE = (short) 7;

    /**
     * Sent as ThirdPlatformType and copied into the returned config as its type.
     */
    private String thirdPlatformType;
    private String oauthVersion;

    private ThirdPartyLoginRequest(Context context, String serviceUrl, LoginManager2 loginManager) {
        super(context, serviceUrl, loginManager);
    }

    public static ThirdPartyLoginRequest create(Context context, String type, String version) {
        ThirdPartyLoginRequest request = new ThirdPartyLoginRequest(
                context, SdkEnvironment.gameUrl, LoginManager2.create());

        request.setRequestMethod(0);
        request.setRequestCode(REQUEST_CODE);
        request.thirdPlatformType = type;
        request.oauthVersion = version;

        return request;
    }

    @Override
    protected JSONObject buildParams(LoginManager2 loginManager) throws JSONException {
        JSONObject postData = new JSONObject();

        postData.put("ThirdPlatformType", thirdPlatformType);

        // A null or empty version falls back to "2".
        if (!TextUtils.isEmpty(oauthVersion)) {
            postData.put("OAuthVersion", oauthVersion);
        } else {
            postData.put("OAuthVersion", "2");
        }

        return postData;
    }

    @Override
    protected boolean onResult(LoginManager2 loginManager, int errno, Pair<String, ThirdPartyConfig> result, JSONObject data) {
        super.onResult(loginManager, errno, result, data);

        if (errno == 0) {
            // LoginUrl is checked before CallbackUrl. If either is missing, onResult returns false
            // with missingField's message in result.first.
            String loginUrl = JsonUtils.getString(data, "LoginUrl");
            if (TextUtils.isEmpty(loginUrl)) {
                result.first = missingField("LoginUrl");
                return false;
            }

            String callback = JsonUtils.getString(data, "CallbackUrl");
            if (TextUtils.isEmpty(callback)) {
                result.first = missingField("CallbackUrl");
                return false;
            }

            ThirdPartyConfig info = new ThirdPartyConfig();
            info.setType(thirdPlatformType);
            info.setCallback(callback);
            info.setUrl(loginUrl);

            // result.first and result.second are set together, only after both URLs were found.
            result.first = "ok";
            result.second = info;
        }

        return true;
    }

    @Override
    protected String getServiceUrl() {
        // The current gameUrl wins when non-empty; otherwise the superclass URL is used.
        if (!TextUtils.isEmpty(SdkEnvironment.gameUrl)) {
            return SdkEnvironment.gameUrl;
        } else {
            return super.getServiceUrl();
        }
    }
}
