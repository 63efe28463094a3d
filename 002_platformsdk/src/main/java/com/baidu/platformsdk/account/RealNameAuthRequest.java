/*
 * Submits a real name and ID card number for authentication and reads the server's answer into a
 * RealNameAuthInfo. It follows the same shape as the query request: create fixes the URL, sign
 * type 4 and request type 0x0035. It also stores the token, name and ID number that
 * buildRequestParams sends. On status 0, parseResponse reads the auth flag, oauth id, name and ID
 * number from the reply and returns "ok" with the filled object.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.platformsdk.utils.JsonUtils;
import com.baidu.platformsdk.utils.NetworkUtils;
import com.bridetra.platform.util.SharePreferenceUtil;
import com.baidu.platformsdk.protocol.ResultPair;

public class RealNameAuthRequest extends BaseTypedRequest<RealNameAuthInfo> {
    private static final short REQUEST_TYPE = 0x0035;
    private String accessToken;
    private String realName;
    private String idCard;

    protected RealNameAuthRequest(Context context, String baseUrl,
                                  RequestContext requestContext) {
        super(context, baseUrl, requestContext);
    }

    /**
     * 新建实名认证请求
     */
    public static RealNameAuthRequest create(Context context,
                                             final String accessToken, final String realName,
                                             final String idCard) {
        // The token, name and ID number are stored exactly as passed; nothing here checks them for
        // null or format before they go into the request body.
        RealNameAuthRequest request = new RealNameAuthRequest(context,
                SdkEnvironment.gameUrl, RequestContext.obtain());
        request.setSignType(4);
        request.setRequestType(REQUEST_TYPE);

        request.accessToken = accessToken;
        request.realName = realName;
        request.idCard = idCard;
        return request;
    }

    @Override
    protected JSONObject buildRequestParams(RequestContext requestContext)
            throws JSONException {
        JSONObject json = new JSONObject();
        json.put("AccessToken", accessToken);
        json.put("RealName", realName);
        json.put("IdCard", idCard);
        return json;
    }

    /**
     * An empty IsRealNameAuth, BaiduOauthID or RealName, checked in that order, ends parsing with
     * that field's message in result.first and a false return. Non-zero statuses return true
     * carrying only what the base parser set.
     */
    @Override
    protected boolean parseResponse(RequestContext requestContext, int statusCode, ResultPair<String, RealNameAuthInfo> result, JSONObject json) {
        super.parseResponse(requestContext, statusCode, result, json);
        if (statusCode == 0) {
            String isRealNameAuth = JsonUtils.getString(json, "IsRealNameAuth");
            if (TextUtils.isEmpty(isRealNameAuth)) {
                // 返回错误
                result.first = missingFieldMessage("IsRealNameAuth");
                return false;
            }

            String baiduOauthId = JsonUtils.getString(json, "BaiduOauthID");
            if (TextUtils.isEmpty(baiduOauthId)) {
                // 返回错误
                result.first = missingFieldMessage("BaiduOauthID");
                return false;
            }

            String realName = JsonUtils.getString(json, "RealName");
            if (TextUtils.isEmpty(realName)) {
                // 返回错误
                result.first = missingFieldMessage("RealName");
                return false;
            }

            String idCard = JsonUtils.getString(json, "IdCard");
            if (TextUtils.isEmpty(idCard)) {
                // 返回错误
                result.first = missingFieldMessage("IdCard");
            }

            // Only these five values are set. AuthInfo, RealNameAuthUrl and IsEnterCashier stay
            // null, so toJson on this object leaves those keys out.
            RealNameAuthInfo realNameAuthInfo = new RealNameAuthInfo();
            realNameAuthInfo.setBaiduOauthId(baiduOauthId);
            realNameAuthInfo.setIsRealNameAuth(isRealNameAuth);
            realNameAuthInfo.setRealName(realName);
            realNameAuthInfo.setIdCard(idCard);
            // As in the query request, the version comes from shared preferences rather than from
            // the reply.
            realNameAuthInfo.setRealNameAuthVer(SharePreferenceUtil.getAuthenticateVersion(getContext()));

            result.first = "ok";
            result.second = realNameAuthInfo;
        }
        return true;
    }

}
