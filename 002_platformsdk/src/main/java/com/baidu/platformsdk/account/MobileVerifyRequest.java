/*
 * Sends a mobile number verification request under code 66 with an access token and a number,
 * optionally with a security option. Two public factories feed one private factory: the
 * two-argument form leaves the option null, and the three-argument form passes an option with a
 * null security code. buildParams chooses the body by whether the option is null, and
 * handleResponse marks the result "ok" only for result code 0.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号验证
 */
public class MobileVerifyRequest extends CallbackRequest<Void> {
    private static final short REQUEST_CODE = 66;
    private String accessToken;
    private String mobileNo;
    /**
     * Null means no option was chosen; buildParams then sends "0" in its place.
     */
    private String securityOption = null;
    private String securityCode;

    private MobileVerifyRequest(Context context, String url, RequestContext requestContext) {
        super(context, url, requestContext);
    }

    public static MobileVerifyRequest create(Context context, String accessToken, String mobileNo) {
        return create(context, accessToken, mobileNo, null, null);
    }

    /**
     * Passes a null security code; since JSONObject.put with a null value removes the key, the
     * body carries option but no SecurityCode.
     */
    public static MobileVerifyRequest create(Context context, String accessToken, String mobileNo, String securityOption) {
        return create(context, accessToken, mobileNo, securityOption, null);
    }

    /**
     * The single place where fields are set, so every public factory gets the same content type
     * and request code.
     */
    private static MobileVerifyRequest create(Context context, String accessToken, String mobileNo,
            String securityOption, String securityCode) {
        MobileVerifyRequest request = new MobileVerifyRequest(context, ApiConfig.gameUrl, RequestContext.create());
        request.setContentType(4);
        request.setRequestCode(REQUEST_CODE);

        request.accessToken = accessToken;
        request.mobileNo = mobileNo;
        request.securityOption = securityOption;
        request.securityCode = securityCode;

        return request;
    }

    @Override
    protected JSONObject buildParams(RequestContext requestContext) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("AccessToken", accessToken);
        object.put("mobileNo", mobileNo);
        // Example: create(ctx, token, num) sends option "0" and no SecurityCode; create(ctx,
        // token, num, "1") sends option "1" and, with a null code, still no SecurityCode.
        if (securityOption == null) {
            object.put("option", "0");
        } else {
            object.put("option", securityOption);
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
        // Uses ApiConfig.gameUrl when it is non-empty, else the base URL.
        if (!TextUtils.isEmpty(ApiConfig.gameUrl)) {
            return ApiConfig.gameUrl;
        }

        return super.getUrl();
    }
}
