/*
 * Holds the SDK's shared configuration: server endpoint URLs, request tags, JSON keys, broadcast
 * actions, statistics event names and a few mutable globals. Every endpoint URL is built by
 * appending a path to one private base URL. That happens once during class initialization and
 * again on each setBaseServerUrl call. Static fields initialize in textual order, so the base URL
 * and its static block must come before the endpoints derived from it. The mutable globals (ad
 * list, screen size, flags) are plain static fields that any class can read or write without
 * locking.
 */
package com.bridetra.platform.util;

import android.os.Environment;

import com.bridetra.platform.bean.BackADInfo;

import java.io.File;
import java.util.List;

public class Constants  implements DkNoProguard{

    /**
     * Read only by the static block below, which runs during class initialization right after this
     * field is set to false. Changing DEBUG later does not change the base URL, so the production
     * branch is taken unless this initializer is edited.
     */
    public static boolean DEBUG = false;

    public static String bduseridrule = "";

    public static final String DK_SDK_VERSION = "4.4.4";

    public static final String DK_SDK_PUBLISH_DATE = "2021-04-30";

    /**
     * 多酷 SDK 默认渠道号
     */
    public static final String DK_SDK_DEFAULT_CHANNEL = "13744";

    /**
     * The only prefix of every endpoint built below. It must end with a slash because endpoint
     * names are appended directly: a base ending in "/unionsdk/" plus "cs" gives
     * ".../unionsdk/cs".
     */
    private static String DK_BASE_SERVER_URL = "http://api.sdkvendor.example/unionsdk/";

    public static String DK_H5_DEBUG_URL = "http://h5test.sdkvendor.example:9527/?pageid=Xb5kk5xt&fr=qa";

    public static String BDPLATFORM_BI_ANALYTICS_URL = "http://stats.sdkvendor.example/bilog";


    static {
        // Runs once at class load, before the endpoint fields below are initialized, so they pick
        // up whichever base this branch chose.
        if(DEBUG){
            DK_BASE_SERVER_URL = "http://api.test.sdkvendor.example/unionsdk/";
        }else{
            DK_BASE_SERVER_URL = "http://api.sdkvendor.example/unionsdk/";
        }
    }

    /**
     * 获取日志拉取标识
     */
    public static String DK_PASSIVE_LOG_SWITCH = DK_BASE_SERVER_URL+"passiveGetSdkAction";

    /**
     * 获取日志上传标识
     */
    public static String DK_PASSIVE_LOG_RES = DK_BASE_SERVER_URL+"passiveGetSdkActionState";

    /**
     * 移动统计服务器接口地址
     */
    public static String DK_MOBILE_STATISTIC_URL = DK_BASE_SERVER_URL+"cs";

    /**
     * 获取logo
     */
    public static String DK_GET_LOGO_URL = DK_BASE_SERVER_URL+"getPictureScreen";

    /**
     * 获取广告
     */
    public static String DK_GET_AD_URL = DK_BASE_SERVER_URL+"getPictureAdvertising";

    /**
     * 获取退出广告
     */
    public static String DK_GET_BACK_AD_URL = DK_BASE_SERVER_URL+"getAdAfterExit";

    /**
     * 获取公告
     */
    public static String DK_GET_ANNOUNCEMENT = DK_BASE_SERVER_URL+"getErrorNotice";

    /**
     * 改指 unionsdk 服务地址（例如本机的替身服务），各接口地址随之更新
     */
    public static void setBaseServerUrl(String baseUrl) {
        // Only the endpoint fields reassigned here follow the new base. A URL string copied out of
        // one of them before this call keeps the old prefix. DK_GET_UPDATEAPK is final and
        // independent of the base, so it never changes. Any new base-derived endpoint must be
        // added both at its declaration and here.
        DK_BASE_SERVER_URL = baseUrl;
        DK_PASSIVE_LOG_SWITCH = DK_BASE_SERVER_URL+"passiveGetSdkAction";
        DK_PASSIVE_LOG_RES = DK_BASE_SERVER_URL+"passiveGetSdkActionState";
        DK_MOBILE_STATISTIC_URL = DK_BASE_SERVER_URL+"cs";
        DK_GET_LOGO_URL = DK_BASE_SERVER_URL+"getPictureScreen";
        DK_GET_AD_URL = DK_BASE_SERVER_URL+"getPictureAdvertising";
        DK_GET_BACK_AD_URL = DK_BASE_SERVER_URL+"getAdAfterExit";
        DK_GET_ANNOUNCEMENT = DK_BASE_SERVER_URL+"getErrorNotice";
        // TIPS_INFO_URL is declared much further down but is rebuilt here as well, so it stays in
        // step with the other endpoints.
        TIPS_INFO_URL = DK_BASE_SERVER_URL+"getInfoAfterLogin";
    }

