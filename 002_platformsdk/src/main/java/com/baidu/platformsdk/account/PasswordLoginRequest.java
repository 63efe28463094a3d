/*
 * Logs in with a user name and password plus an access token. On success it stores a uid type 1
 * AutoLoginToken whose account name is the user name that was sent. The values are fixed by
 * create; buildParams sends them and parseResult reads AccountID and AutoLoginSign from the reply.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;
import com.baidu.platformsdk.account.coder.AutoLoginToken;

public class PasswordLoginRequest extends BaseRequest {
    private static final short REQUEST_CODE = (short) 75;

    private String accessToken;
    private String userName;
    private String password;

    private PasswordLoginRequest(Context context, String serviceUrl, LoginManager2 loginManager) {
        super(context, serviceUrl, loginManager);
    }

    public static PasswordLoginRequest create(Context context,
            String accessToken, String userName, String password) {
        PasswordLoginRequest request = new PasswordLoginRequest(
                context, SdkEnvironment.gameUrl, LoginManager2.create());

        request.setRequestMethod(4);
        request.setRequestCode(REQUEST_CODE);
        request.accessToken = accessToken;
        request.userName = userName;
        request.password = password;

        return request;
    }

    @Override
    protected JSONObject buildParams(LoginManager2 loginManager) throws JSONException {
        JSONObject postData = new JSONObject();

        // No null check here, unlike MobileCodeLoginRequest. org.json's put removes the key when
        // the value is null.
        postData.put("AccessToken", accessToken);
        postData.put("userName", userName);
        postData.put("password", password);

        return postData;
    }

    @Override
    protected Pair<Boolean, String> parseResult(UserSession session, JSONObject result) {
        super.parseResult(session, result);

        Pair<Boolean, String> errorResult = new Pair<Boolean, String>(true, null);

        // The reply must carry a non-empty AccountID and AutoLoginSign. Otherwise false and the
        // missing field's message are returned, with the session unchanged.
        String accountId = JsonUtils.getString(result, "AccountID");
        if (TextUtils.isEmpty(accountId)) {
            errorResult.first = false;
            errorResult.second = missingField("AccountID");
            return errorResult;
        }

        String sign = JsonUtils.getString(result, "AutoLoginSign");
        if (TextUtils.isEmpty(sign)) {
            errorResult.first = false;
            errorResult.second = missingField("AutoLoginSign");
            return errorResult;
        }

        AutoLoginToken credential = new AutoLoginToken();
        credential.setAutoLoginUidType(1);
        credential.setAutoLoginUid(accountId);
        credential.setAutoLoginSign(sign);
        // The account name comes from the request's user name.
        session.setAccountName(userName);
        session.setAccount(credential);
        return errorResult;
    }

    @Override
    protected String getServiceUrl() {
        // The current SdkEnvironment.gameUrl wins when non-empty; otherwise the superclass URL
        // applies.
        if (!TextUtils.isEmpty(SdkEnvironment.gameUrl)) {
            return SdkEnvironment.gameUrl;
        } else {
            return super.getServiceUrl();
        }
    }
}
