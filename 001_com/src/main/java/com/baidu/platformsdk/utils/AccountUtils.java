/*
 * Cleans and checks the account names users type: every normalize or format alias trims the text
 * and turns null into "". The mail check runs one shared pattern, and getMailLoginUrl builds on
 * that check to point a mail address at its provider's web login page.
 */
package com.baidu.platformsdk.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Account names as typed in the login and bind screens: phone numbers or mail addresses.
 */
public class AccountUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    protected AccountUtils() {
    }

    /**
     * @return the typed account without surrounding blanks, "" for null
     */
    public static String normalizeAccount(String account) {
        return account == null ? "" : account.trim();
    }

    public static String normalize(String account) {
        return normalizeAccount(account);
    }

    /**
     * @return the account as it is sent to the server
     */
    public static String formatAccount(String account) {
        return normalizeAccount(account);
    }

    public static String encodeUsername(String account) {
        return formatAccount(account);
    }

    public static boolean isEmail(String account) {
        return account != null && EMAIL.matcher(account).matches();
    }

    public static boolean isMailAccount(String account) {
        return isEmail(account);
    }

    /**
     * @return the web mail login page of the address's domain ("user@163.com" gives
     *         "http://mail.163.com"), null if the text is not a mail address
     */
    public static String getMailLoginUrl(String mail) {
        if (TextUtils.isEmpty(mail) || !isEmail(mail)) {
            return null;
        }
        String domain = mail.substring(mail.indexOf('@') + 1).toLowerCase();
        return "http://mail." + domain;
    }
}
