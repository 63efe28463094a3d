/*
 * Builds the signed JSON envelope for one server command and turns the reply into a result code, a
 * description and a typed result. ProtocolClient calls buildBody, which wraps the subclass's
 * buildRequestJson output. It then calls either onFailure for transport errors or parseBody, which
 * feeds handleResult and the subclass's onResponse. The result fields are plain state on the
 * request, read back through getters once the exchange is over, so one instance serves one
 * exchange. create and createErrorConfig are ready-made subclasses; the handshake one also writes
 * the reply into the shared protocol context, login settings and session state.
 */
package com.baidu.platformsdk.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.account.SdkEnvironment;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 平台 "game/call" 协议请求的基类。
 * <p>
 * 报文（POST，UTF-8 JSON）：
 * {"cmd":命令号, "mode":模式, "ver":3, "appid":平台id, "channel":渠道, "time":毫秒时间,
 * "session":会话码, "params":{请求参数}, "sign":MD5(cmd|time|session|params|appKey)}。
 * 应答：{"code":结果码, "msg":描述, "data":{结果数据}}，code 为 0 表示成功。
 * <p>
 * 子类提供请求参数（buildRequestJson）并解析结果数据（onResponse），结果经 ProtocolClient 回调。
 */
public class ProtocolRequest<T> implements AntiAddictionLogTag<T> {

    /** 网络错误 */
    public static final int RESULT_CODE_NETWORK = -1;

    /** 应答无法解析 */
    public static final int RESULT_CODE_PARSE = -2;

    /** 服务端要求更新密钥 */
    public static final int RESULT_CODE_KEY_EXPIRED = 100;

    /** 握手（取公钥、会话码与各配置版本） */
    public static final short CMD_HANDSHAKE = 1;

    /** 错误描述表 */
    public static final short CMD_ERROR_CONFIG = 2;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Holds the application context when there is one, so a request does not keep an Activity
     * alive; it may be null.
     */
    private final Context context;

    private String url;

    private short commandId;

    /**
     * The default mode is 4; both built-in requests switch it to 0.
     */
    private int mode = 4;

    /**
     * Integer.MIN_VALUE means no outcome has been recorded yet. A request keeps this value if it
     * was cancelled before parsing.
     */
    private int resultCode = Integer.MIN_VALUE;

    private String resultDesc;

    private T result;

    /**
     * Set only by handleResult, and true exactly when the last server code was 100; onFailure
     * leaves it as it was.
     */
    private boolean refreshKey = false;

    public ProtocolRequest(Context context, String url) {
        // getApplicationContext can return null for some contexts, in which case the given context
        // is kept.
        this.context = context == null ? null : context.getApplicationContext() == null ? context
                : context.getApplicationContext();
        this.url = url;
    }

    /**
     * 握手：取服务端公钥、会话码、错误表与渠道配置的版本及登录设置；refreshKey 为 true 时要求服务端换发密钥
     */
    public static ProtocolRequest<JSONObject> create(Context context, final boolean refreshKey) {
        ProtocolRequest<JSONObject> request = new ProtocolRequest<JSONObject>(context, null) {
            @Override
            protected JSONObject buildRequestJson() throws JSONException {
                JSONObject params = new JSONObject();
                // Sent as the strings "1" or "0", not as JSON booleans.
                params.put("RefreshKey", refreshKey ? "1" : "0");
                // Tells the server whether a public key is already held, as read through the
                // shared ProtocolContext.
                params.put("HasKey", ProtocolContext.getInstance().getRsaPublicKey(getContext()) != null ? "1" : "0");
                return params;
            }

            @Override
            protected boolean onResponse(int code, String desc, JSONObject data) throws JSONException {
                // Shared state changes only on success with data. The data is still handed back as
                // the result for any code, so callers can inspect it.
                if (code == 0 && data != null) {
                    applyHandshake(getContext(), data);
                }
                setResult(data);
                return true;
            }
        };
        // No url is given, so getUrl sends the request to SdkEnvironment.gameUrl.
        request.setCommandId(CMD_HANDSHAKE);
        request.setMode(0);
        return request;
    }

    /**
     * 下载错误描述表，结果为表本身（键为结果码）
     */
    public static ProtocolRequest<JSONObject> createErrorConfig(Context context) {
        ProtocolRequest<JSONObject> request = new ProtocolRequest<JSONObject>(context, null) {
            @Override
            protected boolean onResponse(int code, String desc, JSONObject data) throws JSONException {
                // Every code, including errors, returns the raw data object; the result is null
                // when the reply had none.
                setResult(data);
                return true;
            }
        };
        request.setCommandId(CMD_ERROR_CONFIG);
        request.setMode(0);
        return request;
    }

