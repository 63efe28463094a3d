/*
 * Logs in with a mobile number and SMS verification code, optionally tied to an existing access
 * token. On success it stores a uid type 1 AutoLoginToken with the mobile number as account name.
 * Both factories set the same request code; they differ only in whether accessToken is set.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;
import com.baidu.platformsdk.account.coder.AutoLoginToken;

public class MobileCodeLoginRequest extends BaseRequest {
    private static final short REQUEST_CODE = (short) 71;

    /**
     * Stays null when the request comes from create, so buildParams leaves AccessToken out of the
     * body.
     */
    private String accessToken;
    private String mobileNo;
    private String verifyCode;

    private MobileCodeLoginRequest(Context context, String serviceUrl, LoginManager2 loginManager) {
        super(context, serviceUrl, loginManager);
    }

    public static MobileCodeLoginRequest createWithAccessToken(Context context,
            String mobileNo, String verifyCode, String accessToken) {
        MobileCodeLoginRequest request = new MobileCodeLoginRequest(
                context, SdkEnvironment.gameUrl, LoginManager2.create());

        request.setRequestMethod(4);
        request.setRequestCode(REQUEST_CODE);
        request.mobileNo = mobileNo;
        request.verifyCode = verifyCode;
        request.accessToken = accessToken;

        return request;
    }
    public static MobileCodeLoginRequest create(Context context,
            String mobileNo, String verifyCode) {
        MobileCodeLoginRequest request = new MobileCodeLoginRequest(
                context, SdkEnvironment.gameUrl, LoginManager2.create());

        request.setRequestMethod(4);
        request.setRequestCode(REQUEST_CODE);
        request.mobileNo = mobileNo;
        request.verifyCode = verifyCode;

        return request;
    }

    @Override
    protected JSONObject buildParams(LoginManager2 loginManager) throws JSONException {
        JSONObject postData = new JSONObject();

        postData.put("mobileNo", mobileNo);
        postData.put("code", verifyCode);

        // AccessToken参数允许为空
        if (accessToken != null) {
            postData.put("AccessToken", accessToken);
        }

        return postData;
    }

    @Override
    protected Pair<Boolean, String> parseResult(UserSession session, JSONObject result) {
        super.parseResult(session, result);

        Pair<Boolean, String> errorResult = new Pair<Boolean, String>(true, null);

        // AccountID and AutoLoginSign must both be non-empty. The first missing one is reported
        // through missingField and nothing is written to the session.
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
        // The account name is the mobile number that was sent, not a value from the reply.
        session.setAccountName(mobileNo);
        session.setAccount(credential);
        return errorResult;
    }

    @Override
    protected String getServiceUrl() {
        // SdkEnvironment.gameUrl is read on every call, so a later change to it applies here. When
        // it is null or empty, the superclass URL is used.
        if (!TextUtils.isEmpty(SdkEnvironment.gameUrl)) {
            return SdkEnvironment.gameUrl;
        } else {
            return super.getServiceUrl();
        }
    }
}
