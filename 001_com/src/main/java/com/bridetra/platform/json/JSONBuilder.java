/*
 * Builds the request bodies the SDK sends to its server, as JSON strings. Most builders start from
 * createJsonObject, which fills a header of device, app, session and logged-in-user fields. They
 * then add a numeric "tag" that names the request, plus fields for that request; JSONHelper uses
 * the same tag values to pick the response parser. The header is kept in mJsonHeader and replaced
 * on each createJsonObject call, so the object a builder gets back is that field itself. The three
 * state-only builders skip the header, and a builder returns null when it catches an exception.
 */
package com.bridetra.platform.json;

import android.os.Build;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.BDPlatformUser;
import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.net.ConnectManager;
import com.bridetra.platform.util.MyLogger;
import com.bridetra.platform.util.PhoneHelper;
import com.bridetra.platform.util.SharePreferenceUtil;
import com.bridetra.platform.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json数据创建，符合协议规范的各个json数据创建函数
 */
public final class JSONBuilder {
	/**
	 * Receives the exception text in most builders; the login and init builders only print the
	 * stack trace.
	 */
	private MyLogger mLogger = MyLogger.getLogger(JSONBuilder.class.getName());

	/**
	 * Holds the header from the latest createJsonObject call. Builders add their fields to this
	 * same object, so anything put here before toString appears in the output.
	 */
	private JSONObject mJsonHeader = null;

	/**
	 * Creates a new header, stores it in mJsonHeader and returns it. Values come from Build,
	 * Utils, PhoneHelper, ConnectManager, saved preferences and BDGameSDK. Any null value is
	 * dropped from the JSON, because JSONObject.put with a null value removes the key.
	 */
	private JSONObject createJsonObject() throws JSONException {
		ConnectManager manager = ConnectManager.getInstance();
		mJsonHeader = new JSONObject();
		// A fixed literal sent as "version" in every header, not read from the build.
		String mVersion = "4.4.4";

		String ua = Build.MODEL;
		String os = "android" + Build.VERSION.RELEASE;
		String osid = Build.ID;
		String gameversion = Utils.getGameVersion();
		String channel = Utils.getChannel();
		String connetType = manager.getConnectionString();
		String imei = PhoneHelper.getIMEI();
		String appId =DKPlatformInternal.getInstance().getAppid();
		String appKey =DKPlatformInternal.getInstance().getAppKey();
		// Always null, so the put below leaves no "app_secret" key in the JSON.
		String app_secret = null;

		// Read from preferences under "91sessionId". When someone is logged in, the statistic
		// builders overwrite this "sessionid" with the user's uid.
		String sessionid = SharePreferenceUtil
				.getInstance(DKPlatformInternal.getInstance().getSDKContext())
				.getString("91sessionId");
		String udid = PhoneHelper.getUdid();
		String myCuid = PhoneHelper
				.getCuid(DKPlatformInternal.getInstance().getSDKContext());
		String androidid = PhoneHelper.getAndroidId();
		String local_ip = Utils.getLocalIpAddress();

		mJsonHeader.put("version", mVersion);
		mJsonHeader.put("ua", ua);
		mJsonHeader.put("os", os);
		mJsonHeader.put("osid", osid);
		mJsonHeader.put("gameversion", gameversion);
		mJsonHeader.put("channel", channel);
		mJsonHeader.put("connecttype", connetType);
		mJsonHeader.put("imei", imei);
		mJsonHeader.put("appid", appId);
		mJsonHeader.put("appkey", appKey);
		mJsonHeader.put("app_secret", app_secret);
		mJsonHeader.put("sessionid", sessionid);
		mJsonHeader.put("udid", udid);
		mJsonHeader.put("androidid", androidid);
		mJsonHeader.put("ipaddress", local_ip);

		// The device ID and oaid keys are added only when the SDK singleton and its context both
		// exist.
		if(DKPlatformInternal.getInstance()!=null&& DKPlatformInternal.getInstance().getSDKContext()!=null ){
		    mJsonHeader.put("DeviceId", BDGameSDK.getDeviceID());
		    mJsonHeader.put("oaid", BDGameSDK.getOaid());
		}

		mJsonHeader.put("bdcuid", myCuid);
		mJsonHeader
				.put("push_channelid",
						SharePreferenceUtil
								.getInstance(
										DKPlatformInternal.getInstance()
												.getSDKContext())
								.getString("push_channelid"));
		mJsonHeader
				.put("push_userid",
						SharePreferenceUtil
								.getInstance(
										DKPlatformInternal.getInstance()
												.getSDKContext())
								.getString("push_userid"));

        // These fields come from the current login. With no logged-in user, the header has no
        // bduss, oauthid, oauthtoken or displayname keys.
        if(DKPlatformInternal.getInstance()!=null&& DKPlatformInternal.getInstance().getSDKContext()!=null ){
            BDPlatformUser curUser = BDGameSDK.getLoginUser(DKPlatformInternal.getInstance().getSDKContext());
            if(null!= curUser){
                mJsonHeader.put("bduss", curUser.getBaiduBDUSS());
                mJsonHeader.put("oauthid", curUser.getBaiduOAuthUid());
                mJsonHeader.put("oauthtoken", curUser.getBaiduOAuthAccessToken());
                mJsonHeader.put("displayname", curUser.getDisplayName());
            }
        }
		return mJsonHeader;
	}
	
