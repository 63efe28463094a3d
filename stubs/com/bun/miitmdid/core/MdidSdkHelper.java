/*
 * Stand-in for the MSA device-identifier (OAID) SDK (com.bun.miitmdid), for the SDK's own
 * utils.MiitHelper; not the vendor's code. It stands for a device that gives no advertising id.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Asks the device for its identifiers.
 */
public class MdidSdkHelper {

    /** Returned by {@link #InitSdk}: the device does not support the identifier service. */
    public static final int DEVICE_NOT_SUPPORTED = 1008612;

    private MdidSdkHelper() {
    }

    /**
     * Answers the listener at once that the device supports no identifier (with a supplier that
     * gives none) and returns {@link #DEVICE_NOT_SUPPORTED}.
     */
    public static int InitSdk(Context context, boolean log, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, new IdSupplier() {
                @Override
                public boolean isSupported() {
                    return false;
                }

                @Override
                public String getOAID() {
                    return "";
                }
            });
        }
        return DEVICE_NOT_SUPPORTED;
    }
}
