/*
 * Static facade with no state of its own: each game call is forwarded to BDPHelper, and downloads
 * go to the download tasks of DKPlatformInternal. Methods without a Context parameter look up the
 * application context from SDKContext on every call, so SDKContext must already hold that context
 * before they are used. The others work with whatever context the caller passes. Both downLoad
 * overloads end in the same startDownloadGame call.
 */
package com.baidu.gamesdk;

import android.content.Context;

import com.baidu.gamesdk.impl.BDPHelper;
import com.baidu.gamesdk.impl.SDKContext;
import com.baidu.platformsdk.BDPlatformUser;
import com.bridetra.platform.DKPlatformInternal;

import java.util.Hashtable;

/**
 * The game's entry to the sdk: account state, account pages, game downloads and statistics.
 * The methods without a context use the application context the sdk was started with.
 */
public class BDGameSDK {

    /**
     * Private so the class is never instantiated; every member is static.
     */
    private BDGameSDK() {
    }

    /**
     * Read fresh on each call rather than cached, so it always reflects what SDKContext holds at
     * that moment.
     */
    private static Context appContext() {
        return SDKContext.getInstance().getAppContext();
    }

    /**
     * @return the logged-in user, null if nobody is logged in
     */
    public static BDPlatformUser getLoginUser(Context context) {
        return BDPHelper.getLoginUser(context);
    }

    public static boolean isLogined() {
        return BDPHelper.isLogined(appContext());
    }

    public static String getDeviceID() {
        return BDPHelper.getDeviceID(appContext());
    }

    public static String getOaid() {
        return BDPHelper.getOaid(appContext());
    }

    public static String getChannel(Context context) {
        return BDPHelper.getChannel(context);
    }

    public static void modifyPassword(Context context) {
        BDPHelper.modifyPassword(context);
    }

    public static boolean hasBindPhoneNum(Context context) {
        return BDPHelper.hasBindPhoneNum(context);
    }

    public static void bindPhoneNum(Context context) {
        BDPHelper.bindPhoneNum(context);
    }

    public static void changeBindPhoneNum(Context context) {
        BDPHelper.changeBindPhoneNum(context);
    }

    public static void enterRechargeHistory(Context context) {
        BDPHelper.enterRechargeHistory(context);
    }

    /**
     * Records a statistics event with its key-value pairs.
     */
    public static void onTag(String eventId, Hashtable<String, String> values) {
        // The event is recorded against the application context rather than a caller's context, so
        // it can be called without an activity once the sdk holds its context.
        BDPHelper.setTagRecorder(appContext(), eventId, values);
    }

    /**
     * Starts downloading a game in the sdk's download manager.
     *
     * @param size the size as the list shows it, e.g. "15MB" or "2048KB"
     */
    public static void downLoad(String packageName, String name, String gameId, String size,
                                String downloadUrl, String iconUrl) {
        // Delegates with an empty version string, so both overloads reach the same download path.
        downLoad(packageName, name, gameId, size, downloadUrl, iconUrl, "");
    }

    /**
     * Starts downloading a game in the sdk's download manager.
     *
     * @param size the size as the list shows it, e.g. "15MB" or "2048KB"
     * @param version version name of the game
     */
    public static void downLoad(String packageName, String name, String gameId, String size,
                                String downloadUrl, String iconUrl, String version) {
        // All seven strings, size included, are passed on as given, without parsing or checks
        // here.
        DKPlatformInternal.getInstance().getDownloadTasks()
                .startDownloadGame(packageName, name, gameId, size, downloadUrl, iconUrl, version);
    }
}
