/*
 * Builds the announcement-list protocol request and keeps the server's data object as its result,
 * handing the JSON on unparsed.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;

import com.baidu.platformsdk.protocol.ProtocolRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告列表请求
 */
public class AnnouncementRequest extends ProtocolRequest<JSONObject> {

    public static final short CMD_ANNOUNCEMENT = 8;

    /**
     * Private, so requests come only from create, which also sets the command id and mode.
     */
    private AnnouncementRequest(Context context) {
        super(context, null);
    }

    public static AnnouncementRequest create(Context context) {
        AnnouncementRequest request = new AnnouncementRequest(context);
        request.setCommandId(CMD_ANNOUNCEMENT);
        request.setMode(0);
        return request;
    }

    @Override
    protected boolean onResponse(int code, String desc, JSONObject data) throws JSONException {
        // Every reply is accepted: the data is stored as the result and true is returned whatever
        // code or desc says.
        setResult(data);
        return true;
    }
}
