/*
 * Stand-in for the Tencent MTA analytics SDK (com.tencent.stat), written from its callers in
 * BDPlatformSDKHolder; not the vendor's code.
 */
package com.tencent.stat;

/**
 * Thrown by {@link StatService#startStatService} when the service cannot start.
 */
public class MtaSDkException extends Exception {

    public MtaSDkException(String message) {
        super(message);
    }
}
