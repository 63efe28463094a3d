/*
 * Wraps a JSON configuration object and reads string values from it through JsonUtils. The static
 * checkRequiredKeys checks six keys in a fixed order. It reports the first key whose value is null
 * or empty.
 */
package com.baidu.platformsdk.protocol;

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

    /**
     * Returns the wrapped object itself, so changes made through it show up in later getValue
     * calls.
     */
    public JSONObject getConfig() {
        return config;
    }

    /**
     * 取值
     * @param key 键
     * @return 值
     */
    public String getValue(String key) {
        return JsonUtils.getString(config, key);
    }

    /**
     * 检测是否有必填字段
     * @param context   上下文
     * @param config    配置
     * @return 成功失败，失败需要提示的字段
     */
    public static ResultPair<Boolean, String> checkRequiredKeys(Context context, JSONObject config) {
        // The list order decides which key is reported when several are missing.
        // Pay-password-Baidu, service phone, CSS URL, task switch and assistant site keys are not
        // checked.
        List<String> requiredKeys = new ArrayList<String>(6);
        requiredKeys.add(GET_PASSWORD_USER_BAIDU);
        requiredKeys.add(GET_PASSWORD_USER_BRIDETRA);
        requiredKeys.add(GET_PASSWORD_USER_91);
        requiredKeys.add(GET_PASSWORD_PAY_91);
        requiredKeys.add(ANNOUNCE_TIME_INTERVAL);
        requiredKeys.add(BAIDU_PASSPORT_REGISTER_URL);

        for (int i = 0; i < requiredKeys.size(); i++) {
            String key = requiredKeys.get(i);
            String value = JsonUtils.getString(config, key);
            // The first null or empty value ends the check with false and that key's name.
            if (TextUtils.isEmpty(value)) {
                return new ResultPair<Boolean, String>(false, key);
            }
        }

        // On success the second element is null.
        return new ResultPair<Boolean, String>(true, null);
    }

    // 找回密码url（百度账号）
    public static final String GET_PASSWORD_USER_BAIDU = "GetPassword_UserBaidu";

    // 找回密码url（多酷用户）
    public static final String GET_PASSWORD_USER_BRIDETRA = "GetPassword_UserBridetra";

    // 找回密码url（91用户）
    public static final String GET_PASSWORD_USER_91 = "GetPassword_User91";

    // 找回密码url（百度支付密码）
    public static final String GET_PASSWORD_PAY_BAIDU = "GetPassword_PayBaidu";

    // 找回密码url（91支付密码）
    public static final String GET_PASSWORD_PAY_91 = "GetPassword_Pay91";

    // 百度客户服务电话
    public static final String BAIDU_SERVICE_PHONE = "BaiduServicePhone";

    // 公告更新间隔时间
    public static final String ANNOUNCE_TIME_INTERVAL = "AnnounceTimeInterval";

    // 百度用户中心css地址
    public static final String BAIDU_USER_CSS_URL = "BaiduUserCssUrl";

    // 任务是否开启
    public static final String TASK_IS_OPEN = "Task_IsOpen";

    // 百度手机助手站点url
    public static final String BAIDU_PHONE_ASSISTANT_SITE_URL = "BaiduPhoneAssistant_SiteUrl";

    // 百度通行证注册url
    public static final String BAIDU_PASSPORT_REGISTER_URL = "BaiduPassportReigster_Url";
}
