/*
 * Builds and reads the network request that uploads a batch of tags. create sets the command and
 * list, buildRequestJson sorts the batch by uptime and serialises it under TAGLIST beside a fixed
 * VER, and handleResponse handles the result code. TagRecorder.sendBatch runs it synchronously and
 * counts result code 0 as delivered.
 */
package com.baidu.platformsdk.analytics;

import android.content.Context;

import com.baidu.platformsdk.account.ApiConfig;
import com.baidu.platformsdk.account.CallbackRequest;
import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.account.RequestContext;
import com.baidu.platformsdk.account.Result;
import com.baidu.platformsdk.account.SdkSettings;
import com.baidu.platformsdk.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagRequest extends CallbackRequest<Void> {

    private List<Tag> tags;

    private TagRequest(Context context) {
        super(context, ApiConfig.ACTION_URL, RequestContext.getInstance());
    }

    /**
     * 构造 TagRequest 实例
     * @param context 上下文
     * @param attempt 记录上报次数，首次为0
     * @param tags tag 列表
     * @return TagRequest 实例
     */
    public static TagRequest create(Context context, int attempt, List<Tag> tags) {
        TagRequest request = new TagRequest(context);
        request.setCommandId(
            (short) 40
        );
        request.setMode(0);
        // Keeps the caller's list itself; buildRequestJson sorts it in place, and TagRecorder
        // re-queues that same list after a failed send.
        request.tags = tags;
        return request;
    }

    @Override
    protected boolean handleResponse(RequestContext context, int code, Result<String, Void> result, JSONObject jsonData) {
        super.handleResponse(context, code, result, jsonData);
        if (0 == code) {
            result.message = "ok";
        } else if (40100 == code) {
            ApiConfig.userAgent = null;
            LoginManager.getInstance().setSessionToken(
                (String) null
            );
        }
        return true;
    }

    @Override
    protected JSONObject buildRequestJson(RequestContext context) throws JSONException {
        Collections.sort(this.tags);
        JSONObject json = new JSONObject();
        json.put("VER", "1.0.0");
        JSONArray jsonArr = new JSONArray();
        // A fresh formatter per build, since SimpleDateFormat instances are not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        boolean isAutologinEnabled = SdkSettings.getInstance().isAutoLoginEnabled();
        for (Tag tag : this.tags) {
            // 如果禁用自动登录，cost 埋点不加入发送
            if (!(tag instanceof PerformanceTag) || isAutologinEnabled) {
                jsonArr.put(tag.toJson(format));
            }
            LogUtils.debug("ExampleSdk", "tag in request. PerformanceTag: " + (tag instanceof PerformanceTag) + ", " + tag.describe(format));
        }
        // If every tag is filtered out, TAGLIST goes out as an empty array.
        json.put("TAGLIST", jsonArr);
        return json;
    }
}
