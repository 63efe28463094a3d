/*
 * Turns the server's JSON response bodies into BaseResult subclasses. Each public method except
 * parseUploadImg builds a JSONObject from the raw text and reads errorcode with getInt and
 * errormsg with getString. A missing field or malformed text throws JSONException to the caller.
 * Both values are copied onto a new result object, and the payload keys are read only when the
 * code is 0. Several parsers also report the outcome to the DKClickStatistic singleton, and some
 * persist flags in shared preferences or static Constants fields. Those side effects are the only
 * state that lasts between calls.
 */
package com.bridetra.platform.json;

import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.bean.ActionAnnouncementInfo;
import com.bridetra.platform.bean.AdInfo;
import com.bridetra.platform.bean.AnnouncementInfo;
import com.bridetra.platform.bean.BackADInfo;
import com.bridetra.platform.bean.FloatMessageInfo;
import com.bridetra.platform.bean.LogoInfo;
import com.bridetra.platform.bean.LogoInfoEntity;
import com.bridetra.platform.netresponse.BaseResult;
import com.bridetra.platform.netresponse.LogSwitchResult;
import com.bridetra.platform.netresponse.MobileStatisticResult;
import com.bridetra.platform.netresponse.TipsInfoResult;
import com.bridetra.platform.netresponse.UpdateApk;
import com.bridetra.platform.netresponse.UploadResult;
import com.bridetra.platform.statistic.DKClickStatistic;
import com.bridetra.platform.ui.entity.AnnouncementEntity;
import com.bridetra.platform.ui.entity.BackAdEntity;
import com.bridetra.platform.util.Constants;
import com.bridetra.platform.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class has no fields, so one instance can serve any number of calls in any order. The results
 * it returns hold no reference back to it.
 */
public final class JSONParser {
    /**
     * 解析JSON数据-数据统计信息
     * 
     * @param json
     * @return
     * @throws JSONException
     */
    public BaseResult parseMobileStatistic(String json) throws JSONException {
        // Fills only the error envelope and ignores every other key in the response. Unlike most
        // parsers here, it sends nothing to the click statistics.
        MobileStatisticResult result = new MobileStatisticResult();

        JSONObject objRoot = new JSONObject(json);
        // getInt and getString throw JSONException when the key is missing, so a response without
        // either field fails the whole parse instead of getting a default code.
        int errorCode = objRoot.getInt("errorcode");
        String errorString = objRoot.getString("errormsg");
        result.setErrorCode(errorCode);
        result.setErrorString(errorString);

        return result;
    }

    /**
     * 获取logo信息的解析
     * 
     * @param json
     * @return
     * @throws JSONException
     */
    public BaseResult parseGetLogoInfo(String json) throws JSONException {

        // The list is created up front but attached only on success. A non-zero errorcode
        // therefore returns an entity whose logo list was never set.
        LogoInfoEntity entity = new LogoInfoEntity();

        ArrayList<LogoInfo> list = new ArrayList<LogoInfo>();

        JSONObject objRoot = new JSONObject(json);
        int errorCode = objRoot.getInt("errorcode");
        String errorString = objRoot.getString("errormsg");

        entity.setErrorCode(errorCode);
        entity.setErrorString(errorString);

        try {
            // Reports errorcode and errormsg to the click statistics under the fixed id 43. The
            // empty catch stops a reporting failure from aborting the parse, so the entity is
            // still returned.
            DKClickStatistic.getInstance().addNetEndStatstic(
                    String.valueOf(43),
                    String.valueOf(errorCode), errorString);
        } catch (Exception e) {
        }

        if (0 == errorCode) {

            // isNull is true both when the key is absent and when it holds JSON null. In either
            // case the stored splash_flag keeps its previous value instead of being overwritten.
            if (!objRoot.isNull("isclosed")) {
                int isClosed = objRoot.getInt("isclosed");
                SharePreferenceUtil.getInstance(
                        DKPlatformInternal.getInstance().getSDKContext()).saveInterger(
                        "splash_flag", isClosed);
            }

            // Unlike the optional flag above, logolist is required on success and getJSONArray
            // throws when it is missing. The cast inside the loop throws ClassCastException if an
            // element is not an object.
            JSONArray logoAry = objRoot.getJSONArray("logolist");
            for (int i = 0; i < logoAry.length(); i++) {
                JSONObject data2 = (JSONObject) logoAry.get(i);
                LogoInfo info = new LogoInfo();
                // optString and optInt fall back to an empty string and 0 for missing keys. An
                // entry holding only imgurl still becomes a LogoInfo with blank dates and level 0.
                info.setSdate(data2.optString("sdate"));
                info.setEdate(data2.optString("edate"));
                info.setUrl(data2.optString("imgurl"));
                info.setDes(data2.optString("des"));
                info.setClick_url(data2.optString("click_url"));
                info.setLevel(data2.optInt("level"));
                list.add(info);
            }
            // The list is attached only after the loop ends. An exception partway through the
            // array propagates, and no partially filled entity reaches the caller.
            entity.setLogoList(list);

        }

        return entity;
    }

