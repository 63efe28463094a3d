/*
 * Stand-in for the passport sign-in SDK (com.baidu.sapi2), written from its callers in the
 * account screens of both folders; not the vendor's code. A plain sign-in service that keeps its
 * accounts and the current session in memory.
 */
package com.baidu.sapi2.dto;

/**
 * A password login: the account name (user name or phone number), password, the captcha when one
 * was asked for, and how to read the name.
 */
public class LoginDTO {

    public String account;
    public String password;
    public String captcha;
    public LoginType loginType = LoginType.MERGE;

    public enum LoginType {
        /** The name may be a user name or a phone number. */
        MERGE,
        /** The name is a phone number. */
        PHONE,
        /** The name is a user name. */
        USERNAME
    }
}
