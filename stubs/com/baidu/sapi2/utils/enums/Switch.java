/*
 * Stand-in for the passport sign-in SDK (com.baidu.sapi2), written from its callers in the
 * account screens of both folders; not the vendor's code. A plain sign-in service that keeps its
 * accounts and the current session in memory.
 */
package com.baidu.sapi2.utils.enums;

/**
 * An on/off setting of the configuration.
 */
public enum Switch {
    ON,
    OFF
}
