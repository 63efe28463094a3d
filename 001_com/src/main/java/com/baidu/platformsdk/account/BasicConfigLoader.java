/*
 * Serves single string settings from a basic SDK configuration, plus the announcement list, each
 * backed by a JSON file cached through ConfigLoader and refreshed from the server through
 * ProtocolClient. Each public getter wraps a config key in LoadConfigItemAction and starts it with
 * an ActionRunner. Its execute step hands a LoadRunnable to sync. That runnable uses the cached
 * config when the stored version string equals the channel id from ProtocolContext; otherwise it
 * requests the config, saves it and records the version. Announcements first read the
 * AnnounceTimeInterval item, then choose between the cached announcement file and a server request
 * by comparing the check time stored in AccountSettings with that interval.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.action.ActionDispatcher;
import com.baidu.platformsdk.action.ActionRunner;
import com.baidu.platformsdk.pay.coder.Announcement;
import com.baidu.platformsdk.pay.coder.AnnouncementParser;
import com.baidu.platformsdk.pay.coder.AnnouncementRequest;
import com.baidu.platformsdk.protocol.BasicConfigRequest;
import com.baidu.platformsdk.protocol.ClientInfo;
import com.baidu.platformsdk.protocol.ProtocolClient;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.protocol.SdkConfig;
import com.baidu.platformsdk.utils.AccountSettings;

import java.util.List;

import org.json.JSONObject;

/**
 * 基础配置文件加载
 */
public class BasicConfigLoader extends ConfigLoader {

    /**
     * Name under which the basic configuration JSON is saved and loaded through the ConfigLoader
     * file helpers.
     */
    private final static String BASIC_CONFIG_FILE = "bdp_basic";
    /**
     * Name of the cached announcement file; it also prefixes the -2 error message when that file
     * cannot be parsed.
     */
    private final static String ANNCOUNCEMENT_FILE = "bdp_announcement";

    /**
     * LoadRunnable writes this after a successful save and resets it to "0" when the cached file
     * cannot be loaded.
     */
    protected void setUpdateConfigVersion(Context context, String version) {
        AccountSettings.setBasicConfigVersion(context, version);
    }

    /**
     * A missing or non-numeric stored value is caught and yields 0, so "12" gives 12 while null or
     * "abc" gives 0.
     */
    protected int readUpdateConfigVersion(Context context) {
        int versionCode = 0;
        String version = AccountSettings.getBasicConfigVersion(context);
        try {
            versionCode = Integer.parseInt(version);
        } catch (Exception e) {

        }

        return versionCode;
    }

    /**
     * Only account types 0 and 2 have a pay-password key; any other type throws
     * IllegalArgumentException before an action starts, so the callback is never called for it.
     */
    public void getRetrievePayPasswordUrl(Context context, int accountType, ICallback<String> callback) {
        String configItemKey = null;

        if (accountType == 0) {
            configItemKey = "GetPassword_PayBaidu";
        } else if (accountType == 2) {
            configItemKey = "GetPassword_Pay91";
        }

        if (TextUtils.isEmpty(configItemKey)) {
            throw new IllegalArgumentException(
                    String.format("AccountType %d invalid", accountType));
        }

        // The lookup runs through ActionRunner; the callback receives the item's value with code
        // 0, or a non-zero code with null.
        LoadConfigItemAction action = new LoadConfigItemAction(context, configItemKey, callback);
        ActionRunner runner = new ActionRunner(context, action);
        runner.start();
    }

    public void getBaiduServicePhone(Context context, ICallback<String> callback) {
        LoadConfigItemAction action = new LoadConfigItemAction(context, "BaiduServicePhone", callback);
        ActionRunner runner = new ActionRunner(context, action);
        runner.start();
    }

    public void getBaiduUserCssUrl(Context context, ICallback<String> callback) {
        LoadConfigItemAction action = new LoadConfigItemAction(context, "BaiduUserCssUrl", callback);
        ActionRunner runner = new ActionRunner(context, action);
        runner.start();
    }

