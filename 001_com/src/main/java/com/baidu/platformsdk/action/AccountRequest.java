/*
 * Wraps one account or payment protocol call. The static factory sets the command id and mode, and
 * the stored JSON params become the request body. Every response, whatever its result code, is
 * handed to a Parser, and the parser's return value becomes the request result. A token-invalid
 * failure raised by the parser leaves as a JSONException carrying localized text.
 */
package com.baidu.platformsdk.action;

import android.content.Context;

import com.baidu.platformsdk.protocol.ProtocolRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号接口的协议请求：命令号、请求方式、JSON 参数，以及解析答复数据的 Parser。
 * Parser 对每个结果码都会调用，以便在失败码上带回附加数据（如须升级时的 LoginContext）。
 * 支付接口（收银台、渠道列表）也用它。
 */
public class AccountRequest<T> extends ProtocolRequest<T> {

    public interface Parser<T> {
        /**
         * @param resultCode 服务端结果码，0 为成功
         * @param data 答复的数据部分，可能为 null
         * @return 回调的附加数据
         * @throws JSONException 成功时缺少必填字段
         */
        T parse(int resultCode, JSONObject data) throws JSONException;
    }

    /**
     * Shared parser for calls whose answer holds nothing the caller needs. It ignores both the
     * code and the data and always yields null.
     */
    private static final Parser<Object> NONE = new Parser<Object>() {
        @Override
        public Object parse(int resultCode, JSONObject data) {
            return null;
        }
    };

    /**
     * The unchecked cast holds because NONE never returns a value, so its null fits any T.
     */
    @SuppressWarnings("unchecked")
    static <T> Parser<T> none() {
        return (Parser<T>) NONE;
    }

    private final JSONObject params;

    private final Parser<T> parser;

    private AccountRequest(Context context, JSONObject params, Parser<T> parser) {
        super(context, null);
        this.params = params;
        this.parser = parser;
    }

    public static <T> AccountRequest<T> create(Context context, int commandId, int mode, JSONObject params,
            Parser<T> parser) {
        AccountRequest<T> request = new AccountRequest<T>(context, params, parser);
        request.setCommandId((short) commandId);
        request.setMode(mode);
        return request;
    }

    @Override
    protected JSONObject buildRequestJson() throws JSONException {
        return params;
    }

    @Override
    protected boolean onResponse(int resultCode, String resultDesc, JSONObject data) throws JSONException {
        try {
            // This runs for failure codes too, so a parser must check resultCode itself before it
            // reads required fields. Returning true afterwards means every code counts as handled
            // here.
            setResult(parser.parse(resultCode, data));
        } catch (AccountActions.TokenInvalidException e) {
            // TokenInvalidException is turned into a JSONException so that it leaves through the
            // method's declared exception, with the message from tokenInvalidText.
            throw new JSONException(AccountActions.tokenInvalidText(getContext()));
        }
        return true;
    }
}
