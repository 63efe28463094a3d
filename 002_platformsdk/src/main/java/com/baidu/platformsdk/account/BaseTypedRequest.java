/*
 * Adapts ProtocolRequest's single onResponse callback to a set of overridable hooks that share one
 * result holder. The constructor falls back to the RequestContext singleton. The hooks receive
 * that context cast to LoginManager2, so the context in use must be one. Request parameters come
 * from a chain of delegating methods that ends in an empty JSON object. Responses run four hooks
 * in a fixed order on one Pair; applyResult then turns the holder's message and data into the
 * request's code, description and value, and the final onResult sees that settled outcome. The
 * setter names that overlap all map onto setMode or setCommandId.
 */
package com.baidu.platformsdk.account;

import android.content.Context;

import com.baidu.platformsdk.protocol.ProtocolRequest;
import com.baidu.platformsdk.protocol.ResultPair;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号侧的协议请求基类（protocol.ProtocolRequest 之上）：账号请求以各自的名字覆写参数与结果钩子。
 * 参数钩子 buildParams/buildRequestParams/buildRequestJson 任选其一；结果钩子
 * handleResponse/onResult/parseResponse 任选其一，在其中写结果对（first 或 status 为描述，"ok" 表示成功；
 * second 或 data 为回调数据）。
 */
public class BaseTypedRequest<T> extends ProtocolRequest<T> {

    private final RequestContext requestContext;

    private boolean showDialog = true;

    private boolean saveAccount = true;

    public BaseTypedRequest(Context context, String url, RequestContext requestContext) {
        super(context, url);
        // A null argument is replaced by the shared instance, so this field is never null.
        this.requestContext = requestContext == null ? RequestContext.getInstance() : requestContext;
    }

    // ------------------------------------------------------------------ configuration names

    public void setRequestMethod(int mode) {
        // Four setters write the same mode value, so whichever of them runs last decides it.
        setMode(mode);
    }

    public void setRequestMode(int mode) {
        setMode(mode);
    }

    public void setContentType(int mode) {
        setMode(mode);
    }

    public void setSignType(int mode) {
        setMode(mode);
    }

    public void setRequestCode(short commandId) {
        // Both command-id setters write the same value; the later call wins.
        setCommandId(commandId);
    }

