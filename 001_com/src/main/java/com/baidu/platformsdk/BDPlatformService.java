/*
 * Background service that sends keep-alive requests at a fixed interval while the app stays in the
 * foreground. startTick sends the tick action, and onStartCommand takes an optional "time" extra
 * as the interval and starts a repeating Timer. Each firing posts message 1 to a handler bound to
 * the service's thread, which checks the foreground state, the registered keep-alive task and the
 * network. If any check fails, the service stops itself. An anti-addiction response code opens a
 * dialog activity through AssistActivity, guarded by a static flag, and onDestroy cancels the
 * timer.
 */
package com.baidu.platformsdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.protocol.AppStateUtils;
import com.baidu.platformsdk.protocol.AntiAddictionLogTag;
import com.baidu.platformsdk.protocol.KeepAliveRequest;
import com.baidu.platformsdk.protocol.ProtocolClient;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public final class BDPlatformService extends Service {

    /**
     * Defaults to 30 minutes (1,800,000 ms). The field is static and each start command overwrites
     * it, so a value also carries over into later starts.
     */
    public static long TICK_INTERVAL_MILLIS = 30 * 60 * 1000;
    /**
     * The handler is created during service construction, so it binds to that thread's looper.
     * Timer-thread messages are therefore handled there rather than on the timer thread.
     */
    private Handler handler = new MyHandler(this);

    /**
     * 防沉迷弹窗是否已创建
     */
    private static boolean antiAddictionDialogCreated = false;

    public static boolean isAntiAddictionDialogCreat() {
        return antiAddictionDialogCreated;
    }

    /**
     * 启动保活：向服务发送 tick 动作
     */
    public static void startTick(Context context) {
        Intent intent = new Intent(context, BDPlatformService.class);
        intent.setAction("com.baidu.platformsdk.BDPlatformService.tick");
        context.startService(intent);
    }

    public static void setAntiAddictionDialogCreat(boolean creat) {
        BDPlatformService.antiAddictionDialogCreated = creat;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A null intent arrives when the system restarts a sticky service. No tick is
            // scheduled in that case.
            if (intent == null) {
                return super.onStartCommand(intent, flags, startId);
            }

            String action = intent.getAction();
            // Read before the action check, so even a non-tick intent changes the interval. For
            // example, a "time" of 60000 makes the next schedule fire every minute.
            TICK_INTERVAL_MILLIS = intent.getLongExtra("time", TICK_INTERVAL_MILLIS);
            if ("com.baidu.platformsdk.BDPlatformService.tick".equals(action)) {
                handleTick();
            } else {
                // Any action other than tick stops the service.
                stopSelf();
            }
        } catch (Exception e) {
            // do nothing
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void handleTick() {
        scheduleTick();
    }

    private Timer tickTimer;

    private void scheduleTick() {
        // Cancelling the previous timer keeps repeated ticks from stacking timers. Each tick also
        // restarts the first delay from zero.
        if (tickTimer != null) {
            tickTimer.cancel();
        }
        tickTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    // 1 is the only message code MyHandler acts on.
                    message.what = 1;
                    message.sendToTarget();
                }
            }
        };
        // Repeating: a keep-alive fires every interval until the timer is cancelled or the
        // service stops.
        tickTimer.schedule(task, TICK_INTERVAL_MILLIS, TICK_INTERVAL_MILLIS);
    }

    private void keepAliveIfForeground() {
        if (!AppStateUtils.isAppForeground(this)) {
            LogUtils.logDebug(BDPlatformService.class.getSimpleName(),
                    "application background, quit");
            // Stopping runs onDestroy, which cancels the timer, so no further ticks follow.
            stopSelf();
            return;
        }

        sendKeepAliveRequest();
    }

    /**
     * 发送KeepAliveRequest
     */
    private void sendKeepAliveRequest() {
        // With no keep-alive task registered in ProtocolContext, the service stops instead of
        // sending a request.
        if (ProtocolContext.getInstance().getKeepAliveTask() == null) {
            stopSelf();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            stopSelf();
            return;
        }

        KeepAliveRequest request = KeepAliveRequest.create(this, BDPlatformPassportContext
                .getInstance().getAccessToken());
        ProtocolClient.getInstance().send(request, UICallback.wrap(new ICallback<Void>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Void value) {
                // Marks the app active for every response, whatever its result code.
                AppStateUtils.markActive(BDPlatformService.this);
                if (resultCode == BDPlatformSDK.RESULT_CODE_OK) {
                    LogUtils.logDebug(BDPlatformService.class.getSimpleName(),
                            "keep alive success, continue");
                } else if ((resultCode == BDPlatformSDK.RESULT_CODE_ERROR_ANTI_ADDICTION || resultCode == BDPlatformSDK.RESULT_CODE_ERROR_ANTI_ADDICTION_)
                        && !isAntiAddictionDialogCreat()) {
                    showAntiAddictionDialog(getApplicationContext(), resultDesc);
                }
            }
        }));
    }

    private void showAntiAddictionDialog(Context context, String url) {
        // The dialog activity is looked up by name at runtime. If it is absent, the service logs
        // the exception and launches nothing.
        Class contentActivityClass = null;
        try {
            contentActivityClass = Class
                    .forName("com.bridetra.platform.ui.AntiAddictionDialogActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK. The
        // invoker is set just before startActivity so that AssistActivity finds it in onCreate.
        Intent intent = new Intent(context, AssistActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The server's resultDesc is passed to the dialog as its URL.
        intent.putExtra("URL_KEY", url);
        AssistActivity.setInvoker(new CallbackInvoker(new ICallback() {

            @Override
            public void onCallback(int resultCode, String resultDesc, Object value) {
                // The dialog's result is only logged; no state is changed here.
                LogUtils.logTag(AntiAddictionLogTag.class, "cannel dialog" + resultDesc);
            }
        }, contentActivityClass));
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here ends the repeating ticks once the service is gone.
        if (tickTimer != null) {
            tickTimer.cancel();
        }
    }

    static class MyHandler extends Handler {
        /**
         * A weak reference keeps queued messages from holding a destroyed service in memory.
         */
        private final WeakReference<BDPlatformService> serviceRef;

        public MyHandler(BDPlatformService service) {
            serviceRef = new WeakReference<BDPlatformService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the service has been collected, a late message is ignored.
            if (serviceRef == null || serviceRef.get() == null) {
                return;
            }

            if (msg.what == 1) {
                serviceRef.get().keepAliveIfForeground();
            }
        }
    }
}
