/*
 * Submits a phone number and phone code for an access token, with an optional security type and
 * code. On success it marks the current session user as logged in. The factories share build and
 * differ only in securityType (null, "1" or "2") and in whether maskedPhoneNo is set. When a
 * masked number was given and it matches the user's phone by matchesMaskedPhone, the user id and
 * account name are replaced with the masked number and the session is saved.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;
import com.baidu.platformsdk.action.AccountActions;

public class PhoneVerifyRequest extends BaseTypedRequest<Void> {
    private static final short REQUEST_CODE = (short) 11;

    private String accessToken;
    private String phoneNo;
    private String phoneCode;
    /**
     * Set only by createWithMaskedPhone. Otherwise it stays null, and matchesMaskedPhone then
     * returns false.
     */
    private String maskedPhoneNo;
    private String securityType = null;
    private String securityCode;

    private PhoneVerifyRequest(Context context, String serviceUrl, LoginManager2 loginManager) {
        super(context, serviceUrl, loginManager);
    }

    public static PhoneVerifyRequest create(Context context,
            String accessToken, String phoneNo, String phoneCode) {
        return build(context, accessToken, phoneNo, phoneCode, null, null);
    }

    public static PhoneVerifyRequest createWithSecurityCode(Context context,
            String accessToken, String phoneNo, String phoneCode, String code) {
        return build(context, accessToken, phoneNo, phoneCode, "1", code);
    }

    public static PhoneVerifyRequest createWithMaskedPhone(Context context,
            String accessToken, String phoneNo, String phoneCode, String maskedPhoneNo, String code) {
        PhoneVerifyRequest request = build(context, accessToken, phoneNo, phoneCode, "2", code);
        request.maskedPhoneNo = maskedPhoneNo;
        return request;
    }

    private static PhoneVerifyRequest build(Context context,
            String accessToken, String phoneNo, String phoneCode, String securityType, String securityCode) {
        PhoneVerifyRequest request = new PhoneVerifyRequest(
                context, SdkEnvironment.gameUrl, LoginManager2.create());

        request.setRequestMethod(4);
        request.setRequestCode(REQUEST_CODE);
        request.accessToken = accessToken;
        request.phoneNo = phoneNo;
        request.phoneCode = phoneCode;
        request.securityType = securityType;
        request.securityCode = securityCode;

        return request;
    }

    @Override
    protected JSONObject buildParams(LoginManager2 loginManager) throws JSONException {
        JSONObject postData = new JSONObject();

        postData.put("AccessToken", accessToken);
        postData.put("PhoneNo", phoneNo);
        postData.put("PhoneCode", phoneCode);

        // A null type sends "0" and no SecurityCode. Types "1" and "2" also send the code.
        if (securityType == null) {
            postData.put("SecurityType", "0");
        } else {
            postData.put("SecurityType", securityType);
            postData.put("SecurityCode", securityCode);
        }

        return postData;
    }

    @Override
    protected boolean onResult(LoginManager2 loginManager, int errno, Pair<String, Void> result, JSONObject data) {
        super.onResult(loginManager, errno, result, data);

        if (errno == 0) {
            // The user comes from the LoginManager singleton, not from the LoginManager2 passed
            // in. With no user, only result.first is set.
            UserSession user = LoginManager.getInstance().getSessionUser();
            if (user != null) {
                user.setLoggedIn(true);
                if (matchesMaskedPhone(user.getPhoneNo())) {
                    user.setUserId(maskedPhoneNo);
                    user.setAccountName(maskedPhoneNo);
                    AccountActions.saveSession(getContext(), user);
                }
            }
            result.first = "ok";
        }

        return true;
    }

    // Compares the digits before the first and after the last masked character
    private boolean matchesMaskedPhone(String phoneNo) {
        // Empty values or unequal lengths never match, which keeps the positions below aligned one
        // to one.
        if (TextUtils.isEmpty(this.maskedPhoneNo) || TextUtils.isEmpty(phoneNo) || this.maskedPhoneNo.length() != phoneNo.length()) {
            return false;
        }

        // Every non-digit becomes 'a', so headLength counts the leading digits and tailHead is the
        // index of the last masked character. For "138****5678" against "13812345678", headLength
        // is 3 and tailHead is 6, so indices 0 to 2 and 7 to 10 are compared. With no masked
        // character both are -1, and every position is compared.
        String digits = this.maskedPhoneNo.replaceAll("[^0-9]","a");

        int headLength = digits.indexOf("a");
        int tailHead = digits.lastIndexOf("a");

        for (int i = 0; i < digits.length(); i++) {
            if (i < headLength || i > tailHead) {
                char c = digits.charAt(i);
                if (phoneNo.charAt(i) != c) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    protected String getServiceUrl() {
        if (!TextUtils.isEmpty(SdkEnvironment.gameUrl)) {
            return SdkEnvironment.gameUrl;
        } else {
            return super.getServiceUrl();
        }
    }
}
