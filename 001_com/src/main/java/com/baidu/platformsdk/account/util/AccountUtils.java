/*
 * Reads the old credential pair from a private SharedPreferences file and returns it only when
 * both values are present. Nothing here writes that file.
 */
package com.baidu.platformsdk.account.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 读取老 91 SDK 留在本机的登录凭据
 */
public class AccountUtils {

    /** 老 91 凭据所在的 SharedPreferences 文件 */
    public static final String PREFS_OLD_91 = "bdp_old_91_account";

    public static final String KEY_USER_NAME = "user_name";

    public static final String KEY_SESSION_ID = "session_id";

    private AccountUtils() {
    }

    /**
     * @return 老 91 凭据；没有保存（或用户名、会话 id 有一项为空）时为 null
     */
    public static AccountCredential readCredential(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_OLD_91, Context.MODE_PRIVATE);
        String userName = prefs.getString(KEY_USER_NAME, null);
        String sessionId = prefs.getString(KEY_SESSION_ID, null);
        // Example: a saved user name with an empty session id gives null, the same as having no
        // file at all.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(sessionId)) {
            return null;
        }
        return new AccountCredential(userName, sessionId);
    }
}
