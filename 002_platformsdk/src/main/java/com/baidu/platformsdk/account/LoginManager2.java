/*
 * Login-side view of the ProtocolContext singleton that holds no state of its own: every method
 * forwards to ProtocolContext.getInstance(). The session listener is stored as ProtocolContext's
 * keep-alive task, and passport lookups, deletions and invalidations are keyed by an
 * AutoLoginToken. The only object returned is the INSTANCE field created in RequestContext, so
 * create and getInstance always hand out that same object.
 */
package com.baidu.platformsdk.account;

import android.content.Context;

import com.baidu.platformsdk.account.coder.AutoLoginToken;
import com.baidu.platformsdk.protocol.KeepAliveTask;
import com.baidu.platformsdk.protocol.ProtocolContext;

/**
 * 登录请求的上下文：与 RequestContext 同为 protocol.ProtocolContext 的账号侧名字
 */
public class LoginManager2 extends RequestContext {

    /**
     * Package-private, so code outside the package reaches this class only through the static
     * getters.
     */
    LoginManager2() {
    }

    public static LoginManager2 create() {
        return INSTANCE;
    }

    public static LoginManager2 getInstance() {
        return INSTANCE;
    }

    public SessionListener getSessionListener() {
        KeepAliveTask task = ProtocolContext.getInstance().getKeepAliveTask();
        // Any keep-alive task that is not a SessionListener, including null, yields null here.
        return task instanceof SessionListener ? (SessionListener) task : null;
    }

    public void setSessionListener(SessionListener listener) {
        // Replaces whatever keep-alive task was set before, including one that is not a
        // SessionListener.
        ProtocolContext.getInstance().setKeepAliveTask(listener);
    }

    public BDPlatformPassport getAccountInfo(Context context, AutoLoginToken credential) {
        return ProtocolContext.getInstance().getPassport(context, credential);
    }

    public BDPlatformPassport queryAccountInfo(Context context, AutoLoginToken credential) {
        return ProtocolContext.getInstance().getPassport(context, credential);
    }

    public void onCredentialRemoved(Context context, AutoLoginToken credential) {
        ProtocolContext.getInstance().deletePassport(context, credential);
    }

    public void onCredentialExpired(Context context, AutoLoginToken credential) {
        // Unlike onCredentialRemoved, this marks the token invalid instead of deleting its
        // passport.
        ProtocolContext.getInstance().markAutoLoginTokenInvalid(context, credential);
    }
}
