/*
 * Logs in by sending a caller-built JSON object unchanged as the request body, then turns the
 * reply into an auto-login credential stored on the session. parseResponse requires AccountID and
 * AutoLoginSign, builds an AutoLoginToken with uid type 0, sets it on the session, tries to add an
 * account token looked up through the account manager, and finally checks the session with
 * AutoLoginHelper. A missing field or a failed check yields a false result with an error message;
 * success yields true with null data.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.account.authenticate.AutoLoginHelper;
import com.baidu.platformsdk.utils.JsonUtils;
import com.baidu.platformsdk.utils.StringResUtil;

import org.json.JSONException;
import org.json.JSONObject;
import com.baidu.platformsdk.account.coder.AutoLoginToken;

/**
 * JSONObject账号登录
 */
public class JsonLoginRequest extends BaseRequest {
    private static final short REQUEST_CODE = 31;
    /**
     * Caller-owned body; no fields are added or changed here.
     */
    private JSONObject json;

    private JsonLoginRequest(Context context, String url, RequestContext requestContext) {
        super(context, url, requestContext);
    }

    public static JsonLoginRequest create(Context context, JSONObject object) {
        JsonLoginRequest request = new JsonLoginRequest(context, ApiConfig.gameUrl, RequestContext.create());
        request.setContentType(4);
        request.setRequestCode(REQUEST_CODE);

        request.json = object;

        return request;
    }

    @Override
    protected JSONObject buildParams(RequestContext requestContext) throws JSONException {
        // Returns the same object passed to create, so any change the caller makes to it before
        // sending shows up in the request.
        return json;
    }

    @Override
    protected Result<Boolean, String> parseResponse(UserSession session, JSONObject object) {
        super.parseResponse(session, object);

        Result<Boolean, String> result = new Result<Boolean, String>(true, null);

        // Fields are checked in order and the first missing one stops parsing, so a reply lacking
        // both reports only AccountID.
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
        credential.setAutoLoginUidType(0);
        credential.setAutoLoginUid(accountId);
        credential.setAutoLoginSign(autoLoginSign);

        // The credential is stored before the token lookup and the validity check, so the session
        // already holds it even when the check below fails.
        session.setAccount(credential);

        // 获取bduss token. 获取失败时，不影响登录流程。
        BDPlatformPassport accountInfo = getAccountManager().queryAccountInfo(getContext(), credential);
        if (null != accountInfo) {
            session.setBdussToken(accountInfo.getBaiduBDUSS());
        }

        // 认证用户token
        if (!AutoLoginHelper.checkAutoLoginValid(getContext(), session)) {
            result.status = false;
            result.data = StringResUtil.getString(getContext(), "bdp_error_token_invalid");
            return result;
        }

        return result;
    }
}
