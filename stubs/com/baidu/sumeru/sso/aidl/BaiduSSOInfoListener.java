/*
 * Stand-in for the SSO interfaces shared with other Baidu apps (com.baidu.sumeru.sso.aidl),
 * written from its caller account/SsoRequest; not the vendor's code.
 */
package com.baidu.sumeru.sso.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Receives the answer of an SSO app: a JSON text with the session, or with "error_code".
 */
public interface BaiduSSOInfoListener extends IInterface {

    void onResult(String resultJSON) throws RemoteException;

    /**
     * Base of a listener object living in this process.
     */
    abstract class Stub extends Binder implements BaiduSSOInfoListener {

        private static final String DESCRIPTOR = "com.baidu.sumeru.sso.aidl.BaiduSSOInfoListener";

        /**
         * Unlike a generated AIDL Stub, this has no onTransact, so remote calls never reach
         * onResult.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