	/**
	 * Statistic report, tag 104. If the SDK instance or context is missing, the result is the
	 * header alone, with no tag. When logged out, it adds tag, statisticsid and product_key. When
	 * logged in, the uid also replaces the header's sessionid and fills userid. Example: uid "123"
	 * gives sessionid "123" and userid "123"; a null uid removes sessionid and sets userid to "".
	 */
	public String buildMobileStatistic(String statisticsid){
		String nsString = null;
		try {
			JSONObject jsonObject = createJsonObject();
			if(DKPlatformInternal.getInstance()!=null&& DKPlatformInternal.getInstance().getSDKContext()!=null ){
				BDPlatformUser curUser = BDGameSDK.getLoginUser(DKPlatformInternal.getInstance().getSDKContext());
				if(null== curUser){
					jsonObject.put("tag", String.valueOf(104));
					jsonObject.put("statisticsid", statisticsid);
					jsonObject.put("product_key", "opengame");
				}else{
					String userId = curUser.getUid();
					jsonObject.put("tag", String.valueOf(104));
					jsonObject.put("sessionid", userId);
					jsonObject.put("statisticsid", statisticsid);
					if(null != userId){
						jsonObject.put("userid", userId);
					}else{
						jsonObject.put("userid", "");
					}
					jsonObject.put("product_key", "opengame");
				}
			}
			
			nsString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			mLogger.e(e.toString());
		}
		
		return nsString;
	}
	
	/**
	 * Same as the one-argument statistic builder, with push_title and push_content added in both
	 * the logged-in and logged-out branches.
	 */
	public String buildMobileStatistic(String statisticsid , String push_title, String push_content){
		String nsString = null;
		try {
			JSONObject jsonObject = createJsonObject();
			if(DKPlatformInternal.getInstance()!=null&& DKPlatformInternal.getInstance().getSDKContext()!=null ){
				BDPlatformUser curUser = BDGameSDK.getLoginUser(DKPlatformInternal.getInstance().getSDKContext());
				if(null== curUser){
					jsonObject.put("tag", String.valueOf(104));
					jsonObject.put("statisticsid", statisticsid);
					jsonObject.put("product_key", "opengame");
					jsonObject.put("push_title", push_title);
					jsonObject.put("push_content", push_content);
				}else{
					String userId = curUser.getUid();
					jsonObject.put("tag", String.valueOf(104));
					jsonObject.put("sessionid", userId);
					jsonObject.put("statisticsid", statisticsid);
					if(null != userId){
						jsonObject.put("userid", userId);
					}else{
						jsonObject.put("userid", "");
					}
					jsonObject.put("product_key", "opengame");
					jsonObject.put("push_title", push_title);
					jsonObject.put("push_content", push_content);
				}
			}
			
			nsString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			mLogger.e(e.toString());
		}
		
		return nsString;
	}
	
	/**
	 * Login result built without the header. Any null user field is left out of the JSON.
	 */
	public String buildDKLoginResPonse(int state,String user_id,String user_name,String user_sessionId){
		String nsString = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("state_code", state);
			jsonObject.put("user_id", user_id);
			jsonObject.put("user_name", user_name);
			jsonObject.put("user_sessionid", user_sessionId);
			nsString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return nsString;
	}


	/**
	 * Carries only the state code, for a login result with no user data.
	 */
	public String buildDKLoginResPonse(int state){
		String nsString = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("state_code", state);
			nsString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return nsString;
	}
	
	/**
	 * Reports the init state under "init_state", with no header.
	 */
	public String buildDkInitResponse(int state){
		String nsString = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("init_state", state);
			nsString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return nsString;
	}

