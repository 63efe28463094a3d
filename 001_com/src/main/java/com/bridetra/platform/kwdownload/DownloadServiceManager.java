/*
 * Process-wide singleton that binds the app's DownloadService and holds a MessagePump. init stores
 * the Application, creates the pump and starts an asynchronous bind. The service reference is set
 * only when onServiceConnected fires, which also calls initResumeTask with the Application. Until
 * then, and after a disconnect, getDownloadService returns null.
 */
package com.bridetra.platform.kwdownload;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bridetra.platform.download.DownloadService;
import com.bridetra.platform.kwdownload.message.MessagePump;

public class DownloadServiceManager {
    public static final int REQUESTCODE_STORAGE = 1003;
    public static boolean downloadNetWorkDialogShow = false;
    PermissionListener mlistener;

    public Application getApplication() {
        return application;
    }

    private Application application;
    private DownloadService mDownloadService;
    private ServiceConnection mServiceConnection;
    private MessagePump mMessagePump;

    public static DownloadServiceManager getInstance() {
        return DownloadServiceManagerInstance.instance;
    }

    /**
     * Holder class: the instance is created on first getInstance call, and class initialisation
     * makes that creation thread-safe.
     */
    private static class DownloadServiceManagerInstance {
        static final DownloadServiceManager instance = new DownloadServiceManager();
    }

    private DownloadServiceManager() {

    }

    /**
     * Must run before getDownloadService, whose bind path uses the stored Application.
     */
    public void init(Application application) {
        this.application = application;
        mMessagePump = new MessagePump();
        bindDownloadService();

    }


    private void bindDownloadService() {
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder service) {
                try {
                    // Only an in-process DownloadService.Binder yields the service; any other
                    // binder leaves the reference null.
                    if (service instanceof DownloadService.Binder) {
                        mDownloadService = ((DownloadService.Binder) service).getDownloadService();
                        mDownloadService.initResumeTask(DownloadServiceManager.this.getApplication());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // mServiceConnection stays set, so getDownloadService does not bind again and
                // returns null until the service reconnects.
                mDownloadService = null;
            }
        };
        application.bindService(new Intent(application, DownloadService.class), mServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    private void unBindService() {
        application.unbindService(mServiceConnection);
    }


    /**
     * Creates a pump on demand if init has not run yet.
     */
    public MessagePump getMessagePump() {
        if (mMessagePump == null) {
            mMessagePump = new MessagePump();
        }
        return mMessagePump;
    }


    public DownloadService getDownloadService() {
        // Binds only if no bind was ever started.
        if (mServiceConnection == null) {
            bindDownloadService();
        }
        return mDownloadService;
    }

    public interface PermissionListener {
        void permissCallback();
    }


}
