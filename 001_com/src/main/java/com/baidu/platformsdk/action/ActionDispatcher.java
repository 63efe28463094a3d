/*
 * Base class for actions whose hooks must run on the main thread after a pre-step. It keeps the
 * application context and a Handler on the main looper. Its package-private final dispatch
 * methods, called by ActionRunner, each post one hook: fail, success, skip or execute. Each hook
 * runs inside a try block, so an exception is printed instead of escaping the main loop. Cancel
 * from ActionHandle is left to subclasses.
 */
package com.baidu.platformsdk.action;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 用于派发行为， 任务实现类继承此类
 * 
 */
public abstract class ActionDispatcher implements ActionHandle {

    private Context context;

    private Handler handler;

    public ActionDispatcher(Context context) {
        // Binding to the main looper makes every hook run on the UI thread, whichever thread calls
        // the dispatch method.
        this.handler = new Handler(Looper.getMainLooper());
        // Keeps the application context rather than the one passed in, so an Activity is not held
        // by a queued action.
        this.context = context.getApplicationContext();
    }

    /**
     * 需要实现的protected方法
     * 
     */
    protected abstract void onPreActionFail(Context context, int errorCode, String errorDesc);

    protected abstract void onPreActionSuccess(Context context);

    /**
     * Does nothing by default. Subclasses may override it.
     */
    protected void onPreActionSkip(Context context) {
    }

    protected abstract void execute(Context context);

    /**
     * Posts run in posting order on the main looper. When the runner posts success or skip before
     * the post action, that hook runs before execute.
     */
    final void dispatchPostAction() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    execute(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    final void dispatchSkipPreAction() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    onPreActionSkip(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    final void dispatchPreActionFail(final int errorCode, final String errorDesc) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    onPreActionFail(context, errorCode, errorDesc);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    final void dispatchPreActionSuccess() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    onPreActionSuccess(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