    /**
     * 获取广告信息的解析
     * 
     * @param json
     * @return
     * @throws JSONException
     */
    public BaseResult parseGetAdInfo(String json) throws JSONException {

        // The ad fields sit directly on the root object rather than in an array, so at most one ad
        // is returned per response.
        AdInfo info = new AdInfo();

        JSONObject objRoot = new JSONObject(json);
        int errorCode = objRoot.getInt("errorcode");
        String errorString = objRoot.getString("errormsg");

        info.setErrorCode(errorCode);
        info.setErrorString(errorString);

        try {
            // Same reporting pattern as the logo parser, using the fixed id 44.
            DKClickStatistic.getInstance().addNetEndStatstic(
                    String.valueOf(44), String.valueOf(errorCode),
                    errorString);
        } catch (Exception e) {
        }

        if (0 == errorCode) {
            // Every ad field is read with optString. A success response without imgurl gives an
            // AdInfo with an empty image url rather than an error.
            info.setAdid(objRoot.optString("adid"));
            info.setAdtype(objRoot.optString("adtype"));
            info.setImgurl(objRoot.optString("imgurl"));
            info.setActionurl(objRoot.optString("actionurl"));
            info.setDescription(objRoot.optString("description"));

            // has is true even when the value is JSON null, and getInt then throws JSONException.
            // A missing key simply leaves the stored ad_visibility untouched.
            if (objRoot.has("visibility")) {
                int isVisible = objRoot.getInt("visibility");
                SharePreferenceUtil.getInstance(
                        DKPlatformInternal.getInstance().getSDKContext()).saveInterger(
                        "ad_visibility", isVisible);
            }
        }

        return info;
    }

