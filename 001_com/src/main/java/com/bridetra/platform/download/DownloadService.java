/*
 * Runs downloads as a bound, sticky Android service. Records loaded from the download database are
 * indexed in three maps, by game id, URL and package name, and created tasks are kept in a fourth
 * map by game id. Start and resume requests check fields, storage and network, and may ask for
 * confirmation when not on Wi-Fi. They then create a task through DownloadManager, whose per-task
 * listener writes status into the in-memory record and the database and broadcasts messages
 * through the shared message pump. The service subscribes to its own message types to refresh its
 * foreground notification and to install finished APKs.
 */
package com.bridetra.platform.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.NetworkUtils;
import com.baidu.platformsdk.utils.SpaceUtils;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.platformsdk.widget.ConfirmDialog;
import com.bridetra.platform.kwdownload.DownRecordFetcher;
import com.bridetra.platform.kwdownload.DownloadManager;
import com.bridetra.platform.kwdownload.DownloadRecord;
import com.bridetra.platform.kwdownload.DownloadServiceManager;
import com.bridetra.platform.kwdownload.DownloadTask;
import com.bridetra.platform.kwdownload.OnDownloadStateChangeListener;
import com.bridetra.platform.kwdownload.bean.GameInfo;
import com.bridetra.platform.kwdownload.database.DBRecordFetcher;
import com.bridetra.platform.kwdownload.database.DownloadDataBase;
import com.bridetra.platform.kwdownload.message.Message;
import com.bridetra.platform.kwdownload.message.MessageCallback;
import com.bridetra.platform.kwdownload.message.MessageHelper;
import com.bridetra.platform.kwdownload.message.MessageType;
import com.bridetra.platform.kwdownload.task.TaskExecutor;
import com.bridetra.platform.kwdownload.utils.FileUtil;
import com.bridetra.platform.kwdownload.utils.PackageUtil;
import com.bridetra.platform.kwdownload.utils.Utils;
import com.bridetra.platform.ui.DKDownloadManagerActivity;
import com.baidu.platformsdk.resource.ResourceUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadService extends Service implements MessageCallback {
    public static final int CONNECTION_LIMIT_WIFI = 5;//wifi环境下的并行下载数

    /**
     * gameid -> DownLoadTask
     */
    private LinkedHashMap<Long, DownloadTask> mDownloadTaskMap = new LinkedHashMap<Long, DownloadTask>();

    /**
     * gameid -> DownloadRecord
     */
    private LinkedHashMap<Long, DownloadRecord> mDownloadRecordIdMap = new LinkedHashMap<Long, DownloadRecord>();

    /**
     * download_url -> DownloadRecord
     */
    private LinkedHashMap<String, DownloadRecord> mDownloadRecordUrlMap = new LinkedHashMap<String, DownloadRecord>();

    /**
     * package_name -> DownloadRecord
     */
    private LinkedHashMap<String, DownloadRecord> mDownloadRecordPkgMap = new LinkedHashMap<String, DownloadRecord>();

    /**
     * 下载管理器
     */
    private DownloadManager mDownloadManager;

    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    /**
     * Created in register with this service as its callback, and unregistered and cleared in
     * onDestroy; it is the channel through which onReceiveMessage is driven.
     */
    protected MessageHelper mMessageHelper;

    @Override
    public void onCreate() {

        String userAgent = Utils.gennerateUserAgent(getApplication());
        // The manager must exist before initData runs, because records loaded there can later be
        // resumed through initResumeTask.
        mDownloadManager = new DownloadManager(userAgent + "; ", 15);

        // Subscribes to complete, prepare, downloading and pause only, so cancel and error
        // broadcasts do not reach onReceiveMessage here.
        register();
        initData();
    }

    /**
     * Each attachMessage adds one type to the helper, and registerMessages then activates the
     * whole set in a single step.
     */
    public void register() {
        mMessageHelper = new MessageHelper();
        mMessageHelper.setMessageCallback(this);
        mMessageHelper.attachMessage(MessageType.DOWNLOAD_COMPLETE);
        mMessageHelper.attachMessage(MessageType.DOWNLOAD_PAREPARE);
        mMessageHelper.attachMessage(MessageType.DOWNLOAD_DOWNLOADING);
        mMessageHelper.attachMessage(MessageType.DOWNLOAD_PAUSE);
        mMessageHelper.registerMessages();
    }

    /**
     * Rebuilds the record indexes from every database row. Rows for this app's own package whose
     * version code is at or below the installed one count as stale self-updates, so their file and
     * row are dropped. Every other row is indexed, and rows left in status 0 or 1 arm
     * initResumeDialog so that initResumeTask restarts them later. It ends with a notification
     * refresh.
     */
    public void initData() {
        // Replacing the three record maps means the indexes reflect only the database;
        // mDownloadTaskMap is left untouched.
        mDownloadRecordIdMap = new LinkedHashMap<Long, DownloadRecord>();

        mDownloadRecordUrlMap = new LinkedHashMap<String, DownloadRecord>();

        mDownloadRecordPkgMap = new LinkedHashMap<String, DownloadRecord>();

        final DownloadDataBase dataBase = DownloadDataBase.getInstance();
        dataBase.queryAllDownloadTask(new DBRecordFetcher() {
            @Override
            public void fetch(Cursor cursor) {
                DownloadRecord record = dataBase.cursor2DownloadRecord(cursor);
                LogUtils.info("download", "queryAllDownloadTask : " + record.toString());
                if(record != null) {
                    // For example, a row for this app with versionCode 10 while the installed
                    // version is 12 is removed, while one with 13 is kept as a pending upgrade.
                    if(record.getPackageName().equals(getApplication().getPackageName()) && record.getVersionCode() <= PackageUtil.getVersionCode(getApplicationContext())) {
                        // 如果已经有在SD卡的东西，就删掉
                        String fileName = record.getFileDestPath();
                        // A matching self-update row with no stored path is neither deleted nor
                        // indexed, because neither branch handles it.
                        if(!TextUtils.isEmpty(fileName)) {
                            File file = new File(fileName);
                            if(file.exists()) {
                                file.delete();
                            }
                            removeDownloadTask(record.getPackageName());
                        }
                    }else {
                        // 状态：0 准备，1 下载中，2 暂停，3 完成，4 出错
                        if (record.getStatus() == 0 || record.getStatus() == 1) {
                            // Interrupted downloads are not restarted here, since showing the
                            // confirmation dialog needs a Context; initResumeTask does the
                            // restart.
                            initResumeDialog = true;
                        }
                        addRecord(record);
                    }
                }
            }
        });
        updateNotification();
    }

    /**
     * Only initData sets this flag, and nothing in this class clears it, so every initResumeTask
     * call after such a start retries the interrupted records.
     */
    private boolean initResumeDialog = false;
    /**
     * Needs a context that can host a dialog. When mobile data has not been accepted yet (the
     * shared downloadNetWorkDialogShow flag is false) and Wi-Fi is off, the user is asked first;
     * choosing cancel pauses all active downloads.
     */
    public void initResumeTask(final Context context){
        if (initResumeDialog){
            if (!DownloadServiceManager.getInstance().downloadNetWorkDialogShow
                    && !NetworkUtils.isWifiConnected(getApplication())){
                showNetWorkDialog(context, new DialogClickCallback() {
                    @Override
                    public void call() {
                        initResume(context);
                    }
                });
            }else {
                initResume(context);
            }
        }
    }

    private void initResume(Context context){
        // Only records in status 0 or 1 are restarted. Each one passes through resumeDownloadTask,
        // so space and network are checked per record. Once the dialog is confirmed the shared
        // flag is true, so these calls do not ask again.
        Iterator iter = mDownloadRecordIdMap.entrySet().iterator();
        while (iter.hasNext()){
            Map.Entry entry = (Map.Entry) iter.next();
            final DownloadRecord downloadRecord = (DownloadRecord)entry.getValue();
            if (downloadRecord.getStatus() == 0 || downloadRecord.getStatus() == 1){
                resumeDownloadTask(context,downloadRecord);
            }
        }
    }

    /**
     * Drops only the task entry; the record indexes and the database row stay, unlike the String
     * overload below.
     */
    public void removeDownloadTask(DownloadRecord record) {
        if (mDownloadTaskMap != null) {
            mDownloadTaskMap.remove(record.getGameId());
        }
    }

    /**
     * Builds the list from a snapshot of the entries, so removeDownloadTask can delete from
     * mDownloadRecordIdMap during the loop without a concurrent modification error. A completed
     * record (status 3) whose file no longer exists is purged from the maps and the database and
     * left out. The fetcher sees the kept records in map order.
     */
    public List<DownloadRecord> getDownloadList(DownRecordFetcher fetcher) {

        List<DownloadRecord> list = new ArrayList<DownloadRecord>();

        Iterator iter = new ArrayList<Map.Entry<Long, DownloadRecord>>(mDownloadRecordIdMap.entrySet()).iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            if (((DownloadRecord) entry.getValue()).getStatus() == 3) {
                File file = new File(((DownloadRecord) entry.getValue()).getFileDestPath());
                if (!file.exists()) {
                    removeDownloadTask(((DownloadRecord) entry.getValue()).getPackageName());
                    continue;
                }
            }
            // Inserting at index 0 reverses map order: records added as A, B, C come back as C, B,
            // A.
            list.add(0, (DownloadRecord) entry.getValue());

            if (fetcher != null) {
                fetcher.fetch((DownloadRecord) entry.getValue());
            }
        }
        return list;
    }

    /**
     * Counts the same records that getDownloadList would return but purges nothing, so it can walk
     * the live map directly.
     */
    public int getDownloadSize() {
        int size = 0;
        Iterator iter = mDownloadRecordIdMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            if (((DownloadRecord) entry.getValue()).getStatus() == 3) {
                File file = new File(((DownloadRecord) entry.getValue()).getFileDestPath());
                if (!file.exists()) {
                    continue;
                }
            }
            size++;
        }
        return size;
    }

    @Override
    public void onDestroy() {
        // Stops the manager before the notification and message subscriptions are torn down.
        mDownloadManager.quit();
        stopForeground(true);
        mMessageHelper.unregisterMessages();
        mMessageHelper.clearMessages();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets a new Binder, but all of them hand out this same service instance.
        return new Binder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after it is killed; onCreate then
        // reloads the state from the database.
        return START_STICKY;
    }

    public DownloadRecord getDownloadRecordById(long gameId) {
        return mDownloadRecordIdMap.get(gameId);
    }

    public DownloadRecord getDownloadRecordByPkg(String pkg) {
        return mDownloadRecordPkgMap.get(pkg);
    }

    public DownloadRecord getDownloadRecordByDownloadUrl(String url) {
        return mDownloadRecordUrlMap.get(url);
    }

    /**
     * Reuses the database row for gameId if one exists, keeping its stored fields, path and
     * signature; otherwise it builds a record with a destination path and inserts it. The
     * signature argument carries the per-attempt id from the callers and is saved only for a new
     * row. The record is indexed and a task is created with a listener bound to that record.
     */
    private void startDownloadTask(final long gameId, final String gameName,
                                   final String packageName, final String versionName,
                                   final long versionCode, final String iconUrl,
                                   final String downloadUrl,long fileLength,String signature) {

        DownloadDataBase dataBase = DownloadDataBase.getInstance();
        DownloadRecord record = dataBase.queryDownloadRecord(gameId);
        if(record == null) {
            record = new DownloadRecord();
            record.setGameId(gameId);
            record.setPackageName(packageName);
            record.setGameName(gameName);
            record.setVersionName(versionName);
            record.setVersionCode(versionCode);
            record.setIconUrl(iconUrl);
            record.setDownloadUrl(downloadUrl);
            record.setFileLength(fileLength);
            record.setFileDestPath(getFileForDownload(record));
            record.setSignature(signature);
            dataBase.insertDownloadRecord(record);
        }else {
            LogUtils.info("download","继续下载===" + record.getGameName() + record.getSignature());
        }
        addRecord(record);

        OnDownloadStateChangeListenerImpl onDownloadStateChangeListener = new OnDownloadStateChangeListenerImpl(record);
        DownloadTask downloadTask = mDownloadManager.createDownloadTask(
                record,
                onDownloadStateChangeListener);

        // A later task for the same game id replaces the earlier entry. The task is passed to
        // startDownload only while the manager's blocking queue holds fewer than two items;
        // otherwise it is just created and stored here.
        mDownloadTaskMap.put(record.getGameId(), downloadTask);

        // 只放2个limit标志 隔开了
        if(mDownloadManager.getBlockingQueue().size() < 2) {
            mDownloadManager.startDownload(downloadTask);
        }


        // Recomputes the foreground notification counts now that a record has been added.
        updateNotification();
    }

    /**
     * Takes the extension from the URL, defaulting to apk, and replaces both kinds of slash in the
     * game name. For example, name "A/B" with a .apk URL gives <external
     * storage>/bridetra/sdk/download/A_B.apk.
     */
    private String getFileForDownload(DownloadRecord record) {
        String ext = FileUtil.getFileExtension(record.getDownloadUrl());
        if (TextUtils.isEmpty(ext)) {
            ext = "apk";
        }
        String fileName = (record.getGameName() + "." + ext).replace('/', '_').replace('\\', '_');
        File file = new File(Environment.getExternalStorageDirectory() + "/bridetra/sdk/download/");
        if (!file.exists()) {
            file.mkdirs();
        }

        return new File(file, fileName).getAbsolutePath();
    }

    /**
     * Checks run in order: required fields (a toast on failure), free space against the size
     * string, any network (a toast), then mobile-data confirmation. The first failure ends the
     * request.
     */
    public void startDownloadTask_(final Context context, final GameInfo gameInfo){
        if (TextUtils.isEmpty(gameInfo.getDownloadUrl())
                || TextUtils.isEmpty(gameInfo.getPackageName())
                || TextUtils.isEmpty(gameInfo.getFileSizeStr())
                || TextUtils.isEmpty(gameInfo.getGameName())){
            ToastUtils.showToast(getApplication(), "下载参数错误");
            return;
        }
        // 检查空间足够与否？
        if (!SpaceUtils.checkSpace(getApplication(), gameInfo.getFileSizeStr())) {
            return;
        }
        //检查网络
        if (!NetworkUtils.isNetworkConnected(getApplication())) {
            ToastUtils.showToast(getApplication(), "当前无网络，请重试!");
            return;
        }

        // The flag lives on the manager singleton, so one confirmation covers all later requests
        // until something resets it.
        if (!DownloadServiceManager.getInstance().downloadNetWorkDialogShow && !NetworkUtils.isWifiConnected(getApplication())) {
            showNetWorkDialog(context, new DialogClickCallback() {
                @Override
                public void call() {
                    startDownload(gameInfo);
                }
            });
        } else {
            startDownload(gameInfo);
        }
    }

    /**
     * 创建并启动下载任务
     *
     * @param gameInfo
     */
    public void startDownloadTask(final Context context, final GameInfo gameInfo) {
        // Delegates unchanged to startDownloadTask_.
        startDownloadTask_(context, gameInfo);
    }

    /**
     * If a task already exists for the game, it is resumed or left running and no new record is
     * made. Otherwise a fresh id is stored on gameInfo as its task id and passed on as the
     * signature.
     */
    private void startDownload(final GameInfo gameInfo){

        if (resumeDownloadTaskIfExist(gameInfo.getGameId())) {
            return;
        }

        if (gameInfo != null) {
            gameInfo.setTaskid(Utils.getOnlyId());
            LogUtils.info("download", "开始下载===" + gameInfo.getGameName() + "-" + gameInfo.getTaskid());
        }
        startDownloadTask(gameInfo.getGameId(), gameInfo.getGameName(), gameInfo.getPackageName(), gameInfo.getVersionName(), gameInfo.getVersionCode(), gameInfo.getIconUrl(), gameInfo.getDownloadUrl(), gameInfo.getFileSize(),gameInfo.getTaskid());
    }

    /**
     * Does nothing when no task is mapped. The stop, the database write and the pause broadcast
     * run on a new thread, so this method returns before the pause takes effect. A task that is
     * already stopped is left as it is, and the downloaded length saved comes from the task
     * itself.
     */
    public void pauseDownloadTask(final long gameId) {
        final DownloadTask downloadTask = mDownloadTaskMap.get(gameId);
        if (downloadTask != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!downloadTask.isStopped()) {
                        downloadTask.stop();
                        DownloadRecord record = downloadTask.getDownloadRecord();
                        if(record != null) {
                            LogUtils.info("download","暂停下载===" + record.getGameName() + record.getSignature());
                        }

                        // 停止后更新数据库
                        DownloadDataBase.getInstance().updateDownloadRecord(gameId,
                                downloadTask.getDownloadedLength(), downloadTask.getFileLength(),
                                2);
                        getDownloadRecordById(gameId).setStatus(2);

                        broadcastMsgWithId(MessageType.DOWNLOAD_PAUSE, gameId);
                    }
                }
            }).start();

        }
    }

    /**
     * Applies only to records in status 0 or 1. Task stops run on separate threads, but the
     * database write with the record's own lengths, the status 2 update and the broadcast happen
     * at once on the calling thread, even when no task is mapped.
     */
    public void pauseAllDownloadTask() {
        Iterator iter = mDownloadRecordIdMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            final DownloadRecord record = (DownloadRecord) entry.getValue();
            if(record != null && (record.getStatus() == 0 || record.getStatus() == 1) ) {
                LogUtils.info("download","暂停下载===" + record.getGameName() + record.getSignature());
                long id = record.getGameId();
                final DownloadTask downloadTask = mDownloadTaskMap.get(id);
                if (downloadTask != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (!downloadTask.isStopped()) {
                                downloadTask.stop();
                            }
                        }
                    }).start();
                }
                // 停止后更新数据库
                DownloadDataBase.getInstance().updateDownloadRecord(id,
                        record.getDownloadedLength(), record.getFileLength(),
                        2);
                getDownloadRecordById(id).setStatus(2);

                broadcastMsgWithId(MessageType.DOWNLOAD_PAUSE, id);
            }
        }
    }

    /**
     * 重启下载任务
     *
     * @param context
     * @param downloadRecord
     */
    public void resumeDownloadTask(final Context context, final DownloadRecord downloadRecord) {
        // 检查空间足够与否？
        if (!SpaceUtils.checkSpace(getApplication(), downloadRecord.getFileLength() - downloadRecord.getDownloadedLength())) {
            // The space check uses the remaining bytes: a 100 MB file with 40 MB already done asks
            // for 60 MB.
            return;
        }
        //检查网络
        if (!NetworkUtils.isNetworkConnected(getApplication())) {
            ToastUtils.showToast(getApplication(), "当前无网络，请检查网络后重试!");
            return;
        }
        // The same mobile-data confirmation as for a new download; confirming runs resumeDownload
        // with the record's game id.
        if (!DownloadServiceManager.getInstance().downloadNetWorkDialogShow && !NetworkUtils.isWifiConnected(getApplication())) {
            showNetWorkDialog(context, new DialogClickCallback() {
                @Override
                public void call() {
                    resumeDownload(downloadRecord.getGameId());
                }
            });
        } else {
            resumeDownload(downloadRecord.getGameId());
        }
    }

    /**
     * A live task is resumed first. Otherwise the record is taken from the index, or loaded from
     * the database and indexed, and a new task is built. Since the database row already exists,
     * startDownloadTask keeps the stored signature and the fresh id passed here is not saved.
     */
    private void resumeDownload(long id) {
        if (resumeDownloadTaskIfExist(id)) {
            return;
        }
        DownloadRecord record = mDownloadRecordIdMap.get(id);
        if (record == null) {
            DownloadDataBase dataBase = DownloadDataBase.getInstance();
            record = dataBase.queryDownloadRecord(id);
            addRecord(record);
        }

        if (record == null){
            return;
        }

        startDownloadTask(record.getGameId(), record.getGameName(), record.getPackageName(), record.getVersionName(), record.getVersionCode(), record.getIconUrl(), record.getDownloadUrl(), record.getFileLength(), Utils.getOnlyId());
    }

    /**
     * Returns true whenever a task is mapped, running or stopped, and callers treat that as
     * handled. Only a stopped task gets notifier.onResume (status 0 and a prepare broadcast)
     * before resume is called.
     */
    private boolean resumeDownloadTaskIfExist(long gameId) {
        DownloadTask downloadTask = mDownloadTaskMap.get(gameId);

        if (downloadTask == null) {
            return false;
        }

        if (downloadTask.isStopped()) {
            DownloadRecord record = downloadTask.getDownloadRecord();
            if(record != null) {
                LogUtils.info("download","继续下载===" + record.getGameName() + record.getSignature());
            }
            downloadTask.getNotifier().onResume(downloadTask.getDownloadRecord());
            downloadTask.resume();
        }

        return true;
    }

    /**
     * Gives bound clients a direct reference to the service, so its methods run on the caller's
     * thread.
     */
    public class Binder extends android.os.Binder {
        public DownloadService getDownloadService() {
            return DownloadService.this;
        }
    }

    private void broadcastMsgWithId(MessageType type, long gameId){
        // Pause and prepare messages carry only the game id, while the record-based helper below
        // carries the whole record. onReceiveMessage casts the complete message's data to
        // DownloadRecord, so completion must go through the record form.
        DownloadServiceManager.getInstance().getMessagePump().broadcastMessage(type, gameId, 3);
    }

    private void broadcastMsgWithRecord(MessageType type, DownloadRecord downloadRecord){
        DownloadServiceManager.getInstance().getMessagePump().broadcastMessage(type, downloadRecord, 3);
    }

    /**
     * The task is cancelled on another thread. The cancel broadcast goes out while the record is
     * still indexed. The database delete runs even when neither a task nor a record is known, and
     * the notification is then recounted.
     */
    public void cancelDownloadTask(long gameId) {
        final DownloadTask downloadTask = mDownloadTaskMap.get(gameId);

        if (downloadTask != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadTask.cancel();
                }
            }).start();
        }

        final DownloadRecord record = mDownloadRecordIdMap.get(gameId);
        if (record != null) {
            LogUtils.info("download","取消下载===" + record.getGameName() + record.getSignature());
            broadcastMsgWithRecord(MessageType.DOWNLOAD_CANCEL, record);
        }

        DownloadDataBase.getInstance().deleteDownloadTask(gameId);
        if (record != null) {
            removeRecord(record);
        }
        mDownloadTaskMap.remove(gameId);

        updateNotification();
    }

    /**
     * Removes by package: the database row, all three indexes and the task entry. The file and any
     * running task are not touched, and an unknown package does nothing.
     */
    public void removeDownloadTask(String packageName) {
        DownloadRecord record = mDownloadRecordPkgMap.get(packageName);
        if (record != null) {
            DownloadDataBase.getInstance().deleteDownloadTask(record.getGameId());
            removeRecord(record);
            mDownloadTaskMap.remove(record.getGameId());
        }
    }

    /**
     * The three maps are kept in step here. A later record with the same URL or package overwrites
     * only that map's entry, while the id map keeps both records.
     */
    private void addRecord(DownloadRecord record) {
        LogUtils.info("download","addRecord : " + record.toString());
        mDownloadRecordIdMap.put(record.getGameId(), record);
        mDownloadRecordUrlMap.put(record.getDownloadUrl(), record);
        mDownloadRecordPkgMap.put(record.getPackageName(), record);
    }

    /**
     * Removes by this record's keys, so if another record shares its URL or package, that entry
     * goes too.
     */
    private void removeRecord(DownloadRecord record) {
        LogUtils.info("download","removeRecord : " + record.toString());
        mDownloadRecordIdMap.remove(record.getGameId());
        mDownloadRecordUrlMap.remove(record.getDownloadUrl());
        mDownloadRecordPkgMap.remove(record.getPackageName());
    }

    /**
     * 内部类
     */
    private class OnDownloadStateChangeListenerImpl implements OnDownloadStateChangeListener {

        /**
         * The record the task was created with. onReceiveFileLength has no record argument and
         * uses this one.
         */
        private DownloadRecord mDownloadRecord;

        public OnDownloadStateChangeListenerImpl(DownloadRecord downloadRecord) {
            mDownloadRecord = downloadRecord;
        }

        @Override
        public void onPrepare(DownloadRecord record) {
            if (record != null) {
                // Marks status 0 in memory and in the database before the prepare broadcast.
                updateDataBase(record, 0);
                broadcastMsgWithId(MessageType.DOWNLOAD_PAREPARE, record.getGameId());
                getDownloadRecordById(record.getGameId()).setStatus(0);
            }
        }

        @Override
        public void onReceiveFileLength(long downloadedLength, long fileLength) {
            if (mDownloadRecord != null) {
                DownloadDataBase dataBase = DownloadDataBase.getInstance();
                // The first length report moves the row to status 1 together with the downloaded
                // and total lengths.
                dataBase.updateDownloadRecord(mDownloadRecord.getGameId(),
                        downloadedLength, fileLength, 1);
                getDownloadRecordById(mDownloadRecord.getGameId()).setStatus(1);
            }
        }

        @Override
        public void onProgressUpdate(final DownloadRecord downloadRecord) {
            if (downloadRecord != null) {
                // The database write happens on the callback's thread, while the broadcast is
                // posted to the UI thread.
                updateDataBase(downloadRecord, 1);
                TaskExecutor.runTaskOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        broadcastMsgWithRecord(MessageType.DOWNLOAD_DOWNLOADING, downloadRecord);
                    }
                });
            }
        }

        @Override
        public void onResume(final DownloadRecord downloadRecord) {
            if (downloadRecord != null) {
                // A resumed task sends the same prepare message as a new one, so listeners see it
                // as preparing again.
                updateDataBase(downloadRecord, 0);
                TaskExecutor.runTaskOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        broadcastMsgWithId(MessageType.DOWNLOAD_PAREPARE, downloadRecord.getGameId());
                    }
                });
            }
        }


        @Override
        public void onComplete(final DownloadRecord downloadRecord) {
            // Status 3 is saved before the broadcast. The record-carrying complete message then
            // makes onReceiveMessage start the install.
            updateDataBase(downloadRecord, 3);
            if (downloadRecord != null) {
                LogUtils.info("download","完成下载===" + downloadRecord.getGameName() + downloadRecord.getSignature());
            }
            TaskExecutor.runTaskOnUiThread(new Runnable() {
                @Override
                public void run() {
                    broadcastMsgWithRecord(MessageType.DOWNLOAD_COMPLETE, downloadRecord);
                }
            });
        }

        @Override
        public void onError(final DownloadRecord downloadRecord, Exception e) {
            if (downloadRecord != null) {
                // Status 4 marks an error. The broadcast goes out, but this service does not
                // subscribe to error messages.
                updateDataBase(downloadRecord, 4);
                TaskExecutor.runTaskOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        broadcastMsgWithRecord(MessageType.DOWNLOAD_ERROR, downloadRecord);
                    }
                });
            }
        }

        /**
         * Sets the status on the indexed record, which may be a different object from the
         * callback's record. It then writes the callback record's downloadedLength field and file
         * length to the database.
         */
        private void updateDataBase(DownloadRecord downloadRecord, int state) {
            if (downloadRecord != null) {
                DownloadRecord record = getDownloadRecordById(downloadRecord.getGameId());
                if (record != null) {
                    record.setStatus(state);
                }
                DownloadDataBase.getInstance().updateDownloadRecord(downloadRecord.getGameId(),
                        downloadRecord.downloadedLength, downloadRecord.getFileLength(), state);
            }
        }
    }


    /////////////////////////////////////////////////前台服务//////////////////////////////////
    /**
     * 显示前台服务
     */
    private void updateNotification() {
        // The counts come from getDownloadList(null), which also purges completed records whose
        // files are missing. Status 0 and 2 count as waiting, 1 as downloading, and 3 and 4 only
        // in the total. For example, statuses 1, 2 and 3 give a title of 3 tasks with 1
        // downloading and 1 waiting. With only finished records the content stays empty and gets
        // no tap hint.
        int size = 0;
        //下载中任务数
        int downloadingCount = 0;
        //等待中的任务数
        int queueCount = 0;
        ArrayList<DownloadRecord> statusList = (ArrayList<DownloadRecord>) getDownloadList(null);
        for (DownloadRecord downloadStatus : statusList) {
            //等待状态 或者 暂停状态
            if (downloadStatus.getStatus() == 2 || downloadStatus.getStatus() == 0) {
                queueCount++;
            } else if (downloadStatus.getStatus() == 1) {
                downloadingCount++;
            }
        }
        size = statusList.size();
        if (size > 0) {
            String title = String.format("%d个下载任务", size);
            StringBuffer content = new StringBuffer();
            if (downloadingCount > 0) {
                content.append(String.format("%d个下载中", downloadingCount));
            }

            if (queueCount > 0) {
                if (content.length() > 0) {
                    content.append("，");
                }
                content.append(String.format("%d个等待中", queueCount));
            }

            if (content.length() > 0) {
                content.append("，点击查看");
            }
            // Reusing notification id 1 replaces the earlier notification; an empty list removes
            // it instead.
            startForeground(1, createForegroundNotification(title, content.toString()));

        } else {
            stopForeground(true);
        }
    }

    /**
     * 创建前台服务通知
     * @param title
     * @param content
     * @return Notification
     */
    private Notification createForegroundNotification(String title, String content) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        final String CHANNEL_ID = "notification_channel_id_01";
        // Runs on every refresh; registering an existing channel id again leaves that channel as
        // it is. Minimum importance and no sound keep the ongoing notification quiet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Foreground Service Notification", NotificationManager.IMPORTANCE_MIN);
            notificationChannel.setDescription("Channel description");
            notificationChannel.setShowBadge(false);
            notificationChannel.setSound(null, null);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        // Tapping opens DKDownloadManagerActivity; FLAG_UPDATE_CURRENT reuses a single pending
        // intent for request code 1.
        builder.setSmallIcon(ResourceUtil.getDrawableId(this, "dk_ic_notification"))//必须设置,下拉状态栏时才可见
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setDefaults(8)
                .setContentIntent(PendingIntent.getActivity(this, 1,
                        new Intent(this, DKDownloadManagerActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        return builder.build();
    }

    /**
     * Called only when the user confirms the mobile-data prompt.
     */
    public interface DialogClickCallback{
        void call();
    }

    private ConfirmDialog confirmDialog;
    /**
     * The dialog cannot be dismissed by back or an outside tap. Cancel pauses every active
     * download, not only the requested one. Continue sets the shared flag, runs the callback, then
     * dismisses.
     */
    private void showNetWorkDialog(Context context, final DialogClickCallback clickCallback){
        confirmDialog = new ConfirmDialog(context);
        confirmDialog.setCancelable(false);
        SpannableString spannableString = new SpannableString("当前网络非wifi环境，是否继续下载？");
        confirmDialog.setTitle("温馨提示");
        confirmDialog.setContent(spannableString.toString());
        confirmDialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pauseAllDownloadTask();
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setConfirmButton("继续", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the flag before the callback keeps nested calls, such as
                // resumeDownloadTask from initResume, from showing the dialog again.
                DownloadServiceManager.getInstance().downloadNetWorkDialogShow = true;
                clickCallback.call();
                confirmDialog.dismiss();
            }
        });
        if (!confirmDialog.isShowing()){
            confirmDialog.show();
        }
    }

    @Override
    public void onReceiveMessage(Message message) {
        // Every subscribed message refreshes the notification, including each progress update.
        updateNotification();

        switch (message.mType) {
            case DOWNLOAD_COMPLETE:
                // The complete message carries the record, and the APK at its stored path is
                // handed to the installer.
                final DownloadRecord downloadRecord = (DownloadRecord) message.mData;
                if (downloadRecord == null)
                    return;
                if(!TextUtils.isEmpty(downloadRecord.getFileDestPath())) {
                    PackageUtil.installApk(getApplication(), downloadRecord.getFileDestPath(), downloadRecord);
                }
                break;
            default:
                break;
        }

    }
}
