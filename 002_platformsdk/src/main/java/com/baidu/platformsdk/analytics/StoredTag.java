/*
 * Holds one tag as plain strings for caching and converts it to and from a four-key JSON object.
 * Its id, time text and token line up with Tag.createFromStored's inputs, while extend data is
 * kept as JSON text.
 */
package com.baidu.platformsdk.analytics;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 暂存 tag
 */
public class StoredTag {

    /** 存储的 tag ID */
    private String recordId;
    /** 存储的 tag 发生时间 */
    private String timeText;
    /** tag 关联用户的会话*/
    private String accessToken;
    /** tag 扩展数据*/
    private String extendJson;

    /**
     * These key names are the stored format; renaming one makes earlier stored objects read back
     * with that field empty.
     */
    private final static String KEY_ID = "id";
    private final static String KEY_TIME = "time";
    private final static String KEY_ACCESS_TOKEN = "accesstoken";
    private final static String KEY_EXTEND_JSON = "extendjson";

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getTimeText() {
        return timeText;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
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

    /**
     * A missing key becomes an empty string, so a partial object still yields a tag; a null json
     * throws before anything is read.
     */
    public static StoredTag fromJson(JSONObject json) {
        StoredTag tag = new StoredTag();
        tag.setRecordId(json.optString(KEY_ID, ""));
        tag.setTimeText(json.optString(KEY_TIME, ""));
        tag.setAccessToken(json.optString(KEY_ACCESS_TOKEN, ""));
        tag.setExtendJson(json.optString(KEY_EXTEND_JSON, ""));
        return tag;
    }

    /**
     * Null and empty fields are both written as an empty string, so all four keys always appear; a
     * null tag throws inside the try, and the method prints the trace and returns null.
     */
    public static JSONObject toJson(StoredTag tag) {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_ID,
                TextUtils.isEmpty(tag.recordId) ? "" : tag.recordId);
            json.put(KEY_TIME,
                TextUtils.isEmpty(tag.timeText) ? "" : tag.timeText);
            json.put(KEY_ACCESS_TOKEN,
                TextUtils.isEmpty(tag.accessToken) ? "" : tag.accessToken);
            json.put(KEY_EXTEND_JSON,
                TextUtils.isEmpty(tag.extendJson) ? "" : tag.extendJson);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