    static void applyHandshake(Context context, JSONObject data) {
        ProtocolContext protocolContext = ProtocolContext.getInstance();
        // A missing ServerTime is passed on as 0.
        long serverTime = data.optLong("ServerTime", 0);
        ClientInfo.getInstance().syncServerTime(serverTime);
        String sessionCode = data.optString("SessionCode", "");
        // The session code and secret change together, and only when a non-empty code arrives; a
        // missing secret then becomes "".
        if (!TextUtils.isEmpty(sessionCode)) {
            SdkConfig2.setSessionCode(sessionCode);
            SdkConfig2.sessionSecret = data.optString("SessionSecret", "");
        }
        // From here on, each item is applied only when it is present and non-empty, so a partial
        // reply leaves the rest of the stored config untouched.
        String publicKey = data.optString("RsaPublicKey", "");
        if (!TextUtils.isEmpty(publicKey)) {
            protocolContext.getRsaPublicKey(context);
            protocolContext.saveRsaKey(context, publicKey);
        }
        String channelId = data.optString("ChannelId", "");
        if (!TextUtils.isEmpty(channelId)) {
            protocolContext.setChannelId(context, channelId);
        }
        String errorVersion = data.optString("ErrorConfigVersion", "");
        if (!TextUtils.isEmpty(errorVersion)) {
            protocolContext.updateErrorConfig(context, errorVersion);
        }
        String payChannels = data.optString("PayChannels", "");
        if (!TextUtils.isEmpty(payChannels)) {
            protocolContext.updateChannelConfig(context, payChannels);
        }
        // 登录设置：应答带了哪一项就更新哪一项，没带的保持原值
        ConstantSetting setting = ConstantSetting.getInstance();
        setting.setLoginMsg(data.optString("LoginMsg", setting.getLoginMsg()));
        setting.setLoginPageType(data.optString("LoginPageType", setting.getLoginPageType()));
        setting.setFirstOptionFlag(data.optString("FirstOptionFlag", setting.getFirstOptionFlag()));
        setting.setSecondOptionFlag(data.optString("SecondOptionFlag", setting.getSecondOptionFlag()));
        setting.setPluginDownloadUrl(data.optString("PluginDownloadUrl", setting.getPluginDownloadUrl()));
        setting.setPluginVersion(data.optString("PluginVersion", setting.getPluginVersion()));
        setting.setNoticeUrl(data.optString("NoticeUrl", setting.getNoticeUrl()));
        setting.setCreateAccountSwitch(data.optString("CreateAccountSwitch", setting.getCreateAccountSwitch()));
        setting.setLoginTypeDefault(data.optString("LoginTypeDefault", setting.getLoginTypeDefault()));
        setting.setRegTypeDefault(data.optString("RegTypeDefault", setting.getRegTypeDefault()));
        setting.setBindTypeDefault(data.optString("BindTypeDefault", setting.getBindTypeDefault()));
        // optBoolean also accepts the strings "true" and "false"; any other value keeps the
        // current setting.
        setting.setForgetPasswordEnabled(data.optBoolean("ForgetPasswordEnabled", setting.isForgetPasswordEnabled()));
        setting.setRegisterEnabled(data.optBoolean("RegisterEnabled", setting.isRegisterEnabled()));
    }

    // ------------------------------------------------------------------ configuration

    public Context getContext() {
        return context;
    }

    public void setCommandId(short commandId) {
        this.commandId = commandId;
    }