    /**
     * 获取返回广告页联网的解析数据获取
     * 
     * @param json
     * @return
     * @throws JSONException
     */
    public BaseResult parseGetBackAdInfo(String json) throws JSONException {

        // Reports under id 601, with the same empty catch so that reporting cannot stop the parse.
        BackAdEntity info = new BackAdEntity();

        JSONObject objRoot = new JSONObject(json);
        int errorCode = objRoot.getInt("errorcode");
        String errorString = objRoot.getString("errormsg");

        info.setErrorCode(errorCode);
        info.setErrorString(errorString);

        try {
            DKClickStatistic.getInstance().addNetEndStatstic(
                    String.valueOf(601),
                    String.valueOf(errorCode), errorString);
        } catch (Exception e) {
        }
        if (0 == errorCode) {
            // adv_type selects which array is read. "0" reads none, "1" reads banner and "2" reads
            // recommend. Any other value, including the empty string given for a missing key,
            // leaves the list unset.
            String type = objRoot.optString("adv_type");
            info.setAdType(type);
            info.setHotGameUrl(objRoot.optString("hotgame_url"));
            if (type.equals("0")) {
                // 类型0没有广告列表
            } else if (type.equals("1")) {
                // optJSONArray returns null when banner is missing or not an array. An empty list
                // is still set in that case, so type 1 never leaves the list unset.
                JSONArray array = objRoot.optJSONArray("banner");
                List<BackADInfo> list = new ArrayList<BackADInfo>();
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject data2 = (JSONObject) array.get(i);
                        BackADInfo backinfo = new BackADInfo();
                        // Banner entries reuse BackADInfo with their own key mapping: actionurl
                        // goes to the download url and adid to the game id.
                        backinfo.setDownloadurl(data2.optString("actionurl"));
                        backinfo.setImageurl(data2.optString("imgurl"));
                        backinfo.setGameId(data2.optString("adid"));
                        list.add(backinfo);
                    }

                }

                info.setList(list);
            } else if (type.equals("2")) {
                // Recommend entries use camel-cased keys and also fill name, size, package and
                // detail url, which banner entries leave unset. A missing array again yields an
                // empty list.
                JSONArray array = objRoot.optJSONArray("recommend");
                List<BackADInfo> list = new ArrayList<BackADInfo>();
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject data2 = (JSONObject) array.get(i);
                        BackADInfo backinfo = new BackADInfo();
                        backinfo.setDownloadurl(data2.optString("downloadUrl"));
                        backinfo.setImageurl(data2.optString("gameIcon"));
                        backinfo.setGameId(data2.optString("gameId"));
                        backinfo.setAppName(data2.optString("name"));
                        backinfo.setDownloadSize(data2.optString("downloadSize"));
                        backinfo.setPackageName(data2.optString("packageName"));
                        backinfo.setDetailurl(data2.optString("detailurl"));

                        list.add(backinfo);
                    }

                }
                info.setList(list);
            }
        }
        return info;
    }

    /**
     * 获取返回公告的解析
     * 
     * @param json
     * @return
     * @throws JSONException
     */
    public BaseResult parseGetAnnouncement(String json) throws JSONException {

        // Reports under id 110, then on success reads a required H5 window object and two required
        // notice arrays.
        AnnouncementEntity eneity = new AnnouncementEntity();

        JSONObject objRoot = new JSONObject(json);
        int errorCode = objRoot.getInt("errorcode");
        String errorString = objRoot.getString("errormsg");

        eneity.setErrorCode(errorCode);
        eneity.setErrorString(errorString);

        try {
            DKClickStatistic.getInstance().addNetEndStatstic(
                    String.valueOf(110),
                    String.valueOf(errorCode), errorString);
        } catch (Exception e) {
        }

        if (0 == errorCode) {
            // h5WindowsList, errornotice and actionnotice are all required on success.
            // getJSONObject and getJSONArray throw JSONException when a key is missing or of the
            // wrong type, which fails the whole parse.
            JSONObject object = objRoot.getJSONObject("h5WindowsList");
            if (object != null) {
                // get("url") throws when url is absent. toString turns a number or nested value
                // into its text form.
                eneity.setH5WindowUrl(object.get("url").toString());
            }

            JSONArray arrNotice = objRoot.getJSONArray("errornotice");

            List<AnnouncementInfo> noticeList = new ArrayList<AnnouncementInfo>();
            // An entry is kept only if title, content and time are all non-empty, and a blank
            // field skips it with continue. The list can be shorter than the array, and an empty
            // array gives an empty list rather than none.
            if (arrNotice.length() > 0) {
                for (int i = 0; i < arrNotice.length(); i++) {
                    String title = null;
                    String content = null;
                    String time = null;
                    AnnouncementInfo announcementInfo = new AnnouncementInfo();
                    JSONObject data2 = (JSONObject) arrNotice.get(i);
                    title = data2.optString("title");
                    if ("".equals(title) || null == title) {
                        continue;
                    } else {
                        announcementInfo.setTitle(title);
                    }
                    content = data2.optString("content");
                    if ("".equals(content) || null == content) {
                        continue;
                    } else {
                        announcementInfo.setContent(data2.optString("content"));
                    }
                    time = data2.optString("time");
                    if ("".equals(time) || null == time) {
                        continue;
                    } else {
                        announcementInfo.setTime(data2.optString("time"));
                    }
                    noticeList.add(announcementInfo);
                }
            }
            eneity.setList(noticeList);
            // Read only after the error notices are stored. If this key is missing, the exception
            // discards the entity even though its error list was already filled.
            JSONArray jsonArray = objRoot.getJSONArray("actionnotice");

            List<ActionAnnouncementInfo> actionList = new ArrayList<ActionAnnouncementInfo>();

            if (jsonArray.length() > 0) {

                for (int i = 0; i < jsonArray.length(); i++) {
                    String actionType = null;
                    String title = null;
                    String content = null;
                    String time = null;
                    String link = null;
                    String actionnoticeurl = null;
                    ActionAnnouncementInfo actioninfo = new ActionAnnouncementInfo();
                    JSONObject jsonData = (JSONObject) jsonArray.get(i);
                    // actiontype decides which fields are required. Type "1" needs title, content
                    // and a time containing '#'. Type "2" needs a non-empty actionnoticeurl. Every
                    // other type is dropped.
                    actionType = jsonData.optString("actiontype");

                    if ("".equals(actionType) || null == actionType) {
                        continue;
                    } else {
                        actioninfo.setActiontype(actionType);
                    }
                    if (actionType.equals("1")) {
                        title = jsonData.optString("title");
                        if ("".equals(title) || null == title) {
                            continue;
                        } else {
                            actioninfo.setTitle(title);
                        }
                        content = jsonData.optString("content");
                        if ("".equals(content) || null == content) {
                            continue;
                        } else {
                            actioninfo.setContent(content);
                        }
                        time = jsonData.optString("time");
                        if ("".equals(time) || null == time) {
                            continue;
                        } else {
                            // For example, a time of "a#b" is stored as is, while "ab" skips the
                            // whole notice even though it is non-empty.
                            int index = time.indexOf("#");
                            if (index >= 0) {
                                actioninfo.setTime(time);
                            } else {
                                continue;
                            }
                        }
                        // link is optional: a missing link is stored as an empty string and does
                        // not skip the notice.
                        link = jsonData.optString("link");
                        actioninfo.setLink(link);
                    } else if (actionType.equals("2")) {
                        actionnoticeurl = jsonData.optString("actionnoticeurl");
                        if ("".equals(actionnoticeurl) || null == actionnoticeurl) {
                            continue;
                        } else {
                            actioninfo.setActionnoticeurl(actionnoticeurl);
                        }
                    } else {
                        continue;
                    }
                    actionList.add(actioninfo);
                }
            }
            // Set on every successful response, so callers get an empty list rather than none when
            // no notice passes the checks.
            eneity.setActionList(actionList);
        }
        return eneity;
    }

    /**
     * 获取提示信息的解析
     * 
     * @param json
     * @return
     * @throws JSONException
     */
    public BaseResult parseTipsInfo(String json) throws JSONException {

        // Reports under id 600. On success it copies many optional fields and may update two
        // static settings in Constants.
        TipsInfoResult result = new TipsInfoResult();

        JSONObject objRoot = new JSONObject(json);
        int errorCode = objRoot.getInt("errorcode");
        String errorString = objRoot.getString("errormsg");
        result.setErrorCode(errorCode);
        result.setErrorString(errorString);

        try {
            DKClickStatistic.getInstance().addNetEndStatstic(
                    String.valueOf(600),
                    String.valueOf(errorCode), errorString);
        } catch (Exception e) {
        }

        if (0 == errorCode) {
            // Each optional field below is copied only when present and non-null. Absent fields
            // keep whatever default TipsInfoResult gives them.
            if (!objRoot.isNull("sessionid")) {
                result.setSessionId(objRoot.getString("sessionid"));
            }
            if (!objRoot.isNull("dkuserid")) {
                result.setDkUserId(objRoot.optString("dkuserid"));
            }
            if (!objRoot.isNull("operateUrl")) {
                result.setOperateUrl(objRoot
                        .optString("operateUrl"));
            }
            if (!objRoot.isNull("reddot_flag")) {
                result.setReddot_flag(objRoot.optInt("reddot_flag"));
            }
            // 设置竖版横板的flag
            if (!objRoot.isNull("screen_landscape_flag")) {
                // Writes to a static field rather than the result, so the value outlives this call
                // and is seen by any code reading Constants. A response without the key keeps the
                // previous value.
                Constants.screen_landscape_flag = objRoot
                        .optInt("screen_landscape_flag");
            }
            if (!objRoot.isNull("download_flag")) {
                // Any value other than 1 sets isDownloadNative to false, including 0 or anything
                // optInt cannot read as a number. The flag keeps its old value only when the key
                // is absent or null.
                if (objRoot.optInt("download_flag") == 1
                        ) {
                    Constants.isDownloadNative = true;
                } else {
                    Constants.isDownloadNative = false;
                }
            }
            if (!objRoot.isNull("reddot_number")) {
                result.setReddot_number(objRoot
                        .optInt("reddot_number"));
            }
            if (!objRoot.isNull("package_name")) {
                result
                        .setPackage_name(objRoot.optString("package_name"));
            }
            if (!objRoot.isNull("pop_action")) {
                result.setPop_action(objRoot
                        .optString("pop_action"));
            }
            if (!objRoot.isNull("pop_url")) {
                result.setPop_url(objRoot.optString("pop_url"));
            }
            if (!objRoot.isNull("download_url")) {
                result.setDownload_url(objRoot
                        .optString("download_url"));
            }
            if (!objRoot.isNull("pop_type")) {
                result.setPop_type(objRoot.optString("pop_type"));
            }
            if (!objRoot.isNull("pop_message")) {
                result.setPop_message(objRoot
                        .optString("pop_message"));
            }
            if (!objRoot.isNull("pop_message_btn")) {
                result.setPop_message_btn(objRoot
                        .optString("pop_message_btn"));
            }
            if (!objRoot.isNull("pop_delay_time")) {
                result.setPop_delay_time(objRoot.optInt("pop_delay_time"));
            }
            if (!objRoot.isNull("download_appname")) {
                result.setDownload_appname(objRoot
                        .optString("download_appname"));
            }
            if (!objRoot.isNull("download_game_id")) {
                result.setDownload_game_id(objRoot
                        .optString("download_game_id"));
            }
            if (!objRoot.isNull("download_size")) {
                result.setDownload_size(objRoot
                        .optString("download_size"));
            }

            if (!objRoot.isNull("download_game_icon_url")) {
                result.setDownload_game_icon_url(objRoot
                        .optString("download_game_icon_url"));
            }
            // optJSONObject returns null when floatWindow is missing or not an object, and no
            // float message is set then. Inside the object, missing keys become "" or 0.
            JSONObject jsonObj = objRoot.optJSONObject("floatWindow");
            if (null != jsonObj && !jsonObj.equals("")) {
                String activityTitle = jsonObj.optString("activityTitle");
                String activityLink = jsonObj.optString("activityLink");
                String startTime = jsonObj.optString("startTime");
                String endTime = jsonObj.optString("endTime");
                int popupFrequency = jsonObj.optInt("popupFrequency");
                int popupInterval = jsonObj.optInt("popupInterval");
                FloatMessageInfo info = new FloatMessageInfo();
                info.setActivityTitle(activityTitle);
                info.setActivityLink(activityLink);
                info.setStartTime(startTime);
                info.setEndTime(endTime);
                info.setPopupFrequency(popupFrequency);
                info.setPopupInterval(popupInterval);
                result.setFloatMessageInfo(info);
            }
            JSONArray jsonArray = objRoot.optJSONArray("actionnotice");
            List<ActionAnnouncementInfo> actionList = new ArrayList<ActionAnnouncementInfo>();
            // 只解析第一条活动公告
            if (null != jsonArray && jsonArray.length() > 0) {
                String actionType = null;
                String title = null;
                String content = null;
                String time = null;
                String link = null;
                String actionnoticeurl = null;
                ActionAnnouncementInfo actioninfo = new ActionAnnouncementInfo();
                JSONObject jsonData = (JSONObject) jsonArray.get(0);
                actionType = jsonData.optString("actiontype");

                if ("".equals(actionType) || null == actionType) {
                    return result;
                } else {
                    actioninfo.setActiontype(actionType);
                }
                if (actionType.equals("1")) {
                    title = jsonData.optString("title");
                    if ("".equals(title) || null == title) {
                        return result;
                    } else {
                        actioninfo.setTitle(title);
                    }
                    content = jsonData.optString("content");
                    if ("".equals(content) || null == content) {
                        return result;
                    } else {
                        actioninfo.setContent(content);
                    }
                    time = jsonData.optString("time");
                    if ("".equals(time) || null == time) {
                        return result;
                    } else {
                        int index = time.indexOf("#");
                        if (index >= 0) {
                            actioninfo.setTime(time);
                        } else {
                            return result;
                        }
                    }
                    link = jsonData.optString("link");
                    actioninfo.setLink(link);
                } else if (actionType.equals("2")) {
                    actionnoticeurl = jsonData.optString("actionnoticeurl");
                    if ("".equals(actionnoticeurl) || null == actionnoticeurl) {
                        return result;
                    } else {
                        actioninfo.setActionnoticeurl(actionnoticeurl);
                    }
                } else {
                    return result;
                }
                // The list holds at most one entry and is attached only after every check has
                // passed.
                actionList.add(actioninfo);
                result.setActionList(actionList);
            }
        }

        return result;
    }

    /**
     * 上传头像
     * 
     * @param json
     * @return
     * @throws JSONException
     */
    public BaseResult parseUploadImg(String json) throws JSONException {
        int errorCode = 0;
        // No JSON is parsed. A non-null body is stored verbatim as the error string with error
        // code 0, so callers receive the raw server text.
        UploadResult uploadResult = new UploadResult();
        if (json != null) {
            errorCode = 0;
            String errorString = json;
            uploadResult.setErrorCode(errorCode);
            uploadResult.setErrorString(errorString);
        } else {
            // With a null body nothing is written to the result, so its code and message keep the
            // defaults of UploadResult.
            errorCode = -1;
        }
        return uploadResult;
    }

    /**
     * 更新apk的解析
     * 
     * @param json
     * @return
     * @throws JSONException
     */
    public BaseResult parseUpdateApk(String json) throws JSONException {
        // Parses the update check without reporting to the click statistics.
        UpdateApk update = new UpdateApk();

        JSONObject objRoot = new JSONObject(json);
        int errorCode = objRoot.getInt("errorcode");
        String errorString = objRoot.getString("errormsg");

        update.setErrorCode(errorCode);
        update.setErrorString(errorString);

        // On a non-zero code only the envelope is returned, and every update field keeps its
        // default.
        if (0 == errorCode) {
            if (!objRoot.isNull("open")) {
                update.setOpen(objRoot.optInt("open"));
            }
            if (!objRoot.isNull("update")) {
                update.setUpdate(objRoot.optInt("update"));
            }
            if (!objRoot.isNull("update_url")) {
                update.setUpdate_url(objRoot.optString("update_url"));
            }
            if (!objRoot.isNull("update_des")) {
                update.setUpdate_des(objRoot.optString("update_des"));
            }
            if (!objRoot.isNull("isdiff")) {
                update.setIsdiff(objRoot.optInt("isdiff"));
            }
            if (!objRoot.isNull("diff_url")) {
                update.setDiff_url(objRoot.optString("diff_url"));
            }
            if (!objRoot.isNull("plu_version")) {
                update.setPlu_version(objRoot.optString("plu_version"));
            }
            // Each field is copied only when present and non-null. optInt turns a non-numeric
            // value into 0 rather than throwing.
            if (!objRoot.isNull("force")) {
                update.setForce(objRoot.optInt("force"));
            }
            if (!objRoot.isNull("install_place")) {
                update.setInstall_place(objRoot.optInt("install_place"));
            }
		
        }

        return update;
    }
    

    /**
     * 获取sdk 上传日志开关的解析
     * 
     * @param json
     * @return
     * @throws JSONException
     */
    public BaseResult parseLogSwitch(String json) throws JSONException {
        // Parses the log upload switch without statistics reporting, copying the upload settings
        // only on success.
        LogSwitchResult logSwitchResult = new LogSwitchResult();

        JSONObject objRoot = new JSONObject(json);
        int errorCode = objRoot.getInt("errorcode");
        String errorString = objRoot.getString("errormsg");

        logSwitchResult.setErrorCode(errorCode);
        logSwitchResult.setErrorString(errorString);

        if (0 == errorCode) {
            // Keys are renamed on the way in: flag goes to log_flag and taskId to task_id. Each
            // field is copied only when present and non-null, so absent ones keep their defaults.
            if (!objRoot.isNull("flag")) {
                logSwitchResult.setLog_flag(objRoot.optInt("flag"));
            }
            if (!objRoot.isNull("taskId")) {
                logSwitchResult.setTask_id(objRoot.optString("taskId"));
            }
            if (!objRoot.isNull("appid")) {
                logSwitchResult.setAppid(objRoot.optString("appid"));
            }
            if (!objRoot.isNull("secretId")) {
                logSwitchResult.setSecretId(objRoot.optString("secretId"));
            }
            if (!objRoot.isNull("secretKey")) {
                logSwitchResult.setSecretKey(objRoot.optString("secretKey"));
            }
            if (!objRoot.isNull("bucket")) {
                logSwitchResult.setBucket(objRoot.optString("bucket"));
            }        	
        }

        return logSwitchResult;
    }
    /**
     * 日志上传结果的解析
     * 
     * @param json
     * @return
     * @throws JSONException
     */
    public BaseResult parseUpdateLogRes(String json) throws JSONException {
        // Reuses LogSwitchResult but fills only the error envelope. The switch fields are never
        // set here, even when the response carries them.
        LogSwitchResult logSwitchResult = new LogSwitchResult();

        JSONObject objRoot = new JSONObject(json);
        int errorCode = objRoot.getInt("errorcode");
        String errorString = objRoot.getString("errormsg");

        logSwitchResult.setErrorCode(errorCode);
        logSwitchResult.setErrorString(errorString);
 	
        return logSwitchResult;
    }

}
