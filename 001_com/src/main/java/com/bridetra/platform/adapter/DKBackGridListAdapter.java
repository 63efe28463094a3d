/*
 * Shows the ads on the exit screen as grid rows, and turns each tap into a detail page or an app
 * download. getView binds one BackADInfo per row. A tap on the image closes mDialog and opens
 * DKContainerActivity with the ad's detail URL. A tap on the button starts a download on one of
 * two paths, picked by Constants.isDownloadNative: the game SDK's download call, or the system
 * DownloadManager. Both paths ask for permissions first and go ahead only when every permission is
 * granted.
 */
package com.bridetra.platform.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDK;
import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.bean.BackADInfo;
import com.bridetra.platform.download.widget.XCRoundRectImageView;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.ui.util.DKDialogUtil;
import com.bridetra.platform.ui.util.DKDownloadHintCallBack;
import com.bridetra.platform.util.Constants;
import com.bridetra.platform.util.DownAndInstall;
import com.bridetra.platform.util.PermissionUtil;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.bridetra.platform.util.ToastFactory;
import com.bridetra.platform.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * @Description：退出界面的广告条目适配器
 */
public class DKBackGridListAdapter extends BaseAdapter {

    /**
     * Built from the constructor's context, and used only when a row has to be inflated for the
     * first time.
     */
    private LayoutInflater inflater;

    private List<BackADInfo> mAdlist;
    private Activity mContext;
    private int mSelectPage;

    /**
     * 点击广告图片时关闭的对话框
     */
    private Dialog mDialog;

    /**
     * @param adlis 广告集合
     */
    public DKBackGridListAdapter(List<BackADInfo> adlis, Activity context, int selectPage, Dialog dialog) {

        // The list is kept by reference, so getCount and getView read whatever the caller's list
        // holds at that moment; it must not be null.
        inflater = LayoutInflater.from(context);
        mAdlist = adlis;
        mContext = context;
        mSelectPage = selectPage;
        mDialog = dialog;
    }

    @Override
    public int getCount() {

        return mAdlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mAdlist.get(position);

    }

    @Override
    public long getItemId(int position) {

        // The list position is the id, so ids are stable only while the list order stays the same.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        // Inflates a view only when the grid has no recycled one to offer. The three child lookups
        // are cached in a ViewHolder stored as the view's tag, so a reused view skips
        // findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "dk_back_grid_list"), null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (XCRoundRectImageView) convertView.findViewById(ResourceUtil.getId(mContext, "dk_back_iv"));
            viewHolder.textView = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "dk_back_tv"));
            viewHolder.button = (Button) convertView.findViewById(ResourceUtil.getId(mContext, "dk_back_btn_install"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A recycled view still carries the previous ad's text, listeners and label, so every
        // binding below is redone on each call.
        viewHolder.textView.setText(mAdlist.get(position).getAppName());
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The exit dialog is closed before the container activity opens, so it does not
                // stay over the new page.
                mDialog.dismiss();
                Intent intent = new Intent(mContext, DKContainerActivity.class);
                intent.putExtra("function_code", 10001);

                // The detail URL extra is added only when the URL is non-empty; otherwise the
                // container starts with function code 10001 alone.
                if (!TextUtils.isEmpty(mAdlist.get(position).getDetailurl())) {
                    intent.putExtra("dk_operate_url", mAdlist.get(position).getDetailurl());
                }

                // The listener captures position, so the ad is looked up in mAdlist when the user
                // taps, not when the row was bound.
                DKPlatformInternal.getInstance().getControllerManager().invokeActivity(mContext, intent, null);
            }
        });
        viewHolder.imageView.setTag(mAdlist.get(position).getImageurl());
        Picasso.with(mContext).load(mAdlist.get(position).getImageurl()).into(viewHolder.imageView);
        // The label is reset on every bind because a tap changes it to the in-progress text, and a
        // recycled row would otherwise keep that text for a different ad.
        viewHolder.button.setText("下载");

        viewHolder.button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The label changes and the toast shows before any network or permission check, so
                // both appear even when the user then declines or a permission is refused.
                viewHolder.button.setText("下载中");
                ToastFactory.showShortToast(mContext, "开始下载");

                // With native download on and no Wi-Fi, the user must confirm in a hint dialog
                // first; on Wi-Fi the download starts at once. With it off, the download URL goes
                // to the system DownloadManager.
                if (Constants.isDownloadNative) {
                    /** 自定义的下载 */
                    if (!Utils.isWifi(mContext)) {
                        // 如果不是在wifi中，就会弹出一个确认框提醒用户下载
                        DKDialogUtil.getInstance().showHintDownloadDialog(DKContainerActivity.dkContainerContext,
                                new DKDownloadHintCallBack() {

                                    // Nothing happens when isOK is false; the button keeps its
                                    // in-progress label.
                                    @Override
                                    public void callBack(boolean isOK) {
                                        // 用户确认后才下载
                                        if (isOK) {

                                            downLoad(mAdlist.get(position).getPackageName(),
                                                    mAdlist.get(position).getAppName(),
                                                    mAdlist.get(position).getGameId(),
                                                    mAdlist.get(position).getDownloadSize(),
                                                    mAdlist.get(position).getDownloadurl(),
                                                    mAdlist.get(position).getImageurl());
                                        }
                                    }
                                });

                    } else {
                        // 直接下载
                        downLoad(mAdlist.get(position).getPackageName(),
                                mAdlist.get(position).getAppName(),
                                mAdlist.get(position).getGameId(),
                                mAdlist.get(position).getDownloadSize(),
                                mAdlist.get(position).getDownloadurl(),
                                mAdlist.get(position).getImageurl());
                    }
                } else {
                    /** 默认的下载 */
                    downLoadByDownLoadManager(mContext, mAdlist.get(position).getDownloadurl());
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the row's image, name text and install button, cached once per inflated view.
     */
    public final class ViewHolder {
        public XCRoundRectImageView imageView;
        public TextView textView;
        public Button button;
    }

    /**
     * Requests permissions, then hands only the URL to DownAndInstall when all of them are
     * granted. On refusal nothing is downloaded and the row's label is left unchanged.
     */
    private void downLoadByDownLoadManager(final Activity context, final String downloadUrl) {
        // 适配全局权限
        PermissionUtil.applyPermission(context, new PermissionUtil.OnApplyPermissionListener() {
            @Override
            public void onAfterApplyAllPermission(boolean isAllGranted) {
                if(isAllGranted) {
                    DownAndInstall.startDownloadByDownLoadManager(context, downloadUrl);
                }
            }
        });
    }

    /**
     * Returns without doing anything when there is no activity. Otherwise it asks for permissions
     * and passes the six ad fields to the game SDK only if every one is granted.
     */
    private void downLoad(final String packageName, final String appName, final String gameId, final String downloadSize,
                          final String downloadUrl, final String imageUrl) {
        if (mContext == null) {
            return;
        }

        // 适配全局权限
        PermissionUtil.applyPermission(mContext, new PermissionUtil.OnApplyPermissionListener() {
            @Override
            public void onAfterApplyAllPermission(boolean isAllGranted) {
                if(isAllGranted) {
                    BDGameSDK.downLoad(packageName, appName, gameId, downloadSize, downloadUrl, imageUrl);
                }
            }
        });
    }
}
