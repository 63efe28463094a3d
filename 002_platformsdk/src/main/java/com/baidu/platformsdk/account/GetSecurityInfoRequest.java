/*
 * Fetches the primary security info string for an access token under request code 16. The token is
 * the only body field. A reply with code 0 and a non-empty SecurityInfo field becomes a
 * SecurityInfo of type SECURITY_TYPE_PRIMARY with status "ok". The structure matches the secondary
 * variant except for the code and the type tag.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取一级安全码
 */
public class GetSecurityInfoRequest extends CallbackRequest<SecurityInfo> {
    private static final short REQUEST_CODE = 16;
    private String accessToken;

    private GetSecurityInfoRequest(Context context, String url, RequestContext requestContext) {
        super(context, url, requestContext);
    }

    public static GetSecurityInfoRequest create(Context context, String accessToken) {
        GetSecurityInfoRequest request = new GetSecurityInfoRequest(context, ApiConfig.gameUrl, RequestContext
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
            // The info is read before status is touched, so a code-0 reply without the field is
            // not reported as "ok".
            String info = JsonUtils.getString(object, "SecurityInfo");
            if (!TextUtils.isEmpty(info)) {
                result.status = "ok";
                SecurityInfo securityinfo = new SecurityInfo();
                securityinfo.setInfo(info);
                // This type tag is the only thing that tells callers this info is primary rather
                // than secondary.
                securityinfo.setType(SecurityInfo.SECURITY_TYPE_PRIMARY);
                result.data = securityinfo;
            }
            break;
        }
        }

        return true;
    }

    @Override
    protected String getUrl() {
        // Non-empty ApiConfig.gameUrl is used; null or empty falls back to the base URL.
        if (!TextUtils.isEmpty(ApiConfig.gameUrl)) {
            return ApiConfig.gameUrl;
        }

        return super.getUrl();
    }
}
