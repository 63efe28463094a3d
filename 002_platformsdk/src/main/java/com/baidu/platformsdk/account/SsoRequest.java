/*
 * Binds to one external service by intent action and package, asks it for session info over an
 * AIDL interface and turns the answer into exactly one success or failure callback. start binds
 * and arms a 15-second timeout. onServiceConnected registers a result listener and calls getInfo,
 * and the listener parses the returned JSON. A timeout, bind failure, connect exception or
 * unusable reply all end in failure. The done flag lets only the first outcome through, cancel
 * sets responded to silence callbacks entirely, and callbacks and cleanup are moved onto the main
 * looper because binder results can arrive on other threads.
 */
package com.baidu.platformsdk.account;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.sumeru.sso.aidl.BaiduSSOInfo;
import com.baidu.sumeru.sso.aidl.BaiduSSOInfoListener;

import org.json.JSONObject;
import org.json.JSONTokener;

public class SsoRequest {

    private static final String SEARCHBOX_ACTION = "com.baidu.searchbox.action.HandleSSOService";
    private static final String SEARCHBOX_PACKAGE = "com.baidu.searchbox";

    private static final String APPSEARCH_ACTION = "com.baidu.appsearch.action.HandleSSOService";
    private static final String APPSEARCH_PACKAGE = "com.baidu.appsearch";

    private static final String TIEBA_ACTION = "com.baidu.tieba.sso.HandleSSOService";
    private static final String TIEBA_PACKAGE = "com.baidu.tieba";

    /**
     * 15 × 1000 = 15000 ms from a successful bind until TimeoutTask reports failure, unless a
     * result or cancel removes it first.
     */
    private static final long TIMEOUT_MS = 15 * 1000L;
    /**
     * Bound to the main looper, so the timeout, posted callbacks and posted cleanup all run on the
     * main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private SsoCallback callback;
    private TimeoutTask timeoutTask;
    private SsoConnection connection;
    private String action;
    private String packageName;
    /**
     * Static and public, so one value is shared by every request and is read at connect time in
     * getInfo.
     */
    public static String requestType = "0";
    /**
     * Set only by cancel; once true, doSuccess and doFailure never call the callback.
     */
    private boolean responded = false;
    /**
     * Set by the first doSuccess or doFailure, so any later outcome, such as a reply arriving
     * after the timeout, is ignored.
     */
    private boolean done = false;
    
    /**
     * Runs on the main handler. It clears its own reference before release, so releaseResources
     * does not try to remove a task that has already run.
     */
    private class TimeoutTask implements Runnable {

        @Override
        public void run() {
            // TimeOut
            LogUtils.debug(SsoRequest.class.getSimpleName(), "SSO: " + action
                    + ", Result: service time out.");
            // 清空超时任务引用
            timeoutTask = null;
            // 连接失败处理
            notifyFailure();
            // 释放资源
            release();
        }

    }

    /**
     * Holds the remote interface and listener so releaseResources can unregister before unbinding.
     */
    private class SsoConnection implements ServiceConnection {
        private BaiduSSOInfo ssoInfo;
        private BaiduSSOInfoListener.Stub listener;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.debug(SsoRequest.class.getSimpleName(), "SSO: " + action
                    + ", service connected.");

            // 获取服务
            ssoInfo = BaiduSSOInfo.Stub.asInterface(service);

            try {
                // 监听结果
                if (listener == null) {
                    // The listener is created once and reused if the service connects again.
                    listener = new SsoResultListener();
                }
                
                // The listener is registered before getInfo so the reply cannot arrive with no
                // listener in place. Any exception here ends the request as a failure.
                ssoInfo.registerCallback(listener);

                // 请求数据，结果将在onResult回调中返回
                ssoInfo.getInfo(requestType);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.error(SsoRequest.class.getSimpleName(), "SSO: " + action
                        + ", service connect exception: " + e.getMessage());

                notifyFailure();
                release();
            }
        }
        
