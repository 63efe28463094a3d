/*
 * Runs several single-sign-on lookups in parallel and reports one combined outcome. create builds
 * one request from each of three fixed factories, skipping any factory that yields null; start
 * wraps each request in an IndexedCallback and starts them in list order. The first success is
 * forwarded to the caller and tears down every request. Failure is reported only after every
 * request has failed, or at once when no request could be built. The destroyed flag and destroy()
 * keep the caller's callback from firing after teardown, whether a result or the owner triggered
 * it.
 */
package com.baidu.platformsdk.account;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

/**
 * 单点登录管理
 */
public class SsoManager {

    /**
     * Used only as the initial capacity of the two collections below; addServiceFactory does not
     * enforce it as a limit.
     */
    private static final int MAX_SERVICES = 3;
    private Context context;
    private SsoCallback callback;
    private List<SsoRequest> services = new ArrayList<SsoRequest>(MAX_SERVICES);
    /**
     * A set, so repeated failures from the same request count once toward the "all failed" total.
     */
    private HashSet<Integer> finishedIndices = new HashSet<Integer>(MAX_SERVICES);
    /**
     * Set by destroy and never reset, so a manager cannot be restarted after teardown.
     */
    private boolean destroyed = false;

    private interface ServiceFactory {

        SsoRequest create(Context context);

    }

    /**
     * Factory order sets start order. A request that could not be built is simply absent, so start
     * waits on fewer failures.
     */
    public static SsoManager create(Context context) {
        SsoManager manager = new SsoManager(context);
        // 添加SearchBox服务实现
        manager.addServiceFactory(new ServiceFactory() {

            @Override
            public SsoRequest create(Context context) {
                return SsoRequest.forSearchBox(context);
            }

        })
        // 添加AppSearch服务实现
        .addServiceFactory(new ServiceFactory() {

            @Override
            public SsoRequest create(Context context) {
                return SsoRequest.forAppSearch(context);
            }

        })
        // 添加贴吧服务实现
        .addServiceFactory(new ServiceFactory() {

            @Override
            public SsoRequest create(Context context) {
                return SsoRequest.forTieba(context);
            }

        });

        return manager;
    }

    private SsoManager(Context context) {
        this.context = context;
    }

    /**
     * Null factories and null requests are silently skipped; returning this allows the chained
     * calls in create.
     */
    private SsoManager addServiceFactory(ServiceFactory factory) {
        if (factory != null) {
            SsoRequest sso = factory.create(context);
            if (sso != null) {
                services.add(sso);
            }
        }
        return this;
    }

    public void setCallback(SsoCallback callback) {
        this.callback = callback;
    }

    /**
     * With no requests, failure is reported synchronously. Each callback is set before its start
     * call, because a request that fails to bind reports failure from within start.
     */
    public void start() {
        if (services.size() <= 0) {
            notifyFailure();
            return;
        }

        // 执行各服务请求
        for (int i = 0; i < services.size(); ++i) {
            SsoRequest sso = services.get(i);
            // 设置回调处理流程
            sso.setCallback(new IndexedCallback(i));
            // 开始请求
            sso.start();
        }
    }

    /**
     * Cancelling each request marks it as responded, so results still in flight are dropped inside
     * SsoRequest. Clearing the list makes services.size() zero afterwards.
     */
    public void destroy() {
        destroyed = true;
        // 取消SSO请求及状态监听
        for (int i = 0; i < services.size(); ++i) {
            services.get(i).cancel();
        }
        services.clear();
    }

    /**
     * 回调处理流程包装
     */
    private class IndexedCallback implements SsoCallback {
        /**
         * Identifies which request failed, so duplicate failures are counted once in
         * finishedIndices.
         */
        private int index = -1;

        IndexedCallback(int index) {
            this.index = index;
        }

        /**
         * Any single success wins; destroy then cancels the remaining requests so they report
         * nothing further.
         */
        @Override
        public void onSuccess(JSONObject session) {
            if (!destroyed) {
                notifySuccess(session);
            }

            // 释放资源
            destroy();
        }

        /**
         * For example, with three requests, the caller hears about failure only when the third
         * distinct index is added. If destroy has already run, the list is empty and the destroyed
         * check blocks the notification.
         */
        @Override
        public void onFailure() {
            finishedIndices.add(index);

            // 如果最后一个服务返回
            if (finishedIndices.size() >= services.size()) {
                if (!destroyed) {
                    notifyFailure();
                }

                // 释放资源
                destroy();
            }
        }

    }

    private void notifyFailure() {
        if (callback != null) {
            callback.onFailure();
        }
    }

    private void notifySuccess(JSONObject session) {
        if (callback != null) {
            callback.onSuccess(session);
        }
    }

}
