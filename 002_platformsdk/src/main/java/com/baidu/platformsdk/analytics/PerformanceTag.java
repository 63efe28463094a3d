/*
 * Provides a Tag subtype for timing and outcome records, with IDs 201–230 and a withState step
 * that attaches the current device uptime and a success flag as extend data. TagRequest checks for
 * this class and drops its instances from the upload when auto-login is disabled, so building
 * through PerformanceTag.create instead of Tag.create decides whether that filter applies.
 */
package com.baidu.platformsdk.analytics;

import android.os.SystemClock;

import com.baidu.platformsdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 性能 Tag
 */
public class PerformanceTag extends Tag {

    public static final int PERF_TAG_201 = 201;
    public static final int PERF_TAG_202 = 202;
    public static final int PERF_TAG_203 = 203;
    public static final int PERF_TAG_204 = 204;
    public static final int PERF_TAG_205 = 205;
    public static final int PERF_TAG_206 = 206;
    public static final int PERF_TAG_207 = 207;
    public static final int PERF_TAG_208 = 208;
    public static final int PERF_TAG_209 = 209;
    public static final int PERF_TAG_210 = 210;
    public static final int PERF_TAG_211 = 211;
    public static final int PERF_TAG_212 = 212;
    public static final int PERF_TAG_213 = 213;
    public static final int PERF_TAG_214 = 214;
    public static final int PERF_TAG_215 = 215;
    public static final int PERF_TAG_216 = 216;
    public static final int PERF_TAG_217 = 217;
    public static final int PERF_TAG_218 = 218;
    public static final int PERF_TAG_219 = 219;
    public static final int PERF_TAG_220 = 220;
    public static final int PERF_TAG_221 = 221;
    public static final int PERF_TAG_222 = 222;
    public static final int PERF_TAG_223 = 223;
    public static final int PERF_TAG_224 = 224;
    public static final int PERF_TAG_225 = 225;
    public static final int PERF_TAG_226 = 226;
    public static final int PERF_TAG_227 = 227;
    public static final int PERF_TAG_228 = 228;
    public static final int PERF_TAG_229 = 229;
    public static final int PERF_TAG_230 = 230;

    /**
     * The Tag constructor still stamps both clocks and the current uid and user name.
     */
    protected PerformanceTag(int tagId) {
        super(tagId);
    }

    /**
     * Hides Tag.create so the result keeps withState.
     */
    public static PerformanceTag create(int tagId) {
        return new PerformanceTag(tagId);
    }

    /**
     * 附加启动时间和结果状态
     * @param success 是否成功
     * @return
     */
    public Tag withState(boolean success) {

        // Read when withState runs, not when the tag was built, so a late call reports a later
        // uptime than the tag's own elapsedTime.
        long time = SystemClock.elapsedRealtime();

        try {
            final JSONObject json = new JSONObject();
            json.put("devicestart", String.valueOf(time));
            json.put("state", success ? "1" : "0");
            // Replaces the whole extend object, dropping anything set earlier by withContent or
            // withError; call withState first, then add content.
            withExtendJson(json);
        } catch (JSONException e) {
            LogUtils.error("ExampleSdk", "build performance tag fail: " + time + "," + success);
        }

        // Typed as Tag, yet the object stays a PerformanceTag for TagRequest's instanceof check.
        return this;
    }
}
