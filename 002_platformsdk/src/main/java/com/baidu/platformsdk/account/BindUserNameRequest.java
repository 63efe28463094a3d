/*
 * Builds a request that sends an access token and a user name to bind, through two factory methods
 * that differ only in the request code they set (21 or 38). Both leave the instance ready for the
 * base request flow, which asks buildParams for the JSON body, getUrl for the endpoint and
 * handleResponse for the reply. Only result code 0 marks the result "ok".
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录账号绑定用户名
 */
public class BindUserNameRequest extends CallbackRequest<Void> {

    /**
     * Private so that instances come only from the factories, which set the request code, content
     * type and both fields.
     */
    private BindUserNameRequest(Context context) {
        super(context, ApiConfig.gameUrl, RequestContext.create());
    }

    private String accessToken;
    private String bindUserName;

    public static BindUserNameRequest create(Context context, String accessToken, String bindUserName) {
        BindUserNameRequest request = new BindUserNameRequest(context);
        request.setRequestCode((short) 21);
        request.setContentType(4);
        
        request.accessToken = accessToken;
        request.bindUserName = bindUserName;

        return request;
    }

    /**
     * Same body and reply handling as create; the only difference is request code 38 instead of
     * 21.
     */
    public static BindUserNameRequest createForBinding(Context context, String accessToken, String bindUserName) {
        BindUserNameRequest request = new BindUserNameRequest(context);
        request.setRequestCode((short) 38);
        request.setContentType(4);
        
        request.accessToken = accessToken;
        request.bindUserName = bindUserName;

        return request;
    }

    @Override
    protected boolean handleResponse(RequestContext requestContext, int resultCode, Result<String, Void> result, JSONObject object) {
        // Base handling runs first, and for code 0 the status is then overwritten with "ok"; any
        // other code keeps whatever the base set. The method returns true in every case.
        super.handleResponse(requestContext, resultCode, result, object);

        switch (resultCode) {
        case 0: {
            // Successful
            result.status = "ok";
            break;
        }
        }

        return true;
    }

    @Override
    protected JSONObject buildParams(RequestContext requestContext) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("AccessToken", accessToken);
        object.put("BindUserName", bindUserName);
        return object;
    }

    @Override
    protected String getUrl() {
        // The configured game URL wins whenever it is non-empty; only a null or empty value falls
        // back to the base URL.
        if (!TextUtils.isEmpty(ApiConfig.gameUrl)) {
            return ApiConfig.gameUrl;
        }

        return super.getUrl();
    }

}
