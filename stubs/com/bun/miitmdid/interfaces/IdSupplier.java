/*
 * Stand-in for the MSA device-identifier (OAID) SDK (com.bun.miitmdid), for the SDK's own
 * utils.MiitHelper; not the vendor's code.
 */
package com.bun.miitmdid.interfaces;

/**
 * Gives the device's identifiers.
 */
public interface IdSupplier {

    boolean isSupported();

    String getOAID();
}
