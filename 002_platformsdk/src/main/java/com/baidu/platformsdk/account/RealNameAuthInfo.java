/*
 * Holds the result of a real-name authentication check and converts it to and from a JSON string.
 * fromJson and toJson handle the same five keys: version, auth flag, cashier flag, URL and auth
 * info. The oauth id, real name and ID card that the request classes set are therefore not carried
 * through a JSON round trip.
 */
package com.baidu.platformsdk.account;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameAuthInfo {
    private int realNameAuthVer;
    private String isRealNameAuth;
    private String isEnterCashier;
    private String realNameAuthUrl;
    private String baiduOauthId;
    private String authInfo;
    private String realName;
    private String idCard;
    /**
     * Returns null for a null or empty string, and for text that is not a JSON object after
     * printing the stack trace. Absent keys do not fail: the version becomes 0 and each string
     * becomes empty. Key names are case-sensitive and mixed, with "realNameAuthVer" starting
     * lower-case and the rest upper-case, matching toJson.
     */
    public static RealNameAuthInfo fromJson(String rawJson) {
        if (TextUtils.isEmpty(rawJson)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(rawJson);
            RealNameAuthInfo realNameAuthInfo = new RealNameAuthInfo();
            realNameAuthInfo.realNameAuthVer = json.optInt("realNameAuthVer");
            realNameAuthInfo.isRealNameAuth = json.optString("IsRealNameAuth");
            realNameAuthInfo.isEnterCashier = json.optString("IsEnterCashier");
            realNameAuthInfo.realNameAuthUrl = json.optString("RealNameAuthUrl");
            realNameAuthInfo.authInfo = json.optString("AuthInfo");
            return realNameAuthInfo;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }

    }
    /**
     * An empty or null auth flag is treated as nothing to save, so null is returned. An object
     * parsed from JSON that lacked "IsRealNameAuth" therefore serializes to null.
     */
    public String toJson(){
        if (TextUtils.isEmpty(isRealNameAuth))
            return null;
        try {
            JSONObject json = new JSONObject();
            json.put("realNameAuthVer", realNameAuthVer);
            json.put("IsRealNameAuth",isRealNameAuth);
            // JSONObject.put with a null value removes the key instead of writing null, so unset
            // string fields are simply absent from the output.
            json.put("IsEnterCashier",isEnterCashier);
            json.put("RealNameAuthUrl",realNameAuthUrl);
            json.put("AuthInfo",authInfo);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
    public String getIsEnterCashier() {
        return isEnterCashier;
    }

    public void setIsEnterCashier(String isEnterCashier) {
        this.isEnterCashier = isEnterCashier;
    }

    public String getRealNameAuthUrl() {
        return realNameAuthUrl;
    }

    public void setRealNameAuthUrl(String realNameAuthUrl) {
        this.realNameAuthUrl = realNameAuthUrl;
    }

    public int getRealNameAuthVer() {
        return realNameAuthVer;
    }

    public void setRealNameAuthVer(int realNameAuthVer) {
        this.realNameAuthVer = realNameAuthVer;
    }

    public String getIsRealNameAuth() {
        return isRealNameAuth;
    }

    public void setIsRealNameAuth(String isRealNameAuth) {
        this.isRealNameAuth = isRealNameAuth;
    }

    public String getBaiduOauthId() {
        return baiduOauthId;
    }

    public void setBaiduOauthId(String baiduOauthId) {
        this.baiduOauthId = baiduOauthId;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

}