    /**
     * The interval callback ignores its result code: a null, zero or negative interval always uses
     * the cached file. With a positive interval the server is asked when no check time is stored
     * (0) or when at least the interval has passed. Example: with 1,800,000 ms and a last check
     * 600,000 ms ago, the cached file is used.
     */
    public void getAnnouncementList(final Context context, final ICallback<List<Announcement>> callback) {
        getAnnounceTimeInterval(context, new ICallback<Long>() {

            @Override
            public void onCallback(int resultCode, String message, Long data) {
                long interval = 0;
                if (data != null) {
                    interval = data;
                }
                boolean needRequestServerAnnounce = false;
                if (interval > 0) {
                    long lastTime = AccountSettings.getAnnouncementTime(context);
                    if (lastTime == 0) {
                        // 本地还从来没有向服务器请求过
                        needRequestServerAnnounce = true;
                    } else {
                        long now = ClientInfo.currentTime();
                        if (now - lastTime < interval) {
                            needRequestServerAnnounce = false;
                        } else {
                            // 超过时间间隔限制，使用向服务器请求
                            needRequestServerAnnounce = true;
                        }
                    }
                }

                if (!needRequestServerAnnounce) {
                    applyUpdateAnnouncement(context, callback);
                } else {
                    requestServerAnnouncement(context, callback);
                }
            }

        });
    }

    /**
     * Reports the announcements valid at the current time from the cached file, or -2 with a null
     * list when the file is missing or cannot be parsed.
     */
    private static void applyUpdateAnnouncement(Context context,
            ICallback<List<Announcement>> callback) {
        JSONObject announceJsonObject = loadUpdateJSONFile(context, ANNCOUNCEMENT_FILE);
        AnnouncementParser announceParser = null;
        if (announceJsonObject != null) {
            announceParser = AnnouncementParser.parse(announceJsonObject);
        }

        // Resetting the check time to 0 makes the next call with a positive interval go to the
        // server instead of reusing an unusable cache.
        if (announceJsonObject == null || announceParser == null) {
            // 文件不存在或者解析失败，清空记录的公告检查时间
            AccountSettings.setAnnouncementTime(context, 0L);
        }

        if (announceParser != null) {
            long now = ClientInfo.currentTime();
            callback.onCallback(
                    0, "",
                    announceParser.getAnnouncements(now));
        } else {
            callback.onCallback(
                    -2,
                    ANNCOUNCEMENT_FILE + ": format error",
                    null);
        }
    }

    /**
     * A successful, parsable response is saved and returned; a failed request, null data or an
     * unparsable response falls back to the cached file.
     */
    private static void requestServerAnnouncement(final Context context, final ICallback<List<Announcement>> callback) {
        AnnouncementRequest request = AnnouncementRequest.create(context);
        ProtocolClient.getInstance().send(request, new ICallback<JSONObject>() {

            @Override
            public void onCallback(int resultCode, String message,
                    JSONObject data) {
                if (resultCode == 0 &&
                        data != null) {
                    AnnouncementParser announceParser = AnnouncementParser.parse(data);
                    if (announceParser != null) {
                        boolean ret = saveUpdateJSONFile(context, data, ANNCOUNCEMENT_FILE);
                        // The check time is recorded only when the save succeeded, so a failed
                        // save leaves the stored time unchanged.
                        if (ret) {
                            // 如果有新的公告文件更新，则记录下检查时间
                            long reqTime = ClientInfo.currentTime();
                            AccountSettings.setAnnouncementTime(context, reqTime);
                        }

                        // The fresh list is returned even if saving it failed.
                        long now = ClientInfo.currentTime();
                        callback.onCallback(
                                0, "",
                                announceParser.getAnnouncements(now));
                        return;
                    }
                }

                // 请求失败或者数据无法解析，则使用缓存的文件
                applyUpdateAnnouncement(context, callback);
            }

        });
    }

    /**
     * Account types 0, 1 and 2 each map to their own password key; anything else throws
     * IllegalArgumentException synchronously.
     */
    public void getRetrieveAccountPasswordUrl(Context context, int accountType, ICallback<String> callback) {
        String configItemKey = null;

        if (accountType == 0) {
            configItemKey = "GetPassword_UserBaidu";
        } else if (accountType == 1) {
            configItemKey = "GetPassword_UserBridetra";
        } else if (accountType == 2) {
            configItemKey = "GetPassword_User91";
        }

        if (TextUtils.isEmpty(configItemKey)) {
            throw new IllegalArgumentException(
                    String.format("AccountType %d invalid", accountType));
        }

        LoadConfigItemAction action = new LoadConfigItemAction(context, configItemKey, callback);
        ActionRunner runner = new ActionRunner(context, action);
        runner.start();
    }

