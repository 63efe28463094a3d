/*
 * Lists every download task of the download service and keeps the list current through download
 * and install messages. onCreate builds a ListView, attaches seven message types to a
 * MessageHelper that calls back into this activity, registers them and loads the rows.
 * onReceiveMessage either redraws the current rows or rebuilds them. onDestroy unregisters before
 * the activity goes away. Each reload puts a new adapter on the list, so mAdapter always names the
 * adapter the list is showing.
 */
package com.bridetra.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.bridetra.platform.download.DownloadService;
import com.bridetra.platform.download.apapter.DownloadAdapter;
import com.bridetra.platform.kwdownload.DownloadRecord;
import com.bridetra.platform.kwdownload.DownloadServiceManager;
import com.bridetra.platform.kwdownload.message.Message;
import com.bridetra.platform.kwdownload.message.MessageCallback;
import com.bridetra.platform.kwdownload.message.MessageHelper;
import com.bridetra.platform.kwdownload.message.MessageType;

import java.util.List;

/**
 * 下载管理：列出下载服务中的全部下载任务，随下载消息刷新。
 */
public class DKDownloadManagerActivity extends Activity implements MessageCallback {

    private ListView mListView;
    private DownloadAdapter mAdapter;
    private MessageHelper mMessageHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("下载管理");
        mListView = new ListView(this);
        setContentView(mListView);
        mAdapter = new DownloadAdapter(this);
        mListView.setAdapter(mAdapter);

        mMessageHelper = new MessageHelper();
        mMessageHelper.setMessageCallback(this);
        mMessageHelper.attachMessage(MessageType.DOWNLOAD_PAREPARE);
        mMessageHelper.attachMessage(MessageType.DOWNLOAD_DOWNLOADING);
        mMessageHelper.attachMessage(MessageType.DOWNLOAD_PAUSE);
        mMessageHelper.attachMessage(MessageType.DOWNLOAD_ERROR);
        mMessageHelper.attachMessage(MessageType.DOWNLOAD_COMPLETE);
        mMessageHelper.attachMessage(MessageType.DOWNLOAD_CANCEL);
        mMessageHelper.attachMessage(MessageType.PACKAGE_INSTALL);
        // Registration comes after all seven attachMessage calls, and loadData runs last, once
        // mListView and the first adapter exist.
        mMessageHelper.registerMessages();
        loadData();
    }

    /**
     * Rebuilds the rows from the download service (newest first, as getDownloadList gives them).
     */
    private void loadData() {
        // A fresh adapter on every reload, so rows of records that are no longer in the service
        // cannot linger.
        mAdapter = new DownloadAdapter(this);
        DownloadService service = DownloadServiceManager.getInstance().getDownloadService();
        // With no service the list shows a new, empty adapter.
        if (service != null) {
            List<DownloadRecord> records = service.getDownloadList(null);
            // Records are added from the last element of the list to the first.
            for (int i = records.size() - 1; i >= 0; i--) {
                mAdapter.addDownloadRecord(records.get(i));
            }
        }
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onReceiveMessage(Message message) {
        // Progress messages only redraw the existing rows. Prepare, pause, error, complete, cancel
        // and install messages rebuild the whole list from the service.
        if (message.mType == MessageType.DOWNLOAD_DOWNLOADING) {
            mAdapter.notifyDataSetChanged();
        } else {
            loadData();
        }
    }

    @Override
    protected void onDestroy() {
        mMessageHelper.unregisterMessages();
        mMessageHelper.clearMessages();
        super.onDestroy();
    }
}
