/*
 * Turns a numeric result code into a message shown to the user, trying three sources in order: a
 * server-supplied JSON config kept in a file, a JSON raw resource packaged with the app, and
 * finally a fixed network-error string. In both JSON sources the key is the code in decimal, and
 * "Default" is the fallback. A background task fetches a new config when the stored version
 * differs from the expected one. The version is saved only after the config file was written, so a
 * failed write keeps the old version and a later call tries again.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.protocol.ProtocolClient;
import com.baidu.platformsdk.utils.NetworkUtils;

import org.json.JSONObject;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.AccountSettings;

class ErrorCodeResolver extends BaseErrorResolver {
    private static final String ERROR_CONFIG_KEY = "bdp_error";

    private static String getErrorMessage(JSONObject errorConfig, int code) {
        String message;
        // The key is the code as decimal text, e.g. 1001 looks up "1001"; optString gives "" for
        // an absent key, so the method falls through to "Default".
        message = errorConfig.optString(String.valueOf(code));
        if (!TextUtils.isEmpty(message)) {
            return message;
        }

        // Returns null when "Default" is absent too, which callers treat as no message from this
        // source.
        return errorConfig.optString("Default", null);
    }

    @Override
    protected int getStoredCode(Context context) {
        String storedCodeStr = AccountSettings.getErrorConfigVersion(context);
        int storedCode;
        try {
            // The version is kept as text; null, empty or non-numeric text counts as version 0.
            storedCode = Integer.parseInt(storedCodeStr);
        } catch (Exception e) {
            storedCode = 0;
        }
        return storedCode;
    }

    @Override
    protected void saveStoredCode(Context context, String configKey) {
        AccountSettings.setErrorConfigVersion(context, configKey);
    }

    /**
     * Never returns null, and each branch keeps the given code unchanged as the pair's first
     * value.
     */
    public Pair<Integer, String> getErrorResult(Context context, int code) {
        Pair<Integer, String> result;

        /**
         * 优先使用远程配置
         */
        result = getRemoteErrorResult(context, code);
        if (result != null) {
            return result;
        }

        /**
         * 无法读取服务器配置，再使用本地配置
         */
        result = getLocalErrorResult(context, code);
        if (result != null) {
            return result;
        }

        /**
         * 既没有远程也没有本地配置，使用默认配置
         */
        String defaultMessage = context.getString(ResourceHelper.getStringId(context,
                "bdp_request_net_error"));
        // Final fallback when neither config yields a message for the code or for "Default".
        return new Pair<>(code, defaultMessage);
    }

    /**
     * 从缓存中加载错误码对应的错误结果，首选错误码对应的错误信息，没有则使用默认错误信息
     */
    private static Pair<Integer, String> getRemoteErrorResult(Context context, int code) {
        String message = null;

        // Holds the same class lock as saveErrorConfig, so reading the cached file never overlaps
        // a write.
        JSONObject errorConfig = loadErrorConfig(context);
        if (errorConfig != null) {
            message = getErrorMessage(errorConfig, code);
            if (!TextUtils.isEmpty(message)) {
                return new Pair<>(code, message);
            }
        }

        return null;
    }

    /**
     * 从本地错误码文件加载错误码对应的错误信息，若没有该错误码，则采用 code 为 Default 的错误信息替代。若错误码文件中未定义Default，
     * 则返回 null。
     */
    private static Pair<Integer, String> getLocalErrorResult(Context context, int code) {
        String message = null;

        JSONObject errorConfig;
        errorConfig = loadLocalErrorConfig(context);
        if (errorConfig != null) {
            message = getErrorMessage(errorConfig, code);
            if (!TextUtils.isEmpty(message)) {
                return new Pair<>(code, message);
            }
        }

        return null;
    }

    void updateConfigAsync(Context context, String expectedStoredCode) {
        // The version check and request run on the executor, off the caller's thread.
        runOnExecutor(new ConfigUpdateTask(context, expectedStoredCode));
    }

    private class ConfigUpdateTask implements Runnable {
        private String expectedStoredCode;
        private Context context;

        ConfigUpdateTask(Context context, String configName) {
            this.expectedStoredCode = configName;
            this.context = context;
        }

        @Override
        public void run() {
            // Compares text with the parsed int. Stored "12" against expected "12" skips the
            // request, but expected "012" does not match "12" and triggers one.
            if (expectedStoredCode.equals(String.valueOf(getStoredCode(context)))) {
                return;
            }

            requestConfig();
        }

        private void requestConfig() {
            RequestParams params = RequestParams.create(context);
            ProtocolClient.getInstance().sendRequest(params, new ICallback<JSONObject>() {
                @Override
                public void onCallback(int resultCode, String message, JSONObject data) {
                    // Only a zero result code with non-null data is saved; any failure leaves both
                    // the cached config and its version untouched.
                    if (resultCode == 0) {
                        if (data != null) {
                            if (ErrorCodeResolver.saveErrorConfig(context, data)) {
                                // Saving the version after the file write means a failed write is
                                // retried the next time updateConfigAsync is called with this
                                // version.
                                saveStoredCode(context, expectedStoredCode);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 保存配置数据
     * @return 保存成功返回 true，否则返回 false
     */
    private static synchronized boolean saveErrorConfig(Context context, JSONObject configData) {
        // static synchronized locks the class object, the same lock loadErrorConfig takes.
        return writeFile(context, configData, ERROR_CONFIG_KEY);
    }

    private static synchronized JSONObject loadErrorConfig(Context context) {
        return readFile(context, ERROR_CONFIG_KEY);
    }

    private static JSONObject loadLocalErrorConfig(Context context) {
        return readRawResource(context, ERROR_CONFIG_KEY, false);
    }
}
