/*
 * Keeps the download service and its listeners in step with storage and package broadcasts. When a
 * package is installed or replaced, it does the following. It hands the intent to a background
 * thread for BroadcaseSender and sends a pre-broadcast. It posts PACKAGE_INSTALL to the message
 * pump. It deletes the matching record's downloaded file, drops the task and reloads the service
 * data. When a package is removed, it posts PACKAGE_UNINSTALL, deletes the record's database row
 * and file, drops the task and reloads. A storage unmount only shows a toast.
 */
package com.bridetra.platform.download.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.bridetra.platform.download.DownloadService;
import com.bridetra.platform.download.utils.BroadcaseSender;
import com.bridetra.platform.download.utils.CustomToast;
import com.bridetra.platform.kwdownload.DownloadRecord;
import com.bridetra.platform.kwdownload.DownloadServiceManager;
import com.bridetra.platform.kwdownload.database.DownloadDataBase;
import com.bridetra.platform.kwdownload.message.MessageType;
import com.bridetra.platform.util.Constants;
import com.baidu.platformsdk.resource.ResourceUtil;

import java.io.File;

public class AppMonitorReceiver extends BroadcastReceiver{

	static int netType = -1;// -1为默认状态
	/**
	 * Overwritten on every broadcast so the background thread started by updateDataIfNecessary can
	 * reach a context.
	 */
	private Context mContext;
	@Override
	public void onReceive(Context context, Intent intent) {
		// All handling sits in one try block whose catch discards any exception, so a null action
		// or missing intent data just ends processing.
		try{
		mContext = context;
		DownloadService dds = DownloadServiceManager.getInstance().getDownloadService();
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
		} else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
			CustomToast.showToast(context.getString(ResourceUtil.getStringId(context, "dk_sdcard_unmounted")));
		} else if (action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
			updateDataIfNecessary(intent);
			
			BroadcaseSender.getInstance(mContext).sendPreBroadcast(intent);
			// Package intents carry a package: URI whose scheme-specific part is the package name.
			String pkgName = intent.getData().getSchemeSpecificPart();
			DownloadServiceManager.getInstance().getMessagePump().broadcastMessage(
			        MessageType.PACKAGE_INSTALL, pkgName);
			// When no service is available, the file and task cleanup is skipped, but the message
			// pump broadcast above has already gone out.
			if (dds != null) {
			    DownloadRecord record = dds.getDownloadRecordByPkg(pkgName);
			    if (record != null) {
			        String path = record.getFileDestPath();
			        if (!TextUtils.isEmpty(path)) {
			            File f = new File(path);
			            if (f.exists()) {
			                f.delete();
			            }
			        }
			    }
			    // This branch removes the task by package name. The uninstall branch removes it by
			    // record object, after deleting its database row by game id.
			    dds.removeDownloadTask(pkgName);
			    dds.initData();
			}
			
		} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {		    
		    String pkgName = intent.getData().getSchemeSpecificPart();
            DownloadServiceManager.getInstance().getMessagePump().broadcastMessage(
                    MessageType.PACKAGE_UNINSTALL, pkgName);
            if (dds != null) {
                DownloadRecord record = dds.getDownloadRecordByPkg(pkgName);
                if (record != null) {
                    DownloadDataBase.getInstance().deleteDownloadTask(record.getGameId());
                    String path = record.getFileDestPath();
                    if (!TextUtils.isEmpty(path)) {
                        File f = new File(path);
                        if (f.exists()) {
                            f.delete();
                        }
                    }
                    dds.removeDownloadTask(record);
                }
                // Service data is reloaded even when no record matched the package.
                dds.initData();
            }
		} 

		if (Constants.DEBUG)
			Log.v("MyReceiver", "Received broadcast intent for " + action);
		} catch (Exception e) {
		}		
	}
	
	/**
	 * 对应用安装进行逻辑处理
	 */
	private void updateDataIfNecessary(final Intent intent) {
		// Runs on a new thread so onReceive returns without waiting for the BroadcaseSender calls.
		Thread thread = new Thread()
		{
			@Override
			public void run()
			{
				
				BroadcaseSender broadcaseSender = BroadcaseSender.getInstance(mContext);
				if(null == intent || null == intent.getAction())
				{
					return;
				}
				String action = intent.getAction();
				if(action.equals(Intent.ACTION_PACKAGE_ADDED))//安装
				{
					broadcaseSender.notifyPackageAdded(intent);
				}
				else if(action.equals(Intent.ACTION_PACKAGE_REMOVED))//卸载
				{
					broadcaseSender.notifyPackageRemoved(intent);
				}
				else if(action.equals(Intent.ACTION_PACKAGE_REPLACED))//升级
				{
					onPackageReplaced(mContext, intent);
				}
			}
		};
		thread.start();
	}
	private void onPackageReplaced(Context context, Intent intent) {
	}
}
