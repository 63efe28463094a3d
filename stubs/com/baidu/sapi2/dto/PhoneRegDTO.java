/*
 * Stand-in for the passport sign-in SDK (com.baidu.sapi2), written from its callers in the
 * account screens of both folders; not the vendor's code. A plain sign-in service that keeps its
 * accounts and the current session in memory.
 */
package com.baidu.sapi2.dto;

/**
 * A registration with a phone number and the SMS code sent to it; noPwd: the account gets no
 * password (it signs in by SMS).
 */
public class PhoneRegDTO {

    public String phoneNumber;
    public String regCode;
    public boolean noPwd;
}
