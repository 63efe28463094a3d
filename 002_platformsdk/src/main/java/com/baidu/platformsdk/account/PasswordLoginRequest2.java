/*
 * Logs in with a user name, password and verification code, sent as userName, password and VerCode
 * under request code 65. parseResponse requires AccountID and then AutoLoginSign, builds an
 * AutoLoginToken with uid type 1, and stores it on the session together with the user name from
 * create as the account name. The result is true with null data on success, or false with a
 * message from missingFieldError naming the first absent field.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;
import com.baidu.platformsdk.account.coder.AutoLoginToken;

/**
 * 用户名密码登录
 */
public class PasswordLoginRequest2 extends BaseRequest {
    private static final short REQUEST_CODE = 65;
    private String userName;
    private String password;
    private String verCode;

    private PasswordLoginRequest2(Context context, String url, RequestContext requestContext) {
        super(context, url, requestContext);
    }

    public static PasswordLoginRequest2 create(Context context, String userName, String password,
            String verCode) {
        PasswordLoginRequest2 request = new PasswordLoginRequest2(context, ApiConfig.gameUrl,
                RequestContext.create());
        request.setContentType(4);
        request.setRequestCode(REQUEST_CODE);
        request.userName = userName;
        request.password = password;
        request.verCode = verCode;

        return request;
    }

    @Override
    protected JSONObject buildParams(RequestContext requestContext) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("userName", userName);
        object.put("password", password);
        // VerCode is put even when null; JSONObject.put with a null value leaves the key out of
        // the body.
        object.put("VerCode", verCode);

        return object;
    }

    @Override
    protected Result<Boolean, String> parseResponse(UserSession session, JSONObject object) {
        super.parseResponse(session, object);

        Result<Boolean, String> result = new Result<Boolean, String>(true, null);

        // Fails fast on the first missing field and returns its message from missingFieldError.
        String accountId = JsonUtils.getString(object, "AccountID");
        if (TextUtils.isEmpty(accountId)) {
            result.status = false;
            result.data = missingFieldError("AccountID");
            return result;
        }
        String autoLoginSign = JsonUtils.getString(object, "AutoLoginSign");
        if (TextUtils.isEmpty(autoLoginSign)) {
            result.status = false;
            result.data = missingFieldError("AutoLoginSign");
            return result;
        }

        AutoLoginToken credential = new AutoLoginToken();
        credential.setAutoLoginUidType(1);
        credential.setAutoLoginUid(accountId);
        credential.setAutoLoginSign(autoLoginSign);

        // The account name comes from the request input, so it matches what was sent rather than
        // anything the reply contains.
        session.setAccountName(userName);
        session.setAccount(credential);

        return result;
    }
}
