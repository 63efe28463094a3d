/*
 * Stand-in for the passport sign-in SDK (com.baidu.sapi2), written from its callers in the
 * account screens of both folders; not the vendor's code. A plain sign-in service that keeps its
 * accounts and the current session in memory.
 */
package com.baidu.sapi2.result;

/**
 * The account behind a BDUSS. secureMobile is its bound phone number with the middle digits
 * hidden (e.g. 138****5678), empty when none is bound.
 */
public class GetUserInfoResult extends SapiResult {

    public String secureMobile;
}
