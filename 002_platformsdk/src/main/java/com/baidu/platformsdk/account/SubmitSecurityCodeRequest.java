/*
 * Submits a security code together with an access token as request code 19. create stores both
 * values, buildParams sends them as AccessToken and SecurityCode, and handleResponse sets status
 * "ok" only for result code 0 after the base handling has run. getUrl uses ApiConfig.gameUrl when
 * it is non-empty.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二级安全码提交
 */
public class SubmitSecurityCodeRequest extends CallbackRequest<Void> {
    private static final short REQUEST_CODE = 19;
    private String accessToken;
    private String securityCode;

    private SubmitSecurityCodeRequest(Context context, String url, RequestContext requestContext) {
        super(context, url, requestContext);
    }

    public static SubmitSecurityCodeRequest create(Context context, String accessToken,
            String securityCode) {
        SubmitSecurityCodeRequest request = new SubmitSecurityCodeRequest(context, ApiConfig.gameUrl,
                RequestContext.create());
        request.setContentType(4);
        request.setRequestCode(REQUEST_CODE);

        request.accessToken = accessToken;
        request.securityCode = securityCode;

        return request;
    }

    @Override
    protected JSONObject buildParams(RequestContext requestContext) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("AccessToken", accessToken);
        object.put("SecurityCode", securityCode);

        return object;
    }

    @Override
    protected boolean handleResponse(RequestContext requestContext, int resultCode, Result<String, Void> result,
            JSONObject object) {
        // Base handling goes first so that "ok" for code 0 overrides whatever it set; other codes
        // keep the base result. Returning true is unconditional.
        super.handleResponse(requestContext, resultCode, result, object);

        switch (resultCode) {
        case 0:
            result.status = "ok";
            break;
        }

        return true;
    }

    @Override
    protected String getUrl() {
        // Null or empty ApiConfig.gameUrl falls back to the base class URL.
        if (!TextUtils.isEmpty(ApiConfig.gameUrl)) {
            return ApiConfig.gameUrl;
        }

        return super.getUrl();
    }
}
