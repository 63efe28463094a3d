/*
 * Logs in again with a stored AutoLoginToken, sending its uid type, uid and sign, and on success
 * builds a new token from the reply. parseResult keeps the old uid type, stores the new token and
 * account name in the UserSession, and takes a BDUSS from the login manager's account info when
 * there is one. onError reports a removed or expired credential to the manager. For a removed
 * credential of non-zero type it also returns a SessionInfo.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;
import com.baidu.platformsdk.account.coder.AutoLoginToken;

public class GuestLoginRequest extends BaseRequest {
    private static final short REQUEST_CODE = 62;

    private String accountName;
    /**
     * Must not be null: create, buildParams, parseResult and onError all read it.
     */
    private AutoLoginToken credential;

    private GuestLoginRequest(Context context, String serviceUrl, LoginManager2 loginManager) {
        super(context, serviceUrl, loginManager);
    }

    public static GuestLoginRequest create(Context context,
            String accountName, AutoLoginToken credential) {
        GuestLoginRequest request = new GuestLoginRequest(
                context, SdkEnvironment.gameUrl, LoginManager2.create());

        request.setRequestMethod(4);
        request.setRequestCode(REQUEST_CODE);
        request.accountName = accountName;
        request.credential = credential;
        // Any uid type other than 0 passes false to setShowDialog; type 0 keeps the default.
        if (credential.getAutoLoginUidType() != 0) {
            request.setShowDialog(false);
        }
        return request;
    }

    @Override
    protected JSONObject buildParams(LoginManager2 loginManager) throws JSONException {
        JSONObject postData = new JSONObject();
        // The uid type is sent as a string, so type 1 goes out as "1".
        postData.put("AccountIDType", String.valueOf(credential.getAutoLoginUidType()));
        postData.put("AccountIDValue", credential.getAutoLoginUid());
        postData.put("guestAutoLoginSign", credential.getAutoLoginSign());
        return postData;
    }

    @Override
    protected Pair<Boolean, String> parseResult(UserSession session, JSONObject result) {
        super.parseResult(session, result);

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

        AutoLoginToken userCredential = new AutoLoginToken();
        // The uid type comes from the stored credential; the id and sign come from the reply.
        userCredential.setAutoLoginUidType(credential.getAutoLoginUidType());
        userCredential.setAutoLoginUid(accountId);
        userCredential.setAutoLoginSign(sign);
        session.setAccountName(accountName);
        session.setAccount(userCredential);

        // The lookup uses the new credential. If no account info is found, the BDUSS token stays
        // unset.
        BDPlatformPassport info = getLoginManager().getAccountInfo(getContext(), userCredential);
        if (info != null) {
            session.setBdussToken(info.getBaiduBDUSS());
        }
        return errorResult;
    }

    @Override
    protected boolean onError(LoginManager2 manager, int errno, Pair<String, Object> result, JSONObject data) {
        switch (errno) {
        // For 36100, a non-zero uid type is removed from the manager and described in a
        // SessionInfo whose token is the reply's AccessToken. Type 0 clears result.second instead.
        case 36100:
            if (credential.getAutoLoginUidType() != 0) {
                manager.onCredentialRemoved(getContext(), credential);
                SessionInfo session = new SessionInfo();
                session.setUserName(accountName);
                session.setToken(JsonUtils.getString(data, "AccessToken"));
                session.setUserType(credential.getAutoLoginUidType());

                Credentials credentials = new Credentials();
                credentials.setUid(JsonUtils.getString(data, "AlertMessageTitle"));
                credentials.setSign(JsonUtils.getString(data, "AlertMessageBody"));
                session.setCredentials(credentials);
                result.second = session;
            } else {
                result.second = null;
            }
            break;
        case 36005:
            // Expiry only notifies the manager and leaves result.second unchanged.
            manager.onCredentialExpired(getContext(), credential);
            break;

        default:
            break;
        }
        return true;
    }
}
