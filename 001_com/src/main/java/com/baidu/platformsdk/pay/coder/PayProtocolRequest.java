package com.baidu.platformsdk.pay.coder;

import android.content.Context;

import com.baidu.platformsdk.protocol.ProtocolRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付接口的协议请求：命令号、JSON 参数和答复数据的解析。请求方式都是 4。
 */
public class PayProtocolRequest<T> extends ProtocolRequest<T> {

    public interface Parser<T> {
        /**
         * @param data 答复的数据部分，结果码为 0 时才调用
         */
        T parse(JSONObject data) throws JSONException;
    }

    private final JSONObject params;
    private final Parser<T> parser;

    private PayProtocolRequest(Context context, JSONObject params, Parser<T> parser) {
        super(context, null);
        this.params = params;
        this.parser = parser;
    }

    public static <T> PayProtocolRequest<T> create(Context context, int commandId, JSONObject params, Parser<T> parser) {
        PayProtocolRequest<T> request = new PayProtocolRequest<T>(context, params, parser);
        request.setCommandId((short) commandId);
        request.setMode(4);
        return request;
    }

    @Override
    protected JSONObject buildRequestJson() throws JSONException {
        return params;
    }

    @Override
    protected boolean onResponse(int resultCode, String resultDesc, JSONObject data) throws JSONException {
        if (resultCode == 0 && parser != null) {
            setResult(parser.parse(data == null ? new JSONObject() : data));
        }
        return true;
    }
}
