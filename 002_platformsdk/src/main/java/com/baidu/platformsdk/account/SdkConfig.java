/*
 * Wraps the SDK's JSON config for string lookup by key and names the keys it uses.
 * checkRequiredKeys validates a config by testing six of those keys in a fixed order and reports
 * the first one that is missing.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SdkConfig {

    private JSONObject config;

    public SdkConfig(JSONObject config) {
        this.config = config;
    }

    public JSONObject getConfig() {
        return config;
    }

    public String getString(String key) {
        return JsonUtils.getString(config, key);
    }

    public static final String GET_PASSWORD_USER_PASSPORT = "GetPassword_UserBaidu";

    public static final String GET_PASSWORD_USER_GAME = "GetPassword_UserBridetra";

    public static final String GET_PASSWORD_USER_STORE = "GetPassword_User91";

    public static final String GET_PASSWORD_PAY_PASSPORT = "GetPassword_PayBaidu";

    public static final String GET_PASSWORD_PAY_STORE = "GetPassword_Pay91";

    public static final String SERVICE_PHONE = "BaiduServicePhone";

    public static final String ANNOUNCE_TIME_INTERVAL = "AnnounceTimeInterval";

    public static final String USER_CSS_URL = "BaiduUserCssUrl";

    public static final String TASK_IS_OPEN = "Task_IsOpen";

    public static final String PHONE_ASSISTANT_SITE_URL = "BaiduPhoneAssistant_SiteUrl";

    public static final String PASSPORT_REGISTER_URL = "BaiduPassportReigster_Url";

    /**
     * Returns TRUE with null when all six are present, else FALSE with the first missing key; if
     * both GET_PASSWORD_USER_GAME and PASSPORT_REGISTER_URL are absent, the first is reported. The
     * pay-passport password, service phone, CSS, task and phone-assistant keys are not required.
     */
    public static Pair<Boolean, String> checkRequiredKeys(Context context, JSONObject sdkConfig) {
        List<String> requiredKeys = new ArrayList<>(6);
        requiredKeys.add(GET_PASSWORD_USER_PASSPORT);
        requiredKeys.add(GET_PASSWORD_USER_GAME);
        requiredKeys.add(GET_PASSWORD_USER_STORE);
        requiredKeys.add(GET_PASSWORD_PAY_STORE);
        requiredKeys.add(ANNOUNCE_TIME_INTERVAL);
        requiredKeys.add(PASSPORT_REGISTER_URL);

        for (int i = 0; i < requiredKeys.size(); i++) {
            String key = requiredKeys.get(i);
            // TextUtils.isEmpty treats null and "" alike, so a key whose value comes back empty
            // fails just as an absent one does.
            if (TextUtils.isEmpty(JsonUtils.getString(sdkConfig, key))) {
                return new Pair<>(Boolean.FALSE, key);
            }
        }
        return new Pair<>(Boolean.TRUE, null);
    }
}
