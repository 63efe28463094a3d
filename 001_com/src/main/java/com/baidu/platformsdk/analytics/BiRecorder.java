/*
 * Reports one analytics event per call. It gathers device, network, account and SDK details plus
 * caller-supplied extras into a JSON object, encodes the UTF-8 bytes, and sends the result through
 * ProtocolClient as a CoderRequest. All context comes from the ProtocolContext singleton, so
 * events are dropped until it holds a Context. This class neither queues nor retries events, and
 * it only prints failures.
 */
package com.baidu.platformsdk.analytics;

import android.os.Build;
import android.text.TextUtils;

import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.account.coder.CoderRequest;
import com.baidu.platformsdk.protocol.ProtocolClient;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.protocol.codec.ByteEncoder;
import com.baidu.platformsdk.utils.AccountSettings;
import com.baidu.platformsdk.utils.DisplayUtils;

import java.util.Hashtable;

import org.json.JSONObject;

public class BiRecorder {

    private BiRecorder() {

    }

    /**
     * Holder idiom: the JVM creates the instance lazily, once, on the first getInstance call,
     * without explicit locking.
     */
    private static class TagRecorderHolder {
        static final BiRecorder instance = new BiRecorder();
    }

    private static BiRecorder getInstance() {
        return TagRecorderHolder.instance;
    }

    /**
     * The name the pay channels call {@link #record} by.
     */
    public static void recordEvent(String action, Hashtable<String, String> extras) {
        record(action, extras);
    }

    public static void record(String action, Hashtable<String, String> extras) {
        // Without a Context there is no device or account data to collect, so the event is
        // discarded silently.
        if(ProtocolContext.getInstance().getContext() == null) {
            return;
        }
        String dkid = AccountSettings.getString(ProtocolContext.getInstance().getContext(), "com_dk_shared_preferences");
        String baidutid = BDPlatformSDK.getInstance().getLoginUid(ProtocolContext.getInstance().getContext());
        // A null or empty login uid is sent as "", so the baiduid key is still present.
        baidutid = TextUtils.isEmpty(baidutid) ? "" : baidutid;
        JSONObject joTag = new JSONObject();
        try {
            joTag.put("action", action);
            joTag.put("appid", ProtocolContext.getInstance().getPlatformId());
            joTag.put("deviceid", DisplayUtils.getDeviceId(ProtocolContext.getInstance().getContext()));
            joTag.put("ua", Build.MODEL);
            joTag.put("sdkver", "online_sdk_4.4.4");
            joTag.put("channelid", ProtocolContext.getInstance().getAppId());
            joTag.put("net_status", DisplayUtils.getNetStatus(ProtocolContext.getInstance().getContext()));
            joTag.put("mac_wifi", DisplayUtils.getMacAddress(ProtocolContext.getInstance().getContext()));
            joTag.put("mac_3g", DisplayUtils.getMacAddress(ProtocolContext.getInstance().getContext()));
            joTag.put("baiduid", baidutid);
            joTag.put("duokuid", dkid);
            joTag.put("platform", "android");
            joTag.put("carrierinfo", DisplayUtils.getCarrierInfo(ProtocolContext.getInstance().getContext()));
            joTag.put("oaid", DisplayUtils.getOaid(ProtocolContext.getInstance().getContext()));

            // Extras are copied after the fixed fields, so an extra whose key matches one of them
            // (for example "action") replaces that field in the JSON. Entries with empty keys are
            // skipped.
            if (extras != null && !extras.isEmpty()) {
                for (String key : extras.keySet()) {
                    String value = extras.get(key);
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    joTag.put(key, value);
                }
            }

            // The body has the form action=<action>&data=<encoded JSON>. The action text is
            // appended unencoded, while the JSON goes through ByteEncoder.
            StringBuffer sbTag = new StringBuffer();
            sbTag.append("action=");
            sbTag.append(action);
            sbTag.append("&data=");
            sbTag.append(ByteEncoder.encode(joTag.toString().getBytes("utf-8")));
            String tagcontent = sbTag.toString();
            CoderRequest request = CoderRequest.create(ProtocolContext.getInstance().getContext(), tagcontent);
            ProtocolClient.getInstance().send(request, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
