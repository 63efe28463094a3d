/*
 * Sends a phone verification request under code 10 with an access token, a phone number and an
 * optional security type and code. Three public factories route to one private factory: create
 * with a code uses type "1", createSecondary uses "2", and create without a code passes null for
 * both. buildParams sends SecurityType "0" when the type is null, otherwise the type and the code,
 * and handleResponse marks only result code 0 as "ok".
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号验证
 */
public class PhoneVerifyRequest2 extends CallbackRequest<Void> {
    private static final short REQUEST_CODE = 10;
    private String accessToken;
    private String phoneNo;
    /**
     * Null marks the variant without a code; buildParams maps it to "0".
     */
    private String securityType = null;
    private String securityCode;

    private PhoneVerifyRequest2(Context context, String url, RequestContext requestContext) {
        super(context, url, requestContext);
    }

    /**
     * Type "1" here and "2" in createSecondary; for example, a secondary request with code c sends
     * SecurityType "2" and SecurityCode c.
     */
    public static PhoneVerifyRequest2 create(Context context, String accessToken, String phoneNo, String securityCode) {
        return create(context, accessToken, phoneNo, "1", securityCode);
    }

    public static PhoneVerifyRequest2 createSecondary(Context context, String accessToken, String phoneNo, String securityCode) {
        return create(context, accessToken, phoneNo, "2", securityCode);
    }
    
    /**
     * No type and no code, so the body carries SecurityType "0" and no SecurityCode.
     */
    public static PhoneVerifyRequest2 create(Context context, String accessToken, String phoneNo) {
        return create(context, accessToken, phoneNo, null, null);
    }

    private static PhoneVerifyRequest2 create(Context context, String accessToken, String phoneNo, String securityType, String securityCode) {
        PhoneVerifyRequest2 request = new PhoneVerifyRequest2(context, ApiConfig.gameUrl, RequestContext.create());
        request.setContentType(4);
        request.setRequestCode(REQUEST_CODE);

        request.accessToken = accessToken;
        request.phoneNo = phoneNo;
        request.securityType = securityType;
        request.securityCode = securityCode;

        return request;
    }

    @Override
    protected JSONObject buildParams(RequestContext requestContext) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("AccessToken", accessToken);
        object.put("PhoneNo", phoneNo);
        // The null check is on the type alone; the code is sent only alongside a non-null type.
        if (securityType == null) {
            object.put("SecurityType", "0");
        } else {
        	object.put("SecurityType", securityType);
        	object.put("SecurityCode", securityCode);
        }

        return object;
    }

    @Override
    protected boolean handleResponse(RequestContext requestContext, int resultCode, Result<String, Void> result,
            JSONObject object) {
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
        // Non-empty ApiConfig.gameUrl takes precedence over the base URL.
        if (!TextUtils.isEmpty(ApiConfig.gameUrl)) {
            return ApiConfig.gameUrl;
        }

        return super.getUrl();
    }
}