    public void getBaiduPhoneAssistant_SiteUrl(Context context, ICallback<String> callback) {
        LoadConfigItemAction action = new LoadConfigItemAction(context, "BaiduPhoneAssistant_SiteUrl", callback);
        ActionRunner runner = new ActionRunner(context, action);
        runner.start();
    }

    public void getBaiduPassportReigster_Url(Context context, ICallback<String> callback) {
        LoadConfigItemAction action = new LoadConfigItemAction(context, "BaiduPassportReigster_Url", callback);
        ActionRunner runner = new ActionRunner(context, action);
        runner.start();
    }

    /**
     * Whenever checkAccountState returns non-zero, FALSE is reported with code 0 without reading
     * the config. Otherwise the result is TRUE only when Task_IsOpen is exactly "1", and lookup
     * errors pass through with null.
     */
    public void getTaskIsOpen(final Context context, final ICallback<Boolean> callback) {
        if (0 != AccountActions.checkAccountState(context)) {
            if (callback != null) {
                callback.onCallback(0, null, Boolean.FALSE);
            }
            return;
        }

        LoadConfigItemAction action = new LoadConfigItemAction(
                context, "Task_IsOpen", new ICallback<String>() {

                    @Override
                    public void onCallback(int resultCode, String message, String data) {
                        if (callback == null) {
                            return;
                        }
                        if (0 != resultCode) {
                            callback.onCallback(resultCode, message, null);
                        } else {
                            if ("1".equals(data)) {
                                callback.onCallback(0,
                                        null, Boolean.TRUE);
                            } else {
                                callback.onCallback(0,
                                        null, Boolean.FALSE);
                            }
                        }
                    }

                });
        ActionRunner runner = new ActionRunner(context, action);
        runner.start();
    }

    /**
     * Converts the AnnounceTimeInterval item from minutes to milliseconds for getAnnouncementList.
     */
    private void getAnnounceTimeInterval(final Context context, final ICallback<Long> callback) {
        LoadConfigItemAction action = new LoadConfigItemAction(
                context, "AnnounceTimeInterval", new ICallback<String>() {

                    @Override
                    public void onCallback(int resultCode, String message, String data) {
                        if (callback == null) {
                            return;
                        }

                        applyInterval(data, callback);
                    }

                    private void applyInterval(String intervalMinute,
                            ICallback<Long> callback) {
                        // Example: "30" gives 30 × 60,000 = 1,800,000 ms. An empty or unparsable
                        // value such as "abc" reaches the -2 report below. The try also covers the
                        // callback call, so an exception thrown inside it leads to the -2 report
                        // as well.
                        if (!TextUtils.isEmpty(intervalMinute)) {
                            long minute = 60 * 1000;
                            try {
                                callback.onCallback(
                                        0,
                                        "",
                                        Long.parseLong(intervalMinute) * minute);
                                return;
                            } catch (Exception e) {
                            }
                        }

                        callback.onCallback(
                                -2,
                                "AnnounceTimeInterval: format error",
                                null);
                    }

                });

        ActionRunner runner = new ActionRunner(context, action);
        runner.start();
    }

    /**
     * Runs a single key lookup against the basic config and forwards any failure to the string
     * callback with null data.
     */
    private class LoadConfigItemAction extends ActionDispatcher {

        private String configItemKey;
        private ICallback<String> callback;

        public LoadConfigItemAction(Context context, String configItemKey,
                ICallback<String> callback) {
            super(context);
            this.configItemKey = configItemKey;
            this.callback = callback;
        }

        /**
         * Doing nothing here means a started lookup still delivers its callback.
         */
        @Override
        public void cancel() {
            // do nothing;
        }

        /**
         * Pre-action failures reach the caller with the dispatcher's code and message.
         */
        @Override
        protected void onPreActionFail(Context context, int resultCode, String message) {
            if (callback != null) {
                callback.onCallback(resultCode, message, null);
            }
        }

        @Override
        protected void onPreActionSuccess(Context context) {
            // do nothing
        }