	/**
	 * 拼接通知公告的json串，向平台服务端请求标签：110
	 * @return
	 */
	public String buildAnnouncement(){
		String nsString = null;
		try {
			JSONObject jsonObject = createJsonObject();
			jsonObject.put("tag", String.valueOf(110));
			nsString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			mLogger.e(e.toString());
		}
		
		return nsString;
	}
	
	/**
	 * Logo request, tag 43. The orientation is sent as a decimal string, so 1 becomes "1".
	 */
	public String buildGetLogoData(int screenOrient) {
		String nsString = null;
		try {
			JSONObject jsonObject = createJsonObject();
			jsonObject.put("tag", String.valueOf(43));
			jsonObject.put("screen_orient", String.valueOf(screenOrient));
			nsString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			mLogger.e(e.toString());
		}
		
		return nsString;
	}
	
	/**
	 * Ad request, tag 44. It carries only the header and the tag.
	 */
	public String buildGetAdData() {
		String nsString = null;
		try {
			JSONObject jsonObject = createJsonObject();
			jsonObject.put("tag", String.valueOf(44));
			nsString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			mLogger.e(e.toString());
		}
		
		return nsString;
	}
	
	/**
	 * Tag 601. The username argument is sent under "logintype". Because this catches any
	 * Exception, a runtime failure while building the header also yields null instead of
	 * propagating.
	 */
	public String buildGetBackAdData(String userid,String username, String accesstoken){
		String nsString = null;
		try {
			JSONObject jsonObject = createJsonObject();
			jsonObject.put("tag", String.valueOf(601));
			jsonObject.put("userid", userid);
			jsonObject.put("logintype", username);
			jsonObject.put("accesstoken", accesstoken);
			nsString = jsonObject.toString();
		} catch (Exception e) {
			mLogger.e(e.toString());
		}
		
		return nsString;
	}
	
	/**
	 * Tag 600. The sessionid argument goes out as "accesstoken", and the orientation as a decimal
	 * string.
	 */
	public String build91Tips(String userid, String lgoinType, String sessionid,int orientation) {
		String nsString = null;
		try {
			JSONObject jsonObject = createJsonObject();
			jsonObject.put("tag", String.valueOf(600));
			jsonObject.put("userid", userid);
			jsonObject.put("logintype", lgoinType);
			jsonObject.put("accesstoken", sessionid);
			jsonObject.put("screen_orient", String.valueOf(orientation));
			nsString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			mLogger.e(e.toString());
		}
		
		return nsString;
	}

	/**
	 * H5 payload with no tag. It holds the header plus "dkuserid" from preferences. For a
	 * logged-in user it also adds username, the logintype code from getAccountType, and the device
	 * brand.
	 */
	public String buildH5Data() {
		String nsString = null;
		try {
			JSONObject jsonObject = createJsonObject();
			jsonObject.put("dkuserid",
					SharePreferenceUtil
							.getInstance(
									DKPlatformInternal.getInstance()
											.getSDKContext())
							.getString("dkuserid"));
			if(DKPlatformInternal.getInstance()!=null&& DKPlatformInternal.getInstance().getSDKContext()!=null ){
				BDPlatformUser curUser = BDGameSDK.getLoginUser(DKPlatformInternal.getInstance().getSDKContext());
				if(null!= curUser){
					jsonObject.put("username", curUser.getDisplayName());
					jsonObject.put("logintype", getAccountType(curUser.getUserType(),curUser));
					// mJsonHeader is the same object as jsonObject, so "brand" appears in the
					// returned string.
					mJsonHeader.put("brand", PhoneHelper.getDeviceBrand());
				}
			}
			nsString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			mLogger.e(e.toString());
		}
		return nsString;
	}
	
	/**
	 * Maps the user type to the logintype code: Baidu "3" (or "0" for a guest while logged in),
	 * _91 "2", Bridetra and Auth "1". Any other type, or a null type, gives null.
	 */
	private String getAccountType(BDPlatformUser.UserType userType,BDPlatformUser curUser){
		String strAccountType = null;
		if (null == userType){
			return null;
		}
		if (userType == BDPlatformUser.UserType.Baidu) {
			strAccountType = "3";
			// Example: a guest of type Baidu gives "0" while BDGameSDK.isLogined() is true, and
			// "3" otherwise.
			if(BDGameSDK.isLogined() && curUser.isGuest()){
				strAccountType = "0";
			}
		} else if (userType == BDPlatformUser.UserType._91) {
			strAccountType = "2";
		} else if (userType == BDPlatformUser.UserType.Bridetra) {
			strAccountType = "1";
		}else if (userType == BDPlatformUser.UserType.Auth) {
            strAccountType = "1";
        } 
		return strAccountType;
	}
	
