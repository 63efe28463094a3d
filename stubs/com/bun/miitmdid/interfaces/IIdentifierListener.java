/*
 * Stand-in for the MSA device-identifier (OAID) SDK (com.bun.miitmdid), for the SDK's own
 * utils.MiitHelper; not the vendor's code.
 */
package com.bun.miitmdid.interfaces;

/**
 * Told whether the device supports identifiers, with the supplier that gives them.
 */
public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