    /**
     * Reflects the last setBaseServerUrl call, or otherwise the value chosen by the static block.
     */
    public static String getBaseServerUrl() {
        return DK_BASE_SERVER_URL;
    }

    /**
     * Absolute and final, so neither DEBUG nor setBaseServerUrl affects this endpoint.
     */
    public static final String DK_GET_UPDATEAPK = "http://apk.sdkvendor.example/sdkapi/sdkapkup/upgrade";

    public static final String SETTINGS_PREFERENCE = "settings_preference";

    public static final String MACADDRESS = "macaddress";

    /**
     * The request tags in this group (43, 44, 104, 105, 110, 112, 600, 601, 604, 605) are all
     * different from one another; a new tag needs a value not already used.
     */
    public static final int NET_GET_ANNOUNCEMENT_TAG = 110;

    public static final int NET_TAG_MOBILE_STATISTIC = 104;

    public static final int NET_GET_UPDATEAPK_TAG = 112;

    public static final int NET_UPLOAD_IMG = 105;

    public static final int Net_Tag_GetLogo = 43;

    public static final int Net_Tag_GetAd = 44;

    public static final int Net_Tag_GetbackAd = 601;

    public static final int NET_TAG_GET_LOG_SWITCH = 604;

    public static final int NET_TAG_UPLOAD_LOG_RES = 605;

    public static final String JSON_UDID = "udid";

    public static final String JSON_TAG = "tag";

    public static final String JSON_VERSION = "version";

    public static final String JSON_UA = "ua";

    public static final String JSON_OS = "os";

    public static final String JSON_OS_ID = "osid";

    public static final String JSON_IP = "ipaddress";

    public static final String JSON_ANDROID_ID = "androidid";

    public static final String JSON_SESSIONID = "sessionid";

    public static final String JSON_CONNECT_TYPE = "connecttype";

    public static final String JSON_IMEI = "imei";

    public static final String JSON_PHONE = "phone";

    public static final String JSON_CHANNEL = "channel";

    public static final String JSON_GAMEVERSION = "gameversion";

    public static final String JSON_ERROR_CODE = "errorcode";

    public static final String JSON_ERROR_MESSAGE = "errormsg";

    /**
     * Has the same key text as JSON_DK_USERID below, so either constant reads or writes the same
     * JSON field.
     */
    public static final String JSON_BRIDETRA_USER_ID = "dkuserid";

    public static final String JSON_LOGIN_TYPE = "logintype";

    public static final String JSON_DK_USERID = "dkuserid";

    public static final String JSON_APPID = "appid";

    public static final String JSON_APPKEY = "appkey";

    public static final String JSON_APP_SECRET = "app_secret";

    public static final String JSON_ADV_TYPE = "adv_type";

    public static final String JSON_ADV_HOTGAME = "hotgame_url";

    public static final String JSON_ADV_BANNER = "banner";

    public static final String JSON_ADV_DOWNLOADURL = "actionurl";

    public static final String JSON_ADV_IMAGEURL = "imgurl";

    public static final String JSON_ADV_ADID = "adid";

    public static final String JSON_ADV_RECOMMENDGAME = "recommend";

    public static final String JSON_ADV_PACKAGENAME = "packageName";

    public static final String JSON_ADV_NAME = "name";

    public static final String JSON_ADV_GAMEID = "gameId";

    public static final String JSON_ADV_DOWNLOADSIZE = "downloadSize";

    public static final String JSON_ADV_DOWNLOAD = "downloadUrl";

