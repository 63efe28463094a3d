/*
 * Represents one analytics event: an ID, two timestamps, the session and user it belongs to, and
 * optional extend JSON. Construction captures the clocks and current login state, the with*
 * methods fill the extend object and return this for chaining, and toJson produces the upload form
 * with an encoded extend payload. Ordering by elapsedTime lets a batch be sorted before sending.
 */
package com.baidu.platformsdk.analytics;

import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.platformsdk.account.ClientInfoProvider;
import com.baidu.platformsdk.account.EncodeUtils;
import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Tag 定义
 */
public class Tag implements Comparable {

    /** tag ID */
    private int tagId;
    /** 任意分配的时间标签. 便于排序.(操作系统启动花费时间(开机至现在的毫秒数)) */
    private long elapsedTime;
    /** 事件发生时间钟表显示的时间（毫秒） */
    private long wallTime;
    /** tag 关联用户的会话*/
    private String accessToken;
    /** tag 关联的应用信息 */
    private String appInfo;
    /** tag 扩展数据 */
    private JSONObject extendJson;

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public long getWallTime() {
        return wallTime;
    }

    public void setWallTime(long wallTime) {
        this.wallTime = wallTime;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public JSONObject getExtendJson() {
        return extendJson;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * accessToken receives the LoginManager uid and appInfo the user name, both read at
     * construction time.
     */
    protected Tag(int id) {
        this.tagId = id;
        this.elapsedTime = SystemClock.elapsedRealtime();
        this.wallTime = System.currentTimeMillis();
        this.accessToken = LoginManager.getInstance().getUid();
        this.appInfo = LoginManager.getInstance().getUserName();
    }

    /**
     * timeText must parse as a decimal long or Long.valueOf throws NumberFormatException; wallTime
     * and appInfo come from now, not from the stored record.
     */
    protected Tag(int id, String timeText, String token) {
        this.tagId = id;
        this.elapsedTime = Long.valueOf(timeText);
        this.wallTime = System.currentTimeMillis();
        this.accessToken = token; // 缓存时的会话
        this.appInfo = LoginManager.getInstance().getUserName();
    }

    /**
     * 创建 tag 对象
     * @param tagId 标签类型
     * @return tag
     */
    public static Tag create(int tagId) {
        return new Tag(tagId);
    }

    /**
     * 创建 tag 对象
     * @param tagId 标签类型
     * @return tag
     */
    public static Tag createFromStored(int tagId, String timeText, String token) {
        return new Tag(tagId, timeText, token);
    }

    /**
     * 扩展 tag
     * @param json json 格式扩展数据
     * @return tag
     */
    public Tag withExtendJson(JSONObject json) {
        this.extendJson = json;
        return this;
    }

    /**
     * Creates the extend object on first use and writes nulls as empty strings; any exception is
     * swallowed so chaining continues.
     */
    public Tag withContent(String act_Id, String action_json) {
        try {
            if (this.extendJson == null) {
                this.extendJson = new JSONObject();
            }
            this.extendJson.put("act_id", act_Id == null ? "" : act_Id);
            this.extendJson.put("content_json", action_json == null ? "" : action_json);
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * Shares the act_id key with withContent, so if both are called the later act_id wins while
     * the other keys sit side by side.
     */
    public Tag withError(String actId, String errorId, String errorDesc) {
        try {
            if (this.extendJson == null) {
                this.extendJson = new JSONObject();
            }
            this.extendJson.put("act_id", actId == null ? "" : actId);
            this.extendJson.put("errorId", errorId == null ? "" : errorId);
            this.extendJson.put("desc", errorDesc == null ? "" : errorDesc);
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * 将 tag 转换为 json
     * @return json
     */
    public JSONObject toJson(SimpleDateFormat sdf) {
        // TIME is formatted from elapsedTime passed through ClientInfoProvider.toWallTime, not
        // from wallTime, in the caller's pattern; TagRequest passes yyyy-MM-dd HH:mm:ss.
        JSONObject json = new JSONObject();
        try {
            json.put("ID", String.valueOf(this.tagId));
            StringBuilder sb = new StringBuilder();
            long time = ClientInfoProvider.toWallTime(this.elapsedTime);
            String text = sdf.format(new Date(time));
            json.put("TIME",
                sb.append(text)
                .toString());
            // A null or empty token leaves the AccessToken key out instead of sending an empty
            // value.
            if (!TextUtils.isEmpty(this.accessToken)) {
                json.put("AccessToken", this.accessToken);
            }
            if (this.extendJson != null) {
                String s = this.extendJson.toString();
                if (!TextUtils.isEmpty(s)) {
                    // The upload carries the text's UTF-8 bytes passed through EncodeUtils.encode;
                    // only the debug log shows it plain.
                    json.put("ExtendJson", EncodeUtils.encode(s.getBytes("utf-8")));
                    LogUtils.debug("ExampleSdk", "extendJson: " + s);
                }
            }
        } catch (Exception e) {
        }
        // After an exception the keys put so far remain, so the result may hold only ID, or ID and
        // TIME.
        return json;
    }

    /**
     * 对 tag 的完整描述，主要用于日志显示和调试
     * @param sdf 格式化时间戳
     * @return 描述
     */
    public String describe(SimpleDateFormat sdf) {
        String jsonText;
        if (this.extendJson == null) {
            jsonText = "null";
        } else {
            jsonText = this.extendJson.toString();
        }
        StringBuilder sb = new StringBuilder();
        // Unlike toJson, this shows wallTime, which for restored tags is the load time.
        sb.append("id: ").append(this.tagId)
            .append(", time: ").append(sdf.format(new Date(this.wallTime)))
            .append(", extend: ").append(jsonText);
        return sb.toString();
    }

    /**
     * 按时间戳比较大小
     * @param other 比较的另一个 Tag
     * @return -1 小于, 0 等于, 1 大于
     */
    public int compareByTime(Tag other) {
        // Only elapsedTime counts: 1000 against 2500 gives -1, and equal times give 0, so
        // Collections.sort, being stable, keeps such tags in list order.
        if (this.elapsedTime < other.elapsedTime)
            return -1;
        if (this.elapsedTime == other.elapsedTime)
            return 0;
        return 1;
    }

    @Override
    public int compareTo(Object another) {
        // Raw Comparable: a non-Tag argument throws ClassCastException.
        return compareByTime((Tag)another);
    }
}
