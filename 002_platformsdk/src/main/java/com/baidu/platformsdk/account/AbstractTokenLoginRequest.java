/*
 * Builds and interprets two login requests that both end in the same auto-login credential: one
 * sends a user name and password, the other sends a Bridetra_AccessToken. Each static factory
 * creates an anonymous subclass whose buildBody supplies the whole JSON body, and buildParams
 * forwards to it. The accessToken field carries a name from the factory to parseResult and
 * onError. On success parseResult stores a uid type 1 AutoLoginToken in the UserSession; on four
 * error codes onError puts a SessionInfo built from the error data into result.second.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;
import com.baidu.platformsdk.account.coder.AutoLoginToken;
import com.baidu.platformsdk.action.AccountActions;

public abstract class AbstractTokenLoginRequest extends BaseRequest {
    /**
     * Holds the user name for createWithPassword and the caller's token for
     * createWithBridetraToken. On success it becomes the session account name, and on some errors
     * it is saved or copied into a SessionInfo.
     */
    private String accessToken;

    private AbstractTokenLoginRequest(Context context, String serviceUrl, LoginManager2 loginManager) {
        super(context, serviceUrl, loginManager);
        this.setShowDialog(false);
    }

    public static AbstractTokenLoginRequest createWithPassword(Context context,
            final String userName, final String password) {
        AbstractTokenLoginRequest request = new AbstractTokenLoginRequest(
                context, SdkEnvironment.gameUrl, LoginManager2.create()) {
            @Override
            protected JSONObject buildBody(LoginManager2 manager) throws JSONException {
                JSONObject postData = new JSONObject();
                postData.put("UserName", userName);
                postData.put("Password", password);
                return postData;
            }
        };

        request.setRequestMethod(4);
        request.setRequestCode((short) 49);
        // Storing the user name as accessToken lets parseResult and onError handle the password
        // flow the same way as the token flow.
        request.accessToken = userName;
        return request;
    }

    public static AbstractTokenLoginRequest createWithBridetraToken(Context context,
            String accessToken, final String bridetraToken) {
        AbstractTokenLoginRequest request = new AbstractTokenLoginRequest(
                context, SdkEnvironment.gameUrl, LoginManager2.create()) {
            @Override
            protected JSONObject buildBody(LoginManager2 manager) throws JSONException {
                JSONObject postData = new JSONObject();
                postData.put("Bridetra_AccessToken", bridetraToken);
                return postData;
            }
        };

        request.setRequestMethod(4);
        // Code 51 separates this flow from the password login, which uses 49 on the same URL.
        request.setRequestCode((short) 51);
        // The access token is kept only on this side. The body carries just Bridetra_AccessToken.
        request.accessToken = accessToken;
        return request;
    }

    protected abstract JSONObject buildBody(LoginManager2 manager) throws JSONException;

    @Override
    protected JSONObject buildParams(LoginManager2 manager) throws JSONException {
        return buildBody(manager);
    }

    @Override
    protected Pair<Boolean, String> parseResult(UserSession session, JSONObject result) {
        super.parseResult(session, result);

        Pair<Boolean, String> errorResult = new Pair<Boolean, String>(true, null);

        // AccountID and AutoLoginSign must both be non-empty. The first missing one returns false
        // with missingField's message and leaves the session untouched.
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
        // A null or empty accessToken keeps whatever account name the session already had.
        if (!TextUtils.isEmpty(accessToken)) {
            session.setAccountName(accessToken);
        }
        session.setAccount(credential);
        return errorResult;
    }

    @Override
    protected boolean onError(LoginManager2 manager, int errno, Pair<String, Object> result, JSONObject data) {
        // Only 41100 and 34100 save the token, with field type 1, and only when it is non-empty.
        // 41101 and 34101 skip the save but still build the SessionInfo below.
        if ((errno == 41100 || errno == 34100)&& !TextUtils.isEmpty(accessToken)) {
            AccountActions.saveAccountField(getContext(), 1, accessToken);
        }
        if (errno == 41100 || errno == 34100 || errno == 41101 || errno == 34101) {
            SessionInfo session = new SessionInfo();
            // The reply's AccessToken becomes the user name and the local accessToken becomes the
            // token. For 34100 with accessToken "alice", the token is "alice" and the name is
            // whatever the server sent.
            session.setUserName(JsonUtils.getString(data, "AccessToken"));
            if (!TextUtils.isEmpty(accessToken)) {
                session.setToken(accessToken);
            }
            session.setUserType(1);

            Credentials credentials = new Credentials();
            credentials.setUid(JsonUtils.getString(data, "AlertMessageTitle"));
            credentials.setSign(JsonUtils.getString(data, "AlertMessageBody"));
            session.setCredentials(credentials);
            result.second = session;
        }

        // Returns true for every errno; any other code leaves result.second as it was.
        return true;
    }
}
