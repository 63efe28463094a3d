/*
 * Downloads an APK and hands it to PackageUtil.installApk, by one of three routes: the system
 * DownloadManager, a raw HTTP copy on a background thread, or passing the URL to a browser. The
 * routes share static state. downloadUrl must be set through setUrl before downloadNew runs the
 * shared thread. isDownload is polled by the copy loop in download to cancel it. The content
 * length saved under "helpersize" is later compared with the file on disk by queryDownState.
 * mthread holds at most one reusable download thread, and installApk clears it after a successful
 * install.
 */
package com.bridetra.platform.util;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.kwdownload.utils.PackageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressLint("NewApi")
public class DownAndInstall {
    public static final String TAG = "DownAndInstall";
    /**
     * Read only by the thread built in getThreadInstance; the parameter of
     * startDownloadByDownLoadManager shadows it and does not change it.
     */
    public static String downloadUrl;
    /**
     * Fetched lazily from the first non-null context passed in, then reused for every later call.
     */
    private static DownloadManager downloadManager = null;

    /**
     * Derives a file name from the URL, installs at once if that file already sits in
     * Utils.DOWNLOAD_DIR, otherwise enqueues a download and records its id in the
     * "download_id_list" preferences.
     */
    public static void startDownloadByDownLoadManager(Context context,
                                                      String downloadUrl) {
        if (context == null || downloadUrl == null) {
            return;
        }
        try {
            if (downloadManager == null) {
                downloadManager = (DownloadManager) context
                        .getSystemService(Context.DOWNLOAD_SERVICE);
            }
            Uri uri = Uri.parse(downloadUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // 3 combines the mobile (1) and Wi-Fi (2) network flags, so either network may carry
            // the download.
            request.setAllowedNetworkTypes(3);
            if (Build.VERSION.SDK_INT >= 11) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }
            request.setMimeType("application/vnd.android.package-archive");
            request.allowScanningByMediaScanner();
            request.setVisibleInDownloadsUi(true);

            File file = new File(Utils.DOWNLOAD_DIR);

            if (!(file.exists() && file.isDirectory())) {
                file.mkdirs();
            }
            String apkName = null;
            String tempName = null;
            int lastIndex = -1;
            int endIndex = downloadUrl.lastIndexOf("apk");
            if (endIndex != -1) {
                tempName = downloadUrl.substring(0, endIndex + 3);
                lastIndex = tempName.lastIndexOf('/');
            } else {
                tempName = downloadUrl;
                lastIndex = tempName.lastIndexOf('/');
            }

            if (lastIndex != -1) {
                // When "apk" was found, the name runs from after the last slash through "apk";
                // otherwise it is everything after the last slash.
                if (endIndex != -1 && endIndex > lastIndex)
                    apkName = tempName.substring(lastIndex + 1, endIndex + 3);
                else
                    apkName = tempName.substring(lastIndex + 1);
                if (apkName != null) {
                    File apkFile = new File(Utils.DOWNLOAD_DIR + apkName);
                    // An existing file short-circuits the method: nothing is enqueued and neither
                    // preference is written.
                    if (apkFile.exists()) {
                        PackageUtil.installApk(context, apkFile.getPath(), null);
                        return;
                    }
                    request.setDestinationInExternalFilesDir(context,
                            Utils.DOWNLOAD_PUBLIC_DIR, apkName + ".apk");

                }
            } else {
                // With no slash in the URL, the whole (possibly trimmed) URL string becomes the
                // file name and apkName stays null.
                request.setDestinationInExternalFilesDir(context,
                        Utils.DOWNLOAD_PUBLIC_DIR, tempName + ".apk");
            }
            // The id is stored alone under "download_id" and also paired with the name as
            // "id#name", for example "42#game.apk". A null apkName is appended as the text "null".
            long downid = downloadManager.enqueue(request);
            SharedPreferences downloadPref = context.getSharedPreferences(
                    "download_id_list", Context.MODE_PRIVATE);
            downloadPref.edit().putLong("download_id", downid).commit();
            StringBuffer value = new StringBuffer();
            value.append(downid);
            value.append("#");
            value.append(apkName);
            downloadPref.edit()
                    .putString("download_install", value.toString().trim())
                    .commit();
        } catch (Exception e) {
            // Any failure, such as a bad URL or unavailable external storage, is only printed; the
            // caller gets no signal.
            e.printStackTrace();
        }
    }