    public void setRequestType(short commandId) {
        setCommandId(commandId);
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setSaveAccount(boolean saveAccount) {
        this.saveAccount = saveAccount;
    }

    public boolean isSaveAccount() {
        return saveAccount;
    }

    public RequestContext getRequestContext() {
        return requestContext;
    }

    public LoginManager2 getLoginManager() {
        // The cast throws ClassCastException when the context is not a LoginManager2.
        return (LoginManager2) requestContext;
    }

    public LoginManager2 getAccountManager() {
        return (LoginManager2) requestContext;
    }

    // ------------------------------------------------------------------ url

    /**
     * 子类覆写 getUrl 或 getServiceUrl；两者的默认值都是构造时的地址（为空时 SdkEnvironment.gameUrl）
     */
    @Override
    protected String getUrl() {
        // getUrl delegates to getServiceUrl, which delegates to ProtocolRequest.getUrl. Overriding
        // getUrl bypasses getServiceUrl entirely.
        return getServiceUrl();
    }

    protected String getServiceUrl() {
        return super.getUrl();
    }

    // ------------------------------------------------------------------ params

    @Override
    protected JSONObject buildRequestJson() throws JSONException {
        // The chain runs buildRequestJson(context), then buildRequestParams, then
        // buildParams(RequestContext), then buildParams(LoginManager2). Overriding any link
        // replaces every link after it, and the default result is an empty object.
        return buildRequestJson(requestContext);
    }

    protected JSONObject buildRequestJson(RequestContext context) throws JSONException {
        return buildRequestParams(context);
    }

    protected JSONObject buildRequestParams(RequestContext context) throws JSONException {
        return buildParams(context);
    }

    protected JSONObject buildParams(RequestContext context) throws JSONException {
        // The cast selects the LoginManager2 overload and throws when the context is not one.
        return buildParams((LoginManager2) context);
    }

    protected JSONObject buildParams(LoginManager2 manager) throws JSONException {
        return new JSONObject();
    }

    // ------------------------------------------------------------------ result

    @Override
    protected boolean onResponse(int resultCode, String resultDesc, JSONObject data) throws JSONException {
        // A null data object is treated as empty, so hooks can call opt methods without a null
        // check.
        JSONObject json = data == null ? new JSONObject() : data;
        Pair<String, T> holder = new Pair<String, T>();
        LoginManager2 manager = (LoginManager2) requestContext;
        // All four hooks run in this order on the same holder; a later hook sees, and can
        // overwrite, what an earlier one wrote. Their return values are not consulted.
        handleResponse(manager, resultCode, holder, json);
        handleResponse((RequestContext) manager, resultCode, (Result<String, T>) holder, json);
        onResult(manager, resultCode, holder, json);
        parseResponse((RequestContext) manager, resultCode, (ResultPair<String, T>) holder, json);
        applyResult(resultCode, resultDesc, messageOf(holder), dataOf(holder));
        // Runs after applyResult, so it receives the final code, description and value, including
        // a parse error that applyResult set.
        onResult(getResultCode(), getResultDesc(), getResult());
        return true;
    }

    /**
     * 结果码 0 时描述须为 "ok"（或未写），否则记为解析错误 -2
     */
    final void applyResult(int resultCode, String resultDesc, String message, T value) {
        // Example: code 0 with message "token expired" becomes the parse error code, with
        // description "token expired" and a null result. Code 0 with a null or "ok" message keeps
        // the code and description and stores value.
        if (resultCode == 0 && message != null && !"ok".equals(message)) {
            setResultCode(RESULT_CODE_PARSE);
            setResultDesc(message);
            setResult(null);
            return;
        }
        // With a nonzero code, a hook message other than "ok" replaces the server's description,
        // and the value is still stored as the result.
        if (resultCode != 0 && message != null && !"ok".equals(message)) {
            setResultDesc(message);
        }
        setResult(value);
    }

    static String messageOf(Result<?, ?> holder) {
        // The order is status, then message, then first. For example, a null status, message "x"
        // and first "y" give "x". Non-string values are turned into text with String.valueOf.
        Object value = holder.status != null ? holder.status
                : holder.message != null ? holder.message : holder.first;
        return value == null ? null : String.valueOf(value);
    }

    @SuppressWarnings("unchecked")
    static <V> V dataOf(Result<?, ?> holder) {
        // data takes precedence over second. The unchecked cast means a wrong type only fails
        // where the caller uses the value.
        return (V) (holder.data != null ? holder.data : holder.second);
    }

    protected boolean handleResponse(LoginManager2 manager, int resultCode, Pair<String, T> result, JSONObject json) {
        return true;
    }

    protected boolean handleResponse(RequestContext context, int resultCode, Result<String, T> result, JSONObject json) {
        return true;
    }

    protected boolean onResult(LoginManager2 manager, int resultCode, Pair<String, T> result, JSONObject json) {
        return true;
    }

    protected boolean parseResponse(RequestContext context, int resultCode, ResultPair<String, T> result, JSONObject json) {
        return true;
    }

    /**
     * 结果确定后调用一次
     */
    protected void onResult(int resultCode, String message, T data) {
    }

    // ------------------------------------------------------------------ messages

    public String missingField(String field) {
        return "missing field: " + field;
    }

    public String missingFieldMessage(String field) {
        // missingFieldMessage and missingFieldError both produce the same "missing field: " text
        // that missingField builds.
        return missingField(field);
    }

    public String missingFieldError(String field) {
        return missingField(field);
    }

    public String invalidField(String field) {
        return "invalid field: " + field;
    }
}
