/*
 * Turns a parsed server reply into the request's final result. A non-zero code runs onError and
 * then handleErrorResponse on a shared holder. A zero code builds a fresh session, runs the parse
 * hook and, if it accepts, runs onResultWithData. Each branch ends with applyResult followed by
 * onResult, and every reply is reported as handled. The default error hooks leave the holder
 * empty, and the default parse step fills the session with the common fields.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录类账号请求的基类：结果码 0 时新建 UserSession，交给 parseResult/parseResponse 填写并检查，
 * 通过后以 UserSession（或 onResultWithData 写入的对象）回调；其他结果码交给 onError/handleErrorResponse，
 * 回调数据为其写入的对象（如须升级时的 SessionInfo）。
 * 应答中的通用字段（UID、AccountName、DisplayName、BDUSS、OAuthUID、PhoneNo、IsGuest）由这里填入会话。
 */
public class BaseRequest extends BaseTypedRequest<Object> {

    public BaseRequest(Context context, String url, RequestContext requestContext) {
        super(context, url, requestContext);
    }

    @Override
    protected boolean onResponse(int resultCode, String resultDesc, JSONObject data) throws JSONException {
        // A missing data object becomes an empty one, so the hooks can call opt methods without
        // null checks and every field reads as absent.
        JSONObject json = data == null ? new JSONObject() : data;
        LoginManager2 manager = getLoginManager();
        // The holder's second slot carries the object handed to the callback through dataOf, so
        // the hooks of one branch share it.
        Pair<String, Object> holder = new Pair<String, Object>();
        if (resultCode != 0) {
            // onError runs first, so handleErrorResponse sees whatever it put in the holder;
            // onResponse reads neither return value.
            onError(manager, resultCode, holder, json);
            handleErrorResponse((RequestContext) manager, resultCode, holder, json);
            applyResult(resultCode, resultDesc, messageOf(holder), dataOf(holder));
            onResult(getResultCode(), getResultDesc(), getResult());
            return true;
        }
        UserSession session = new UserSession();
        Result<Boolean, String> parsed = parseResponse(session, json);
        Boolean ok;
        String message;
        // A null result from an override counts as success, as does a null status below; only an
        // explicit false rejects the reply.
        if (parsed == null) {
            ok = Boolean.TRUE;
            message = null;
        } else if (parsed instanceof Pair) {
            ok = parsed.first;
            message = parsed.second;
        } else {
            ok = parsed.status;
            message = parsed.data;
        }
        if (ok != null && !ok) {
            // On rejection the session is dropped and no data is passed on; without a parser
            // message the description falls back to invalidField("data").
            applyResult(resultCode, resultDesc, message == null ? invalidField("data") : message, null);
            onResult(getResultCode(), getResultDesc(), getResult());
            return true;
        }
        // The session goes into the holder before the hook runs, so onResultWithData can read it
        // or put another object there for the callback.
        holder.second = session;
        onResultWithData(manager, resultCode, holder, session, json);
        applyResult(resultCode, resultDesc, null, dataOf(holder));
        onResult(getResultCode(), getResultDesc(), getResult());
        return true;
    }

    /**
     * 填入应答中的通用会话字段
     */
    protected Pair<Boolean, String> parseResult(UserSession session, JSONObject json) {
        // Each string field is copied only when present and non-empty, so a reply without a UID
        // leaves whatever the session already held.
        String uid = json.optString("UID", "");
        if (!TextUtils.isEmpty(uid)) {
            session.setUserId(uid);
        }
        String accountName = json.optString("AccountName", "");
        if (!TextUtils.isEmpty(accountName)) {
            session.setAccountName(accountName);
        }
        String displayCode = json.optString("DisplayName", "");
        if (!TextUtils.isEmpty(displayCode)) {
            session.setDisplayCode(displayCode);
        }
        String bduss = json.optString("BDUSS", "");
        if (!TextUtils.isEmpty(bduss)) {
            session.setBduss(bduss);
        }
        String oauthUid = json.optString("OAuthUID", "");
        if (!TextUtils.isEmpty(oauthUid)) {
            session.setOauthUid(oauthUid);
        }
        String phoneNo = json.optString("PhoneNo", "");
        if (!TextUtils.isEmpty(phoneNo)) {
            session.setPhoneNo(phoneNo);
        }
        // IsGuest must be exactly "1"; any other value or a missing field means not a guest. The
        // session is always marked logged in and the result is always success.
        session.setGuest("1".equals(json.optString("IsGuest")));
        session.setLoggedIn(true);
        return new Pair<Boolean, String>(true, null);
    }

    protected Result<Boolean, String> parseResponse(UserSession session, JSONObject json) {
        return parseResult(session, json);
    }

    /**
     * Default error hooks do nothing, so the callback gets the holder as it was created.
     */
    protected boolean onError(LoginManager2 manager, int errno, Pair<String, Object> result, JSONObject data) {
        return true;
    }

    protected boolean handleErrorResponse(RequestContext context, int errno, Result<String, Object> result,
            JSONObject data) {
        return true;
    }

    protected void onResultWithData(LoginManager2 manager, int errno, Pair<String, Object> result, Object data,
            JSONObject raw) {
    }
}
