/*
 * Holds one access-token record as four strings and converts it to and from a JSON object with the
 * keys id, time, accesstoken and extendjson. fromJson turns missing keys into "", and toJson
 * writes null or empty fields as "", so every key is present after a round trip.
 */
package com.baidu.platformsdk.analytics;

import android.text.TextUtils;

import org.json.JSONObject;

public class TokenRecord {

    private String id;
    private String time;
    private String accessToken;
    private String extendJson;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getExtendJson() {
        return extendJson;
    }

    public void setExtendJson(String extendJson) {
        this.extendJson = extendJson;
    }

    private static final String KEY_ID = "id";
    private static final String KEY_TIME = "time";
    private static final String KEY_ACCESS_TOKEN = "accesstoken";
    private static final String KEY_EXTEND_JSON = "extendjson";

    /**
     * jo must not be null. optString does not throw for an absent key and falls back to "".
     */
    public static TokenRecord fromJson(JSONObject jo) {
        TokenRecord tokenRecord = new TokenRecord();
        tokenRecord.setId(jo.optString(KEY_ID, ""));
        tokenRecord.setTime(jo.optString(KEY_TIME, ""));
        tokenRecord.setAccessToken(jo.optString(KEY_ACCESS_TOKEN, ""));
        tokenRecord.setExtendJson(jo.optString(KEY_EXTEND_JSON, ""));
        
        return tokenRecord;
    }

    public static JSONObject toJson(TokenRecord tokenRecord) {
        JSONObject jo = new JSONObject();
        // put can throw JSONException. On any exception the method returns null rather than a
        // partial object, and a null tokenRecord also ends up here, so callers must check for
        // null.
        try {
            jo.put(KEY_ID, TextUtils.isEmpty(tokenRecord.id) ? "" : tokenRecord.id);
            jo.put(KEY_TIME, TextUtils.isEmpty(tokenRecord.time) ? "" : tokenRecord.time);
            jo.put(KEY_ACCESS_TOKEN, TextUtils.isEmpty(tokenRecord.accessToken) ? "" : tokenRecord.accessToken);
            jo.put(KEY_EXTEND_JSON, TextUtils.isEmpty(tokenRecord.extendJson) ? "" : tokenRecord.extendJson);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        
        return jo;
    }
}