    public static void setUrl(String Url) {
        downloadUrl = Url;
    }


    /**
     * True only for the MEDIA_MOUNTED state; read-only or removed storage counts as unavailable.
     */
    public static boolean isSDCardAvailable() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns "" when storage is not mounted, even though the path itself is under the internal
     * files directory; a File built from "" does not exist, so delete and rename steps on it do
     * nothing.
     */
    public static String getActionPath() {
        String actionPath = "";
        if (isSDCardAvailable()) {
            actionPath = DKPlatformInternal.getInstance().getSDKContext().getFilesDir().getPath()
                    + "/bridetra/sdk/download_cache/action.apk";
        }
        return actionPath;
    }

    public static String getTempPath() {
        String tempPath = "";
        if (isSDCardAvailable()) {
            tempPath = DKPlatformInternal.getInstance().getSDKContext().getFilesDir().getPath()
                    + "/bridetra/sdk/download_cache/temp.apk";
        }
        return tempPath;
    }

    /**
     * Set to true at the start of each download call; setting it to false from elsewhere makes the
     * copy loop delete the partial file and stop.
     */
    public static boolean isDownload = true;

    /**
     * Runs on a new thread. It clears old action and temp files, streams the URL into path, and
     * sends progress to handler as what 1 with an int "present" in the Bundle. When not cancelled,
     * it then tries to install from the action path.
     */
    public static void download(final Context context, final String url,
                                final Handler handler, final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File actionFile = new File(getActionPath());
                    if (actionFile.exists()) {
                        actionFile.delete();
                    }
                    File tempFile = new File(getTempPath());
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    isDownload = true;
                    String downloadUrl = url;
                    File fileDir = new File(context.getFilesDir()
                            + "/bridetra/sdk/download_cache");
                    if (!fileDir.exists()) {
                        fileDir.mkdirs();
                    }
                    HttpGet httpRequest = new HttpGet(downloadUrl);
                    try {
                        HttpClient httpClient = new DefaultHttpClient();
                        HttpResponse httpResponse = httpClient
                                .execute(httpRequest);
                        long length = httpResponse.getEntity()
                                .getContentLength();
                        // Saved before the status check, so even a failed response overwrites the
                        // length that queryDownState compares against; a negative value means the
                        // server gave no length.
                        SharePreferenceUtil.getInstance(context).saveLong(
                                "helpersize", length);

                        int present = 0;
                        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            Message msg = null;
                            InputStream input = httpResponse.getEntity()
                                    .getContent();
                            FileOutputStream fos = new FileOutputStream(path);
                            int tmpLength = -1;
                            byte[] tmp = new byte[8192];
                            int count = 0;
                            while ((tmpLength = input.read(tmp)) != -1) {
                                if (isDownload) {
                                    fos.write(tmp, 0, tmpLength);
                                    count += tmpLength;
                                    // Example: length 200000 and count 50000 give 5000000 / 200000
                                    // = 25. Multiplying by 100L keeps count * 100 from overflowing
                                    // int on files above about 21 MB.
                                    present = length > 0 ? (int) ((count * 100L) / length) : 0;
                                    msg = new Message();
                                    msg.what = 1;
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("present", present);
                                    msg.setData(bundle);
                                    handler.sendMessage(msg);
                                } else {
                                    // download cancelled: drop the partial file
                                    File file = new File(path);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    break;
                                }

                            }
                            fos.close();
                            input.close();
                            // With no known length the percentage stayed 0, so a finished,
                            // uncancelled copy is treated as 100.
                            if (length <= 0 && isDownload) {
                                present = 100;
                            }
                            // tempFile was deleted at the start, so it exists here only if path
                            // pointed at the temp file; only then is it moved to the action path
                            // that the install step reads.
                            if (present == 100 && tempFile.exists()) {
                                tempFile.renameTo(actionFile);
                            }
                            if (isDownload) {
                                installApk(getActionPath(), context);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Thread.start on a thread that was already started throws IllegalThreadStateException, which
     * is swallowed, so a call while the shared thread runs does nothing.
     */
    public static void downloadNew() {
        try {
            getThreadInstance().start();
        } catch (Exception e) {
        }
    }

    private static Thread mthread;

    /**
     * Reuses the current thread unless it is null or TERMINATED; a thread that was built but never
     * started is returned again in the NEW state.
     */
    public static Thread getThreadInstance() {
        if (null == mthread || mthread.getState() == Thread.State.TERMINATED) {
            mthread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        File fileDir = new File(DKPlatformInternal.getInstance()
                                .getSDKContext().getFilesDir()
                                + "/bridetra/sdk/download_cache");
                        if (!fileDir.exists()) {
                            fileDir.mkdirs();
                        }
                        // Uses the static URL set by setUrl; a null URL makes HttpGet throw, and
                        // the empty catch below ends the thread silently.
                        HttpGet httpRequest = new HttpGet(downloadUrl);
                        HttpClient httpClient = new DefaultHttpClient();
                        HttpResponse httpResponse = httpClient
                                .execute(httpRequest);
                        long length = httpResponse.getEntity()
                                .getContentLength();
                        SharePreferenceUtil.getInstance(
                                DKPlatformInternal.getInstance()
                                        .getSDKContext()).saveLong("helpersize", length);
                        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            InputStream input = httpResponse.getEntity()
                                    .getContent();
                            // Unlike download, this copy sends no progress and cannot be cancelled
                            // through isDownload.
                            FileOutputStream fos = new FileOutputStream(
                                    getTempPath());
                            int tmpLength = 0;
                            byte[] tmp = new byte[8192];
                            while ((tmpLength = input.read(tmp)) != -1) {
                                fos.write(tmp, 0, tmpLength);
                            }
                            fos.close();
                            input.close();
                            // Installs straight from the temp path, without the rename to the
                            // action path.
                            installApk(getTempPath(), DKPlatformInternal.getInstance().getSDKContext());
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }
        return mthread;
    }

    /**
     * Does nothing when the file is missing. After handing the file to PackageUtil it drops
     * mthread, so the next getThreadInstance call builds a fresh thread.
     */
    private static void installApk(String path, Context context) {
        File apkFile = new File(path);
        if (apkFile.exists()) {
            PackageUtil.installApk(context, path, null);
            mthread = null;
        }

    }

    /**
     * True only if the file exists, its length equals the saved "helpersize", the archive parses,
     * its package name equals Constants.ASSISTANT_PACKAGENAME, and its versionName is at least
     * currentSize. Both versions are compared as integers after removing the dots.
     */
    public static boolean queryDownState(String path, Context context,
                                         String currentSize) {
        File file = new File(path);
        if (file.exists()) {
            long size = SharePreferenceUtil.getInstance(context).getLong(
                    "helpersize");
            // A partial or stale file has a different length from the saved size, so it is
            // rejected before any parsing.
            if (size != file.length()) {
                return false;
            }
            PackageManager pManager = context.getPackageManager();
            PackageInfo pInfo = pManager.getPackageArchiveInfo(path,
                    PackageManager.GET_ACTIVITIES);
            if (pInfo != null) {
                String currentPackageName = pInfo.applicationInfo.packageName;
                String downloadPackageName = pInfo.versionName;
                // Example: versionName "2.1.0" becomes 210 and currentSize "2.0.5" becomes 205,
                // and 210 >= 205 gives true. A non-numeric version throws NumberFormatException,
                // which is not caught here.
                if (Constants.ASSISTANT_PACKAGENAME
                        .equals(currentPackageName)
                        && (Integer.valueOf(downloadPackageName
                        .replaceAll("\\.", "")) >= Integer
                        .valueOf(currentSize.replaceAll("\\.", "")))) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * A null or empty URL only shows a short toast; otherwise the URL is opened with ACTION_VIEW
     * so another app performs the download.
     */
    public static void startDownloadApkByBrowser(Context context, String url) {
        if (null == url || "".equals(url)) {
            ToastFactory.showShortToast(context, "下载失败，请稍后重试！");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a context that is not an Activity start the viewer.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }
}
