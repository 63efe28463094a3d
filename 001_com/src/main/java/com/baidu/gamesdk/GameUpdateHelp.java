/*
 * Decides whether a pending game update must be offered before login, and if so shows a
 * non-cancelable update dialog instead of logging in. isGameUpdate builds the dialog and picks
 * which panels to show, based on whether a valid APK already sits at the target path. Its buttons
 * launch the external helper app, start a download through DKDownloadPlatform, or install the APK.
 * UpdateSchedulerListener turns Aria download callbacks into Messages for handlerAriaProgress,
 * which updates the progress views, installs the finished file or shows toasts. All views live in
 * fields of the singleton, so isGameUpdate must build the dialog before any button or handler path
 * touches them.
 */
package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTarget;
import com.arialyy.aria.core.download.DownloadTask;
import com.baidu.gamesdk.impl.BDPHelper;
import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.net.ConnectManager;
import com.bridetra.platform.ui.util.DKDialogUtil;
import com.bridetra.platform.update.DKHelperApkCallBack;
import com.bridetra.platform.update.UpdateModel;
import com.bridetra.platform.util.Constants;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.bridetra.platform.util.ToastFactory;
import com.bridetra.platform.util.Utils;
import com.bridetra.sdk.download.DKDownloadPlatform;
import com.bridetra.platform.kwdownload.utils.PackageUtil;

public class GameUpdateHelp {

    /**
     * Target APK path under the external storage "download" directory. It is rebuilt in both
     * isGameUpdate and startDownload, and read by the install button and the close handler.
     */
    StringBuilder filePathAria;
    TextView updateOldversion;
    TextView dk_tv_update_msg;

    /**
     * The bar's progress value is the only download state the close button consults when choosing
     * which hint dialog to show.
     */
    ProgressBar progressAriaBar;
    TextView updateNewversion;
    /**
     * The update dialog for the current prompt; every path that leaves the update flow dismisses
     * this instance.
     */
    Dialog mDownAriaNewDailog;


    LinearLayout btnNomalSpeed;
    LinearLayout btnHighSpeed;
    //三个布局互斥
    LinearLayout dk_update_progress_linlay;//升级进度
    LinearLayout dk_update_button_linlay;//按钮
    LinearLayout dk_install_immediately_linlay;//立即安装

    /**
     * Shown and hidden together with dk_update_button_linlay, except that it stays hidden when the
     * helper app is not installed.
     */
    LinearLayout dk_update_need_open_bdhelp_linlay;
    TextView txt_update_nomal_speed;
    ImageView mIvAriaClose;
    /**
     * Set only on the update branch of isGameUpdate; handler cases check it for null because they
     * can run before any dialog was built.
     */
    Context downContext;

    /**
     * Reset to false each time the update dialog is built.
     */
    boolean DOWNLOAD_UPDATEING = false;

    //进度文字
    TextView dk_txt_download_percent;
    TextView dk_txt_download_size;
    /**
     * Hint row that follows the quick-switch flag together with btnHighSpeed.
     */
    View ll_open_bdhelp_hint;

    /**
     * Set on every isGameUpdate call, even when no update is shown; the click handlers and
     * nomalDownloadFlow read it.
     */
    Activity activity;


    /**
     * volatile makes a thread that skips the lock in getInstance see a fully constructed instance.
     */
    private volatile static GameUpdateHelp gameUpdateHelp = null;

    /**
     * Double-checked locking: the outer check avoids locking once the instance exists, and the
     * inner check stops two threads that both saw null from each constructing one.
     */
    public static GameUpdateHelp getInstance() {
        if (gameUpdateHelp == null) {
            synchronized (GameUpdateHelp.class) {
                if (gameUpdateHelp == null) {
                    gameUpdateHelp = new GameUpdateHelp();
                }
            }
        }
        return gameUpdateHelp;
    }


