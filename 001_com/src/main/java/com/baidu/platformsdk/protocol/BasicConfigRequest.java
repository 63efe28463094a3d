/*
 * Request for command 6, built by create(), which sets the command id and mode 0. On result code
 * 0, the data must pass SdkConfig.checkRequiredKeys before it becomes the result.
 */
package com.baidu.platformsdk.protocol;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础配置（命令 6）：应答数据即配置表，须含 SdkConfig 的必需键
 */
public class BasicConfigRequest extends ProtocolRequest<SdkConfig> {

    public static final short CMD_BASIC_CONFIG = 6;

    private BasicConfigRequest(Context context) {
        super(context, null);
    }

    public static BasicConfigRequest create(Context context) {
        BasicConfigRequest request = new BasicConfigRequest(context);
        request.setCommandId(CMD_BASIC_CONFIG);
        request.setMode(0);
        return request;
    }

    @Override
    protected boolean onResponse(int resultCode, String resultDesc, JSONObject data) throws JSONException {
        // A non-zero code is accepted as handled and sets no result.
        if (resultCode != 0) {
            return true;
        }
        if (data == null) {
            // A JSONException marks a successful reply with bad content; check.second supplies the
            // name of the missing key for the message.
            throw new JSONException("missing data");
        }
        ResultPair<Boolean, String> check = SdkConfig.checkRequiredKeys(getContext(), data);
        if (!check.first) {
            throw new JSONException("missing field: " + check.second);
        }
        setResult(new SdkConfig(data));
        return true;
    }
}