        @Override
        protected void execute(Context context) {

            // The channel id serves as the expected config version. If it is empty, the lookup
            // ends with -2 without touching the cache or the network.
            String serverVersion = ProtocolContext.getInstance().getChannelId();
            if (TextUtils.isEmpty(serverVersion)) {
                if (callback != null) {
                    callback.onCallback(-2,
                            "BasicConfigVer : format error", null);
                }
                return;
            }

            loadBasicConfig(context, serverVersion, new ICallback<SdkConfig>() {

                @Override
                public void onCallback(int resultCode, String message, SdkConfig data) {
                    onLoadBasicConfig(resultCode, message, data);
                }
            });
        }

        private void onLoadBasicConfig(int resultCode, String message, SdkConfig data) {
            if (callback == null) {
                // 没有回调时不做处理
            } else {
                // A null config with code 0 is turned into Integer.MIN_VALUE, so callers never see
                // success paired with null data.
                if (data == null) {
                    if (resultCode == 0) {
                        resultCode = Integer.MIN_VALUE;
                    }

                    callback.onCallback(resultCode, message, null);
                } else {
                    // A missing or empty item reports -2 with the key in the message, for example
                    // "Task_IsOpen: format error".
                    String item = data.getValue(configItemKey);
                    if (TextUtils.isEmpty(item)) {
                        callback.onCallback(-2,
                                "" + configItemKey + ": format error", null);
                    } else {
                        callback.onCallback(0, "", item);
                    }
                }
            }
        }

    }

    /**
     * The callback may fire from the cached file or after a network round trip, depending on the
     * version check in LoadRunnable.
     */
    private void loadBasicConfig(Context context, String serverVersion,
            final ICallback<SdkConfig> callback) {
        LoadRunnable loadRunnable = new LoadRunnable(context, serverVersion, callback);
        sync(loadRunnable);
    }

    private class LoadRunnable implements Runnable {
        private String serverVersion;
        private Context context;
        private ICallback<SdkConfig> callback;

        LoadRunnable(Context context, String serverVersion, ICallback<SdkConfig> callback) {
            this.serverVersion = serverVersion;
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void run() {
            // The cache is tried only when the expected version equals the stored one as a decimal
            // string. For example, expected "5" matches a stored 5, while a stored 0 matches only
            // "0"; a failed load also falls through to the request.
            int localConfigVersion = readUpdateConfigVersion(context);

            if (serverVersion.equals(String.valueOf(localConfigVersion))
                    && tryApplyBasicConfig()) {
                return;
            }

            requestServerBasicConfig();
        }

        private boolean tryApplyBasicConfig() {
            boolean ret = tryApplyUpdateBasicConfig();
            if (ret) {
                return true;
            }

            return false;
        }

        /**
         * On an error or a null config, the code and message pass through with null. On success,
         * the version is recorded only if the save worked, and the fresh config is returned either
         * way.
         */
        private void requestServerBasicConfig() {
            BasicConfigRequest request = BasicConfigRequest.create(context);

            ProtocolClient.getInstance().send(request, new ICallback<SdkConfig>() {

                @Override
                public void onCallback(int resultCode, String message, SdkConfig config) {
                    if (resultCode != 0 ||
                            config == null) {
                        if (callback != null) {
                            callback.onCallback(resultCode, message, null);
                        }
                    } else {
                        boolean ret = saveUpdateBasicConfigFile(context, config.getConfig());
                        if (ret) {
                            setUpdateConfigVersion(context, serverVersion);
                        }

                        if (callback != null) {
                            callback.onCallback(0, "", config);
                        }
                    }
                }

            });
        }

        /**
         * A missing or unreadable file resets the stored version to "0", so later runs stop
         * trusting the cache for any other version.
         */
        private boolean tryApplyUpdateBasicConfig() {
            JSONObject config = loadUpdateBasicConfigFile(context);
            if (config == null) {
                setUpdateConfigVersion(context, "0");
                return false;
            }

            if (callback != null) {
                callback.onCallback(0, "", new SdkConfig(config));
            }

            return true;
        }
    }

    private static boolean saveUpdateBasicConfigFile(Context context, JSONObject config) {
        return saveUpdateJSONFile(context, config, BASIC_CONFIG_FILE);
    }

    private static JSONObject loadUpdateBasicConfigFile(Context context) {
        return loadUpdateJSONFile(context, BASIC_CONFIG_FILE);
    }

}