    /**
     * Without an update whose flag is "1", this logs in immediately. Otherwise responser is used
     * only from the close-hint callbacks, and only when getForce() is "0", so a forced update
     * never reaches login from here.
     */
    public void isGameUpdate(final Activity activity, final IResponse<Void> responser) {
        this.activity = activity;
        if (UpdateModel.updateGame == null || !UpdateModel.updateGame.getUpdate().equals("1")) {
            BDPHelper.login(activity, responser);
            return;
        } else {
            BDPHelper.mtaRecord(activity, Constants.upgrade_show);
            DOWNLOAD_UPDATEING = false;
            UpdateSchedulerListener listener = new UpdateSchedulerListener();
            // A new listener is registered each time the dialog is built; its callbacks reach the
            // views only through handlerAriaProgress.
            Aria.download(activity).addSchedulerListener(listener);


            downContext = activity;
            mDownAriaNewDailog = new Dialog(activity, ResourceUtil.getStyleId(activity, "dk_dialog_style_new"));
            mDownAriaNewDailog.setCanceledOnTouchOutside(false);
            mDownAriaNewDailog.setContentView(ResourceUtil.getLayoutId(activity, "dk_dialog_update_game"));

            updateOldversion = (TextView) mDownAriaNewDailog.findViewById(ResourceUtil.getId(activity, "dk_tv_update_oldversion"));
            dk_tv_update_msg = (TextView) mDownAriaNewDailog.findViewById(ResourceUtil.getId(activity, "dk_tv_update_msg"));
            updateNewversion = (TextView) mDownAriaNewDailog.findViewById(ResourceUtil.getId(activity, "dk_tv_update_newversion"));

            updateOldversion.setText("v" + Utils.getGameVersion());
            updateNewversion.setText("v" + UpdateModel.updateGame.getVersionName());

            String strFileSize = UpdateModel.updateGame.getFilesize();
            // The package-size line is filled in only when the update reports a non-empty size.
            if (!TextUtils.isEmpty(strFileSize))
            {
                float ft = Float.parseFloat(strFileSize);
                String strMBSize = Utils.formatFileSize(ft);
                dk_tv_update_msg.setText(downContext.getResources().getString(ResourceUtil.getStringId(downContext, "dk_update_string_pkg_size")) + strMBSize);
            }


            dk_update_progress_linlay = (LinearLayout) mDownAriaNewDailog.findViewById(ResourceUtil.getId(activity, "dk_update_progress_linlay"));
            progressAriaBar = (ProgressBar) mDownAriaNewDailog.findViewById(ResourceUtil.getId(activity, "dk_pb_mp"));
            dk_txt_download_percent = (TextView) mDownAriaNewDailog.findViewById(ResourceUtil.getId(activity, "dk_txt_download_percent"));
            dk_txt_download_size = (TextView) mDownAriaNewDailog.findViewById(ResourceUtil.getId(activity, "dk_txt_download_size"));
            dk_install_immediately_linlay = (LinearLayout) mDownAriaNewDailog.findViewById(ResourceUtil.getId(activity, "dk_install_immediately_linlay"));

            dk_update_button_linlay = (LinearLayout) mDownAriaNewDailog.findViewById(ResourceUtil.getId(activity, "dk_update_button_linlay"));
            dk_update_need_open_bdhelp_linlay = (LinearLayout) mDownAriaNewDailog.findViewById(ResourceUtil.getId(activity, "dk_update_need_open_bdhelp"));


            // Builds the path from getSname(), adding ".apk" only when missing: "game" becomes
            // ".../download/game.apk" and "game.apk" is kept as is.
            filePathAria = new StringBuilder(Environment.getExternalStorageDirectory() + "/download/");
            if (UpdateModel.updateGame.getSname().endsWith(".apk")) {
                filePathAria.append(UpdateModel.updateGame.getSname());
            } else {
                filePathAria.append(UpdateModel.updateGame.getSname() + ".apk");
            }

            // A valid APK already on disk shows only the install panel, so the user can install
            // without downloading again.
            if (PackageUtil.isApkValid(activity, filePathAria.toString())) {
                dk_install_immediately_linlay.setVisibility(View.VISIBLE);
                dk_update_button_linlay.setVisibility(View.GONE);
                dk_update_need_open_bdhelp_linlay.setVisibility(View.GONE);
            } else {
                dk_install_immediately_linlay.setVisibility(View.GONE);
                dk_update_button_linlay.setVisibility(View.VISIBLE);
                dk_update_need_open_bdhelp_linlay.setVisibility(View.VISIBLE);
            }

            dk_install_immediately_linlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BDPHelper.mtaRecord(activity, Constants.upgrade_dk_click_install);
                    // Installs from the path computed above and closes the dialog without calling
                    // login.
                    PackageUtil.installApk(activity, filePathAria.toString());
                    mDownAriaNewDailog.dismiss();
                }
            });

            btnNomalSpeed = (LinearLayout) mDownAriaNewDailog.findViewById(ResourceUtil.getId(activity, "btn_update_nomal_speed"));
            btnHighSpeed = (LinearLayout) mDownAriaNewDailog.findViewById(ResourceUtil.getId(activity, "btn_update_high_speed"));
            txt_update_nomal_speed = (TextView) mDownAriaNewDailog.findViewById(ResourceUtil.getId(activity, "txt_update_nomal_speed"));
            ll_open_bdhelp_hint = mDownAriaNewDailog.findViewById(ResourceUtil.getId(activity, "ll_open_bdhelp_hint"));
            // Only an explicit "0" hides the fast button and its hint; an empty or any other value
            // shows them.
            if (!TextUtils.isEmpty(UpdateModel.updateGame.getQuickSwitch()) && UpdateModel.updateGame.getQuickSwitch().equals("0")) {
                btnHighSpeed.setVisibility(View.GONE);
                ll_open_bdhelp_hint.setVisibility(View.GONE);
            } else {
                btnHighSpeed.setVisibility(View.VISIBLE);
                ll_open_bdhelp_hint.setVisibility(View.VISIBLE);
            }
            // A missing helper app overrides the quick-switch result: the fast button and helper
            // panel are hidden, and the normal button is relabeled. ll_open_bdhelp_hint keeps
            // whatever visibility the quick switch gave it.
            if (!PackageUtil.isInstalled(activity, "com.baidu.appsearch")) {
                btnHighSpeed.setVisibility(View.GONE);
                dk_update_need_open_bdhelp_linlay.setVisibility(View.GONE);
                txt_update_nomal_speed.setText(ResourceUtil.getStringId(activity, "dk_update_immediately"));
            } else {
                BDPHelper.mtaRecord(activity, Constants.upgrade_baidu_show);
            }
            // 打开百度助手
            btnHighSpeed.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    BDPHelper.mtaRecord(activity, Constants.upgrade_baidu_click);
                    // An explicit intent to the helper package carrying the target package name
                    // and version code; the dialog is then dismissed without logging in.
                    Intent it = new Intent();
                    it.setPackage("com.baidu.appsearch");
                    it.setAction("com.baidu.appsearch.extinvoker.LAUNCH");
                    it.putExtra("func", "10");
                    it.putExtra("pkg", UpdateModel.updateGame.getPackageName());
                    it.putExtra("vercode", UpdateModel.updateGame.getVersionCode());
                    it.putExtra("download_immediatly", true);
                    it.putExtra("id", "13744");
                    activity.startActivity(it);
                    mDownAriaNewDailog.dismiss();
                }
            });

            // 普通方式
            btnNomalSpeed.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    BDPHelper.mtaRecord(activity, Constants.upgrade_dk_click);
                    // false means start a new download rather than resume one.
                    nomalDownloadFlow(false);
                }
            });

            mIvAriaClose = (ImageView) mDownAriaNewDailog.findViewById(ResourceUtil.getId(activity, "dk_update_close"));
            mIvAriaClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // A progress between 1 and 99 counts as a download in flight; for example, 37
                    // gives hint type 1, while 0 or 100 fall to the else branch.
                    int progress = progressAriaBar.getProgress();
                    if (progress > 0 && progress < 100) {
                        showUpdateHintDialog(activity, 1, null, new DKHelperApkCallBack() {
                            @Override
                            public void callBack(boolean backKey, boolean cancelBtnPressed, int value) {
                                if (backKey) {
                                    // Back key pauses: the entity's state and manual-pause flag
                                    // are set around pause(), then update() is called on the
                                    // entity. The dialog closes, and login follows only for
                                    // non-forced updates.
                                    DownloadTarget target = Aria.download(activity).load(UpdateModel.updateGame.getDownloadUrl());
                                    target.getEntity().setState(6);
                                    target.pause();
                                    target.getEntity().setManualPause(true);
                                    target.getEntity().update();
                                    mDownAriaNewDailog.dismiss();
                                    if (UpdateModel.updateGame.getForce().equals("0")) {
                                        BDPHelper.login(activity, responser);
                                    }
                                } else if (!cancelBtnPressed) {
                                    // The confirm path resumes only when the task is not
                                    // downloading or reports state 6; otherwise it does nothing.
                                    boolean isDownloading = Aria.download(activity).load(UpdateModel.updateGame.getDownloadUrl()).isDownloading();
                                    int taskState = Aria.download(activity).load(UpdateModel.updateGame.getDownloadUrl()).getTaskState();
                                    if (!isDownloading || taskState == 6) {
                                        nomalDownloadFlow(true);
                                    }
                                }
                            }
                        });
                    } else {
                        // With progress 0 and no valid file, the hint only offers closing. With a
                        // valid file or progress 100, its confirm button installs from
                        // filePathAria.
                        if (!PackageUtil.isApkValid(activity, filePathAria.toString()) && progress != 100) {
                            showUpdateHintDialog(activity, 2, null, new DKHelperApkCallBack() {
                                @Override
                                public void callBack(boolean backKey, boolean cancelBtnPressed, int value) {
                                    if (backKey) {
                                        mDownAriaNewDailog.dismiss();
                                        if (UpdateModel.updateGame.getForce().equals("0")) {
                                            BDPHelper.login(activity, responser);
                                        }
                                    }
                                }
                            });
                        } else {
                            showUpdateHintDialog(activity, 2, null, new DKHelperApkCallBack() {
                                @Override
                                public void callBack(boolean backKey, boolean cancelBtnPressed, int value) {
                                    if (backKey) {
                                        mDownAriaNewDailog.dismiss();
                                        if (UpdateModel.updateGame.getForce().equals("0")) {
                                            BDPHelper.login(activity, responser);
                                        }
                                    } else if (!cancelBtnPressed) {
                                        PackageUtil.installApk(activity, filePathAria.toString());
                                    }
                                }
                            });
                        }
                    }
                }
            });
            // Being non-cancelable means the back key and outside taps cannot close the dialog, so
            // leaving always goes through the close icon's hint flow.
            mDownAriaNewDailog.setCancelable(false);
            mDownAriaNewDailog.setCanceledOnTouchOutside(false);
            mDownAriaNewDailog.show();
        }
    }


    /**
     * Created with the no-argument Handler constructor, so messages run on the looper of the
     * thread that first calls getInstance. Listener callbacks post here rather than touching views
     * directly.
     */
    public Handler handlerAriaProgress = new Handler() {
        // Kept across messages so the last known progress is reused
        String strCurrentSize = "0";
        String strTotalSize = "0";
        // Cached values; they change only when a message with downTask true arrives while
        // downContext is set.
        int progressAria;
        long currentSize;
        long totalSize;

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by onPre, onTaskPre and onTaskRunning, all with downTask true. For example,
                // a percent of 42 shows "42%" and "current/total" in formatted sizes. A percent of
                // 0 leaves the bar and texts untouched.
                case 1: {
                    if (downContext != null) {
                        Bundle b = msg.getData();
                        String url = b.getString("downloadUrl");
                        if (b.getBoolean("downTask")) {
                            progressAria = Aria.download(downContext).load(url).getPercent();
                            currentSize = Aria.download(downContext).load(url).getCurrentProgress();
                            totalSize = Aria.download(downContext).load(url).getFileSize();
                        }
                    }
                    if (progressAria > 0) {
                        progressAriaBar.setVisibility(View.VISIBLE);
                        progressAriaBar.setProgress(progressAria);
                        strCurrentSize = Utils.formatFileSize(currentSize);
                        strTotalSize = Utils.formatFileSize(totalSize);
                        dk_txt_download_percent.setText(progressAria + "%");
                        dk_txt_download_size.setText(strCurrentSize + "/" + strTotalSize);
                    }
                }
                break;
                // Sent by both onTaskComplete and onTaskChecking. The bar is set to 100 first so
                // the close button treats the download as finished. An APK that fails validation
                // shows an error toast instead of installing, and the dialog is dismissed either
                // way.
                case 2: {
                    progressAriaBar.setProgress(100);
                    if (downContext != null) {
                        BDPHelper.mtaRecord(activity, Constants.upgrade_dk_click_finish);
                        Bundle bd = msg.getData();
                        String downloadPgName = bd.getString("downloadPgName");
                        String path = bd.getString("downloadPath");

                        if (PackageUtil.isApkValid(downContext, path)) {
                            BDPHelper.mtaRecord(activity, Constants.upgrade_dk_click_install);
                            PackageUtil.installApk(downContext, path);
                        } else {
                            ToastFactory.showShortToast(downContext, downContext.getResources().getString(ResourceUtil.getStringId(downContext, "dk_assistant_down_error")));
                        }
                    }

                    if (mDownAriaNewDailog != null) {
                        mDownAriaNewDailog.dismiss();
                    }
                }
                break;
                // Opens the installed app by the package name the task reported, and only if that
                // package is now installed.
                case 3: {
                    if (downContext != null) {
                        Bundle bd = msg.getData();
                        String downloadPgName = bd.getString("downloadPgName");
                        if (PackageUtil.isInstalled(downContext, downloadPgName)) {
                            PackageUtil.openApp(downContext, downloadPgName);
                        }
                    }
                }
                break;
                // Stop and fail both send this case, so both show the same failure toast.
                case 4: {
                    if (downContext != null) {
                        ToastFactory.showShortToast(downContext, downContext.getResources().getString(ResourceUtil.getStringId(downContext, "dk_assistant_down_fail")));
                    }
                }
                break;
                // Sent on cancel; it changes nothing.
                case 5: {
                    if (downContext != null) {
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Each Aria callback builds a new Message with a Bundle and sends it to handlerAriaProgress.
     * The start, resume and add callbacks send nothing.
     */
    private class UpdateSchedulerListener extends Aria.DownloadSchedulerListener {

        @Override
        public void onTaskPre(DownloadTask task) {
            Message msg = new Message();
            msg.what = 1;

            Bundle bd = new Bundle();
            bd.putBoolean("downTask", true);
            bd.putString("downloadUrl", task.getDownloadUrl());
            msg.setData(bd);
            handlerAriaProgress.sendMessage(msg);
        }

        @Override
        public void onTaskStart(DownloadTask task) {

        }

        @Override
        public void onTaskResume(DownloadTask task) {

        }

        @Override
        public void onTaskStop(DownloadTask task) {
            Message msg = new Message();
            msg.what = 4;
            Bundle bd = new Bundle();
            msg.setData(bd);
            handlerAriaProgress.sendMessage(msg);
        }

        @Override
        public void onTaskCancel(DownloadTask task) {
            Message msg = new Message();
            msg.what = 5;
            Bundle bd = new Bundle();
            msg.setData(bd);
            handlerAriaProgress.sendMessage(msg);
        }

        @Override
        public void onTaskFail(DownloadTask task) {
            Message msg = new Message();
            msg.what = 4;
            Bundle bd = new Bundle();
            msg.setData(bd);
            handlerAriaProgress.sendMessage(msg);
        }

        @Override
        public void onTaskComplete(DownloadTask task) {
            Message msg = new Message();
            msg.what = 2;
            Bundle bd = new Bundle();
            bd.putString("downloadPgName", task.getDownloadEntity().getPackageName());
            bd.putString("downloadPath", task.getDownloadPath());
            msg.setData(bd);
            handlerAriaProgress.sendMessage(msg);
        }

        @Override
        public void onTaskRunning(DownloadTask task) {
            Message msg = new Message();
            msg.what = 1;

            Bundle bd = new Bundle();
            bd.putBoolean("downTask", true);
            bd.putString("downloadUrl", task.getDownloadUrl());
            msg.setData(bd);
            handlerAriaProgress.sendMessage(msg);
        }

        @Override
        public void onTaskInstalled(DownloadTask task) {
            Message msg = new Message();
            msg.what = 3;
            Bundle bd = new Bundle();
            bd.putString("downloadPgName", task.getDownloadEntity().getPackageName());
            msg.setData(bd);
            handlerAriaProgress.sendMessage(msg);
        }

        @Override
        public void onTaskChecking(DownloadTask task) {
            // Sends the same message as onTaskComplete, so validation and install are also
            // attempted at this point.
            Message msg = new Message();
            msg.what = 2;
            Bundle bd = new Bundle();
            bd.putString("downloadPgName", task.getDownloadEntity().getPackageName());
            bd.putString("downloadPath", task.getDownloadPath());
            msg.setData(bd);
            handlerAriaProgress.sendMessage(msg);
        }


        @Override
        public void onTaskAdd(DownloadTask task) {

        }

        @Override
        public void onPre(DownloadTask task) {
            Message msg = new Message();
            msg.what = 1;

            Bundle bd = new Bundle();
            bd.putBoolean("downTask", true);
            bd.putString("downloadUrl", task.getDownloadUrl());
            msg.setData(bd);
            handlerAriaProgress.sendMessage(msg);
        }
    }

    /**
     * iscontinue true resumes the existing Aria task for the download URL, and false calls
     * startDownload. The platform download flag is set before any network check.
     */
    private void nomalDownloadFlow(final boolean iscontinue) {
        DKDownloadPlatform.mDownloadFlag = true;
        if (!ConnectManager.isNetConnect()) {
            // With no network, hint type 3 appears; retrying calls this method with false, so a
            // resume request becomes a fresh startDownload once the network is back.
            showUpdateHintDialog(activity, 3, null, new DKHelperApkCallBack() {
                @Override
                public void callBack(boolean backkey, boolean cancelBtnPressed, int value) {
                    if (backkey) {
                        mDownAriaNewDailog.dismiss();
                    } else if (!cancelBtnPressed) {
                        nomalDownloadFlow(false);
                    }
                }
            });
        } else {
            // Off Wi-Fi, hint type 4 shows the formatted size; an empty size passes "". The back
            // key or cancel abandons the download and leaves the dialog open.
            if (!ConnectManager.isWifi()) {
                String strFileSize = UpdateModel.updateGame.getFilesize();
                String strMBSize = "";
                if (!TextUtils.isEmpty(strFileSize)) {
                    float ft = Float.parseFloat(strFileSize);
                    strMBSize = Utils.formatFileSize(ft);
                }

                    showUpdateHintDialog(activity, 4, strMBSize, new DKHelperApkCallBack() {
                        @Override
                        public void callBack(boolean backkey, boolean cancelBtnPressed, int value) {
                            if (backkey || cancelBtnPressed) {
                                return;
                            }

                            if (iscontinue) {
                                Aria.download(activity)
                                        .load(UpdateModel.updateGame.getDownloadUrl())
                                        .resume();
                            } else {
                                startDownload();
                            }
                        }
                    });
            } else {
                if (iscontinue) {
                    Aria.download(activity)
                            .load(UpdateModel.updateGame.getDownloadUrl())
                            .resume();
                } else {
                    startDownload();
                }
            }
        }
    }

    private void startDownload() {
        // Switches to the progress panel before anything else; if a valid APK is found below, the
        // panel stays switched while install starts.
        dk_tv_update_msg.setVisibility(View.GONE);
        dk_update_button_linlay.setVisibility(View.GONE);
        dk_update_need_open_bdhelp_linlay.setVisibility(View.GONE);
        dk_update_progress_linlay.setVisibility(View.VISIBLE);

        // Rebuilt with the same rule as in isGameUpdate, so the download target and the install
        // check use the same file.
        filePathAria = new StringBuilder(Environment.getExternalStorageDirectory() + "/download/");
        if (UpdateModel.updateGame.getSname().endsWith(".apk")) {
            filePathAria.append(UpdateModel.updateGame.getSname());
        } else {
            filePathAria.append(UpdateModel.updateGame.getSname() + ".apk");
        }
        if (PackageUtil.isApkValid(activity, filePathAria.toString())) {
            PackageUtil.installApk(activity, filePathAria.toString());
            return;
        }
        // The size string is divided by 1024 twice: "52428800" becomes 50.0 and is passed as
        // "50.0". An empty size passes "0.0".
        float ft = TextUtils.isEmpty(UpdateModel.updateGame.getFilesize()) ? 0 : Float.parseFloat(UpdateModel.updateGame.getFilesize());
        if (ft > 0) {
            ft = ft / 1024 / 1024;
        }
        BDPHelper.mtaRecord(activity, Constants.upgrade_dk_click_start);
        DKDownloadPlatform.getInstance(activity).startDownload(activity,
                UpdateModel.updateGame.getPackageName(),
                filePathAria.toString(),
                UpdateModel.updateGame.getIconUrl(),
                DKPlatformInternal.getInstance().getAppid(),
                UpdateModel.updateGame.getSname(),
                UpdateModel.updateGame.getDownloadUrl(),
                UpdateModel.updateGame.getVersionCode(),
                String.valueOf(ft), "");
    }


    /**
     * Forwards the three callback values unchanged to updateCallback; hintType and fileSize go
     * straight to DKDialogUtil. Callers here use types 1 to 4 and pass a size only with type 4.
     */
    private void showUpdateHintDialog(Context context,
                                      int hintType, String fileSize, final DKHelperApkCallBack updateCallback) {
        DKDialogUtil.getInstance().showUpdateApkHintDialog(context, hintType, fileSize, new DKHelperApkCallBack() {
            @Override
            public void callBack(boolean backkey, boolean cancelBtnPressed, int value) {
                updateCallback.callBack(backkey, cancelBtnPressed, value);
            }
        });
    }

}
