/*
 * Decides whether a saved auto-login may still be used. When the forget-password setting is on, an
 * account with no phone number fails and its auto-login token is marked invalid through
 * BDPlatformPassportContext. The two overloads apply this rule to a LoginUser and to a
 * UserSession.
 */
package com.baidu.platformsdk.account.authenticate;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.account.UserSession;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.protocol.ClientInfo;
import com.baidu.platformsdk.protocol.ConstantSetting;

public class AutoLoginHelper {

    /**
     * With the setting off, or with a null user, returns true and leaves the token alone. Only a
     * non-null user whose phone flag is false returns false.
     */
    public static boolean checkAutoLoginValid(Context context, LoginUser user) {
        if (!ConstantSetting.getInstance().isForgetPasswordEnabled()) {
            return true;
        }
        if (user != null && !user.isHasPhoneNum()) {
            BDPlatformPassportContext.getInstance().setAutoLoginTokenInvalid(context,
                    user.getAutoLoginToken(), ClientInfo.getInstance());
            return false;
        }
        return true;
    }

    /**
     * The same rule for the session type of the 002 login requests: a session without a phone
     * number has its auto-login token marked invalid and fails.
     */
    public static boolean checkAutoLoginValid(Context context, UserSession session) {
        if (!ConstantSetting.getInstance().isForgetPasswordEnabled()) {
            return true;
        }
        if (session != null && TextUtils.isEmpty(session.getPhoneNo())) {
            BDPlatformPassportContext.getInstance().setAutoLoginTokenInvalid(context,
                    session.getAccount(), ClientInfo.getInstance());
            return false;
        }
        return true;
    }

}