	/**
	 * Network start statistic, tag 104. It uses the same user handling as buildMobileStatistic and
	 * adds tag_id and content_json.
	 */
	public String buildNetWorkStartStatistic(String statisticsid , String tag_id, String content_json){
		String nsString = null;
		try {
			JSONObject jsonObject = createJsonObject();
			if(DKPlatformInternal.getInstance()!=null&& DKPlatformInternal.getInstance().getSDKContext()!=null ){
				BDPlatformUser curUser = BDGameSDK.getLoginUser(DKPlatformInternal.getInstance().getSDKContext());
				if(null== curUser){
					jsonObject.put("tag", String.valueOf(104));
					jsonObject.put("statisticsid", statisticsid);
					jsonObject.put("product_key", "opengame");
					jsonObject.put("tag_id", tag_id);
					jsonObject.put("content_json", content_json);
				}else{
					String userId = curUser.getUid();
					jsonObject.put("tag", String.valueOf(104));
					jsonObject.put("sessionid", userId);
					jsonObject.put("statisticsid", statisticsid);
					if(null != userId){
						jsonObject.put("userid", userId);
					}else{
						jsonObject.put("userid", "");
					}
					jsonObject.put("product_key", "opengame");
					jsonObject.put("tag_id", tag_id);
					jsonObject.put("content_json", content_json);
				}
			}
			nsString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			mLogger.e(e.toString());
		}
		
		return nsString;
	}
	
	/**
	 * Network end statistic, tag 104, adding tag_id, error_id and error_desc. Like the other
	 * statistic builders, it returns only the header when the SDK instance or context is missing.
	 */
	public String buildNetWorkEndStatistic(String statisticsid , String tag_id, String error_id, String error_desc){
		String nsString = null;
		try {
			JSONObject jsonObject = createJsonObject();
			if(DKPlatformInternal.getInstance()!=null&& DKPlatformInternal.getInstance().getSDKContext()!=null ){
				BDPlatformUser curUser = BDGameSDK.getLoginUser(DKPlatformInternal.getInstance().getSDKContext());
				if(null== curUser){
					jsonObject.put("tag", String.valueOf(104));
					jsonObject.put("statisticsid", statisticsid);
					jsonObject.put("product_key", "opengame");
					jsonObject.put("tag_id", tag_id);
					jsonObject.put("error_id", error_id);
					jsonObject.put("error_desc", error_desc);
				}else{
					String userId = curUser.getUid();
					jsonObject.put("tag", String.valueOf(104));
					jsonObject.put("sessionid", userId);
					jsonObject.put("statisticsid", statisticsid);
					if(null != userId){
						jsonObject.put("userid", userId);
					}else{
						jsonObject.put("userid", "");
					}
					jsonObject.put("product_key", "opengame");
					jsonObject.put("tag_id", tag_id);
					jsonObject.put("error_id", error_id);
					jsonObject.put("error_desc", error_desc);
				}
			}
			
			nsString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			mLogger.e(e.toString());
		}
		
		return nsString;
	}

	
	/**
	 * Update check, tag 112, sending the plugin version and a fixed sdk_type of "1". It catches
	 * any Exception, so failures of every kind return null.
	 */
	public String buildUpdateApk(String plu_version) {
		String nsString = null;
		try {
			JSONObject jsonObject = createJsonObject();
			jsonObject.put("tag", String.valueOf(112));
			jsonObject.put("plu_version", plu_version);
			jsonObject.put("sdk_type", "1");
			nsString = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
			mLogger.e(e.toString());
		}
		return nsString;
	}
	/**
	 * Requests the log switch, tag 604, with only the header and the tag.
	 */
	public  String buildGetLogSwitch()
	{
		String nsString = null;
		JSONObject jsonObject;
		try {
			jsonObject = createJsonObject();
			jsonObject.put("tag",String.valueOf(604));
			nsString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			mLogger.e(e.toString());
		}
		
		return nsString;
	}
	
	/**
	 * Reports a log task result, tag 605. The key is "taskId" in camel case, while "logurl" is
	 * lower case. The state goes out as a decimal string, so 2 becomes "2".
	 */
	public  String buildUpdateLogRes(String taskId,String logUrl,int state)
	{
		String nsString = null;
		JSONObject jsonObject;
		try {
			jsonObject = createJsonObject();
			jsonObject.put("tag",String.valueOf(605));
			jsonObject.put("taskId", taskId);
			jsonObject.put("logurl", logUrl);
			jsonObject.put("state", String.valueOf(state));
			nsString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			mLogger.e(e.toString());
		}
		
		return nsString;
	}
}
