/*
 * Runs a pre-step on a background executor before an action executes. The pre-step is a key
 * request with retries, followed by a single user-check request. Each outcome is routed to the
 * action's dispatch methods. When ProtocolContext reports that the pre-step is not needed, the
 * runner dispatches skip and then the post action directly. The cancel flag and the current
 * request task are shared between the caller's thread and the worker, and synchronized methods
 * guard them.
 */
package com.baidu.platformsdk.action;

import android.content.Context;

import com.baidu.platformsdk.account.coder.UserCheckRequest;
import com.baidu.platformsdk.protocol.ProtocolClient;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.protocol.ProtocolRequest;

public class ActionRunner implements ActionHandle {

    private ActionDispatcher action;

    private Context context;

    /**
     * Holds the most recent client, which each request replaces. cancel() stops whichever client
     * is current.
     */
    private ProtocolClient requestTask;

    // 是否已被取消
    private boolean cancelled = false;

    private static final int MAX_RETRIES = 3;

    public ActionRunner(Context context, ActionDispatcher action) {
        this.context = context;
        this.action = action;
    }

    @Override
    public synchronized void cancel() {
        cancelled = true;
        if (requestTask != null) {
            requestTask.cancel();
        }
        if (action != null) {
            action.cancel();
        }
    }

    private synchronized boolean isCancelled() {
        return cancelled;
    }

    public void start() {
        // Checked once before submitting and again in the worker, because the state may change
        // while the task waits in the queue. If it changes in between, the worker goes straight to
        // the post action with no pre-step hook.
        if (ProtocolContext.getInstance().hasNoKeepAliveTask()) {
            ProtocolClient.getPreActionExecutor().submit(new Runnable() {

                @Override
                public void run() {
                    // 如果被取消，则直接返回
                    if (isCancelled()) {
                        // A runner cancelled before the worker starts dispatches nothing.
                        return;
                    }

                    if (ProtocolContext.getInstance().hasNoKeepAliveTask()) {
                        // The post action is only dispatched when both requests succeed. A failure
                        // has already dispatched fail, and cancellation dispatches nothing.
                        if (performWithRetry()) {
                            if (performUserCheck()) {
                                notifyPreActionSuccess();
                                notifyPostAction();
                            }
                        }
                    } else {
                        notifyPostAction();
                    }
                }
            });
        } else {
            notifyPreActionSkip();
            notifyPostAction();
        }
    }

    /**
     * Synchronized so that cancel() sees the new task.
     */
    private synchronized ProtocolClient createRequestTask() {
        requestTask = ProtocolClient.newInstance();
        return requestTask;
    }

    /**
     * Attempts run with retry at 0, 1, 2 and 3, so there are up to four requests. After the fourth
     * failure, ++retry gives 4, which exceeds 3, so fail is dispatched. A non-retryable error
     * fails at once.
     */
    private boolean performWithRetry() {
        boolean refreshKey = false;
        boolean needRetry = true;
        int retry = 0;
        while (needRetry && retry <= MAX_RETRIES) {
            ProtocolClient task = createRequestTask();

            ProtocolRequest keyRequest = ProtocolRequest.create(context,
                    refreshKey);
            // The call is synchronous. If cancel arrives during it, the result is discarded and no
            // hook is dispatched.
            task.executeSync(keyRequest, null);
            // 提前返回
            if (isCancelled()) {
                return false;
            }
            // Whether the next attempt asks for a refreshed key comes from the result of this one.
            refreshKey = keyRequest.shouldRefreshKey();
            int errorCode = keyRequest.getResultCode();

            // 请求成功
            if (errorCode == 0) {
                return true;
            }

            // 判断是否需要重试
            needRetry = keyRequest.canRetry();

            // close retry
            if (!needRetry) {
                notifyPreActionFail(errorCode, keyRequest.getResultDesc());
                return false;
            }

            // 作错误检查
            if (++retry > MAX_RETRIES) {
                notifyPreActionFail(errorCode, keyRequest.getResultDesc());
                return false;
            }
        }

        return true;
    }

    private void notifyPreActionFail(int errorCode, String errorDesc) {
        action.dispatchPreActionFail(errorCode, errorDesc);
    }

    private void notifyPreActionSuccess() {
        action.dispatchPreActionSuccess();
    }

    private void notifyPreActionSkip() {
        action.dispatchSkipPreAction();
    }

    private void notifyPostAction() {
        action.dispatchPostAction();
    }

    /**
     * Makes a single attempt with no retry. A nonzero result code dispatches fail with the
     * request's description.
     */
    private boolean performUserCheck() {
        ProtocolClient task = createRequestTask();

        UserCheckRequest keyRequest = UserCheckRequest.create(context);
        task.executeSync(keyRequest, null);

        // 提前返回
        if (isCancelled()) {
            return false;
        }

        int errorCode = keyRequest.getResultCode();

        // 请求成功
        if (errorCode == 0) {
            return true;
        }

        notifyPreActionFail(errorCode, keyRequest.getResultDesc());
        return false;
    }
}
