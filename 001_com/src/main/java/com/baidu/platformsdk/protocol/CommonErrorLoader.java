/*
 * Resolves an error id to a message string by looking first in the cached update file "bdp_error",
 * then in the bundled default copy, and finally in the generic network-error string resource.
 * syncErrors refreshes the cached file in the background when the given server version differs
 * from the stored one. The new version is stored only after the JSON file saves, so a failed
 * download or save leaves the old version and the next sync tries again.
 */
package com.baidu.platformsdk.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.ConfigLoader;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.AccountSettings;

import org.json.JSONObject;

class CommonErrorLoader extends ConfigLoader {

    private static final String ERROR_FILE_NAME = "bdp_error";
    /**
     * The key is the decimal form of the id, e.g. 1001 looks up "1001". It falls back to the
     * "Default" entry and returns null if neither exists. So a cached file with a "Default" entry
     * never lets getError reach the default file.
     */
    private static String getErrorMessage(JSONObject json, int errorId) {
        String value  = json.optString(String.valueOf(errorId));
        if (!TextUtils.isEmpty(value)) {
            return value;
        }

        return json.optString("Default", null);
    }

    @Override
    protected int getStoredVersion(Context context) {
        String val = AccountSettings.getErrorConfigVersion(context);
        try {
            return Integer.parseInt(val);
        }
        catch (Exception e) {
        }
        return 0;
    }

    @Override
    protected void storeVersion(Context context, String version) {
        AccountSettings.setErrorConfigVersion(context, version);
    }

    public ResultPair<Integer, String> getError(Context context, int errorId) {
        ResultPair<Integer, String> pair = getCachedError(context, errorId);
        if (pair != null) {
            return pair;
        }
        pair = getDefaultError(context, errorId);
        if (pair != null) {
            return pair;
        }
        // Last resort: getError therefore never returns null.
        String errorInfo = context.getString(ResourceHelper.getStringId(
                context, "bdp_request_net_error"));
        return new ResultPair<Integer, String>(errorId, errorInfo);
    }

    private static ResultPair<Integer, String> getCachedError(Context context, int errorId) {
        JSONObject json = loadCachedJson(context);
        if (json != null) {
            String message = getErrorMessage(json, errorId);
            if (!TextUtils.isEmpty(message)) {
                return new ResultPair<Integer, String>(errorId, message);
            }
        }
        return null;
    }
    
    private static ResultPair<Integer, String> getDefaultError(Context context, int errorId) {
        JSONObject json = loadDefaultJson(context);
        if (json != null) {
            String message = getErrorMessage(json, errorId);
            if (!TextUtils.isEmpty(message)) {
                return new ResultPair<Integer, String>(errorId, message);
            }
        }
        return null;
    }

    /**
     * 异步更新错误码数据
     */
    void syncErrors(Context context, String version) {
        sync(new UpdateRunnable(context, version));
    }

    private class UpdateRunnable implements Runnable {

        private String version;
        private Context context;

        UpdateRunnable(Context context, String version) {
            this.version = version;
            this.context = context;
        }

        @Override
        public void run() {
            // The stored version is compared after an int round trip, e.g. stored "07" becomes
            // "7". A stored value that does not parse becomes "0", so a server version of "0"
            // skips the update.
            String savedVersion = String.valueOf(getStoredVersion(context));
            if (version.equals(savedVersion)) {
                return;
            }
            requestUpdate();
        }

        private void requestUpdate() {
            ProtocolRequest request = ProtocolRequest.createErrorConfig(context);
            ProtocolClient.getInstance().execute(request, new ICallback<JSONObject>() {
                @Override
                public void onCallback(int resultCode, String resultDesc,
                                       JSONObject data) {
                    // A failure code or an empty response changes nothing, and the stored version
                    // keeps its old value.
                    if (resultCode != 0 || data == null) {
                        return;
                    }
                    if (saveErrorJson(context, data)) {
                        storeVersion(context, version);
                    }
                }
            });
        }
    }


    /**
     * Static synchronized methods share the class lock, so saving and reading the cached file do
     * not interleave across threads.
     */
    private static synchronized boolean saveErrorJson(Context context, JSONObject json) {
        return saveUpdateJSONFile(context, json, ERROR_FILE_NAME);
    }

    private static synchronized JSONObject loadCachedJson(Context context) {
        return loadUpdateJSONFile(context, ERROR_FILE_NAME);
    }

    /**
     * Reads the bundled default copy without taking the class lock.
     */
    private static JSONObject loadDefaultJson(Context context) {
        return loadDefaultJSONFile(context, ERROR_FILE_NAME, false);
    }
}