    public short getCommandId() {
        return commandId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 请求地址：构造时给出的地址，为空时取 SdkEnvironment.gameUrl
     */
    protected String getUrl() {
        // An empty string counts as unset, the same as null.
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return SdkEnvironment.gameUrl;
    }

    final String resolveUrl() {
        // Package-private and final, so ProtocolClient always goes through the overridable getUrl.
        return getUrl();
    }

    // ------------------------------------------------------------------ hooks

    /**
     * 请求参数（报文的 params）
     */
    protected JSONObject buildRequestJson() throws JSONException {
        return new JSONObject();
    }

    /**
     * 报文正文；默认为上面的 JSON 信封，非信封的请求（如 BI 日志）覆写它
     */
    protected byte[] buildBody() throws JSONException {
        JSONObject params = buildRequestJson();
        // A subclass that returns null still gets an empty params object.
        if (params == null) {
            params = new JSONObject();
        }
        ProtocolContext protocolContext = ProtocolContext.getInstance();
        // Serialized once: the same text is sent as the string-valued params field and fed to
        // sign, so client and server hash identical characters.
        String paramsText = params.toString();
        // Read once, so the signed time equals the sent time.
        long time = ClientInfo.currentTime();
        String session = SdkConfig2.sessionCode == null ? "" : SdkConfig2.sessionCode;
        JSONObject envelope = new JSONObject();
        envelope.put("cmd", commandId);
        envelope.put("mode", mode);
        envelope.put("ver", (int) ProtocolContext.PROTOCOL_VERSION);
        // Note the pairing the code uses: appid carries getPlatformId and channel carries
        // getAppId.
        envelope.put("appid", protocolContext.getPlatformId());
        envelope.put("channel", protocolContext.getAppId());
        envelope.put("time", time);
        envelope.put("session", session);
        envelope.put("params", paramsText);
        envelope.put("sign", sign(commandId, time, session, paramsText, protocolContext.getAppKey()));
        return envelope.toString().getBytes(UTF8);
    }

    /**
     * 报文签名：MD5(cmd|time|session|params|appKey) 的小写十六进制
     */
    public static String sign(int cmd, long time, String session, String params, String appKey) {
        // Example: cmd 1, time 1000, an empty session, params "{}" and appKey "k" give the text
        // "1|1000||{}|k", which is hashed as UTF-8 bytes.
        String text = cmd + "|" + time + "|" + (session == null ? "" : session) + "|" + params + "|"
                + (appKey == null ? "" : appKey);
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(text.getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes a negative byte such as -1 print as "ff" rather than a
                // sign-extended value, so the result is always 32 lowercase hex digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure yields an empty signature rather than an exception, and the request is
            // still sent.
            return "";
        }
    }

    /**
     * 解析应答正文；默认按信封读 code/msg/data
     */
    protected void parseBody(byte[] body) {
        JSONObject json;
        try {
            // Invalid JSON becomes -2. Bytes that are not valid UTF-8 are replaced rather than
            // rejected, so they fail here only if the JSON breaks.
            json = new JSONObject(new String(body, UTF8));
        } catch (JSONException e) {
            onFailure(RESULT_CODE_PARSE, "response format error");
            return;
        }
        // A reply without a code is treated as -2 but still goes through handleResult;
        // optJSONObject gives null when data is absent or is not an object.
        int code = json.optInt("code", RESULT_CODE_PARSE);
        String desc = json.optString("msg", "");
        JSONObject data = json.optJSONObject("data");
        handleResult(code, desc, data);
    }

    /**
     * 记下结果码与描述并交给子类解析数据；解析异常记为 -2
     */
    protected final void handleResult(int code, String desc, JSONObject data) {
        // Recorded before onResponse so the subclass can read them and overwrite them with
        // setResultCode and setResultDesc.
        this.resultCode = code;
        this.resultDesc = desc;
        // Example: {"code":100} sets refreshKey, and canRetry then returns true.
        this.refreshKey = code == RESULT_CODE_KEY_EXPIRED;
        try {
            onResponse(code, desc, data);
        } catch (JSONException e) {
            // A parse error in the subclass overrides the server code and drops any partial
            // result.
            this.resultCode = RESULT_CODE_PARSE;
            this.resultDesc = e.getMessage();
            this.result = null;
        } catch (RuntimeException e) {
            this.resultCode = RESULT_CODE_PARSE;
            this.resultDesc = String.valueOf(e.getMessage());
            this.result = null;
        }
    }

    /**
     * 传输失败（网络、状态码、正文不可读）
     */
    protected void onFailure(int code, String desc) {
        // Transport failures never reach onResponse; the result is cleared so that a callback sees
        // null.
        this.resultCode = code;
        this.resultDesc = desc;
        this.result = null;
    }

    /**
     * 子类解析结果数据；可改写结果码与描述，并以 setResult 给出回调数据
     */
    protected boolean onResponse(int resultCode, String resultDesc, JSONObject data) throws JSONException {
        return true;
    }

    // ------------------------------------------------------------------ result

    public int getResultCode() {
        return resultCode;
    }

    protected void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    protected void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public T getResult() {
        return result;
    }

    protected void setResult(T result) {
        this.result = result;
    }

    /**
     * 服务端要求换发密钥后，下一次握手带上 RefreshKey
     */
    public boolean shouldRefreshKey() {
        return refreshKey;
    }

    /**
     * 网络失败与密钥过期可以重试，服务端给出的其他错误不重试
     */
    public boolean canRetry() {
        // Example: an HTTP 500 gives -1 and may be retried, while an unreadable reply gives -2 and
        // is not.
        return resultCode == RESULT_CODE_NETWORK || resultCode == RESULT_CODE_KEY_EXPIRED;
    }
}
