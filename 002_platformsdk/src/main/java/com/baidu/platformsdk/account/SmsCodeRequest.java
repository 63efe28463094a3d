/*
 * Requests an SMS number and message text for an access token and returns them as an SmsMessage in
 * result.second. On errno 0, SMSNumber and SMSContent must both be non-empty. Otherwise onResult
 * returns false with missingField's message in result.first.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCodeRequest extends BaseTypedRequest<SmsMessage> {
    private static final short REQUEST_CODE = (short) 12;

    private String accessToken;

    private SmsCodeRequest(Context context, String serviceUrl, LoginManager2 loginManager) {
        super(context, serviceUrl, loginManager);
    }

    public static SmsCodeRequest create(Context context, String accessToken) {
        SmsCodeRequest request = new SmsCodeRequest(
                context, SdkEnvironment.gameUrl, LoginManager2.create());

        request.setRequestMethod(4);
        request.setRequestCode(REQUEST_CODE);
        request.accessToken = accessToken;

        return request;
    }

    @Override
    protected JSONObject buildParams(LoginManager2 loginManager) throws JSONException {
        JSONObject postData = new JSONObject();
        postData.put("AccessToken", accessToken);
        return postData;
    }

    @Override
    protected boolean onResult(LoginManager2 loginManager, int errno, Pair<String, SmsMessage> result, JSONObject data) {
        super.onResult(loginManager, errno, result, data);

        // A non-zero errno skips parsing and still returns true, leaving result as the superclass
        // set it.
        if (errno == 0) {
            String phoneNo = JsonUtils.getString(data, "SMSNumber");
            if (TextUtils.isEmpty(phoneNo)) {
                result.first = missingField("SMSNumber");
                return false;
            }

            String content = JsonUtils.getString(data, "SMSContent");
            if (TextUtils.isEmpty(content)) {
                result.first = missingField("SMSContent");
                return false;
            }

            SmsMessage message = new SmsMessage();
            message.setPhoneNo(phoneNo);
            message.setContent(content);

            // result.first is set to "ok" only after both fields were found.
            result.first = "ok";
            result.second = message;
        }

        return true;
    }

    @Override
    protected String getServiceUrl() {
        // A non-empty SdkEnvironment.gameUrl, read at call time, overrides the superclass URL.
        if (!TextUtils.isEmpty(SdkEnvironment.gameUrl)) {
            return SdkEnvironment.gameUrl;
        } else {
            return super.getServiceUrl();
        }
    }
}
