/*
 * Checks whether a newer helper plugin APK exists. check() builds a request body from the
 * installed plugin version and sends it through the shared HTTP connection under the update-APK
 * request id and tag. It then hands the reply to the callback given at construction. A reply is
 * cast to UpdateApk, and any network error is reported as null. updateGame is a static field,
 * separate from the check and shared across the whole process.
 */
package com.bridetra.platform.update;

import android.content.Context;

import com.bridetra.platform.json.JSONManager;
import com.bridetra.platform.net.INetListener;
import com.bridetra.platform.net.NetManager;
import com.bridetra.platform.netresponse.BaseResult;
import com.bridetra.platform.netresponse.UpdateApk;
import com.bridetra.platform.util.Constants;
import com.bridetra.platform.util.Utils;

/**
 * Update state: the game-update info (updateGame, filled by RequestInterface from the platform's
 * GameUpdateModel) and the check of the helper plugin APK (request 112).
 */
public class UpdateModel {

    /**
     * Static, so the process holds one value that every instance and caller shares; it stays null
     * until something assigns it.
     */
    public static GameUpdate updateGame;

    private Context mContext;

    /**
     * May be null. Every reply path checks it, so a check without a callback just discards the
     * answer.
     */
    private CheckUpdateCallBack mCallBack;

    public UpdateModel(Context context, CheckUpdateCallBack callBack) {
        mContext = context;
        mCallBack = callBack;
    }

    /**
     * Sends the installed plugin version (Utils.getUpdateApkVersion) and reports the server's
     * answer, or null on failure, to the callback.
     */
    public void check() {
        String json = JSONManager.getJsonBuilder().buildUpdateApk(Utils.getUpdateApkVersion(mContext));
        NetManager.getHttpConnect().sendRequest(Constants.DK_GET_UPDATEAPK,
                Constants.NET_GET_UPDATEAPK_TAG, json, new INetListener() {

                    @Override
                    public void onNetResponse(int requestTag, BaseResult resultBean, int reqId) {
                        if (mCallBack != null) {
                            // The cast relies on replies under NET_GET_UPDATEAPK_TAG being parsed
                            // into UpdateApk.
                            mCallBack.onCheckUpdate((UpdateApk) resultBean);
                        }
                    }

                    @Override
                    public void onNetResponseErr(int requestTag, int reqId, int errCode, String errTips) {
                        if (mCallBack != null) {
                            mCallBack.onCheckUpdate(null);
                        }
                    }

                    // The download-progress callbacks of INetListener play no part in this
                    // request.
                    @Override
                    public void onDownLoadStatus(DownLoadStatus dls, int reqId) {
                    }

                    @Override
                    public void onDownLoadProgressCurSize(long curTotalSize, long totalSize, int reqId) {
                    }
                });
    }
}
