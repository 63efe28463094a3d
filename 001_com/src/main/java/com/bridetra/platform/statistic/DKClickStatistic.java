/*
 * Sends usage-tracking events to remote statistics endpoints through public add* entry points that
 * forward to private senders. Most senders build a body with JSONManager's builder and post it
 * with command 104 to Constants.DK_MOBILE_STATISTIC_URL. addNewStatstic instead builds its own
 * JSON of device and account fields, Base64-encodes it and posts it with command 106 to
 * Constants.BDPLATFORM_BI_ANALYTICS_URL. Every sender does nothing until DKPlatformInternal has an
 * SDK context, and all of them share StatisticServerListener, which only logs the reply or the
 * error.
 */
package com.bridetra.platform.statistic;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.download.utils.DeviceUtil;
import com.bridetra.platform.json.JSONManager;
import com.bridetra.platform.net.INetListener;
import com.bridetra.platform.net.NetManager;
import com.bridetra.platform.netresponse.BaseResult;
import com.bridetra.platform.util.Constants;
import com.bridetra.platform.util.MyLogger;
import com.bridetra.platform.util.SharePreferenceUtil;
import com.bridetra.platform.util.Utils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class DKClickStatistic {
	/**
	 * Lazily created singleton: the first getInstance call creates it, and later calls return that
	 * same object.
	 */
	private static DKClickStatistic instance = null;

	/**
	 * Fixed to false here, so the Log.i calls in the senders are skipped unless this value is
	 * changed.
	 */
	private static boolean DEBUG = false;

	private DKClickStatistic() {

	}

	public static DKClickStatistic getInstance() {
		if (instance != null) {
			return instance;
		}
		instance = new DKClickStatistic();
		return instance;
	}

	/**
	 * 添加统计数据
	 * 
	 * @param eventID
	 * @param ekv
	 */
	public void addStatstic(String eventID, Hashtable<String, String> ekv) {
		// Passes the event straight to BDGameSDK.onTag; this path never uses the class's own
		// network senders.
		BDGameSDK.onTag(eventID, ekv);
	}

	/**
	 * 发送运营打点统计
	 */
	private void startMobileStatisticSendServer(String eventID) {
		// With no SDK context yet, the event is dropped silently rather than queued.
		if (DKPlatformInternal.getInstance().getSDKContext() != null) {

			String params = JSONManager.getJsonBuilder().buildMobileStatistic(eventID);

			if (DEBUG) {
				Log.i("Statistic",
						"Post: 运营打点 : ACT = statisticsid"
								+ (eventID == null ? "" : eventID));
			}
			NetManager.getHttpConnect().sendRequest(
					Constants.DK_MOBILE_STATISTIC_URL,
					104, params,
					new StatisticServerListener());
		}

	}

	/**
	 * 开始联网数据统计
	 */
	public void addNetStartStatstic(String eventID, String eventContent) {
		// Forwards to the sender that passes the fixed code "78" to the JSON builder.
		netWorkStartStatisticSendServer(eventID, eventContent);
	}

	/**
	 * 结束联网数据统计
	 */
	public void addNetEndStatstic(String eventID, String eventContent,
			String eventCost) {
		// Forwards to the sender that passes the fixed code "79" plus the elapsed cost to the JSON
		// builder.
		netWorkEndStatisticSendServer(eventID, eventContent, eventCost);
	}

	public void addNewStatstic(String eventID, Map<String, String> ekv) {
		startNewMobileStatisticSendServer(eventID, ekv);
	}

	/**
	 * Builds one JSON object of fixed device, app and account fields plus the caller's ekv pairs,
	 * then sends it as a form body "action=<eventID>&data=<Base64 of the JSON>". For example,
	 * eventID "login" with ekv {"level":"3"} sends action=login and data holding
	 * {"action":"login",...,"level":"3"}.
	 */
	private void startNewMobileStatisticSendServer(String eventID,
			Map<String, String> ekv) {
		if (DKPlatformInternal.getInstance().getSDKContext() != null) {
			SharePreferenceUtil spu = SharePreferenceUtil
					.getInstance(DKPlatformInternal.getInstance()
							.getSDKContext());
			String dkuserid = spu.getString("dkuserid");
			String baiduid = BDPlatformSDK.getInstance().getLoginUid(
					ProtocolContext.getInstance().getContext());
			// Replaces a null or empty uid with "" so that the baiduid key always appears;
			// JSONObject.put with a null value would remove the key instead.
			if (TextUtils.isEmpty(baiduid)) {
				baiduid = "";
			}
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("action", eventID);
				SharePreferenceUtil sharePreferenceUtils = SharePreferenceUtil
						.getInstance(DKPlatformInternal.getInstance().getSDKContext());
				String appid = sharePreferenceUtils.getString("mAppid");
				jsonObject.put("appid", appid);
				jsonObject.put("deviceid", DeviceUtil.getIMEI(DKPlatformInternal.getInstance().getSDKContext()));
				jsonObject.put("ua", android.os.Build.MODEL);
				jsonObject.put("sdkver", "online_sdk_4.4.4");
				String channelid = Utils.getChannel();
				jsonObject.put("channelid", channelid);
				jsonObject.put("net_status", DeviceUtil.getNetworkState(DKPlatformInternal.getInstance().getSDKContext()));
				jsonObject.put("mac_wifi", DeviceUtil.getMACAddress(DKPlatformInternal.getInstance().getSDKContext()));
				jsonObject.put("mac_3g", DeviceUtil.getMACAddress(DKPlatformInternal.getInstance().getSDKContext()));
				jsonObject.put("baiduid", baiduid);
				jsonObject.put("duokuid", dkuserid);
				jsonObject.put("platform", "android");
				jsonObject.put("carrierinfo", DeviceUtil.getProvidersName(DKPlatformInternal.getInstance().getSDKContext()));
				jsonObject.put("oaid", BDGameSDK.getOaid());
				// Extra pairs are added after the fixed fields, so an ekv key such as "appid"
				// overwrites the fixed value. Empty keys are skipped, and null or empty values are
				// sent as "".
				if (ekv != null && !ekv.isEmpty()) {
					for (String key : ekv.keySet()) {
						String value = ekv.get(key);
						if (!TextUtils.isEmpty(key)) {
                            if (TextUtils.isEmpty(value)) {
                                value = "";
                            }
                            jsonObject.put(key, value);
						}
					}
				}

				StringBuffer sb = new StringBuffer();
				// NO_WRAP keeps the Base64 text on a single line with no line breaks inside the
				// form body.
				sb.append("action=").append(eventID).append("&data=").append(Base64.encodeToString(jsonObject.toString().getBytes("utf-8"), Base64.NO_WRAP));
				String params = sb.toString();
				NetManager.getHttpConnect().sendStatisticRequest(Constants.BDPLATFORM_BI_ANALYTICS_URL,
										106, params,
										new StatisticServerListener());

			} catch (Exception e) {
			    e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the start-of-request statistic; the builder receives "78" together with the caller's
	 * event id and content id.
	 */
	private void netWorkStartStatisticSendServer(String eventid_of_net,
			String eventContentId) {
		if (DKPlatformInternal.getInstance().getSDKContext() != null) {
			String params = JSONManager.getJsonBuilder().buildNetWorkStartStatistic(
					"78", eventid_of_net,
					eventContentId);

			if (DEBUG) {
				Log.i("Statistic",
						"Post: 运营联网 上行 统计: ACT = 104"
								+ (params == null ? "" : params));
			}
			NetManager.getHttpConnect().sendRequest(
					Constants.DK_MOBILE_STATISTIC_URL,
					104, params,
					new StatisticServerListener());
		}

	}

	/**
	 * Sends the end-of-request statistic; the builder receives "79", the ids and the cost string
	 * as given.
	 */
	private void netWorkEndStatisticSendServer(String eventid_of_net,
			String eventContentId, String eventCostTime) {
		if (DKPlatformInternal.getInstance().getSDKContext() != null) {

			String params = JSONManager.getJsonBuilder().buildNetWorkEndStatistic(
					"79", eventid_of_net,
					eventContentId, eventCostTime);

			if (DEBUG) {
				Log.i("Statistic",
						"Post: 运营联网 下行 统计 : ACT = 104"
								+ (params == null ? "" : params));
			}
			NetManager.getHttpConnect().sendRequest(
					Constants.DK_MOBILE_STATISTIC_URL,
					104, params,
					new StatisticServerListener());
		}

	}

	/**
	 * 用于发送统计信息
	 * 
	 * @param eventID
	 * @param ekv
	 * @param frompay
	 */
	private void startMobileStatisticSendServer(String eventID, String ekv,
			String frompay) {
		// Same send path as the one-argument sender, but it uses the three-argument
		// buildMobileStatistic, which also takes ekv and frompay.
		if (DKPlatformInternal.getInstance().getSDKContext() != null) {

			String params = JSONManager.getJsonBuilder()
					.buildMobileStatistic(eventID, ekv, frompay);

			if (DEBUG) {
				Log.i("Statistic",
						"Post: 运营打点 : ACT = statisticsid"
								+ (eventID == null ? "" : eventID));
			}
			NetManager.getHttpConnect().sendRequest(
					Constants.DK_MOBILE_STATISTIC_URL,
					104, params,
					new StatisticServerListener());
		}

	}

	/**
	 * Shared by every sender; results are only logged, so callers never learn whether a statistic
	 * reached the server.
	 */
	private class StatisticServerListener implements INetListener {

		@Override
		public void onNetResponseErr(int statusCode, int responseCode,
				int command, String dataString) {
			MyLogger.getLogger(this.getClass().getName()).e(dataString);
		}

		@Override
		public void onNetResponse(int command, BaseResult result, int statusCode) {
			MyLogger.getLogger(this.getClass().getName()).i(
					"responseData = " + result.toString());
		}

		@Override
		public void onDownLoadProgressCurSize(long curSize, long totalSize,
				int statusCode) {
			// do nothing
		}

		@Override
		public void onDownLoadStatus(DownLoadStatus status, int responseID) {
			// do nothing
		}
	}

}