        /**
         * Skipped when the service has disconnected, because ssoInfo is then null. Remote errors
         * are caught so unbinding still happens.
         */
        public void unregisterListener() {
            if (ssoInfo != null) {
                try {
                	ssoInfo.unregisterCallback(listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.debug(SsoRequest.class.getSimpleName(), "SSO: " + action
                    + ", service disconnected.");
            // Only drops the interface; no failure is reported here, so the timeout or a later
            // result still decides the outcome.
            ssoInfo = null;
        }

    }

    /**
     * 监听SSO服务返回结果
     */
    private class SsoResultListener extends BaiduSSOInfoListener.Stub {

        /**
         * 服务结果返回
         */
        @Override
        public void onResult(String resultJSON) throws RemoteException {
            // Called over binder, possibly on a binder thread, which is why the notify and release
            // helpers hop to the main looper.
            LogUtils.debug(SsoRequest.class.getSimpleName(), "SSO: " + action
                    + ", Result:" + resultJSON);

            // Trimmed so a reply made only of whitespace counts as empty and falls through to
            // failure.
            if (resultJSON != null) {
                resultJSON = resultJSON.trim();
            }

            if (!TextUtils.isEmpty(resultJSON)) {
                try {
                    // 转换数据
                    Object o = new JSONTokener(resultJSON).nextValue();
                    // Success requires a JSON object without an "error_code" key. Arrays, other
                    // values, parse errors and objects carrying "error_code" all reach the failure
                    // path below.
                    if (o instanceof JSONObject) {
                        JSONObject session = (JSONObject) o;
                        // 若没有错误
                        if(!session.has("error_code")) {
                            notifySuccess(session);
                            // 释放资源
                            release();
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.error(SsoRequest.class.getSimpleName(), "SSO: "
                            + action + ", service connect exception: "
                            + e.getMessage());
                }
            }

            // Reached for null, empty, non-object or error replies, and after a parse exception.
            notifyFailure();
            release();
        }

    }

    /**
     * Each factory passes the application context, so the binding does not hold on to a
     * shorter-lived context such as an activity.
     */
    public static SsoRequest forSearchBox(Context context) {
        return new SsoRequest(context.getApplicationContext(),
                SEARCHBOX_ACTION, SEARCHBOX_PACKAGE);
    }

    public static SsoRequest forAppSearch(Context context) {
        return new SsoRequest(context.getApplicationContext(), APPSEARCH_ACTION,
                APPSEARCH_PACKAGE);
    }

    public static SsoRequest forTieba(Context context) {
        return new SsoRequest(context.getApplicationContext(), TIEBA_ACTION,
                TIEBA_PACKAGE);
    }

    private SsoRequest(Context context, String action, String packageName) {
        this.context = context;
        this.action = action;
        this.packageName = packageName;
    }

    public void setCallback(SsoCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns whether the bind succeeded. On failure the callback may already have fired inside
     * this call if it runs on the main thread.
     */
    public boolean start() {
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        connection = new SsoConnection();
        LogUtils.debug(SsoRequest.class.getSimpleName(), "SSO: " + action
                + ", START!");

        // 如果绑定服务成功，开启超时定时器，如果绑定服务失败，直接返回
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            // The timeout is armed only after a successful bind, so a request that never binds has
            // no timer to clean up.
            timeoutTask = new TimeoutTask();
            handler.postDelayed(timeoutTask, TIMEOUT_MS);
            return true;
        } else {
            LogUtils.debug(SsoRequest.class.getSimpleName(), "SSO: " + action
                    + ", Result: service not found.");

            // 启动服务失败
            notifyFailure();
            // 释放资源
            release();
            return false;
        }
    }

    /**
     * Runs cleanup directly on the caller's thread and silences any result still in flight.
     */
    public void cancel() {
        responded = true;
        releaseResources();
    }

    /**
     * Without a callback nothing happens, and done stays false.
     */
    private void notifyFailure() {
        if (callback != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                doFailure();
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        doFailure();
                    }
                });
            }
        }
    }

    /**
     * Checks and sets done on the main thread, so exactly one of doFailure or doSuccess can get
     * past this point.
     */
    private void doFailure() {
        if (done) {
            return;
        }

        done = true;
        if (callback != null && !responded) {
            callback.onFailure();
        }
    }

    private void notifySuccess(final JSONObject session) {
        if (callback != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                doSuccess(session);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        doSuccess(session);
                    }
                });
            }
        }
    }

    /**
     * Same guard as doFailure: a success after a timeout or an earlier failure is dropped.
     */
    private void doSuccess(JSONObject jsonObject) {
        if (done) {
            return;
        }

        done = true;
        if (callback != null && !responded) {
            callback.onSuccess(jsonObject);
        }
    }

    /**
     * Posts cleanup to the main thread when called from elsewhere, such as the binder thread in
     * onResult.
     */
    private void release() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            releaseResources();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    releaseResources();
                }
            });
        }
    }

    /**
     * Removes the pending timeout first so it cannot fire after teardown. The connection is nulled
     * afterwards, so a second call does nothing.
     */
    private void releaseResources() {
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }


        if (connection != null) {
            // Unbind errors, such as unbinding twice, are caught so cleanup still clears the
            // connection.
            try {
            	connection.unregisterListener();
                context.unbindService(connection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            connection = null;
        }
    }

}
