/*
 * A process-wide singleton that holds the app context and key and coordinates session invalidation
 * across two login modules. initApplication stores the application context and initializes the
 * helpers and download components; the session controllers and the reset step later use that
 * stored context. After DK init succeeds, synSessionInvalidNotification registers a BDP and a DK
 * session controller. When either reports an invalid session, a reset runs on the main thread that
 * resets the other module, sends a broadcast, turns off auto-login and finally notifies the game
 * through the wrapper set by setSessionInvalidListener.
 */
package com.baidu.gamesdk.impl;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.BDPlatformSDK;
import com.bridetra.platform.download.utils.BroadcastHolder;
import com.bridetra.platform.kwdownload.DownloadServiceManager;

import java.util.ArrayList;
import java.util.List;

public class SDKContext {
    private String appKey;

    private SDKContext() {
    }

    public String getAppKey() {
        return this.appKey;
    }

    public void init(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Holder idiom: the instance is created when getInstance first loads the holder class, and
     * class loading makes that creation thread-safe.
     */
    private static class SDKContextHolder {
        static SDKContext instance = new SDKContext();
    }

    public static SDKContext getInstance() {
        return SDKContextHolder.instance;
    }

    private Context appContext;

    public Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    public static void initApplication(Application application) {
        SDKContext.getInstance().setAppContext(
                application.getApplicationContext());
        DKHelper.initApplication(application);
        BDPlatformSDK.getInstance().initApplication(application);
        // 下载初始化
        BroadcastHolder.getInstance().init(application);
        DownloadServiceManager.getInstance().init(application);
    }

    /**
     * Each call builds a fresh syncer with new controller objects and registers them; destroy
     * later unregisters whichever syncer is current.
     */
    public void synSessionInvalidNotification() {
        sessionInvalidSyner = new SessionInvalidSyner(this);
        sessionInvalidSyner.sync(true);
    }

    private static class SessionInvalidSyner implements SessionInvalidListener {
        private SDKContext sdkContext;
        private List<SessionController> sessionModules = new ArrayList<SessionController>(
                2);
        private Handler handler = new Handler(Looper.getMainLooper());
        private long lastInvalidSessionMillis;
        private static final long MIN_INTERVAL = 3000L;

        SessionInvalidSyner(SDKContext sdkContext) {
            this.sdkContext = sdkContext;
            SessionController bdpSessionController = new BDPHelper.BDPSessionController(
                    this.sdkContext.getAppContext(), this);
            sessionModules.add(bdpSessionController);
            SessionController dkSessionController = new DKHelper.DKSessionController(
                    this.sdkContext.getAppContext(), this);
            sessionModules.add(dkSessionController);
            // Setting the last time one full interval back lets the first invalidation through at
            // once.
            lastInvalidSessionMillis = SystemClock.elapsedRealtime()
                    - MIN_INTERVAL;
        }

        void sync(final boolean isSync) {
            for (int i = 0; i < sessionModules.size(); ++i) {
                sessionModules.get(i).register(isSync);
            }
        }

        @Override
        public void onSessionInvalid(Context context,
                SessionController controller) {
            // Posting to the main looper keeps lastInvalidSessionMillis and the reset steps on one
            // thread, whichever thread the module calls back on.
            handler.post(new BroadcastReset(controller));
        }

        private class BroadcastReset implements Runnable {
            private SessionController source;

            BroadcastReset(SessionController source) {
                this.source = source;
            }

            @Override
            public void run() {

                long now = SystemClock.elapsedRealtime();
                // Drops repeats that come within 3000 ms of the last handled one. For example,
                // after a reset at 10000 ms, a report at 12000 ms is ignored and one at 13000 ms
                // is handled.
                if (now - lastInvalidSessionMillis < MIN_INTERVAL) {
                    return;
                }
                lastInvalidSessionMillis = now;

                for (int i = 0; i < sessionModules.size(); ++i) {
                    SessionController sessionController = sessionModules.get(i);
                    // The module that reported is skipped, and only the other module's session is
                    // reset.
                    if (sessionController != source) {
                        sessionController.resetSession();
                    }
                }
                Intent intent = new Intent();
                intent.setAction("com.bridetra.close");
                sdkContext.getAppContext().sendBroadcast(intent);
                BDPHelper.setAutoLogin(sdkContext.getAppContext(), false);
                final SessionInvalidListener listener = sdkContext
                        .getSessionInvalidListener();
                // The listener is read when the reset runs, so a reset after destroy, or before
                // setSessionInvalidListener, reaches no game callback.
                if (listener != null) {
                    listener.onSessionInvalid(sdkContext.getAppContext(), source);
                }
            }
        }

    }

    /**
     * Adapts the internal listener to the game's IResponse. It reports code 0 with the
     * session-invalid text, a colon and the module name, so the DK module's report ends in
     * ":BrideTra"; a null name becomes empty.
     */
    private static class SessionInvalidWrapper implements
            SessionInvalidListener {
        private IResponse<Void> cpResponse;
        private boolean attatch = true;

        SessionInvalidWrapper(IResponse<Void> cpResponse) {
            this.cpResponse = cpResponse;
        }

        public void detatch() {
            this.attatch = false;
        }

        @Override
        public void onSessionInvalid(Context context,
                SessionController controller) {
            if (!attatch) {
                return;
            }
            if (cpResponse != null) {
                String moudleName = controller.getName();
                if (moudleName == null) {
                    moudleName = "";
                }
                cpResponse.onResponse(0, StringUtils.get(context,
                        "bd_game_session_invalid") + ":" + moudleName, null);
            }
        }

    }

    /**
     * Replaces any earlier wrapper. A null cpResponse is accepted and then reports nothing.
     */
    public void setSessionInvalidListener(IResponse<Void> cpResponse) {
        cpSessionInvalidWrapper = new SessionInvalidWrapper(cpResponse);
    }

    SessionInvalidListener getSessionInvalidListener() {
        return cpSessionInvalidWrapper;
    }

    private SessionInvalidWrapper cpSessionInvalidWrapper;
    private SessionInvalidSyner sessionInvalidSyner;

    /**
     * Detaches the wrapper, unregisters the controllers by syncing with false, and then drops both
     * references. When neither was set, it only clears the fields.
     */
    public void destroy() {
        if (this.cpSessionInvalidWrapper != null) {
            this.cpSessionInvalidWrapper.detatch();
        }
        this.cpSessionInvalidWrapper = null;
        if (sessionInvalidSyner != null) {
            sessionInvalidSyner.sync(false);
        }
        this.sessionInvalidSyner = null;
    }

}
