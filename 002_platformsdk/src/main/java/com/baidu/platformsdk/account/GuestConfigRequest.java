/*
 * Fetches guest login settings using an empty request body and copies them into the SdkSettings
 * singleton. Only a successful reply that contains an sdk_guest_config object changes the
 * settings. Five string values are read from that object, and each is passed to its own setter.
 */
package com.baidu.platformsdk.account;

import android.content.Context;

import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestConfigRequest extends BaseTypedRequest<Void> {
    private static final short REQUEST_CODE = 0;

    private GuestConfigRequest(Context context, String serviceUrl, LoginManager2 loginManager) {
        super(context, serviceUrl, loginManager);
    }

    public static GuestConfigRequest create(Context context) {
        GuestConfigRequest request = new GuestConfigRequest(
                context, SdkEnvironment.gameUrl, LoginManager2.create());

        request.setRequestMethod(4);
        request.setRequestCode((short) REQUEST_CODE);
        return request;
    }

    @Override
    protected JSONObject buildParams(LoginManager2 loginManager) throws JSONException {
        // The request needs no parameters, so an empty object is sent.
        return new JSONObject();
    }

    @Override
    protected boolean onResult(LoginManager2 loginManager, int errno, Pair<String, Void> result, JSONObject data) {
        super.onResult(loginManager, errno, result, data);

        if (errno == 0) {
            // optJSONObject yields null when the key is missing or is not an object. That skips
            // the update and keeps the earlier settings.
            JSONObject config = data.optJSONObject("sdk_guest_config");
            if (config != null) {
                // Keys missing inside the object still reach the setters, as whatever
                // JsonUtils.getString returns for them.
                String showLoginDefault = JsonUtils.getString(config, "show_login_default");
                String supportGuest = JsonUtils.getString(config, "support_guest");
                String loginList = JsonUtils.getString(config, "login_list");
                String registDefault = JsonUtils.getString(config, "regist_default");
                String upgradeDefault = JsonUtils.getString(config, "upgrade_default");
                SdkSettings.getInstance().setShowLoginDefault(showLoginDefault);
                SdkSettings.getInstance().setSupportGuest(supportGuest);
                SdkSettings.getInstance().setLoginList(loginList);
                SdkSettings.getInstance().setRegistDefault(registDefault);
                SdkSettings.getInstance().setUpgradeDefault(upgradeDefault);
            }
        }

        // Returns true whatever the errno and whether or not the config was present.
        return true;
    }
}
