/*
 * Fetches a secondary security info string for an access token. create builds the request with
 * code 18, buildParams sends only the token, and handleResponse turns a successful reply into a
 * SecurityInfo tagged SECURITY_TYPE_SECONDARY. The result is marked "ok" only when the code is 0
 * and the reply carries a non-empty SecurityInfo field; otherwise the result data stays as the
 * base handling left it.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取二级安全码
 */
public class GetSecondarySecurityInfoRequest extends CallbackRequest<SecurityInfo> {
    private static final short REQUEST_CODE = 18;
    private String accessToken;

    private GetSecondarySecurityInfoRequest(Context context, String url, RequestContext requestContext) {
        super(context, url, requestContext);
    }

    public static GetSecondarySecurityInfoRequest create(Context context, String accessToken) {
        GetSecondarySecurityInfoRequest request = new GetSecondarySecurityInfoRequest(context, ApiConfig.gameUrl, RequestContext
                .create());
        request.setContentType(4);
        request.setRequestCode(REQUEST_CODE);

        request.accessToken = accessToken;

        return request;
    }

    @Override
    protected JSONObject buildParams(RequestContext requestContext) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("AccessToken", accessToken);

        return object;
    }

    @Override
    protected boolean handleResponse(RequestContext requestContext, int resultCode,
            Result<String, SecurityInfo> result, JSONObject object) {
        super.handleResponse(requestContext, resultCode, result, object);

        switch (resultCode) {
        case 0: {
            // A code of 0 alone is not enough: an empty or absent SecurityInfo field leaves both
            // status and data untouched, so an "ok" result always comes with a payload.
            String info = JsonUtils.getString(object, "SecurityInfo");
            if (!TextUtils.isEmpty(info)) {
                result.status = "ok";
                SecurityInfo securityinfo = new SecurityInfo();
                securityinfo.setInfo(info);
                securityinfo.setType(SecurityInfo.SECURITY_TYPE_SECONDARY);
                result.data = securityinfo;
            }
            break;
        }
        }

        return true;
    }

    @Override
    protected String getUrl() {
        // Prefers ApiConfig.gameUrl when it is non-empty, otherwise the base class URL.
        if (!TextUtils.isEmpty(ApiConfig.gameUrl)) {
            return ApiConfig.gameUrl;
        }

        return super.getUrl();
    }
}
