/*
 * Logs in with a BDUSS value plus the user name of an existing SessionInfo, and turns the reply
 * into an auto-login credential. buildParams sends both values. parseResult checks AccountID,
 * AutoLoginSign and AccountIDType and fills the UserSession. onResultWithData then turns that
 * UserSession into a SessionInfo in result.second. The SessionInfo passed to create is read by
 * buildParams, parseResult, onError and onResultWithData, so it must not be null.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;
import com.baidu.platformsdk.account.coder.AutoLoginToken;
import com.baidu.platformsdk.action.AccountActions;

public class BdussLoginRequest extends BaseRequest {
    private static final short REQUEST_CODE = (short) 50;

    /**
     * The caller's session: its user name is sent as AccessToken, and its token and user type are
     * reused on error and after success.
     */
    private SessionInfo session;
    private String bduss;

    private BdussLoginRequest(Context context, String serviceUrl, LoginManager2 loginManager) {
        super(context, serviceUrl, loginManager);
    }

    public static BdussLoginRequest create(Context context,
            SessionInfo session, String bduss) {
        BdussLoginRequest request = new BdussLoginRequest(
                context, SdkEnvironment.gameUrl, LoginManager2.create());

        request.setRequestMethod(4);
        request.setRequestCode(REQUEST_CODE);
        request.session = session;
        request.bduss = bduss;

        return request;
    }

    @Override
    protected JSONObject buildParams(LoginManager2 loginManager) throws JSONException {
        JSONObject postData = new JSONObject();
        // The empty-string default is written back into the field, so a null bduss reaches
        // setBdussToken as "" for uid type 0.
        bduss = bduss == null ? "" : bduss;
        postData.put("BDUSS", bduss);
        postData.put("AccessToken", session.getUserName());
        return postData;
    }

    @Override
    protected Pair<Boolean, String> parseResult(UserSession usession, JSONObject result) {
        super.parseResult(usession, result);

        Pair<Boolean, String> errorResult = new Pair<Boolean, String>(true, null);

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
        // A missing AccountIDType, or any value other than 0 or 1, fails the parse even though the
        // credential object already exists.
        Number id = JsonUtils.getNumber(result, "AccountIDType");
        if (id == null) {
            errorResult.first = false;
            errorResult.second = missingField("AccountIDType");
            return errorResult;
        }

        int type = id.intValue();
        switch (type) {
        case 0:
        case 1:
            credential.setAutoLoginUidType(type);
            credential.setAutoLoginUid(accountId);
            credential.setAutoLoginSign(sign);
            usession.setAccount(credential);
            // Type 1 takes its account name from the caller's session token; type 0 keeps the
            // BDUSS that was sent.
            if (type == 1) {
                usession.setAccountName(session.getToken());
            }
            if (type == 0) {
                usession.setBdussToken(bduss);
            }
            break;
        default:
            errorResult.first = false;
            errorResult.second = invalidField("AccountIDType");
            return errorResult;
        }
        return errorResult;
    }

    @Override
    protected boolean onError(LoginManager2 manager, int errno, Pair<String, Object> result, JSONObject data) {
        switch (errno) {
        // Only 35100 builds a SessionInfo, with the server's AccessToken as user name and the
        // caller's token. Every other code leaves result.second unchanged.
        case 35100:
            SessionInfo session = new SessionInfo();
            session.setUserName(JsonUtils.getString(data, "AccessToken"));
            session.setToken(this.session.getToken());
            session.setUserType(1);

            Credentials credentials = new Credentials();
            credentials.setUid(JsonUtils.getString(data, "AlertMessageTitle"));
            credentials.setSign(JsonUtils.getString(data, "AlertMessageBody"));
            session.setCredentials(credentials);
            result.second = session;
            break;

        default:
            break;
        }
        return true;
    }

    @Override
    protected void onResultWithData(LoginManager2 manager, int errno, Pair<String, Object> result, Object data, JSONObject raw) {
        super.onResultWithData(manager, errno, result, data, raw);
        // Assumes data is a UserSession with its account set, as parseResult leaves it. Any other
        // object fails the cast or the getAccount call.
        UserSession user = (UserSession) data;
        SessionInfo session = new SessionInfo();
        session.setUserName(user.getAccountName());
        // The user session's phone number is carried as the SessionInfo token.
        session.setToken(user.getPhoneNo());
        session.setUserType(user.getAccount().getAutoLoginUidType());

        Credentials credentials = new Credentials();
        credentials.setUid(JsonUtils.getString(raw, "AlertMessageTitle"));
        credentials.setSign(JsonUtils.getString(raw, "AlertMessageBody"));
        session.setCredentials(credentials);

        // Only a reply of uid type 0 saves the caller's original type and token. The local session
        // shadows the field, hence this.session.
        if (session.getUserType() == 0) {
            AccountActions.saveAccountField(getContext(), this.session.getUserType(), this.session.getToken());
        }

        result.second = session;
    }
}
