/*
 * Stand-in for the SSO interfaces shared with other Baidu apps (com.baidu.sumeru.sso.aidl),
 * written from its caller account/SsoRequest; not the vendor's code. No SSO app is installed on
 * this device, so the SSO call answers that.
 */
package com.baidu.sumeru.sso.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * The SSO service of another Baidu app: it hands over that app's signed-in session.
 */
public interface BaiduSSOInfo extends IInterface {

    void registerCallback(BaiduSSOInfoListener listener) throws RemoteException;

    void unregisterCallback(BaiduSSOInfoListener listener) throws RemoteException;

    /**
     * Asks for the session; the answer goes to the registered listeners.
     */
    void getInfo(String requestType) throws RemoteException;

    /**
     * Base of a service object living in this process.
     */
    abstract class Stub extends Binder implements BaiduSSOInfo {

        private static final String DESCRIPTOR = "com.baidu.sumeru.sso.aidl.BaiduSSOInfo";

        /** The answer of a device on which no SSO app is installed. */
        static final String NO_SSO_APP = "{\"error_code\":-1,\"error_msg\":\"no SSO app is installed\"}";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * The service behind the binder: a service object of this process is returned as it is.
         * Any other binder (or none) cannot be an SSO app, since none is installed: the returned
         * service answers every request with an error.
         */
        public static BaiduSSOInfo asInterface(IBinder binder) {
            if (binder != null) {
                IInterface local = binder.queryLocalInterface(DESCRIPTOR);
                if (local instanceof BaiduSSOInfo) {
                    return (BaiduSSOInfo) local;
                }
            }
            // A null binder gives a NotInstalled here, unlike an AIDL-generated Stub.asInterface,
            // which returns null for a null binder. A binder of another process also gets
            // NotInstalled here, where the generated code returns a proxy that forwards each call
            // to that binder.
            return new NotInstalled(binder);
        }
    }

    /**
     * What answers when no SSO app is installed.
     */
    final class NotInstalled implements BaiduSSOInfo {

        private final IBinder binder;
        private final List<BaiduSSOInfoListener> listeners = new ArrayList<BaiduSSOInfoListener>();

        NotInstalled(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public synchronized void registerCallback(BaiduSSOInfoListener listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public synchronized void unregisterCallback(BaiduSSOInfoListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void getInfo(String requestType) throws RemoteException {
            List<BaiduSSOInfoListener> copy;
            synchronized (this) {
                copy = new ArrayList<BaiduSSOInfoListener>(listeners);
            }
            for (BaiduSSOInfoListener listener : copy) {
                listener.onResult(Stub.NO_SSO_APP);
            }
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }
    }
}