    public static final String JSON_ADV_GAMEICONURL = "gameIcon";

    public static final String JSON_ADV_DETAILURL = "detailurl";

    public static final String JSON_UPDATEAPK_OPEN = "open";

    public static final String JSON_UPDATEAPK_UPDATE = "update";

    public static final String JSON_UPDATEAPK_UPDATE_UPL = "update_url";

    public static final String JSON_UPDATEAPK_UPDATE_DES = "update_des";

    public static final String JSON_UPDATEAPK_ISDIFF = "isdiff";

    public static final String JSON_UPDATEAPK_DIFF_URL = "diff_url";

    /**
     * Same key text as JSON_UPDATEAPK_VERSION further down; both name one JSON field.
     */
    public static final String JSON_UPDATEAPK_PLU_VERSION = "plu_version";

    public static final String JSON_UPDATEAPK_FORCE = "force";

    public static final String JSON_UPDATEAPK_PLACE = "install_place";

    public static final String JSON_MOBILE_STATISTIC_PUSHCONTENT = "push_content";

    public static final String JSON_MOBILE_STATISTIC_PUSHTITLE = "push_title";

    public static final String JSON_MOBILE_STATISTIC_PRODUCT_KEY = "product_key";

    public static final String JSON_MOBILE_STATISTIC = "statisticsid";

    public static final String JSON_MOBILE_STATISTIC_USER_ID = "userid";

    public static final String JSON_UPDATEAPK_VERSION = "plu_version";

    public static final String JSON_UPDATEAPK_SDKTYPE = "sdk_type";

    public static final String JSON_UPDATEAPK_SDKTYPE_1 = "1";

    public static final String JSON_NETERROR_STATISTIC_TAGID = "tag_id";

    public static final String JSON_NETERROR_STATISTIC_ERRORID = "error_id";

    public static final String JSON_NETERROR_STATISTIC_ERRORDESC = "error_desc";

    public static final String JSON_NETERROR_STATISTIC_CONTENT_JSON = "content_json";

    public static final String NETWORK_START_STATISTIC = "78";

    public static final String NETWORK_END_STATISTIC = "79";

    public static final String DK_AUTOLOGIN_STATE = "auto_login_state";

    public static final String SDK_VIEWID = "sdk_view_id";

    public static final String SDK_CALLBACKID = "sdk_callback_id";

    public static final String DK_AUTOLOGIN_INFO = "dk_autologin_info";

    /**
     * Declared after the static block, so at class load it already uses the base that block chose;
     * setBaseServerUrl rebuilds it too.
     */
    public static String TIPS_INFO_URL = DK_BASE_SERVER_URL+"getInfoAfterLogin";

    public static final String JSON_ACCESSTOKEN = "accesstoken";

    public static final int NET_TIPS_INFO = 600;

    public static final String DK_SUS_IMPORTANT_INFO = "dkImportantInfo";

    public static final String ACTION_VISITOR_UPDATE = "com.bridetra.ACTION_VISITOR_UPDATE";

    public static final String ACTION_MESSAGE_REFRESH = "com.bridetra.ACTION_MESSAGE_REFRESH";

    public static final String ACTION_GIFT_REFRESH = "com.bridetra.ACTION_GIFT_REFRESH";

    public static final String DKMESSAGE_INTENT_UNREAD_KEY = "unreadCount";

    public static final String DK_OPERATE_URL = "dk_operate_url";

    public static class CancelReason {
        public static final int CANCEL_UPDATE = 1;
    }

    /**
     * Shared mutable value that stays 0 until some caller assigns it.
     */
    public static int screen_landscape_flag = 0;

    /**
     * A relative path; no storage root is prepended here, unlike HEADER_IMAGE_PATH.
     */
    public static final String DOWNLOAD_FOLDER = "/bridetra/sdk/download";

    /**
     * Evaluated during class initialization, so the first use of any Constants field also calls
     * Environment.getExternalStorageDirectory. The resulting path ends in bridetra/img under that
     * directory.
     */
    public static final String HEADER_IMAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "bridetra" + File.separator + "img";

    public static final String HEADER_IMAGE = HEADER_IMAGE_PATH + File.separator + "headerImg";

