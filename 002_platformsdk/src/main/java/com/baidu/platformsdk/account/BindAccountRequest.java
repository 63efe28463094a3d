/*
 * Binds a user name to the account behind an access token, sending a bind code and password, and
 * records the bound account in the UserSession. The two factories differ in request code and in
 * the silent flag. The silent variant stops after parseResult. The alert variant also builds a
 * SessionInfo in onResultWithData and puts it in result.second.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;
import com.baidu.platformsdk.account.coder.AutoLoginToken;

public class BindAccountRequest extends BaseRequest {
    private String accessToken;
    private String bindUserName;
    private String bindCode;
    private String password;

    /**
     * True for create and false for createWithAlert; read only in onResultWithData.
     */
    private boolean silent;

    private BindAccountRequest(Context context) {
        super(context, SdkEnvironment.gameUrl, LoginManager2.create());
    }

    public static BindAccountRequest create(Context context,
            String accessToken, String bindUserName, String bindCode, String password) {
        BindAccountRequest request = new BindAccountRequest(context);

        request.setRequestCode((short) 22);
        request.setRequestMethod(4);
        request.accessToken = accessToken;
        request.bindUserName = bindUserName;
        request.bindCode = bindCode;
        request.password = password;
        request.silent = true;

        return request;
    }

    public static BindAccountRequest createWithAlert(Context context,
            String accessToken, String bindUserName, String bindCode, String password) {
        BindAccountRequest request = new BindAccountRequest(context);

        // Code 39 with silent off also passes false to setShowDialog; create uses 22 and keeps the
        // default.
        request.setRequestCode((short) 39);
        request.setRequestMethod(4);
        request.accessToken = accessToken;
        request.bindUserName = bindUserName;
        request.bindCode = bindCode;
        request.password = password;
        request.silent = false;
        request.setShowDialog(false);

        return request;
    }

    @Override
    protected Pair<Boolean, String> parseResult(UserSession session, JSONObject result) {
        super.parseResult(session, result);

        Pair<Boolean, String> errorResult = new Pair<Boolean, String>(true, null);

        // AccountID and AutoLoginSign must both be non-empty. The first missing one is reported
        // and the session is left as it was.
        String uid = JsonUtils.getString(result, "AccountID");
        if (TextUtils.isEmpty(uid)) {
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
        // The stored credential has uid type 0 and an empty sign, although the reply's sign is
        // required above. The bound user name becomes the account name.
        credential.setAutoLoginUidType(0);
        credential.setAutoLoginUid(uid);
        credential.setAutoLoginSign("");

        session.setAccountName(bindUserName);
        session.setAccount(credential);
        return errorResult;
    }

    @Override
    protected void onResultWithData(LoginManager2 manager, int errno, Pair<String, Object> result, Object data, JSONObject raw) {
        super.onResultWithData(manager, errno, result, data, raw);

        // Silent requests leave result.second as the superclass set it.
        if (!silent) {
            // Relies on data being the UserSession filled by parseResult. Its phone number becomes
            // the token and the credential's uid type becomes the user type.
            UserSession user = (UserSession) data;
            SessionInfo session = new SessionInfo();
            session.setUserName(user.getAccountName());
            session.setToken(user.getPhoneNo());
            session.setUserType(user.getAccount().getAutoLoginUidType());

            Credentials credentials = new Credentials();
            credentials.setUid(JsonUtils.getString(raw, "AlertMessageTitle"));
            credentials.setSign(JsonUtils.getString(raw, "AlertMessageBody"));
            session.setCredentials(credentials);
            result.second = session;
        }
    }

    @Override
    protected JSONObject buildParams(LoginManager2 manager) throws JSONException {
        JSONObject postData = new JSONObject();

        postData.put("AccessToken", accessToken);
        postData.put("BindUserName", bindUserName);
        postData.put("BindCode", bindCode);
        // The key is spelled PassWord with a capital W, unlike the password login keys.
        postData.put("PassWord", password);

        return postData;
    }
}
