/*
 * Extends TagCodes with the numeric tag codes 201 to 230 and a way to stamp a tag with a timestamp
 * and a success flag. create wraps a code, and withState then adds devicestart and state
 * properties through appendJson. withState returns the same object, so the two calls chain.
 */
package com.baidu.platformsdk.analytics;

import android.os.SystemClock;

import com.baidu.platformsdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PerformanceTag extends TagCodes {
    public static final int tagCode201 = 201;
    public static final int tagCode202 = 202;
    public static final int tagCode203 = 203;
    public static final int tagCode204 = 204;
    public static final int tagCode205 = 205;
    public static final int tagCode206 = 206;
    public static final int tagCode207 = 207;
    public static final int tagCode208 = 208;
    public static final int tagCode209 = 209;
    public static final int tagCode210 = 210;
    public static final int tagCode211 = 211;
    public static final int tagCode212 = 212;
    public static final int tagCode213 = 213;
    public static final int tagCode214 = 214;
    public static final int tagCode215 = 215;
    public static final int tagCode216 = 216;
    public static final int tagCode217 = 217;
    public static final int tagCode218 = 218;
    public static final int tagCode219 = 219;
    public static final int tagCode220 = 220;
    public static final int tagCode221 = 221;
    public static final int tagCode222 = 222;
    public static final int tagCode223 = 223;
    public static final int tagCode224 = 224;
    public static final int tagCode225 = 225;
    public static final int tagCode226 = 226;
    public static final int tagCode227 = 227;
    public static final int tagCode228 = 228;
    public static final int tagCode229 = 229;
    public static final int tagCode230 = 230;

    protected PerformanceTag(int code) {
        super(code);
    }

    public static PerformanceTag create(int code) {
        return new PerformanceTag(code);
    }

    public TagCodes withState(boolean success) {
        // elapsedRealtime counts milliseconds since boot, including deep sleep, so devicestart can
        // only be compared with values from the same boot.
        long t = SystemClock.elapsedRealtime();

        try {
            JSONObject joEventProps = new JSONObject();
            joEventProps.put("devicestart", String.valueOf(t));
            // Both values are strings. For example, a success at 123456 ms yields devicestart
            // "123456" and state "1".
            joEventProps.put("state", success ? "1" : "0");

            // append to event properties.
            super.appendJson(joEventProps);
        } catch (JSONException e) {
            // On a JSON error the tag is still returned, without the new properties, and only a
            // warning is logged.
            LogUtils.logWarning("BaiduPlatformSDK", "build performance tag fail: " + t + "," + success);
        }

        return this;
    }
}
