/*
 * Asks the server whether the logged-in account has passed real-name authentication and turns the
 * reply into a RealNameAuthInfo. create fixes the target URL, sign type 4 and request type, then
 * stores the token and source string that buildRequestParams sends. After the base class has
 * parsed the reply, parseResponse requires five non-empty fields when the status is 0. Only then
 * does it fill result with "ok" and the new object.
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

public class RealNameAuthQueryRequest extends BaseTypedRequest<RealNameAuthInfo> {
    /**
     * Request type sent with every query; the submit request in RealNameAuthRequest uses 0x0035
     * instead.
     */
    private static final short REQUEST_TYPE = 0x0037;
    private String accessToken;
    private String from;

    protected RealNameAuthQueryRequest(Context context, String baseUrl,
                                       RequestContext requestContext) {
        super(context, baseUrl, requestContext);
    }

    /**
     * 新建实名认证查询请求
     */
    public static RealNameAuthQueryRequest create(Context context,
                                                  final String accessToken, final String from) {
        // Each request gets its own RequestContext from obtain() and targets the value of
        // SdkEnvironment.gameUrl at the moment of creation.
        RealNameAuthQueryRequest request = new RealNameAuthQueryRequest(context,
                SdkEnvironment.gameUrl, RequestContext.obtain());
        request.setSignType(4);
        request.setRequestType(REQUEST_TYPE);

        request.accessToken = accessToken;
        request.from = from;

        return request;
    }

    @Override
    protected JSONObject buildRequestParams(RequestContext requestContext)
            throws JSONException {
        JSONObject json = new JSONObject();
        json.put("AccessToken", accessToken);
        json.put("From", from);
        return json;
    }

    /**
     * The base parser always runs first. For any non-zero status this method adds nothing and
     * returns true, leaving result as the base class set it. With status 0 the fields are checked
     * in the order IsRealNameAuth, BaiduOauthID, AuthInfo, RealNameAuthUrl, IsEnterCashier. The
     * first empty one stops parsing, puts that field's missing-field message in result.first and
     * returns false.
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

            String authInfo = JsonUtils.getString(json, "AuthInfo");
            if (TextUtils.isEmpty(authInfo)) {
                // 返回错误
                result.first = missingFieldMessage("AuthInfo");
                return false;
            }

            String realNameAuthUrl = JsonUtils.getString(json, "RealNameAuthUrl");
            if (TextUtils.isEmpty(realNameAuthUrl)) {
                // 返回错误
                result.first = missingFieldMessage("RealNameAuthUrl");
                return false;
            }
            String isEnterCashier = JsonUtils.getString(json, "IsEnterCashier");
            if (TextUtils.isEmpty(isEnterCashier)) {
                // 返回错误
                result.first = missingFieldMessage("IsEnterCashier");
                return false;
            }

            RealNameAuthInfo realNameAuthInfo = new RealNameAuthInfo();
            realNameAuthInfo.setAuthInfo(authInfo);
            realNameAuthInfo.setBaiduOauthId(baiduOauthId);
            realNameAuthInfo.setIsRealNameAuth(isRealNameAuth);
            // The version does not come from the reply; it is the value stored in shared
            // preferences, read through this request's context.
            realNameAuthInfo.setRealNameAuthVer(SharePreferenceUtil.getAuthenticateVersion(getContext()));
            realNameAuthInfo.setRealNameAuthUrl(realNameAuthUrl);
            realNameAuthInfo.setIsEnterCashier(isEnterCashier);


            result.first = "ok";
            result.second = realNameAuthInfo;
        }
        return true;
    }

}
