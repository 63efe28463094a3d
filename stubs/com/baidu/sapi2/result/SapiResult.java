/*
 * Stand-in for the passport sign-in SDK (com.baidu.sapi2), written from its callers in the
 * account screens of both folders; not the vendor's code. A plain sign-in service that keeps its
 * accounts and the current session in memory.
 */
package com.baidu.sapi2.result;

/**
 * The answer of the sign-in service: a code (0 is success) and a message that can be shown.
 */
public class SapiResult {

    public static final int RESULT_CODE_SUCCESS = 0;
    /** The user name (or phone number) and password do not match an account. */
    public static final int RESULT_CODE_WRONG_PASSWORD = 1;
    /** No account has this name or phone number. */
    public static final int RESULT_CODE_NO_ACCOUNT = 2;
    /** The SMS code is wrong or was already used. */
    public static final int RESULT_CODE_WRONG_SMS_CODE = 3;
    /** Not a mobile phone number. */
    public static final int RESULT_CODE_BAD_PHONE = 4;
    /** The phone number already belongs to an account. */
    public static final int RESULT_CODE_PHONE_EXISTS = 5;
    /** A captcha is needed, or the one given is wrong. */
    public static final int RESULT_CODE_CAPTCHA_REQUIRED = 6;
    /** The BDUSS is not (or no longer) valid. */
    public static final int RESULT_CODE_BDUSS_EXPIRED = 7;
    /** The account name is both a user name and another account's phone number. */
    public static final int RESULT_CODE_LOGIN_TYPE_CONFLICT = 8;
    /** The login must be confirmed on a verification page first. */
    public static final int RESULT_CODE_PROXY_ACTION = 9;

    private int resultCode;
    private String resultMsg;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{resultCode=" + resultCode + ", resultMsg=" + resultMsg + "}";
    }
}