    public static String APK_MIME_TYPE = "application/vnd.android.package-archive";

    public static final String LAUNCHER = "com.bridetra.game.helper.LAUNCHER";

    public static final String SORT_GAMES = "com.bridetra.game.helper.SORT_GAMES";

    /**
     * Carrier codes run from 1 to 3, and UNKNOW_OPERATE takes 0.
     */
    public static final int CHINAMOBILE = 1;

    public static final int CHINAUNICOM = 2;

    public static final int CHINATELECOM = 3;

    public static final int UNKNOW_OPERATE = 0;

    public static final String ACTION_H5_CLOSE = "com.bridetra.ACTION_H5_CLOSE";

    public static final String ACTION_JUMP_HOTGAME = "com.bridetra.ACTION_JUMP_HOTGAME";

    /**
     * Null until assigned elsewhere, so readers must check for null before iterating.
     */
    public static List<BackADInfo> backAdList;

    /**
     * These three ad-related globals start at 0 or false and are shared by every class that reads
     * them.
     */
    public static int exitAdType = 0;//退出广告类型

    public static boolean isOpenBackAd = false;//退出选择界面是否已打开

    public static boolean isDownloadNative = false;//下载 安装 广告资源

    public static String hotGameUrl;

    /**
     * The download flags are ints 1 and 2, while the login ad types below are the strings "1" and
     * "2". The two groups have different types and cannot be compared with each other directly.
     */
    public static final int DOWNLOAD_FLAG_NATIVE = 1;

    public static final int DOWNLOAD_FLAG_DEFLUAT= 2;

    public static final String LOGIN_AD_NATIVE = "1";

    public static final String LOGIN_AD_H5 = "2";

    public static final String FLOATWINDOW_BIGBUBBLE_TYPE_GREET = "1";

    public static final String FLOATWINDOW_BIGBUBBLE_TYPE_POPULARIZE = "2";

    public static final String FLOATWINDOW_BIGBUBBLE_CLOSE = "1";

    public static final String FLOATWINDOW_BIGBUBBLE_JUMP = "2";

    public static final String FLOATWINDOW_BIGBUBBLE_OPEN_APP = "3";

    /**
     * 助手包名
     */
    public static final String ASSISTANT_PACKAGENAME = "com.baidu.platformsdk.wxpay";

    /**
     * These event names are non-final, so any code can reassign them at runtime, unlike the final
     * view event names further down.
     */
    public static String upgrade_show = "upgrade_show";

    public static String upgrade_dk_click = "upgrade_dk_click";

    public static String upgrade_dk_click_start = "upgrade_dk_click_start";

    public static String upgrade_dk_click_finish = "upgrade_dk_click_finish";

    public static String upgrade_dk_click_install = "upgrade_dk_click_install";

    public static String upgrade_baidu_show = "upgrade_baidu_show";

    public static String upgrade_baidu_click = "upgrade_baidu_click";

    public static String personal_center_switch = "personal_center_switch";

    public static String personal_center_bind = "personal_center_bind";

    /**
     * Both sizes stay 0 until some caller stores them; nothing in this class computes them.
     */
    public static int screen_width;

    public static int screen_height;


    /**
     * The camera and photo request codes are 0 and 1, so a result can tell the two choices apart.
     */
    public static final class RequestCode {
        /** 选择拍照. */
        public static final int SELECT_CAMERA = 0;
        /** 选择相册. */
        public static final int SELECT_PHOTO = 1;
    }

    public static final String activity_view_click = "activity_view_click";

    public static final String activity_view_show = "activity_view_show";

    public static final String activity_view_close = "activity_view_close";

    public static final String error_notice_show = "error_notice_show";

    public static final String error_notice_close = "error_notice_close";

    public static final String float_view_click = "float_view_click";

    public static final String float_view_show = "float_view_show";

    public static final String float_msg_view_show = "float_msg_view_show";

    public static final String float_msg_view_click = "float_msg_view_click";

    public static final String pop_view_show = "pop_view_show";

    public static final String pop_view_click = "pop_view_click";

    public static final String pop_view_close = "pop_view_close";

}
