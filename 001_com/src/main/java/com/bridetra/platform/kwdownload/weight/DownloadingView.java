/*
 * Builds one download row in code, with no layout file. Name, progress bar and state text sit on
 * the left, an action button and a cancel button on the right. setDownloadEntity fills the views
 * from a record. The buttons act on the last entity set, through the DownloadService held by
 * DownloadServiceManager. Until an entity is set, or while there is no service, both buttons do
 * nothing. The row shows a snapshot, so it must be given a new entity to show new progress.
 */
package com.bridetra.platform.kwdownload.weight;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridetra.platform.download.DownloadService;
import com.bridetra.platform.kwdownload.DownloadRecord;
import com.bridetra.platform.kwdownload.DownloadServiceManager;
import com.bridetra.platform.kwdownload.bean.DownloadEntity;
import com.bridetra.platform.kwdownload.utils.PackageUtil;
import com.bridetra.platform.util.Utils;

/**
 * One row of the download manager: name, progress and state, an action button (pause, continue
 * or install, by the record's status) and a cancel button.
 */
public class DownloadingView extends LinearLayout {

	private TextView mNameView;
	private TextView mStateView;
	private ProgressBar mProgressBar;
	private Button mActionButton;
	private Button mCancelButton;
	private DownloadEntity mDownloadEntity;

	public DownloadingView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Ten dp of padding on every side, converted to pixels.
		int padding = Utils.dip2px(context, 10);
		setPadding(padding, padding, padding, padding);

		LinearLayout info = new LinearLayout(context);
		info.setOrientation(VERTICAL);
		mNameView = new TextView(context);
		mNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// A maximum of 100 makes the progress a percentage.
		mProgressBar.setMax(100);
		mStateView = new TextView(context);
		mStateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		info.addView(mNameView);
		info.addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		info.addView(mStateView);
		// Width 0 with weight 1 lets the text column take the space the buttons leave.
		addView(info, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		mActionButton = new Button(context);
		mActionButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onAction();
			}
		});
		addView(mActionButton);

		mCancelButton = new Button(context);
		mCancelButton.setText("取消");
		mCancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DownloadService service = DownloadServiceManager.getInstance().getDownloadService();
				if (service != null && mDownloadEntity != null) {
					service.cancelDownloadTask(mDownloadEntity.getDownloadRecord().getGameId());
				}
			}
		});
		addView(mCancelButton);
	}

	public void setDownloadEntity(DownloadEntity entity) {
		mDownloadEntity = entity;
		DownloadRecord record = entity.getDownloadRecord();
		mNameView.setText(record.getGameName());
		long total = record.getFileLength();
		// Integer percentage: 512 of 2048 bytes gives 25. An unknown total of 0 or less gives 0
		// instead of dividing by zero.
		int progress = total <= 0 ? 0 : (int) (record.getDownloadedLength() * 100 / total);
		mProgressBar.setProgress(progress);
		String size = Utils.formatFileSize(record.getDownloadedLength()) + "/"
				+ (total <= 0 ? "--" : Utils.formatFileSize(total));
		// The status values are those listed for DownloadRecord. Anything other than 0 to 3 is
		// shown as failed.
		switch (record.getStatus()) {
		case 0:
			mStateView.setText("等待中  " + size);
			mActionButton.setText("暂停");
			break;
		case 1:
			mStateView.setText("下载中  " + size);
			mActionButton.setText("暂停");
			break;
		case 2:
			mStateView.setText("已暂停  " + size);
			mActionButton.setText("继续");
			break;
		case 3:
			mStateView.setText("下载完成  " + size);
			mActionButton.setText("安装");
			break;
		default:
			mStateView.setText("下载失败  " + size);
			mActionButton.setText("继续");
			break;
		}
	}

	private void onAction() {
		DownloadService service = DownloadServiceManager.getInstance().getDownloadService();
		if (service == null || mDownloadEntity == null) {
			return;
		}
		DownloadRecord record = mDownloadEntity.getDownloadRecord();
		// Same mapping as the labels. Waiting or downloading pauses, finished installs, and
		// paused, failed or any other status resumes.
		switch (record.getStatus()) {
		case 0:
		case 1:
			service.pauseDownloadTask(record.getGameId());
			break;
		case 3:
			// A finished record without a file path does nothing here.
			if (!TextUtils.isEmpty(record.getFileDestPath())) {
				PackageUtil.installApk(getContext(), record.getFileDestPath(), record);
			}
			break;
		default:
			service.resumeDownloadTask(getContext(), record);
			break;
		}
	}
}
