/*
 * Fetches the activity notice config with one synchronous protocol request and hands the JSON to
 * the inherited saveUpdateJSONFile under the bdp_activity name. The request only captures the
 * response data. The callback decides whether anything is written, so a failed or empty answer
 * leaves the earlier file untouched.
 */
package com.baidu.platformsdk.pay.cashier.activity.config;

import android.content.Context;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.ConfigLoader;
import com.baidu.platformsdk.protocol.ProtocolClient;
import com.baidu.platformsdk.protocol.ProtocolRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动词条配置加载：向服务器取支付页上方的活动公告，存入本地文件
 */
public class ActivityConfigLoader extends ConfigLoader {

    /** 活动配置的命令号 */
    public static final short CMD_ACTIVITY_CONFIG = 4;

    private static final String ACTIVITY_CONFIG_FILE = "bdp_activity";

    /**
     * 在调用线程上请求，成功后写入本地文件；失败时保留旧文件
     */
    public void load(final Context context) {
        ProtocolRequest<JSONObject> request = new ProtocolRequest<JSONObject>(context, null) {
            @Override
            protected boolean onResponse(int code, String desc, JSONObject data) throws JSONException {
                // The data is captured whatever the code is; the callback below checks the result
                // code, so a non-zero answer never reaches the file.
                setResult(data);
                return true;
            }
        };
        request.setCommandId(CMD_ACTIVITY_CONFIG);
        request.setMode(0);
        ProtocolClient.newInstance().executeSync(request, new ICallback<JSONObject>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, JSONObject data) {
                if (resultCode == 0 && data != null) {
                    saveUpdateJSONFile(context, data, ACTIVITY_CONFIG_FILE);
                }
            }
        });
    }
}
