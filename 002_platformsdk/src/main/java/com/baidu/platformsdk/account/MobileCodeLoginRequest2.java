/*
 * Logs in with a mobile number and a verification code, sent as mobileNo and code under request
 * code 64. On reply, parseResponse requires AccountID and then AutoLoginSign, stores an
 * AutoLoginToken with uid type 1, and records the mobile number as the session's account name. No
 * token lookup or validity check follows, so success depends only on the two fields being present.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;
import com.baidu.platformsdk.account.coder.AutoLoginToken;

/**
 * 手机账号验证码登录
 */
public class MobileCodeLoginRequest2 extends BaseRequest {
    private static final short REQUEST_CODE = 64;
    private String mobileNo;
    private String code;

    private MobileCodeLoginRequest2(Context context, String url, RequestContext requestContext) {
        super(context, url, requestContext);
    }

    public static MobileCodeLoginRequest2 create(Context context, String mobileNo, String code) {
        MobileCodeLoginRequest2 request = new MobileCodeLoginRequest2(context, ApiConfig
                .gameUrl, RequestContext.create());
        request.setContentType(4);
        request.setRequestCode(REQUEST_CODE);
        request.mobileNo = mobileNo;
        request.code = code;

        return request;
    }

    @Override
    protected JSONObject buildParams(RequestContext requestContext) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("mobileNo", mobileNo);
        object.put("code", code);

        return object;
    }

    @Override
    protected Result<Boolean, String> parseResponse(UserSession session, JSONObject object) {
        super.parseResponse(session, object);

        Result<Boolean, String> result = new Result<Boolean, String>(true, null);

        // Missing AccountID is reported first; AutoLoginSign is checked only when AccountID is
        // present.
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
        // Uid type 1 is shared with the password login, while the JSON login uses 0 and the OAuth
        // login uses 2.
        credential.setAutoLoginUidType(1);
        credential.setAutoLoginUid(accountId);
        credential.setAutoLoginSign(autoLoginSign);

        // The account name is the number the caller passed to create, not a value read from the
        // reply.
        session.setAccountName(mobileNo);
        session.setAccount(credential);

        return result;
    }
}
